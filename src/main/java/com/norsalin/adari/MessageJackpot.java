/*
 * Displays the JACKPOT string extra in the toto layout with one OK button. Every click, and the
 * first back press, closes it.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class MessageJackpot extends Activity implements OnClickListener{

	ImageButton  btnOk;
	TextView textPoint;
	

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.toto);

        btnOk = (ImageButton)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        textPoint = (TextView)findViewById(R.id.textPoint);
        
        Intent it = getIntent();
        String strText = it.getStringExtra("JACKPOT");
        textPoint.setText(strText);
    }
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back press with repeat count 0 is handled here. It closes the screen and returns
		// false, and held-key repeats fall through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onClick(View v) {
		
		// Both branches finish, so a click on any view registered with this listener closes the
		// screen.
		if(v==btnOk)
		{
			finish();
		}
		else					
		{
			finish();
		}
								
	}
}
