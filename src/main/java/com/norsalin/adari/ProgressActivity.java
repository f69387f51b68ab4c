/*
 * Shows a looping twelve-frame spinner while GameInfo reports a wait and closes when the wait ends
 * or after a fixed time. onCreate schedules the first CHECK_WAIT message 250 ms out, and each
 * message checks the timeout and IsWaiting, draws one frame and schedules the next. onDestroy
 * removes pending messages so the loop stops with the screen.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

public class ProgressActivity extends Activity{

	private ImageView imgProg;
	private int nSec = 0;
	/**
	 * 160 ticks of 250 ms, about 40 seconds; finish comes on the tick after nSec passes 160.
	 */
	private final int SEC_40 = 4 * 40;		//타임아웃종료시간
	GameInfo mGameInfo = GameInfo.getInstance();
	
	private final int CHECK_WAIT = 2001;
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if( nSec > SEC_40 ){
				//시간초과
				finish();
			}else{
				
				// When waiting ends, finish is called but this tick still draws a frame and
				// schedules another; onDestroy removes that pending message.
				if(!mGameInfo.IsWaiting()){
					finish();
				}
				
				// nSec % 12 picks the frame, e.g. tick 25 shows prog1.
				if ((nSec%12) == 0) {
					imgProg.setBackgroundResource(R.drawable.prog0);
				} else if ((nSec%12) == 1) {
					imgProg.setBackgroundResource(R.drawable.prog1);
				} else if ((nSec%12) == 2) {
					imgProg.setBackgroundResource(R.drawable.prog2);
				} else if ((nSec%12) == 3) {
					imgProg.setBackgroundResource(R.drawable.prog3);
				} else if ((nSec%12) == 4) {
					imgProg.setBackgroundResource(R.drawable.prog4);
				} else if ((nSec%12) == 5) {
					imgProg.setBackgroundResource(R.drawable.prog5);
				} else if ((nSec%12) == 6) {
					imgProg.setBackgroundResource(R.drawable.prog6);
				} else if ((nSec%12) == 7) {
					imgProg.setBackgroundResource(R.drawable.prog7);
				} else if ((nSec%12) == 8) {
					imgProg.setBackgroundResource(R.drawable.prog8);
				} else if ((nSec%12) == 9) {
					imgProg.setBackgroundResource(R.drawable.prog9);
				} else if ((nSec%12) == 10) {
					imgProg.setBackgroundResource(R.drawable.prog10);
				} else if ((nSec%12) == 11) {
					imgProg.setBackgroundResource(R.drawable.prog11);
				} 
				nSec++;
				handler.sendMessageDelayed( handler.obtainMessage( CHECK_WAIT ) , 250 );
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);          // 타이틀바 없애기
		setContentView(R.layout.progress_activity);
		
		imgProg = (ImageView)findViewById(R.id.imgProg);
		handler.sendMessageDelayed(handler.obtainMessage( CHECK_WAIT ), 250);
	}

	@Override
	protected void onDestroy() {
		handler.removeMessages( CHECK_WAIT );
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is swallowed, so the screen ends only by timeout or by the wait ending.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
}
