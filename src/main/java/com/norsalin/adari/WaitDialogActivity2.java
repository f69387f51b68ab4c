/*
 * Shows an elapsed-seconds counter while the shared GameInfo reports that a play response is
 * awaited. Each second it checks GameInfo. The dialog closes once waiting has stopped, or on the
 * eighth tick, and in both cases it clears the waiting flag.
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

public class WaitDialogActivity2 extends Activity {

	private Button btnOk;
	private Button btnCancel;
	
	private String from_id = "";
	private Context maincon;
	
	GameInfo mGameInfo = GameInfo.getInstance();
	
	private TextView txttitle; // 타이틀
	private TextView txtmessage; //물어보는 메시지
	private TextView txtmessage2; // 물어보는 메세지 2
	private TextView txtsec; // 초-경과 시간
	
	private byte nSec = 0;
	
	ChatENG2 mChatEng;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_dialog2);
		mChatEng = ChatENG2.getInstance();
		
		txttitle = (TextView) findViewById(R.id.txttitle);
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		txtmessage2 = (TextView) findViewById(R.id.txtmessage2);
		txtsec = (TextView) findViewById(R.id.txtsec);
		
		txtsec.setText("<0초>");
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			nSec++;
			txtsec.setText("<" + nSec + "초>");
			// nSec exceeds 7 on the eighth tick, about 8 s after opening.
			if(nSec > 7)
			{
				mGameInfo.SetWaitingPlayResponse(false);
				finish();
			}
			else
			{
				// Polled once per tick; the next tick is scheduled only while the wait is still
				// open.
				if(!mGameInfo.IsWaiting())
				{
					mGameInfo.SetWaitingPlayResponse(false);
					finish();
				}
				else
					handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Back closes the dialog without sending anything or clearing the waiting flag.
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Resets the count so the 8-tick limit runs from the latest resume.
		nSec = 0;
	}
}
