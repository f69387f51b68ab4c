/*
 * Collects a nickname and class for a member account on a plain TCP member server, and keeps the
 * id and nickname in private preferences. onCreate loads the stored id and nickname. Unless the
 * FORCE extra is 100, it then asks the server on a worker thread for the id tied to the phone
 * number. A found id hides the class picker and, outside item mode, fetches the nickname, while
 * any other reply reveals the picker. Pressing OK either leaves at once or checks the typed
 * nickname and posts it with the chosen class. Worker threads report to the UI through MyHandler,
 * and a successful exchange saves preferences and pops the screen.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Info_Activity extends Activity implements View.OnClickListener

{
	/**
	 * PREF_DB names the preferences file shared by readMyDB and writeMyInfo. Every request built
	 * here starts with PROTO_HEADER, and every parser searches replies for it.
	 */
	private static final String PREF_DB = "ttmcconquer", PROTO_HEADER = "TTMCONQUER";
	/**
	 * Message codes for MyHandler: 600 pops the screen, while 601 and 602 show or hide the class
	 * spinner and its label.
	 */
	private final static int MSG_NOTCONNECTED = 600;
	private final static int MSG_SHOWCLASS = 601;
	private final static int MSG_HIDECLASS = 602;

	Spinner spin;
	ArrayAdapter<CharSequence> adspin;
	Button btnOK;
	EditText mEditNick;
	ImageButton imagePrev;
	String Nickname = "", MyId = "";
	private Context pcontext;
	TextView txtClass;
	private MyHandler handler;
	/**
	 * Each parser resets this first and sets it true only on a VALID status.
	 */
	private boolean bValid = false;
	GameInfo mGameInfo = GameInfo.getInstance();

	DBProcess mDB = DBProcess.getInstance();
	/**
	 * Taken from the ITEM extra. When true, OK always goes through nickname checks, and a found id
	 * does not start the nickname lookup.
	 */
	boolean bStoreItem = false;
	/**
	 * Taken from the FORCE extra. The value 100 skips the startup id lookup and makes OK submit
	 * the typed nickname.
	 */
	int nForceNickname = 0;
	/**
	 * Create_Member overwrites this from the spinner before CreateMember sends it.
	 */
	int wantclass = 15;
	
	/**
	 * These are reassigned by every network call, and each call runs on its own worker thread.
	 */
	private InputStream in;
	private OutputStream out;
	private Socket socket;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.info_activity);
		spin = (Spinner) findViewById(R.id.myspinner);
		
		btnOK = (Button) findViewById(R.id.btnOK);
		mEditNick = (EditText) findViewById(R.id.editNick);
		imagePrev = (ImageButton) findViewById(R.id.imagePrev);
		imagePrev.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		Intent it = getIntent();
		bStoreItem = it.getBooleanExtra("ITEM", false);
		nForceNickname = it.getIntExtra("FORCE", 0);
		readMyDB();
		mEditNick.setText(Nickname);
		txtClass = (TextView)findViewById(R.id.txtClass);
		spin = (Spinner) findViewById(R.id.myspinner);
		spin.setPrompt("선택하세요");
		adspin = ArrayAdapter.createFromResource(this, R.array.class_prompt2,
				android.R.layout.simple_spinner_item);
		adspin.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adspin);
		// Position 10 is preselected, so an untouched spinner gives class 14 in Create_Member.
		spin.setSelection(10);
		// The picker stays hidden until RequestMYID reports that the id is unknown.
		spin.setVisibility(View.INVISIBLE);
		txtClass.setVisibility(View.INVISIBLE);
		// Every exit path in this class leaves through ActivityTaskManager.pop rather than finish.
		ActivityTaskManager.push(this);
		pcontext = this;
		// The handler is built on the UI thread, so its messages run there and may touch the
		// views.
		handler = new MyHandler();
		if( 100 != nForceNickname )
		{
			Thread th = new Thread()
			{
				@Override
				public void run()
				{
					RequestMYID();
				}
			};
			th.start();
		}
	}

	/**
	 * A missing key yields an empty string, which later code treats as "no id" or "no nickname".
	 */
	public void readMyDB() {
		SharedPreferences pref = getSharedPreferences(Info_Activity.PREF_DB, MODE_PRIVATE);
		MyId =pref.getString("MYID", "");
		Nickname = pref.getString("NICKNAME", "");
	}
	/**
	 * ATTEND records the save time in milliseconds. commit writes synchronously, and this method
	 * is also called from worker threads.
	 */
	public void writeMyInfo() {
		SharedPreferences pref = getSharedPreferences(Info_Activity.PREF_DB, MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("MYID", MyId);
		editor.putString("NICKNAME", Nickname);
		editor.putLong("ATTEND", System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public void onClick(View v) 
	{
		if (v == btnOK) 
		{
			// 연결하기전에 정보를 셋팅하고
			if( 100 != nForceNickname  && !MyId.equals("") && ( ! bStoreItem ) )
			{
				if( !Nickname.equals("") )
				{
					ActivityTaskManager.pop();
				}
				else
				{
					// A known id with no stored nickname is cleared and saved empty before
					// leaving.
					MyId = "";
					writeMyInfo();
					ActivityTaskManager.pop();
				}
				return;
			}
			// Line breaks are removed because requests are newline-separated, and a newline would
			// split the nickname into extra fields.
			Nickname = mEditNick.getText().toString().replaceAll("[\\r\\n]", "");
			// The length counts UTF-16 chars, so two Hangul syllables pass.
			if( Nickname.length() < 2 )
			{
				Toast.makeText(pcontext, "닉네임은 2글자 이상이어야 합니다", Toast.LENGTH_SHORT).show();
				return;
			}
			{
				// These substring checks run against the nickname, for new and known ids alike. Any
				// match shows the toast and returns before Create_Member.
				if( Nickname.indexOf("sex") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("섹스") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("씨발") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("병신") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("음란") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("좆") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("야동") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("성인") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("에로") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("변태") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("콘돔") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("야한") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("레즈") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
				if( Nickname.indexOf("자살") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("음독") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("청산가리") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("새끼") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if( Nickname.indexOf("조까") >= 0 )
				{
					Toast.makeText(pcontext, "닉네임에 금칙어가 들어가있습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
			// A new id is the current time in lowercase hex; for example, 255 ms would give "ff".
			// An id that is already set is kept.
			if(MyId.equals(""))
				MyId = String.format("%x", System.currentTimeMillis());
			// 닉네임 만들기로 이동!
			Create_Member();
		}
		else if( v == imagePrev )
		{
			ActivityTaskManager.pop();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			ActivityTaskManager.pop();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
    public void Create_Member()
    {
    	// Spinner positions start at 0, so class codes start at 4; position 10 gives 14.
    	wantclass = spin.getSelectedItemPosition()+4;
		// Network I/O runs off the main thread, where Android forbids it.
		Thread th = new Thread()
		{
			public void run()
			{
				CreateMember();
			}
		};
		th.start();
    }
	/**
	 * Posts an ITEM:ADD request. Reply code 0 saves the id and nickname and pops the screen. Any
	 * other reply, an empty read, or any exception posts MSG_NOTCONNECTED.
	 */
	public void CreateMember() {
		try {
			
			int conte = -1;
			socket = new Socket();
			InetSocketAddress address = new InetSocketAddress(mDB.GetDBURL(),
					DBProcess.MEMBERSERVER_PORT);
			// 5000 ms connect timeout; a failure lands in the catch block.
			socket.connect(address, 5000);
			in = socket.getInputStream();
			out = socket.getOutputStream();
			
			if (socket != null && socket.isConnected()) 
			{
				// The body is newline-separated lines, e.g. "TTMCONQUER:POST", "ITEM:ADD",
				// "DATA:", then key=value pairs.
				String request = PROTO_HEADER + ":POST\n";
				request += "ITEM:ADD\n";
				request += "DATA:\n";
				request += "id="+MyId+"\n";
				request += "nickname="+Nickname+"\n";
				request += "class="+wantclass+"\n";
				request += "phone="+mDB.getPhoneNumber()+"\n";  
		
				byte[] outByte = request.getBytes("UTF8");
				out.write(outByte);
				out.flush();

				byte[] buffer = new byte[1024];
				// One read of up to 1024 bytes is parsed as the full reply.
				int len = in.read(buffer);
				if (len <= 0) {
					Log.i("sock test", "socket received size = 0");
					handler.sendEmptyMessage(MSG_NOTCONNECTED);
					return;
				}
				String result = new String(buffer, 0, len, "UTF-8");
				Log.i("sock test", "socket received:\n" + result);
				in.close();
				out.close();

				// A non-zero result posts MSG_NOTCONNECTED, which pops the screen, and stores nothing.
				conte = parsedataCreateMember(result);
				if (conte != 0) 
				{
					handler.sendEmptyMessage(MSG_NOTCONNECTED);
					return;
				}
				writeMyInfo();
				ActivityTaskManager.pop();
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_NOTCONNECTED);
		}
	}
	/**
	 * Cuts the header plus colon from the start of the reply, then "POST\n", then takes the status
	 * from char 5 to the first newline. For example, "TTMCONQUER:POST\nITEM:OK\n" gives "OK" and
	 * returns 0; "ALREADY EXIST" returns 1, and anything else returns -1.
	 */
	public int parsedataCreateMember(String result) {
		int index = -1;
		if ((index = result.indexOf(PROTO_HEADER)) >= 0) // 프로토콜 확인
		{
			result = result.substring(PROTO_HEADER.length() + ":".length());
			index = result.indexOf("POST");
			if (index == 0) {
				// 이 다음행을 보면 된다
				result = result.substring("POST".length()
						+ "\n".length());
				index = result.indexOf("ITEM");
				String status = result
						.substring("ITEM".length()
								+ ":".length(), result.indexOf("\n"));
				if (status == null) {
					return -1;
				}
				if (status.equals("OK")) {
					return 0;
				}
				if (status.equals("ALREADY EXIST")) {
					 return 1;
				}
				return -1;
			}
		}

		return -1;
	}
	/**
	 * Runs only from RequestMYID after an id was found. On a VALID reply with a nickname, it saves
	 * both values and pops the screen. Otherwise it returns false and leaves the screen open for
	 * typing.
	 */
	public boolean RequestNickname()
	{
		try 
		{
			int conte = -1;
			socket = new Socket();
			InetSocketAddress address = new InetSocketAddress(mDB.GetDBURL(),
					DBProcess.MEMBERSERVER_PORT);
			socket.connect(address, 5000);
			in = socket.getInputStream();
			out = socket.getOutputStream();

			if (socket != null && socket.isConnected()) {
				String request = PROTO_HEADER + ":GET\n";
				request += "ITEM:MYNICKNAME\n";
				request += "DATA:\n";
				request += "phone="+mDB.getPhoneNumber()+"\n";  

				byte[] outByte = request.getBytes("UTF8");
				out.write(outByte);
				out.flush();

				byte[] buffer = new byte[1024];
				int len = in.read(buffer);
				if (len <= 0) {
					Log.i("sock test", "socket received size = 0");
				}
				String result = new String(buffer, 0, len, "UTF-8");
				Log.i("sock test", "socket received:\n" + result);
				in.close();
				out.close();

				conte = parsepacketGetNickname(result);
				if (conte != 0) {
					// 닉네임 정보가 가나안에 없다. 만들어줘야한다
					return false;
				} 
				writeMyInfo();
				ActivityTaskManager.pop();
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_NOTCONNECTED);
		}

		return true;
	}	
	/**
	 * Asks for the id tied to the phone number. Reply code 0 sets MyId, hides the picker and,
	 * outside item mode, goes on to the nickname lookup. Codes 1 and -1 show the picker instead.
	 */
	public boolean RequestMYID() {
		try {
			int conte = -1;
			socket = new Socket();
			InetSocketAddress address = new InetSocketAddress(mDB.GetDBURL(),
					DBProcess.MEMBERSERVER_PORT);
			socket.connect(address, 5000);
			in = socket.getInputStream();
			out = socket.getOutputStream();

			if (socket != null && socket.isConnected()) {
				String request = PROTO_HEADER + ":GET\n";
				request += "ITEM:MYID\n";
				request += "DATA:\n";
				request += "phone="+mDB.getPhoneNumber()+"\n";  
				
				byte[] outByte = request.getBytes("UTF8");
				out.write(outByte);
				out.flush();

				byte[] buffer = new byte[1024];
				int len = in.read(buffer);
				if (len <= 0) {
					Log.i("sock test", "socket received size = 0");
				}
				String result = new String(buffer, 0, len, "UTF-8");
				Log.i("sock test", "socket received:\n" + result);
				in.close();
				out.close();

				conte = parsepacketGetID(result);
				if (conte != 0) {
					handler.sendEmptyMessage(MSG_SHOWCLASS);
					return false;
				} 
				else 
				{
					handler.sendEmptyMessage(MSG_HIDECLASS);
					// 성공
					if( ! bStoreItem )
					{
						// This runs on the same worker thread, so the two lookups happen one after
						// the other.
						RequestNickname();
					}
					else
					{
						Log.i("천하기전", "닉네임 재설정 시작.");
					}
				}
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_NOTCONNECTED);
		}

		return true;
	}
	/**
	 * Parses the same framing as parsedataCreateMember. It returns 0 only for a VALID status
	 * followed by a "nickname" key past position 0, and it overwrites Nickname when it does.
	 */
	public int parsepacketGetNickname(String result)
	{
		int index = -1;

		bValid = false;
		if ((index = result.indexOf(PROTO_HEADER)) >= 0) // 프로토콜 확인
		{
			result = result.substring(PROTO_HEADER.length() + ":".length());
			index = result.indexOf("POST");
			if (index == 0) {
				// 이 다음행을 보면 된다
				result = result.substring("POST".length()
						+ "\n".length());
				index = result.indexOf("ITEM");
				String status = result
						.substring("ITEM".length()
								+ ":".length(), result.indexOf("\n"));
				if (status == null) {
					return -1;
				}
				if (status.equals("VALID")) {
					// 닉네임 정보도 있다
					bValid = true;
					index = result.indexOf("nickname");
					if (index > 0) {
						index += "nickname".length();
						// The nickname is the rest of the line after "nickname" plus one character
						// (the '='). For example, "nickname=abc\n" gives "abc".
						Nickname = result.substring(index + 1).split("\n", -1)[0];
						return 0;
					}
				} 
			}
		}

		return -1;
	
	}
	/**
	 * Returns 0 with MyId set for VALID plus an id, 1 for any other status, and -1 for bad framing
	 * or a VALID reply with no id.
	 */
	public int parsepacketGetID(String result) 
	{
		int index = -1;

		bValid = false;
		if ((index = result.indexOf(PROTO_HEADER)) >= 0) // 프로토콜 확인
		{
			result = result.substring(PROTO_HEADER.length() + ":".length());
			index = result.indexOf("POST");
			if (index == 0) {
				// 이 다음행을 보면 된다
				result = result.substring("POST".length()
						+ "\n".length());
				index = result.indexOf("ITEM");
				String status = result
						.substring("ITEM".length()
								+ ":".length(), result.indexOf("\n"));
				if (status == null) {
					return -1;
				}
				if (status.equals("VALID")) {
					bValid = true;
					// This matches the first "id" after the status line. MyId keeps the rest of
					// that line, so "id=1a2b\n" gives "1a2b".
					index = result.indexOf("id");
					if (index > 0) {
						index += "id".length() + "=".length();
						MyId = result.substring(index).split("\n", -1)[0];
						return 0;
					}
				} else {
					// 닉네임 정보가 가나안에 없다. 만들어줘야한다
					MyId = "";
					return 1;
				}
			}
		}

		return -1;

	}
	

	/**
	 * Runs on the UI thread and applies the results that worker threads post by message code;
	 * other codes only reach the base handler.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if( msg.what == MSG_NOTCONNECTED )
			{
				ActivityTaskManager.pop();
			}
			else if( msg.what == MSG_SHOWCLASS )
			{
				spin.setVisibility(View.VISIBLE);
				txtClass.setVisibility(View.VISIBLE);
			}
			else if( msg.what == MSG_HIDECLASS )
			{
				spin.setVisibility(View.INVISIBLE);
				txtClass.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}
	}

}
