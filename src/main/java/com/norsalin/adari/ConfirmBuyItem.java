/*
 * Yes/no confirmation dialog. OK returns RESULT_OK with RESULT_CODE 100 to the caller. Cancel or
 * the back key finish without setting a result, which the caller receives as RESULT_CANCELED.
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

public class ConfirmBuyItem extends Activity implements View.OnClickListener {

	private Button btnCancel;
	private Button btnOk;
	private TextView txttitle;
	private TextView txtmessage1, txtmessage2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmbuyitem);

		txttitle = (TextView) findViewById(R.id.txttitle);
		txtmessage1 = (TextView) findViewById(R.id.txtmessage1);
		txtmessage2 = (TextView) findViewById(R.id.txtmessage2);

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {		
		if ( view == btnOk ) {
			Intent intent = new Intent();
			// The caller reads RESULT_CODE, where 100 marks a confirmation.
			intent.putExtra("RESULT_CODE", 100);
			setResult(RESULT_OK, intent);
			finish();
		}
		else if ( view == btnCancel ) {
			finish();
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the first back press closes the dialog, not key repeats, and returning false leaves
        // the event unconsumed. Other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0)
        {         
			finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
