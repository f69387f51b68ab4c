/*
 * Settings screen backed by the ttmcconquer shared preferences. On creation it loads the user id,
 * the nickname and two display flags; while it is open it mirrors the two toggles into fields;
 * when it is destroyed it writes the flags back together with AUTOLOGIN. The buttons open help,
 * payment help, password change and personal information screens, or start an unregister email.
 * The activity pushes itself onto ActivityTaskManager in onCreate. The back arrow, the Back key
 * and server failures all leave through ActivityTaskManager.pop().
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.DecimalFormat;

public class Setting extends Activity implements View.OnClickListener
{

	private static final String PROTO_HEADER = "TTMCONQUER";
	private static final String PREF_DB = "ttmcconquer";
	private static final int MSG_READ_VALIDDATE = 601;
	private static final int MSG_DOWNLOAD_ERROR = 999;
	private static final int MSG_CHARGED = 602;
	
	ArrayAdapter<CharSequence> adspin;
	Button btnHelp;
	Button btnPay;
	Button btnLogOut;
	Button btnChangePsw;
	Button btnInfoUse;
	ImageButton imagePrev;
	ToggleButton tButton, toggleButton2;
	Intent info_act;

	String Nickname = "";
	String MyId = "";
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();
	boolean bZoomMode = false;
	boolean bAutoLogin = true;
	boolean bFKorMode = false;

	ChatENG2 mChatEng = ChatENG2.getInstance();

	private Socket socket;
	private OutputStream out;
	private InputStream in;
	
	
/**
 * The handler is created during field initialization, which runs on the main thread when the
 * system builds the activity, so messages posted from ConnectServer's thread are handled there.
 * MSG_READ_VALIDDATE is accepted but does nothing, and MSG_DOWNLOAD_ERROR pops the activity stack.
 */
Handler handler = new Handler()
	{
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_READ_VALIDDATE)
			{
			}
			else
			if(msg.what == MSG_DOWNLOAD_ERROR)
			{
				ActivityTaskManager.pop();			
			}
		}
	};
	
	public void ConnectServer(){
		// The connection runs on a separate thread because Android forbids socket work on the main
		// thread. The host comes from GameInfo and the port from DBProcess. A nonzero result from
		// miniConnect counts as failure and pops the stack.
		Thread thr = new Thread(){
			public void run() {
				int socketport = mDB.port1;
				int nRet = mChatEng.miniConnect(mGameInfo.Ch2Addr, socketport, handler, MyId);
				if(nRet != 0){
					
					ActivityTaskManager.pop();
					
				}
			};			
		};
		thr.start();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		
		btnHelp = (Button)findViewById(R.id.btnHelp);
		btnPay = (Button)findViewById(R.id.btnPay);
		btnLogOut = (Button)findViewById(R.id.btnLogOut);
		btnChangePsw = (Button)findViewById(R.id.btnChangePsw);
		imagePrev = (ImageButton)findViewById(R.id.imagePrev);
		tButton = (ToggleButton)findViewById(R.id.toggleButton1);
		toggleButton2 = (ToggleButton)findViewById(R.id.toggleButton2);
		btnInfoUse = (Button)findViewById(R.id.btnInfoUse);
		
		btnHelp.setOnClickListener(this);	
		btnPay.setOnClickListener(this);
		btnLogOut.setOnClickListener(this);
		btnChangePsw.setOnClickListener(this);
		imagePrev.setOnClickListener(this);		
		btnInfoUse.setOnClickListener(this);		
		
		// This is the only assignment, so writeMyDB always stores AUTOLOGIN as true.
		bAutoLogin = true;
		maincontxt = this;			
		ActivityTaskManager.push(this);
		// Preferences are read before the toggles are set, and the listeners are attached only
		// afterwards, so these setChecked calls change no field.
		readMyDB();
		tButton.setChecked(bZoomMode);
		toggleButton2.setChecked(bFKorMode);
		
		info_act = new Intent(this, Personal_Information.class);
		
		tButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
		    public void onCheckedChanged(CompoundButton  buttonView, boolean isChecked) { 
		        if(isChecked) 
		        	bZoomMode = true;  
		        else
		        	bZoomMode = false;
		    }
		});
		toggleButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			
				if(isChecked) 
					bFKorMode = true;  
				else
					bFKorMode = false;
				
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		                                         
		// Toggle changes reach storage only here.
		writeMyDB();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}	
	
	/**
	 * Parses a decimal string to a long and groups the thousands. "1234567" becomes "1,234,567"
	 * and "-1234" becomes "-1,234"; an empty or non-numeric string throws NumberFormatException.
	 */
	public static String replaceComma(String num) {
		
		long in = Long.parseLong(num);

		DecimalFormat df = new DecimalFormat("#,###");
		String out = df.format(in);
		
		return out;
    }
	
	
	public void readMyDB() {
  		SharedPreferences sp = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE); 
  		// Missing keys give an empty id and nickname, with both flags off.
  		MyId = sp.getString("MYID", "");
  		Nickname = sp.getString("NICKNAME", "");
  		bZoomMode = sp.getBoolean("ZOOMMODE", false);
  		bFKorMode = sp.getBoolean("FKOREA", false);
  	}
	
	public void writeMyDB() 
	{
		SharedPreferences.Editor sSettings = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE).edit();
		sSettings.putBoolean("ZOOMMODE", bZoomMode);
		sSettings.putBoolean("AUTOLOGIN", bAutoLogin);
		sSettings.putBoolean("FKOREA", bFKorMode);
		// commit() writes synchronously before onDestroy returns.
		sSettings.commit();
	}
	
	public void RequestUnregister() 
	{
		Intent i = new Intent(Intent.ACTION_SEND);  
	    i.setType("plain/text");  
	    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"unregister@mail.example"});  
	    // The subject carries MyId, so the request names the account read from preferences.
	    i.putExtra(Intent.EXTRA_SUBJECT, "\ud68c\uc6d0\ud0c8\ud1f4 \uc694\uccad"+"(From:"+MyId+")");  
	    i.putExtra(Intent.EXTRA_TEXT, "\ud68c\uc6d0\ud0c8\ud1f4\ub97c \uc694\uccad\ud569\ub2c8\ub2e4.");          
	    startActivity(i);     
	}
		
	Context maincontxt;	
	@Override
	public void onClick(View v) {
		if(v == btnHelp)
		{
			Intent intent = new Intent(Setting.this, HelpActivity.class);
			startActivity(intent);				
		}
		else if (v == btnPay)
		{
			Intent intent = new Intent(Setting.this, PayHelpActivity.class);
			startActivity(intent);				
		}
		else if (v == btnLogOut)
		{
			// The button named btnLogOut starts the unregister email, not a logout.
			RequestUnregister();
		}
		else if (v == btnChangePsw)
		{
	        Intent intent = new Intent(Setting.this, ChangePassword.class);
	        startActivity(intent);							 			
		}
		else if (v == btnInfoUse)
		{
	        startActivity(info_act);					 			
		}		
		else if (v == imagePrev)
		{
			ActivityTaskManager.pop();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any Back event pops the stack, held-key repeats included.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {                 
	    		ActivityTaskManager.pop();
	        	return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
