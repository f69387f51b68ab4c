/*
 * Shows an incoming league match request, or a rematch request when the RETRYDLG extra is true,
 * and sends the user's answer through the shared ChatENG2 instance. onCreate reads the offer from
 * the launching intent and starts a one-second tick on handler, and onStart loads an alert sound
 * and plays it shortly after; onStop releases it. The Yes and No buttons, the back key and the
 * timeout each send an answer through YesPlay or NoPlay before finishing, and bSentMsg stops the
 * timeout from answering again after a button press.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class WaitAcceptLeagDlg extends Activity implements View.OnClickListener {

	private Context maincon;
	private DBProcess mDB = DBProcess.getInstance();

	private String from_id = "";
	private String from_nick = "";
	GameInfo mGameInfo = GameInfo.getInstance();

	TextView txtTitle;
	TextView txtChisu;
	TextView txtLeagPoint;
	TextView txtBettingMoney;
	TextView txtPlayMoney;
	TextView textLeftSec;
	ImageButton btnYes;
	ImageButton btnNo;
	/**
	 * Seconds counted since the countdown began or last resumed; onResume sets it back to 0 and
	 * each tick compares it with GameInfo.MAX_WAITING_TIME.
	 */
	private byte nSec = 0;
	/**
	 * Set once a button is pressed, so a later timer tick does not send a second, refusing answer.
	 */
	private boolean bSentMsg = false;
	int cclass = 20;
	int sndp_id;
	int bBetPlay = 0;
	int betting_money = 0;
	int leag_point = 0;
	int handicap;
	String white_id;
	String black_id;
	private SoundPool sound_pool;
	private int snd_msg;
	boolean bRetryMode = false;
	ChatENG2 mChatEng;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wait_accept_leag);

		mChatEng = ChatENG2.getInstance();
		
		btnYes = (ImageButton) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);
		btnNo = (ImageButton) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtChisu = (TextView) findViewById(R.id.txtChisu);
		txtLeagPoint = (TextView) findViewById(R.id.txtLeagPoint);
		txtBettingMoney = (TextView) findViewById(R.id.txtBettingMoney);
		txtPlayMoney = (TextView) findViewById(R.id.txtPlayMoney);
		textLeftSec = (TextView) findViewById(R.id.textLeftSec);

		Intent intent = getIntent();
		from_id = intent.getStringExtra("ID");
		from_nick = intent.getStringExtra("NICKNAME");
		// CLASS is read as a byte with default 21 and widened into cclass, replacing the field's
		// starting value of 20.
		cclass = intent.getByteExtra("CLASS", (byte) 21);
		bRetryMode = intent.getBooleanExtra("RETRYDLG", false);
		bBetPlay = intent.getIntExtra("BETTING", 0);
		betting_money = intent.getIntExtra("BETTINGMONEY",0);
		leag_point = intent.getIntExtra("LEAGPOINT",0);
		handicap = intent.getIntExtra("HANDICAP",1);
		white_id = intent.getStringExtra("WHITEID");
		black_id = intent.getStringExtra("BLACKID");

		// Only a fresh request fills the point and money labels; a rematch keeps those labels as
		// laid out and only swaps the title for the retry text.
		if(!bRetryMode) {			
			txtLeagPoint.setText(""+leag_point+"점");
			String bet = mGameInfo.replaceComma(""+betting_money);
			txtBettingMoney.setText(bet+"알");					
			txtPlayMoney.setText("250000알");
		} else {
			txtTitle.setText("재대국 요청이 왔습니다");
		}
		textLeftSec.setText("0");

		bSentMsg = false;
		
		// Starts the tick chain: each tick schedules the next one second later until the waiting
		// limit is reached.
		handler.sendEmptyMessageDelayed(0, 1000);						
	}

	@Override
	protected void onStart() {
		super.onStart();

		//load sound
		sound_pool=new SoundPool(2,AudioManager.STREAM_MUSIC,0);
		snd_msg = sound_pool.load(this, R.raw.piccolo, 1);
		// SoundPool.load works asynchronously, so playing is put off by 200 ms to give the sound
		// time to load before play is called.
		handler2.sendEmptyMessageDelayed(0, 200);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Removing the pending play first means handler2 cannot call play on the pool that is
		// released just below.
		handler2.removeMessages(0);
		snd_msg=0;
		sound_pool.release();
		sound_pool=null;
	}

	Handler handler = new Handler() { 
		@Override 
		public void handleMessage (Message msg) { 
			
			// Example: if MAX_WAITING_TIME were 10, the tenth tick, about ten seconds after start
			// or resume, stops rescheduling and, unless a button was pressed, refuses the request
			// and closes the dialog.
			nSec++;
			textLeftSec.setText(""+nSec);

			if(nSec>=GameInfo.MAX_WAITING_TIME) {
				if(!bSentMsg)
				{
					NoPlay();
					finish();
				}
			} else
				handler.sendEmptyMessageDelayed(0, 1000);				
		} 
	};

	Handler handler2 = new Handler() { 
		@Override 
		public void handleMessage (Message msg) { 
			play_msg_sound();
		}
	};	

	//msg sound
	public void play_msg_sound() {
		sndp_id=sound_pool.play(snd_msg, 1.0f, 1.0f, 0, 0, 1.0f);
	}

	public void onClick(View v) 
	{
		// Raised before answering so that a tick delivered before finish takes effect cannot send
		// a second answer.
		bSentMsg = true;
		if(v == btnYes) 
		{
			YesPlay();
			finish();
		}
		else 
		{
			NoPlay();
			finish();
		}		
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press counts as a refusal, the same as the No button; held-key repeats
		// fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			NoPlay();
			finish();			
			return false;
		}			
		return super.onKeyDown(keyCode, event);
	}



	public void YesPlay() 
	{
		if(!bRetryMode) {
			// Marks the coming game as a week-league game no matter which betting mode the intent
			// carried, though the intent's mode is still sent in the answer.
			mGameInfo.bBetPlay = GameInfo.WEEK_LEAG;
			mChatEng.RequestAnswerComunityAuto(from_id, mGameInfo.mynick, true, betting_money, bBetPlay, white_id, black_id, handicap);
			mGameInfo.SetOtherPlayerID(from_id);
			mGameInfo.SetOtherPlayerNick(from_nick);	
			mGameInfo.SetOtherPlayerClass(cclass);

			// A RESULT_OK result with RESULT_CODE 777 lets the activity that started this one for
			// a result know the request was accepted.
			Intent intent = new Intent();
			intent.putExtra("RESULT_CODE", 777);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}
		else
		{
			String myColor;
			// Rematch answers name the user's own side: mycolor 1 gives W, any other value gives
			// B.
			if(mGameInfo.mycolor == 1)
				myColor = "W";
			else
				myColor = "B";
			mChatEng.AnswerRetryGame(myColor, "OK", mGameInfo.GetRoomNumber());
		}			
	}

	public void NoPlay()
	{
		if(!bRetryMode) {
			// A refusal sends zero money and zero mode with the same player ids and handicap, then
			// clears the shared waiting-for-response flag.
			mChatEng.RequestAnswerComunityAuto(from_id, mGameInfo.mynick, false, 0, 0, white_id, black_id, handicap);
			mGameInfo.SetWaitingPlayResponse(false);
		} else {
			String myColor;
			if(mGameInfo.mycolor == 1)
				myColor = "W";
			else
				myColor = "B";
			mChatEng.AnswerRetryGame(myColor, "NO", mGameInfo.GetRoomNumber());
		}
	}    

	@Override
	public void onResume() {
		super.onResume();
		// Resetting here gives a dialog that was paused and resumed the full waiting time again.
		nSec = 0;
	}
	@Override
	public void onDestroy() {
		// Drops the pending tick so no timeout answer is sent after the activity has been
		// destroyed.
		handler.removeMessages(0);
		super.onDestroy();
	}
}
