/*
 * Shows a text-entry dialog whose title and mode depend on the "TITLE" extra, and forces the soft
 * keyboard open when it is created. The send button, the IME done or next action, and a key-down
 * from the editor each run SendMsg and then close the dialog. Cancel hides the keyboard and
 * closes. SendMsg reads the typed text and hides the keyboard only when that text is not empty.
 * readMyDB loads the nickname from shared preferences.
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

public class Point_WhisperDlg extends Activity implements View.OnClickListener{
	boolean bWhisperMode = false;
	Button btnCancel, btnSend;
	TextView txt_title;
	EditText editText;
	InputMethodManager mImm;
	private static final String PREF_DB = "ttmcconquer";
	String Nickname = "";
	String otherID = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msgdlg);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		editText = (EditText) findViewById(R.id.editText1);
		
		// Intent로 폼을 맞춘다.
		Intent in = getIntent();
		String title = in.getStringExtra("TITLE");
		txt_title = (TextView)findViewById(R.id.textView1);
		// "TITLE" must be present, because a missing extra leaves title null and equals then
		// throws; only "WHISPER" reads the OTHERID extra.
		if(title.equals("WHISPER"))
		{
			txt_title.setText("쪽지 보내기");
			bWhisperMode = true;
			otherID = in.getStringExtra("OTHERID");
		}else{
			txt_title.setText("메세지 보내기");
			bWhisperMode = false;
		}
		
		// DB Read
		readMyDB();
		
		// InputMethod로 완료키를 사용할때
		editText.setOnEditorActionListener (new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (v == editText) {
		            // A non-null key event is acted on only at ACTION_DOWN, so one press is
		            // handled once; otherwise the IME action id decides, and anything else returns
		            // false.
		            if (event != null && event.getAction()== KeyEvent.ACTION_DOWN ) {
		            	SendMsg();
		            	finish();
		                return true;
		            } else if (actionId == EditorInfo.IME_ACTION_NEXT
			            || actionId == EditorInfo.IME_ACTION_DONE) {
		            	SendMsg();
		            	finish();
		            	return true;
		            }
				}
				
	    		return false;
	       }
        });
		
		mImm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why cancel and
		// SendMsg both hide it.
		mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	// DB 읽기
	public void readMyDB(){
		SharedPreferences ttmconquer = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		Nickname = ttmconquer.getString("NICKNAME", "");	
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			
			finish();
			// 뒤로가기 백키 클릭시 처리작업 구현
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		//메세지취소
		if(v == btnCancel){
			mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} else if(v == btnSend){
			// 전송
			SendMsg();
		}
		// Runs for every click, including a send with empty text.
		finish();
	}
	
	public void SendMsg(){
		String sMsg = "";
		sMsg = editText.getText().toString();
		// Empty text returns before the keyboard is hidden; callers still finish afterwards.
		if(sMsg.equals("")) return;
		
		mImm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
}
