/*
 * Shows a confirmation dialog whose message comes from the "MESSAGE" extra; OK opens StoreActivity
 * and closes, while the cancel button or the first back press just closes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class PointRequestDialog extends Activity implements View.OnClickListener{
	
	private TextView txttitle;
	private TextView txtmessage;
	private TextView txtmessage2;

	private Button btnOk;
	private Button btnCancel;

	DBProcess mDB = DBProcess.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_request_dialog);
		
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		txtmessage2 = (TextView)findViewById(R.id.txtmessage2);
		
		Intent ineet = getIntent();
		String sMessage = ineet.getStringExtra("MESSAGE");
		txtmessage2.setText(sMessage);
	}
	
	@Override
	public void onClick(View v) {
		// Only btnOk and btnCancel have this listener, so the else branch is the cancel button.
		if(v == btnOk)
		{
			// 충전하러 가기
	     	Intent intents = new Intent(this, StoreActivity.class);
	    	startActivity(intents);
	    	
			// finish runs after startActivity, so the store opens and this dialog leaves the back
			// stack.
			finish();
		}
		else
		{
			//취소
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 뒤로가기 백키 클릭시 처리작업 구현
			finish();
			
			// Returning false after finish reports the key as unhandled; later repeats of a held
			// key go to the superclass.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
