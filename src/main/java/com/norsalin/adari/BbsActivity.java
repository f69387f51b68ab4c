/*
 * Shows a community board as a paged list fetched from a server, beside a WebView that loads a
 * board page built from the user's stored nickname and id. onCreate reads those values from shared
 * preferences, then starts two background tasks: phpDown fetches an event title by GET, and
 * BoardDown posts the current row offset and appends the returned rows to data, the same list
 * BoardAdapter renders. Results reach the UI through mHandler message codes. The scroll callbacks
 * reveal a next-page button once the user rests at the list's end and no download is running;
 * pressing it starts another BoardDown.
 */
package com.norsalin.adari;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsActivity extends Activity implements AbsListView.OnScrollListener{
	
	BoardAdapter adapter;
	WebView webview;
	
	Button btnWrite;
	
	LinearLayout linear_btn;
	LinearLayout btnEvent;
	ImageButton imagePrev;
	TextView txtTitle;
	TextView txtEvent;
	
	String nickname = "";
	String myid = "";
	String event_title = "";
	
	private static final String PREF_DB = "ttmcconquer";
	private static final String BBS_URL = "http://203.0.113.10:8080/fb/bbs/";
	private static final String BBSAL_URL = "http://203.0.113.10:8080/fb/bbs1/";
	
	/**
	 * Backing list, shared by reference with the adapter; BoardDown appends to it and item clicks
	 * index into it, so list positions and indices match.
	 */
	ArrayList<BoardItem> data = new ArrayList<BoardItem>();
	ArrayList<BoardItem> mTotalData = new ArrayList<BoardItem>();

	Button btn_add_article;
	TextView txtEventbtn;
	
	private ListView mListView;
	private View mView;
	
	/**
	 * Cleared when a page returns fewer than 10 rows; once false, linear_btn is no longer shown at
	 * the list's end.
	 */
	private boolean moreViewing = true;
	/**
	 * True while the last list row is visible, as computed in onScroll.
	 */
	private boolean isMax = false;
	/**
	 * Guards connListAda so the list is scrolled to the top after the first page only, not after
	 * later pages.
	 */
	private boolean bAdapter = false;
	/**
	 * Starts true so the next-page controls stay hidden until the first page arrives; set true
	 * before each further download and false again in connListAda.
	 */
	private boolean bDownloading = true;
	
	int maxCount = 0;
	int initCount = 0;
	
	private static final int MAX_COUNT_PER_PAGE = 10;
	private int lastCountOfList;

	/**
	 * Running count of rows received so far; BoardDown sends it to the server as the offset of the
	 * next page.
	 */
	private int num_row = 0;
	phpDown task;
	BoardDown task2;
	
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.bbs_activity);

		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtEvent = (TextView)findViewById(R.id.txtEvent);
		txtEventbtn = (TextView)findViewById(R.id.txtEventbtn);
		txtEventbtn.setVisibility(View.INVISIBLE);
		
		mListView = (ListView)findViewById(R.id.list_board);
		adapter = new BoardAdapter(this, R.layout.preview_board_item, data);		
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(itemClickListenerOfBoardList);

		webview = (WebView) findViewById(R.id.webview);
		WebSettings webSetting=webview.getSettings();
		webSetting.setJavaScriptEnabled(true);
		
		imagePrev = (ImageButton)findViewById(R.id.imagePrev);
		imagePrev.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ActivityTaskManager.pop();
			}
		});
		
		
		linear_btn = (LinearLayout) findViewById(R.id.linear_btn);
		linear_btn.setVisibility(View.GONE);
		
		btn_add_article = (Button) findViewById(R.id.btn_add_article);
		btn_add_article.setVisibility(View.GONE);
		btn_add_article.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View view) {
				// Marks a download as running before starting it, so onScrollStateChanged keeps
				// the buttons hidden until connListAda clears the flag.
				bDownloading = true;
				// A fresh task is needed each time because an AsyncTask can execute only once; its
				// StoreId captures num_row at this moment.
				task2 = new BoardDown();
				task2.execute("http://203.0.113.10/wbc/send_board.php");
				linear_btn.setVisibility(View.GONE);
				btn_add_article.setVisibility(View.GONE);
			}
		});
		
		btnEvent = (LinearLayout) findViewById(R.id.btnEvent);
		btnEvent.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(BbsActivity.this, Event_Webview.class);
				startActivity(intent);
			}
		});
		
		btnWrite = (Button) findViewById(R.id.btnWrite);
		btnWrite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(BbsActivity.this, Write_Article.class);
				startActivity(intent);			
				ActivityTaskManager.pop();
			}
		});		
		
		
		// Must run before the WebView URL below is built, since that URL appends nickname and id;
		// both stay empty strings when nothing is stored.
		readMyDB();		
		
		task = new phpDown();
		task.execute("http://203.0.113.10/wbc/send_eventinfo.php");
		
		task2 = new BoardDown();
		task2.execute("http://203.0.113.10/wbc/send_board.php");
		
		// Loads followed links inside this same WebView instead of handing them to another app.
		webview.setWebViewClient(new WebViewClient(){
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				view.loadUrl(url);
				return true;
			}
		});
		
		// A missing TYPE extra defaults to 1, so only an explicit 0 selects the BBSAL_URL page;
		// every other value selects BBS_URL.
		int type = this.getIntent().getIntExtra("TYPE", 1);
		if(type == 0){
			webview.loadUrl(BBSAL_URL+"?nickname="+nickname+"&id="+myid);
			txtTitle.setText("벼룩시장");
		}else{
			webview.loadUrl(BBS_URL+"?nickname="+nickname+"&id="+myid);
			txtTitle.setText("일반 게시판");
		}
		
		ActivityTaskManager.push(this);
	}
	
	public void readMyDB(){
		SharedPreferences prefs = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE);
		
		this.myid = prefs.getString("MYID","");
		
		this.nickname = prefs.getString("NICKNAME","");	
		
	}
	
	public void onDestroy(){
		super.onDestroy();
		Log.d("BookmarkActivity", "onDestroy()~~~");
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    // Back is routed to ActivityTaskManager.pop instead of the superclass; all other keys fall
	    // through to default handling.
	    case KeyEvent.KEYCODE_BACK:
	        ActivityTaskManager.pop();
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	
	private AdapterView.OnItemClickListener itemClickListenerOfBoardList = new AdapterView.OnItemClickListener()
	{
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
        	BoardItem mItem;
        	// The position indexes data directly because the adapter draws that same list in the
        	// same order.
        	mItem = data.get(position);	
        	        	
        	Intent intent = new Intent(BbsActivity.this,DetailArticle.class);
        	intent.putExtra("nickname", mItem.getAuthor());
        	intent.putExtra("picture", mItem.getFilename());
        	intent.putExtra("content", mItem.getContents());
        	intent.putExtra("date", mItem.getReg_date());
        	// getNum returns whatever BoardDown passed as the fourth constructor argument.
        	intent.putExtra("no", mItem.getNum());
			startActivity(intent);
        }
    };
	

	/**
	 * Runs on the main thread that created the activity: code 0 logs a connection error, 100 shows
	 * the event title, 200 redraws the list.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {	
			if(msg.what == 0){
				Log.i("","접속에러.");	
			}else if(msg.what == 100){
				networkStateOK();
			}else if(msg.what == 200){
				adapter.notifyDataSetChanged();	
			}				
		}
	};
	
	/**
	 * Reached through message 100; reveals txtEventbtn, which onCreate hid until the event request
	 * completes.
	 */
	private void networkStateOK(){
		txtEvent.setText(event_title);
		txtEventbtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Holds one board row built from a JSON object in BoardDown; the getters return the
	 * constructor arguments unchanged, and BoardAdapter reads them to fill each row.
	 */
	class BoardItem {

		 private String author;   
		 private String contents; 
		 private String reg_date;
		 private String no;
		 private String filename;
		 private String id;
		 private String comment;
		 
		 public String getAuthor() { return author; }  
		 public String getContents() {return contents;}
		 public String getReg_date() {return reg_date;}
		 public String getNum() {return no;}
		 public String getFilename() {return filename;}
		 public String getId() {return id;}
		 public String getNumofComment() {return comment;}
		 
		 
		 public BoardItem(String Author, String Contents, String reg_date, String no, String filename, String id, String comment) {
		        this.author = Author;  
		        this.contents = Contents;
		        this.reg_date = reg_date;
		        this.no = no;
		        this.filename = filename;
		        this.id = id;
		        this.comment = comment;
		 }
		}
	
	/**
	 * Ends every BoardDown, whether or not parsing succeeded, so bDownloading is cleared and the
	 * list redrawn through message 200.
	 */
	private void connListAda() {		
		if (!bAdapter) {
			mListView.setSelection(0);
			bAdapter = true;
		}
		bDownloading = false;
		mHandler.sendEmptyMessage(200);
	}
	
	/** 스크롤이 이동하는 상태가 변경되면 호출 하는 콜백 **/
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// State 0 is SCROLL_STATE_IDLE. When the list rests at its end and no download is
			// running, btn_add_article appears, plus linear_btn while more pages are expected; any
			// other state hides both.
			if (scrollState == 0 && isMax) {
				if (!bDownloading && moreViewing)
				{
					linear_btn.setVisibility(View.VISIBLE);
				}
				if (!bDownloading)
					btn_add_article.setVisibility(View.VISIBLE);
			} else {
				linear_btn.setVisibility(View.GONE);
				btn_add_article.setVisibility(View.GONE);
			}
		}

		/** 스크롤링이 일어날때 호출 하는 콜백 **/
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Example: first 5, visible 5, total 10 gives 10 >= 10, so isMax is true; an empty
			// list never counts as being at its end.
			isMax = totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount);
		}
		
		
		/**
		 * Fetches the event info document; an exception or a non-200 status yields an empty
		 * string, which onPostExecute then fails to parse.
		 */
		private class phpDown extends AsyncTask<String, Integer, String> {
			@Override
			protected String doInBackground(String... urls) {
				StringBuilder jsonHtml = new StringBuilder();
				try {
					// 연결 url 설정
					URL url = new URL(urls[0]);
					// 커넥션 객체 생성
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// 연결되었으면.
					if (conn != null) {
						conn.setConnectTimeout(10000);
						conn.setUseCaches(false);
						// 연결되었음 코드가 리턴되면.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							BufferedReader br = new BufferedReader(
									new InputStreamReader(conn.getInputStream(), "UTF-8"));
							for (;;) {
								// 웹상에 보여지는 텍스트를 라인단위로 읽어 저장.
								String line = br.readLine();
								if (line == null)
									break;
								// 저장된 텍스트 라인을 jsonHtml에 붙여넣음
								jsonHtml.append(line + "\n");
							}
							br.close();
						}
						conn.disconnect();

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return jsonHtml.toString();
			}

			/**
			 * Takes event1 from the first element of results. Message 100 is sent even after a
			 * parse error, so the label is set from event_title as it stands, empty if it was
			 * never filled.
			 */
			protected void onPostExecute(String str) {
				try {

					JSONObject root = new JSONObject(str);
					JSONArray ja = root.getJSONArray("results");
					JSONObject jo = ja.getJSONObject(0);

					event_title = jo.getString("event1");
				
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}
				mHandler.sendEmptyMessage(100);

			}
		}
		/**
		 * Requests the next page by posting a multipart form with a single field, id, that holds
		 * the row offset.
		 */
		private class BoardDown extends AsyncTask<String, Integer, String> {
			DataOutputStream dos = null;
			/**
			 * Evaluated when the task is constructed, so it holds num_row at that moment. Example:
			 * the first task sends 0; after a 10-row reply num_row becomes 10, and the next task
			 * sends 10.
			 */
			String StoreId = String.valueOf(num_row);
			String lineEnd = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			@Override
			protected String doInBackground(String... urls) {
				StringBuilder jsonHtml = new StringBuilder();
				try {
					// 연결 url 설정
					URL url = new URL(urls[0]);
					// 커넥션 객체 생성
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					// 연결되었으면.
					if (con != null) {
						con.setConnectTimeout(10000);
						con.setUseCaches(false);
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setUseCaches(false);
						con.setRequestMethod("POST");
						con.setRequestProperty("Connection", "Keep-Alive");
						con.setRequestProperty("ENCTYPE", "multipart/form-data");
						// This boundary must match the one written between parts below, or the
						// server cannot split the body.
						con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);
						dos = new DataOutputStream(con.getOutputStream());

						// Runs once, writing the only part: boundary line, header, blank line,
						// then the value.
						for (int i = 0; i < 1; i++) {
							dos.writeBytes(twoHyphens + boundary + lineEnd);
							dos.writeBytes("Content-Disposition: form-data; "
									+ "name=\"id\"" + lineEnd); 
							dos.writeBytes(lineEnd);
							dos.writeBytes(StoreId);
						}
						dos.writeBytes(lineEnd);
						// The boundary followed by two hyphens closes the form body.
						dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
						// 연결되었음 코드가 리턴되면.
						if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
							BufferedReader br = new BufferedReader(
									new InputStreamReader(con.getInputStream(), "UTF-8"));
							for (;;) {
								// 웹상에 보여지는 텍스트를 라인단위로 읽어 저장.
								String line = br.readLine();
								if (line == null)
									break;
								// 저장된 텍스트 라인을 jsonHtml에 붙여넣음
								jsonHtml.append(line + "\n");
							}
							br.close();
						}
						con.disconnect();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return jsonHtml.toString();
			}

			protected void onPostExecute(String str) {
				try {
					JSONObject root = new JSONObject(str);
					JSONArray ja = root.getJSONArray("results");		
					String mAuthor, mContents, mFilename, mReg_date, mTitle, mId,mComment;

					// The offset grows by the rows actually received, so a short final page still
					// yields the correct next offset.
					num_row = num_row + ja.length();
					
					// A page with fewer than 10 rows is taken as the last one.
					if(ja.length() < 10)
						moreViewing = false;

					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						mFilename = jo.getString("filename");					
						mAuthor = jo.getString("author");
						mContents = jo.getString("contents");
						mReg_date = jo.getString("reg_date");
						mComment = jo.getString("comment");
						mTitle = jo.getString("title");
						mId = jo.getString("id");
						
						// Non-empty paths lose their first two characters and get the server base
						// prefixed; an empty filename stays empty, which BoardAdapter reads as no
						// attachment.
						if(!mFilename.equals("")){
							mFilename = "http://203.0.113.10/wbc/"+mFilename.substring(2);
						}
						
						data.add(new BoardItem(mAuthor, mContents, mReg_date, mTitle, mFilename, mId, mComment));	
					}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					connListAda(); 
					
				}
			}
		
}
