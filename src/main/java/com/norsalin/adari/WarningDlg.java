/*
 * Shows a title and two message lines taken from the intent extras TITLE, TEXT1 and TEXT2. The
 * dialog closes on the OK button or on the first back press.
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

public class WarningDlg extends Activity implements View.OnClickListener {

	private TextView txttitle; // 타이틀
	private TextView txtmessage1;
	private TextView txtmessage2;
	private Button btnOk;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warning_dlg);
		
				

		txttitle = (TextView) findViewById(R.id.txttitle);
		txtmessage1 = (TextView) findViewById(R.id.txtmessage1);
		txtmessage2 = (TextView) findViewById(R.id.txtmessage2);
		btnOk = (Button) findViewById(R.id.btnOk);			
		// Only the OK button is registered, so onClick always closes the dialog.
		btnOk.setOnClickListener(this);
		
		Intent intLoading = getIntent();
		String title = intLoading.getStringExtra("TITLE");
		String str1 = intLoading.getStringExtra("TEXT1");
		String str2 = intLoading.getStringExtra("TEXT2");	
		
		txttitle.setText(title);
		txtmessage1.setText(str1);
		txtmessage2.setText(str2);
		
		
	}
	@Override
	public void onClick(View v) {
		
		// Any click closes; no result is set for the caller.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Closes on the first back press only; key repeats and other keys go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
	
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
