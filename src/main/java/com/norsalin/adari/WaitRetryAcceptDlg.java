/*
 * Asks the user whether to accept a rematch. Yes sends "OK" and No sends "NO" through
 * AnswerRetryGame, along with a colour letter taken from GameInfo.mycolor and the room number. A
 * one-second timer shows elapsed seconds, and on the sixth tick it declines automatically unless a
 * button has already answered.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class WaitRetryAcceptDlg extends Activity implements View.OnClickListener {

	private ImageButton btnYes;
	private ImageButton btnNo;
	
	private TextView txttitle; // 타이틀
	private TextView textLeftSec; // 경과 시간
		
	private Context maincon;
	GameInfo mGameInfo = GameInfo.getInstance();
	
	private byte nSec = 0;
	/**
	 * Copied from GameInfo at creation.
	 */
	int bBetPlay = 0;
	
	ChatENG2 mChatEng;
	
	private DBProcess mDB = DBProcess.getInstance();
	/**
	 * Set by either button so the timeout does not send a second reply.
	 */
	private boolean bSentMsg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wait_accept_retry);
		mChatEng = ChatENG2.getInstance();
				
		btnYes = (ImageButton) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);

		btnNo = (ImageButton) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);

		textLeftSec = (TextView) findViewById(R.id.textLeftSec);
				
		bBetPlay = mGameInfo.bBetPlay;
		textLeftSec.setText("0");
		
		bSentMsg = false;
		handler.sendEmptyMessageDelayed(0, 1000);
		
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			nSec++;
			textLeftSec.setText(nSec+"");
			// The sixth tick makes nSec 6, so an unanswered prompt is declined about 6 s after
			// opening; earlier ticks reschedule.
			if(nSec > 5)
			{
				if( !bSentMsg)
				{
					NoPlay();
					finish();
				}
			}
			else
				handler.sendEmptyMessageDelayed(0, 1000);
		}
	};
		
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
	}
		
	@Override
	public void onClick(View v) {
		// Each button marks the reply as sent before answering, so a later tick skips its
		// automatic decline.
		if (v == btnYes) {
			bSentMsg = true;
			YesPlay();			
			
			finish();
		} else if (v == btnNo)
		{
			bSentMsg = true;
			NoPlay();
			
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			// Back declines on the first press only.
			NoPlay();			
					
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	public void YesPlay()
	{		
		String sendingColor = "W";
		// mycolor 1 sends "W" and any other value sends "B", the same rule NoPlay uses.
		if (mGameInfo.mycolor == 1)
			sendingColor = "W";
		else
			sendingColor = "B";
							
		mChatEng.AnswerRetryGame(sendingColor, "OK", mGameInfo.GetRoomNumber());
	}
	
	public void NoPlay()
	{		
		String sendingColor = "W";
		if(mGameInfo.mycolor ==1)
			sendingColor = "W";
		else
			sendingColor = "B";
						
		mChatEng.AnswerRetryGame(sendingColor, "NO", mGameInfo.GetRoomNumber());
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Restarts the count, so the timeout runs from the latest resume.
		nSec = 0;
	}
	
	@Override
	public void onDestroy()
	{
		// Removes the pending tick so no automatic decline fires after destruction.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
