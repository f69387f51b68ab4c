/*
 * Shows an eight-frame spinner for the number of seconds in the DURATION extra, then closes. Each
 * handler message draws one frame and schedules the next 250 ms later until the tick count passes
 * duration times four.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

public class ProgressTimeActivity extends Activity {
	private ImageView imgProg;
	private final int TIME_TERM = 250;
	/**
	 * Ticks per second at TIME_TERM of 250 ms.
	 */
	private final int SEC_1 = 4;
	private int nSec = 0;
	private int duration;

	GameInfo mGameInfo = GameInfo.getInstance();

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With the default DURATION of 3 the limit is 12, so frames are drawn while nSec runs
			// 0 through 12, and the next message, about 3.5 seconds in, finishes.
			if (nSec > duration * SEC_1) {
				finish();
			} else {
				// nSec % 8 picks the frame, e.g. tick 10 shows prog2.
				if ((nSec % 8) == 0) {
					imgProg.setBackgroundResource(R.drawable.prog0);
				} else if ((nSec % 8) == 1) {
					imgProg.setBackgroundResource(R.drawable.prog1);
				} else if ((nSec % 8) == 2) {
					imgProg.setBackgroundResource(R.drawable.prog2);
				} else if ((nSec % 8) == 3) {
					imgProg.setBackgroundResource(R.drawable.prog3);
				} else if ((nSec % 8) == 4) {
					imgProg.setBackgroundResource(R.drawable.prog4);
				} else if ((nSec % 8) == 5) {
					imgProg.setBackgroundResource(R.drawable.prog5);
				} else if ((nSec % 8) == 6) {
					imgProg.setBackgroundResource(R.drawable.prog6);
				} else if ((nSec % 8) == 7) {
					imgProg.setBackgroundResource(R.drawable.prog7);
				}
				nSec++;
				handler.sendEmptyMessageDelayed(0, TIME_TERM);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 없애기
		setContentView(R.layout.progress_activity);

		imgProg = (ImageView) findViewById(R.id.imgProg);
		duration = getIntent().getIntExtra("DURATION", 3);
		handler.sendEmptyMessageDelayed(0, TIME_TERM);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored; only the timer closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
