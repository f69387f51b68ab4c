/*
 * Shows a ranked list of nicknames that is downloaded in two chained POST requests, first the
 * "point" ranking and then the "event" ranking. Insertphp sends a multipart form with one "type"
 * field and returns the response body. Its onPostExecute parses that JSON and appends entries to
 * arItem_Point or arItem_Event, then posts a code to mAfterDown. The handler starts the event
 * request after the point result arrives, and copies the point list into arItem once the event
 * result arrives. The two rank buttons swap arItem between the stored lists and flip
 * bPointDisplay, which getView reads to pick the number column.
 */
package com.norsalin.adari;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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

public class RankingActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Holds the rows the adapter shows; it is refilled by copying one of the two downloaded lists,
	 * never by adding to them directly.
	 */
	ArrayList<MyItem> arItem;
	ArrayList<MyItem> arItem_Point;
	ArrayList<MyItem> arItem_Event;
	MyListAdapter MyAdapter;
	ListView 	MyList;
	TextView txtTitle;
	ImageButton btnRankMoney;
	ImageButton btnRankEvent;
	ImageButton imagePrev;
	private static final String PREF_DB 	= "ttmcconquer";
	String MyId = "";
	/**
	 * Also read by MyListAdapter.getView, so it must be flipped together with the contents of
	 * arItem or rows would show the wrong column.
	 */
	boolean bPointDisplay = true;		// true : point,  false : event
	Insertphp task;
	Insertphp task2;
	/**
	 * Codes sent to mAfterDown by onPostExecute; NOTIFY_FILE_ERROR is not sent anywhere in this
	 * class.
	 */
	private final int NOTIFY_PHP_OK 		= 1;
	private final int POINT_PHP_FINISHED	= 2;
	private final int NOTIFY_FILE_ERROR 	= 3;

	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();

	DBProcess mDB = DBProcess.getInstance(); 

	//////////////////////////////////////////////////////////////////////////
	///////		Point 먼저 DownLoad한후 Event를 DownLoad한후 Display
	Handler mAfterDown = new Handler() {
		// Runs on the main thread, because the Handler is built in a field initializer during
		// construction on that thread, so it may touch the adapter directly.
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case NOTIFY_PHP_OK:			// Event Data까지 down했으므로 화면에 표시
				// Ranks are renumbered from list position, so the display keeps the server's
				// order; the third entry becomes ranking 3 and shows "3위".
				for (int ii = 0; ii < arItem_Point.size(); ii++) {
					MyItem mit = new MyItem();
					mit.ranking  	= ii + 1;
					mit.nickname 	= arItem_Point.get(ii).nickname;
					mit.point 		= arItem_Point.get(ii).point;
					mit.event 		= arItem_Point.get(ii).event;
					arItem.add(mit);
				}
				MyAdapter.notifyDataSetChanged();
				break;

			case POINT_PHP_FINISHED:
				// A fresh Insertphp is required, since an AsyncTask instance can be executed only
				// once.
				task2 = new Insertphp();
				String url = "http://203.0.113.10/wbc/send_ranking.php";
				task2.execute(url, "event");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);          
		// Must precede setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ranking_activity);
		txtTitle 		= (TextView)findViewById(R.id.txtTitle);
		imagePrev 		= (ImageButton)findViewById(R.id.imagePrev);

		imagePrev.setOnClickListener(this);

		btnRankMoney 	= (ImageButton)findViewById(R.id.btnRankMoney);
		btnRankMoney.setOnClickListener(this);
		btnRankEvent 	= (ImageButton)findViewById(R.id.btnRankEvent);
		btnRankEvent.setOnClickListener(this);

		txtTitle.setText("순 위");

		// The lists exist before the adapter and the task, since the adapter keeps a reference to
		// arItem and onPostExecute appends into the other two.
		arItem 			= new ArrayList<MyItem>();
		arItem_Point 	= new ArrayList<MyItem>();		// DB에서 downLoad된 것을 저장함
		arItem_Event 	= new ArrayList<MyItem>();
		// The adapter shares arItem itself, so later clear/add calls followed by
		// notifyDataSetChanged are what refresh the screen.
		MyAdapter 		= new MyListAdapter(this, R.layout.ranking_row, arItem);
		MyList 			= (ListView)findViewById(R.id.rankiglist);
		MyList.setAdapter(MyAdapter);

		///////////////////////    현재 내 ID(MyId)를 읽는다        ///////////////////////////////////////////
		readMyDB();
		////////////////////  DB에서 php(URL)로 데이터를 읽어서 MyList에 보여준다   /////////
		task = new Insertphp();
		String url = "http://203.0.113.10/wbc/send_ranking.php";
		// Only the point ranking is requested here; the event request starts from mAfterDown after
		// this result has been parsed.
		task.execute(url, "point");
		ActivityTaskManager.push(RankingActivity.this);
	}

	/***** 현재 내 ID(MyId)를 읽는다   *****/
	public void readMyDB() {
		// Must run before any Insertphp is built, because its root_index field copies MyId at
		// construction; an empty string is used when nothing is stored under "MYID".
		SharedPreferences sp2 = getSharedPreferences(PREF_DB, 0);
		MyId = sp2.getString("MYID", "");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mChatEng.disconnect();
	}
	
	@Override
	public void onClick(View v) 
	{
		if( v == imagePrev )
		{
			ActivityTaskManager.pop();;
		}
		else if( v == btnRankMoney )
		{
			// Returns early when the point ranking is already showing, so repeated taps do not
			// rebuild the list.
			if( true == bPointDisplay )
				return;
			
			try {
				btnRankMoney.setBackgroundResource(R.drawable.btn_rank_money);
				btnRankEvent.setBackgroundResource(R.drawable.btn_rank_win_n);

				// Clearing and notifying before refilling makes the list redraw empty before the
				// copied rows are added.
				arItem.clear();
				MyAdapter.notifyDataSetChanged();			// 화면 refresh
			
				for (int ii = 0; ii < arItem_Point.size(); ii++) {
					MyItem mit = new MyItem();
					mit.ranking  	= ii + 1;
					mit.nickname 	= arItem_Point.get(ii).nickname;
					mit.point 		= arItem_Point.get(ii).point;
					mit.event 		= arItem_Point.get(ii).event;
					arItem.add(mit);
				}
				MyAdapter.notifyDataSetChanged();			// 화면 refresh
				bPointDisplay = true;
			}
			catch(Exception e) 
			{
			}
		}
		else if( v == btnRankEvent )
		{
			// Mirrors the point branch: nothing happens when the event ranking is already on
			// screen.
			if( false == bPointDisplay )
				return;
			try {
				btnRankMoney.setBackgroundResource(R.drawable.btn_rank_money_n);
				btnRankEvent.setBackgroundResource(R.drawable.btn_rank_win);

				arItem.clear();
				MyAdapter.notifyDataSetChanged();			// 화면 refresh

				// Same copy as the point branch, but from arItem_Event, which stays empty if the
				// event download never arrived.
				for (int ii2 = 0; ii2 < arItem_Event.size(); ii2++) {
					MyItem mit = new MyItem();
					mit.ranking  	= ii2 + 1;
					mit.nickname 	= arItem_Event.get(ii2).nickname;
					mit.point 		= arItem_Event.get(ii2).point;
					mit.event 		= arItem_Event.get(ii2).event;
					arItem.add(mit);
				}
				MyAdapter.notifyDataSetChanged();			// 화면 refresh
				bPointDisplay = false;
			}
			catch(Exception e) 
			{
			}
		}	
	}
	///////////////////////////////////////////////////////////////////////////
	//////////////////		key event처리            ///////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_BACK:
			// Returns false for the back key without calling super, so the default back handling
			// is skipped and ActivityTaskManager.pop decides what happens.
			ActivityTaskManager.pop();
			return false;			
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads arSrc, the same list object as arItem, so it never holds its own copy of the data.
	 */
	class MyListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		ArrayList<MyItem> arSrc;
		int layout;

		public MyListAdapter(Context context, int alayout,
				ArrayList<MyItem> aarSrc) {
			maincon = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return arSrc.size();
		}

		/**
		 * getItem returns the nickname and getItemId returns the rank, not the position.
		 */
		public String getItem(int position) {
			return arSrc.get(position).nickname;
		}

		public long getItemId(int position) {
			return arSrc.get(position).ranking;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled row views and inflates only when none is supplied.
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}

			TextView rankText = (TextView) convertView.findViewById(R.id.textRank);  
			String stRank = arSrc.get(position).ranking + "위";
			rankText.setText(stRank);
			// Ranks 1 to 3 get a highlight colour on both the rank and the number; every later
			// rank is grey.
			if(arSrc.get(position).ranking <= 3) {
				rankText.setTextColor(Color.parseColor("#c0c020"));
			} else {
				rankText.setTextColor(Color.parseColor("#a0a0a0"));
			}
			
			String nick = arSrc.get(position).nickname;
			TextView nameText = (TextView) convertView.findViewById(R.id.text);
			nameText.setText(nick);

			TextView numText = (TextView) convertView
					.findViewById(R.id.txtNum);
			// The long point or int event value is turned into a string and passed through
			// mGameInfo.replaceComma before display.
			if(true == bPointDisplay) {		// point일때는 Point표시
				String strNum  = "" + arSrc.get(position).point;
				String strComma;
				strComma = mGameInfo.replaceComma(strNum);
				numText.setText(strComma);
			} else {
				String strNum  = "" + arSrc.get(position).event;
				String strComma;
				strComma = mGameInfo.replaceComma(strNum);
				numText.setText(strComma);				
			}
			if(arSrc.get(position).ranking <= 3) {
				numText.setTextColor(Color.parseColor("#c000c0"));
			} else {
				numText.setTextColor(Color.parseColor("#a0a0a0"));
			}


			return convertView;
		}
	}

	/**
	 * One ranking row; point is a long while event is an int, matching how onPostExecute parses
	 * them.
	 */
	class MyItem {
		String nickname;
		long point;
		int event;
		int ranking;

		MyItem() {
		}

		MyItem(int aranking, String anickname, long apoint, int aevent) {
			nickname 	= anickname;
			point 		= apoint;
			event 		= aevent;
			ranking 	= aranking;
		}
	}

	/***************************** AsyncTask *******************************/
	/*****   Point 순위를 먼저 download하고 Point 순위가 완료시 호출됨  *******/
	/***   Event 순위를 download하고 Event 순위가 완료시 호출됨  *******/

	private class Insertphp extends AsyncTask<String, Integer, String> {
		DataOutputStream dos = null; 
		/**
		 * Copies MyId when the task object is created, so readMyDB must have run by then.
		 */
		String root_index = MyId;
		String lineEnd = "\r\n";
		String twoHyphens = "--";
		String boundary =  "*****";

		@Override
		protected String doInBackground(String... urls) {
			StringBuilder jsonHtml = new StringBuilder();
			try{
				URL phpUrl = new URL(urls[0]);
				String type = urls[1];
				HttpURLConnection conn = (HttpURLConnection)phpUrl.openConnection();
				if( conn != null ){
					conn.setConnectTimeout(10000);
					conn.setUseCaches(false);
					conn.setDoInput(true);			//	php에서 정보를 받아올 수 있도록...
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("ENCTYPE", "multipart/form-data");
					conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
					dos = new DataOutputStream(conn.getOutputStream());                    

					// Writes one form part named "type" whose value is "point" when asked for
					// "point" and "event" for anything else, then the closing "--*****--" boundary
					// line.
					for (int ii = 0; ii < 1; ii++) {
						dos.writeBytes(twoHyphens + boundary + lineEnd); 
						dos.writeBytes("Content-Disposition: form-data; name=\"type\""+ lineEnd);
				        dos.writeBytes(lineEnd);
				        if(type.equals("point"))
				        	dos.writeBytes("point");
				        else
				        	dos.writeBytes("event");
				        dos.writeBytes(lineEnd);
					}
					dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

					//  when response
					if( conn.getResponseCode() == HttpURLConnection.HTTP_OK ){
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
						String line;
						while (true ) { 
							line =  br.readLine();
							if (line == null) 
								break;
							jsonHtml.append(line + "\n");
						}
						br.close();
					}
					conn.disconnect();
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			return jsonHtml.toString();
		}

		//  ASync 종료부    json데이터를 받아와서 사용하는부분
		@Override
		protected void onPostExecute(String str) {
			try{
				// An empty or non-JSON result throws JSONException here, so nothing is added and
				// no message is sent, which stops the point-then-event chain.
				JSONObject json = new JSONObject(str);
				String type = json.getString("type");
				
				JSONArray jArr = json.getJSONArray("list");
				for(int ii = 0; ii < jArr.length(); ii++){
					JSONObject obj = jArr.getJSONObject(ii);
					MyItem mit = new MyItem();
					mit.ranking  	= ii + 1;
					mit.nickname 	= obj.getString("nick");
					// Both numbers arrive as JSON strings and are parsed here.
					mit.point 		= Long.valueOf(obj.getString("point"));
					mit.event		= Integer.valueOf(obj.getString("event"));
					
					// The target list is chosen by the "type" echoed in the response, not by the
					// type the request was sent with.
					if(type.equals("point"))		// point
						arItem_Point.add(mit);
					else
						arItem_Event.add(mit);
				}

				//////////				Point 순위를 먼저 download하고 Point 순위가 완료시 호출됨
				//////////				Event를 download하고 Event 순위가 완료시  Refresh하도록 한다.
				if(type.equals("point")) {
				    Message msg = mAfterDown.obtainMessage(POINT_PHP_FINISHED);
				    mAfterDown.sendMessage(msg);
				} else {
					Message msg = mAfterDown.obtainMessage(NOTIFY_PHP_OK);
					mAfterDown.sendMessage(msg);
				}
			} catch (JSONException e1){
				e1.printStackTrace();
			}
		}
	}
	/*****************************************************************************/
}
