/*
 * Shows a short waiting screen with a seconds counter that closes itself after a few seconds.
 * handler ticks once a second, updating the label, and on the third tick clears GameInfo's
 * waiting-for-response flag and finishes; the back key closes the screen earlier without clearing
 * that flag.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class WaitDialog3 extends Activity {

	private Context maincon;
	ChatENG2 mChatEng;

	private String from_id = "";
	GameInfo mGameInfo = GameInfo.getInstance();
	private TextView txttitle;
	private TextView txtmessage;
	private TextView txtmessage2;
	private TextView txtsec;

	
	private Button btnOk;
	private Button btnCancel;
	/**
	 * Tick counter shown as the seconds label; onResume sets it back to 0.
	 */
	private byte nSec = 0;		

	Handler handler = new Handler() 
    { 
        @Override 
        public void handleMessage (Message msg) 
        { 
            // Example: ticks arrive at about 1, 2 and 3 seconds; the third makes nSec 3, which
            // passes the check below, so the screen closes about three seconds after it starts or
            // resumes.
            nSec++;
            txtsec.setText("<"+nSec+"초>");

            // stop waiting for the play response after a few seconds
            if(nSec > 2) {
	        	mGameInfo.SetWaitingPlayResponse(false);
            	finish();
            } else
                handler.sendEmptyMessageDelayed(0, 1000); 
        } 
    };

    
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        maincon=this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.waitdialog3);
        
        mChatEng = ChatENG2.getInstance();
        txttitle = (TextView)findViewById(R.id.txttitle);
        txtmessage = (TextView)findViewById(R.id.txtmessage);
        txtmessage2 = (TextView)findViewById(R.id.txtmessage2);
        txtsec = (TextView)findViewById(R.id.txtsec);
        txtsec.setText("<0초>");
        
		
        // Starts the self-rescheduling one-second tick that drives the timeout.
        handler.sendEmptyMessageDelayed(0, 1000);
   
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// A first back press just closes the screen; the waiting flag is cleared only by the
    	// timeout path.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		finish();			
    		return false;
    	}			
    	return super.onKeyDown(keyCode, event);
    }  


    @Override
	public void onResume() {
    	super.onResume();  
    	// Restarts the count, so each resume gets the full three ticks before closing.
    	nSec = 0;
    }

}
