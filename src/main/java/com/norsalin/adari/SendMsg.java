/*
 * Compose screen for a private message to one other user. The recipient id comes from the OTHERID
 * extra, the sender nickname comes from shared preferences, and SendMsg() passes the text to
 * ChatENG2. The Send button, a hardware enter key and the keyboard's Next or Done action all send
 * and then close the screen. Cancel only hides the keyboard before closing.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SendMsg extends Activity implements View.OnClickListener
{
	private static final String PREF_DB = "ttmcconquer";
		
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.sendmsg);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		editText = (EditText)findViewById(R.id.editText1);
		
		//////////  Titleイメージ 設定 ///////////
		Intent intent = getIntent();
		
		intent.getStringExtra("TITLE");
		txt_title = (TextView)findViewById(R.id.titleimg);		
		txt_title.setText("\ucabd\uc9c0 \ubcf4\ub0b4\uae30");
		
		bWhisperMode = true;
		// This stays null if the caller omits OTHERID.
		otherID = intent.getStringExtra("OTHERID");
		
		// This must run before any send so that Nickname holds the sender name; it is empty when
		// no nickname was stored.
		readMyDB();
		
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			  @Override
			  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	              if (v == editText) {
	            	  // A non-null key event means a hardware enter press. A null event means an
	            	  // IME action, and only Next and Done send. Returning false for other actions
	            	  // leaves them to the default editor handling.
	            	  if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
	            		  SendMsg();
	                    finish();
	                    return true;
	                  }
	                  else  {
                       if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                          SendMsg();
                          finish();
  	                      return true;
                        }
                       else
                	      return false;
	                  }
	              }
	              else
	                return false;
			  }
		}); 
		
		mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);		
	}
	
	public void readMyDB() 
	{
  		SharedPreferences sp = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE); 
  		Nickname = sp.getString("NICKNAME", "");
  	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {                 
	    	finish(); 
	        return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) 
	{
		// Every click falls through to finish() below, so both Cancel and Send close the screen.
		if(v == btnCancel)
		{
			 mImm.hideSoftInputFromWindow (editText.getWindowToken(), 0);		
		}
		else
		if(v == btnSend)
		{
			SendMsg();
		}		
		
		finish();
	}
	
	EditText editText;
	Button btnCancel;
	Button btnSend;
	TextView txt_title;
	InputMethodManager mImm;
	boolean bWhisperMode = false;
	ChatENG2 mChatEng = ChatENG2.getInstance();	
	String Nickname = "";
	String otherID = "";
	
	public void SendMsg() 
	{
	    if(editText.getText().toString().equals(""))
		   return;
		
		// The limit counts bytes of the default charset, which is UTF-8 on Android. Eight hundred
		// ASCII characters pass, but 267 three-byte characters make 801 bytes and are dropped
		// without notice.
		if(editText.getText().toString().getBytes().length > 400*2)
			return;
		
		mImm.hideSoftInputFromWindow (editText.getWindowToken(), 0);
	
		mChatEng.RequesWhisperInLobby(Nickname, editText.getText().toString(), otherID);
	}
	
}
