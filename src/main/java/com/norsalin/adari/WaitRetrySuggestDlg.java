/*
 * Shows elapsed seconds while waiting for the opponent's answer to a rematch suggestion. The
 * dialog closes once GameInfo stops waiting, or on the sixth tick, and both paths clear the
 * waiting flag.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

public class WaitRetrySuggestDlg extends Activity {

	private TextView txttitle; // 타이틀
	private TextView textLeftSec; // 경과 시간
		
	private String from_id = "";
	private Context maincon;
	GameInfo mGameInfo = GameInfo.getInstance();
	
	private byte nSec = 0;	
	
	ChatENG2 mChatEng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wait_retry_sugest_leag);
		mChatEng = ChatENG2.getInstance();
				

		txttitle = (TextView) findViewById(R.id.txttitle);
		textLeftSec = (TextView) findViewById(R.id.textLeftSec);
		
		
		textLeftSec.setText("0");
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			nSec++;
			textLeftSec.setText(nSec+"");
			// On the sixth tick (about 6 s) the wait is abandoned.
			if(nSec > 5)
			{
				mGameInfo.SetWaitingPlayResponse(false);
				finish();
			}
			else
			{
				// When waiting has ended the dialog finishes, but the next tick is still queued;
				// onDestroy's removeMessages drops it.
				if(!mGameInfo.IsWaiting())
				{
					mGameInfo.SetWaitingPlayResponse(false);
					finish();
				}
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			// Back closes without touching the waiting flag.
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
		// Resets the count so the limit runs from the latest resume.
		nSec = 0;
	}
	
	@Override
	public void onDestroy()
	{
		// Stops any queued tick from running after destruction.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
