/*
 * Lists game records fetched from a server and plays the one the user taps. onCreate requires
 * mounted external storage, then ProgiboDown fetches JSON off the main thread. Its onPostExecute
 * fills data, binds SIArrayAdapter and posts NOTIFY_PHP_OK to mAfterDown. A row tap starts
 * DownloadFileThread, which reads the chosen record's text into the static sb_progibo and posts
 * NOTIFY_GIBODOWNLOAD or NOTIFY_FILE_ERROR. mAfterDown runs on the main thread, hides the spinner
 * pb, and on success calls playgame to open ProRecoveryPlay.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProRecoveryList extends Activity  implements View.OnClickListener{

	private static final String LOGTAG = "wbc";   
    private static final String PREF_DB = "ttmcconquer"; 
	ProgiboDown task;
	private final String MY_SUBFOLDER_PATH ="/sdcard/ttmbaduk/probaduk/";
	Context cnxt;
	ImageButton imagePrev;
	Intent in;
	DBProcess mDB = DBProcess.getInstance();
	ProgressBar pb;
	/**
	 * Holds the full text of the last record read by DownloadFileThread; being static, it is
	 * reachable without a reference to this activity and is overwritten by each download.
	 */
	public static String sb_progibo; 	//기보 다운로드 데이터
	private final int NOTIFY_GIBODOWNLOAD = 0;	//기보다운로드 완료
	private final int NOTIFY_PHP_OK = 1;		//기보목록 가져오기 완료
	private final int NOTIFY_FILE_ERROR = 2;	//기보파일이 없음
	
	//기보데이터 목록 가져오기
	ArrayList<ListViewItem> data = new ArrayList<ListViewItem>();
	ListView list;
	SIArrayAdapter Adapter;
	
	/**
	 * Server-side name of the last picked record; joined to the server's SGF folder to form the
	 * download URL.
	 */
	String downfilename = "";
	/**
	 * Fixed name used both for each download's local path and for the FILENAME passed to
	 * ProRecoveryPlay, so every pick shares one path.
	 */
	String downlocalfile = "progibo.sgf";
	   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);          // 타이틀바 없애기
 
        setContentView(R.layout.prorecoverylist);
        
        cnxt = this;

		imagePrev = (ImageButton)findViewById(R.id.imagePrev);	imagePrev.setOnClickListener(this);
		
		pb = (ProgressBar) findViewById(R.id.progcircle);
		// The spinner starts visible and is hidden by mAfterDown once the list request ends,
		// whether parsing worked or not.
		pb.setVisibility(View.VISIBLE);
		
		boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		// Without a mounted card the screen toasts and closes before any request starts; the
		// return keeps the rest of onCreate from running after finish().
		if (isSDPresent) {
			
		} else {
			Toast.makeText(this, "SD card가 없습니다.", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The task starts before Adapter and list are assigned; this works because onPostExecute
		// is delivered on the main thread, which cannot run it until onCreate returns.
		task = new ProgiboDown();
		task.execute("http://203.0.113.10/WBC/send_progibo.php");
		//기보목록가져오기============================		
		
		Adapter = new SIArrayAdapter(this, R.layout.prorecoverylist_row, data);
		list = (ListView) findViewById(R.id.list );
	    // mItemClickListener is set by a field initializer, so it is already assigned when
	    // onCreate runs even though it is declared below.
	    list.setOnItemClickListener(mItemClickListener);
	    in = new Intent(this, ProRecoveryPlay.class);
	}
	
	@Override
	public void onClick(View v) {
		if(imagePrev==v){	finish();		}
	}
	
	/*------------------------------------------
	 * 기보목록관련 Listview 함수들..
	 ----------------------------------------*/
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        	
        	// The tapped position indexes data in the same order the adapter shows it.
        	String s_GiboFileName = data.get(position).getFile();
        	/**
        	 * SD Card에 해당하는 디렉토리를 관리하는 파일 객체 생성.
        	 */
        	File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+MY_SUBFOLDER_PATH);
        	
        	// Creates the record folder on the card if missing; mkdirs also makes any missing
        	// parent folders.
        	if(!directory.isDirectory())
        		directory.mkdirs();

        	File[] files = directory.listFiles(new FilenameFilter(){
        							        	
        		public boolean accept(File dir, String name) {
    				if(name.endsWith("sgf") || name.endsWith("SGF"))
    					return true;
        			else
        				return false;
        		}
        	});
        	/**
        	 * 기보다운로드
        	 */
        	pb.setVisibility(View.VISIBLE);
        	downfilename = s_GiboFileName;
        	// Each tap starts its own thread with the server URL and the local target path.
        	DownloadFileThread dt = new DownloadFileThread(		"http://203.0.113.10/WBC/SGF/"+downfilename, Environment.getExternalStorageDirectory().getAbsolutePath()+MY_SUBFOLDER_PATH+downlocalfile 	);
			dt.start();
        }
    };
    
    /**
     * Built on the main thread, so its messages are handled there; both background workers post
     * here so that view changes and startActivity run on the UI thread.
     */
    Handler mAfterDown = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIFY_GIBODOWNLOAD:
				Log.i("","다운로드완료");
				pb.setVisibility(View.INVISIBLE);
				playgame();
				break;
			// List request done; the spinner is hidden even when parsing failed and the list is
			// empty.
			case NOTIFY_PHP_OK:
				pb.setVisibility(View.INVISIBLE);
				break;
			case NOTIFY_FILE_ERROR:
				pb.setVisibility(View.INVISIBLE);
				Toast.makeText(cnxt, "파일을 찾을 수 없습니다", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
    //Progibo Download
	private class ProgiboDown extends AsyncTask<String, Integer, String> {
	    
		@Override
		protected String doInBackground(String... urls) {
			// Stays null unless the server answers HTTP 200, so any failure or other status ends
			// in an empty string.
			StringBuilder jsonHtml = null;
			try {
				URL url = new URL(urls[0]);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if (conn != null) {
					// Ten-second limit on connecting only; no read timeout is set.
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(conn.getInputStream(), "UTF-8"));
						jsonHtml = new StringBuilder();
						while (true) {
							String line = reader.readLine();
							if (line == null)
								break;
							// readLine strips line endings, so each line is re-joined with "\n".
							jsonHtml.append(line + "\n");
						}
						reader.close();
					}
					conn.disconnect();
				}
			} catch (Exception ex) {
				// Any exception, such as a bad URL or a dropped connection, is swallowed here and
				// the task returns an empty string.
				ex.printStackTrace();
			}

			String str = "";
			if(jsonHtml!=null)
				str = jsonHtml.toString();
			return str;

		}
		@Override
		protected void onPostExecute(String result) {
			String title = "";
			String white = "";
			String black = "";
			String gameResult = "";
			String file = "";
			String date = "";
			
			try {
				// Expects an object whose "results" array holds entries with title, white, black,
				// result, file and date strings; one such entry yields one row. An empty result
				// string throws here and leaves data empty.
				JSONObject root = new JSONObject(result);
				JSONArray ja = root.getJSONArray("results");
				for (int i = 0; i < ja.length(); i++) {
					// getString throws when a key is missing, which ends the loop; rows added
					// before that entry stay in data.
					JSONObject jo = ja.getJSONObject(i);
					title = jo.getString("title");										//기보제목
					white = jo.getString("white");										// 백
					black = jo.getString("black");										// 흑
					gameResult = jo.getString("result");
					file = jo.getString("file");										// 기보파일명
					date = jo.getString("date");										// 기보일자
					
					data.add( new ListViewItem(title, white, black, gameResult, file, date ));
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Bound after parsing, even on failure, so the list shows whatever rows were added.
			list.setAdapter(Adapter);
			
			Message msg = mAfterDown.obtainMessage(NOTIFY_PHP_OK);
			mAfterDown.sendMessage(msg);
		}
	}
	/**
	 * Reads one file body on its own thread and reports the outcome to mAfterDown.
	 */
	class DownloadFileThread extends Thread {
		  String ServerUrl, LocalPath;
		  DownloadFileThread(String serverPath, String localPath) {
		   ServerUrl = serverPath;
		   LocalPath = localPath;
		  }
		  @Override
		  public void run() {
		  try {
			  URL myFileUrl = new URL(ServerUrl);
			  HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			  int filesize = conn.getContentLength();
			  // 길이를 알 수 없는 응답은 고정 크기 버퍼로 읽는다
			  byte[] buffer = new byte[filesize > 0 ? Math.min(filesize, 4096) : 4096];
			  int tmpByteSize = 0;
			  InputStream is = conn.getInputStream();
			  StringBuffer sb = new StringBuffer();
			  
			  while(true){        
				  tmpByteSize = is.read(buffer);
				  
				  
				  // read returns -1 at end of stream, which ends the loop.
				  if(tmpByteSize <=0)	break;
				  
				  // Each chunk is decoded on its own with the platform default charset.
				  String s = new String(buffer,0,tmpByteSize);
				  
				  sb.append(s);
			 }	
			  is.close();

			  // Set before the success message is sent, so the main thread sees the new text when
			  // playgame runs.
			  sb_progibo=sb.toString();
			  
			  conn.disconnect();
			  
			  mAfterDown.sendEmptyMessage(NOTIFY_GIBODOWNLOAD);
		  } catch (MalformedURLException e) {
			  
			 Log.e("ERROR1", e.getMessage());
			 Message msg = mAfterDown.obtainMessage(NOTIFY_FILE_ERROR);
				mAfterDown.sendMessage(msg); 
			 return;
		  } catch (IOException e) {
			  
			  // An HTTP error status usually surfaces as an IOException from getInputStream, so it
			  // also ends in NOTIFY_FILE_ERROR and the toast.
			  Log.e("ERROR2", e.getMessage());
			  e.printStackTrace();
			  Message msg = mAfterDown.obtainMessage(NOTIFY_FILE_ERROR);
				mAfterDown.sendMessage(msg); 
			return;
		  }
		 }
		}
	
		
	private void playgame(){		
		// The path is the fixed folder plus downlocalfile, not the picked server file name.
		in.putExtra("MODE", 0);
		in.putExtra("FILENAME", "/sdcard/ttmbaduk/probaduk/"+downlocalfile);
		startActivity(in);
	}
	
	/**
	 * Row model holding one record's six text fields as parsed from the JSON; fields are set only
	 * in the constructor.
	 */
	class ListViewItem {

	    private String title;
	    private String white;
	    private String black;
	    private String result;
	    private String file;
	    private String date;
	    
	    public String getTitle() {
	        return title;
	    }
	    public String getWhite() {
	        return white;
	    }
	    public String getBlack() {
	        return black;
	    }
	    public String getResult() {
	        return result;
	    }
	    public String getFile() {
	        return file;
	    }
	    public String getDate() {
	        return date;
	    }
	    
	    
	    public ListViewItem(String title, String white, String black, String result, String file, String date) {
	        this.title = title;
	        this.white = white;
	        this.black = black;
	        this.result = result;
	        this.file = file;
	        this.date = date;
	    }
	}

	/**
	 * Adapter over the activity's data list; each row shows title, "white VS black" and date, not
	 * the result field.
	 */
	private class SIArrayAdapter extends BaseAdapter {

	    private ArrayList<ListViewItem> data;
	    int layout;
	    Context maincon;
	    LayoutInflater Inflater;
	    
	    public SIArrayAdapter(Context context, int alayout, ArrayList<ListViewItem> adata) {
	    	
	        maincon = context;
	        Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        layout = alayout;
	        data = adata;
	    }

	    public int getCount() {
	        return data.size();
	    }

	    @Override
	    public String getItem(int position) {
	        // Returns only the title, not the whole ListViewItem.
	        return data.get(position).getTitle();
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }


	    /**
	     * Caches a row's three TextViews in its tag so recycled rows skip findViewById.
	     */
	    public class PersonViewHolder {
	        public TextView title;
	        public TextView player;
	        public TextView date;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View row = convertView;
	        PersonViewHolder viewHolder;
	        Context context = parent.getContext();

	        // A recycled convertView already carries a holder in its tag; only new rows are
	        // inflated, and they use R.layout.prorecoverylist_row directly rather than the layout
	        // field.
	        if(convertView == null) { //if it's not recycled, initialize some attributes
	            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            row = inflater.inflate(R.layout.prorecoverylist_row, parent, false);

	            viewHolder = new PersonViewHolder();
	            //get value title
	            viewHolder.title = (TextView) row.findViewById(R.id.title);
	            
	            //get value player
	            viewHolder.player = (TextView) row.findViewById(R.id.player);
	            
	            //get value date
	            viewHolder.date = (TextView) row.findViewById(R.id.date);
	            
	            row.setTag(viewHolder);
	        } else {
	        	viewHolder = (PersonViewHolder)row.getTag();
	        }

	        ListViewItem item = data.get(position);
	        
	        //set value
            viewHolder.title.setText(item.getTitle());
            
            // For white "A" and black "B" this gives "A VS B".
            String player_title = item.getWhite()+ " VS " + item.getBlack();
            viewHolder.player.setText(player_title);
            
            viewHolder.date.setText(item.getDate());
            

	        return row;
	    }
	}
	/*------------------------------------------
	 * 기보목록관련 Listview 함수들 END...
	 ----------------------------------------*/
}
