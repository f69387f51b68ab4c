/*
 * Collects a line of text, sends it through the ChatENG2 singleton and then closes. The Send
 * button, the keyboard's Next or Done action and a key-down editor event all go through SendMsg
 * and then finish, so text that SendMsg rejects is dropped without notice. The soft keyboard is
 * forced open on creation and hidden on Cancel or before a send.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * Text entry dialog. Sends what was typed as room chat under the nickname stored in preferences.
 * The TITLE extra must be present. "WHISPER" changes the heading and sends it as a whisper to OTHERID.
 */
public class MsgDlg extends Activity implements OnClickListener {

	private static final String PREF_DB = "ttmcconquer";
	Button btnCancel;
	Button btnSend;
	EditText editText;
	TextView txt_title;
	InputMethodManager mImm;
	
	boolean bWhisperMode = false;
	ChatENG2 mChatEng = ChatENG2.getInstance();
	
	String Nickname = "";
	String otherID = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.msgdlg);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.editText1);
		
		Intent it = getIntent();
		String strTitle = it.getStringExtra("TITLE");
		txt_title = (TextView)findViewById(R.id.titleimg);
		// Any title other than WHISPER gives plain room chat and leaves otherID as initialised.
		if(strTitle.equals("WHISPER"))
		{
			txt_title.setText("쪽지 보내기");
			bWhisperMode = true;
			otherID = it.getStringExtra("OTHERID");
		}
		else
		{
			txt_title.setText("메세지 보내기");
			bWhisperMode = false;
		}
		
		// Nickname comes from the NICKNAME key of the ttmcconquer preferences and is read once per
		// creation.
		readMyDB();
		
		editText.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				if (v == editText) {
					// The event is non-null only when an Enter key triggered the action, so this
					// path covers hardware Enter. The action-id check below covers keyboard
					// buttons that pass a null event.
					if ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
						SendMsg();
						finish();
						return true;
					}
					if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
						SendMsg();		
						finish();
						return true;
					}
				}
				return false;
			}		
		});
		
		mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which is why Cancel and
		// SendMsg both hide it.
		mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void readMyDB()
	{
		SharedPreferences preferences = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		Nickname = preferences.getString("NICKNAME", "");		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) 
	{
	
		if(v == btnCancel)
		{
			mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		else if(v==btnSend)
		{
			SendMsg();	
		}
		// Runs for every click, so the dialog closes even when SendMsg returned early.
		finish();
	}
	
	public void SendMsg()
	{
		if(editText.getText().toString().equals(""))
		{
			return;
		}

		// Messages longer than 80 bytes are not sent
		if(editText.getText().toString().getBytes().length > 80)
		{
			// Example: getBytes uses the platform default charset, UTF-8 on Android, where each
			// Hangul syllable takes 3 bytes. So 26 syllables (78 bytes) are sent, 27 (81 bytes)
			// are not, and 80 ASCII letters pass.
			return;
		}
		
		// The keyboard is hidden only once the text has passed both checks.
		mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		
		if(bWhisperMode)
			mChatEng.RequesWhisperInLobby(Nickname, editText.getText().toString(), otherID);
		else
			mChatEng.RequestChatInRoom(Nickname, editText.getText().toString());
	}

}
