/*
 * Shows an incoming game request, or a rematch request, built from the intent extras, plays a
 * sound 200 ms after opening and counts elapsed seconds on screen. The user's answer goes out
 * through the shared ChatENG2 instance. YesPlay accepts and records the opponent in the GameInfo
 * singleton, and NoPlay declines. In normal mode the reply goes through RequestAnswerComunity, and
 * in retry mode through AnswerRetryGame with a colour letter. A button press sets bSentMsg, and
 * that flag stops the timer from sending a second, automatic decline.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class WaitDialogActivity extends Activity implements View.OnClickListener {

	private Button btnOk;
	private Button btnCancel;
	private Button btnprotect;
	
	private TextView txttitle; // 타이틀
	private TextView txtmessage; //물어보는 메시지
	private TextView txtmessage2; // 물어보는 메세지 2
	private TextView txtmessage3; // 전적
	private TextView txtsec; // 초-경과 시간
	private TextView txtmoney;
	
	private String from_id = "";
	private String from_nick = "";
	private Context maincon;
	GameInfo mGameInfo = GameInfo.getInstance();
	
	/**
	 * Seconds elapsed, counted by handler; onResume resets it to zero.
	 */
	private byte nSec = 0;
	
	private byte nClass = 17;

	private int nWin;
	private int nLose;
	private long nMoney;
	/**
	 * True when the intent asks for a rematch answer rather than a new game, and both YesPlay and
	 * NoPlay branch on it.
	 */
	private boolean bRetryMode;
	/**
	 * Set by onClick so the timeout in handler does not also send a decline.
	 */
	private boolean bSentMsg = false;
	
	/**
	 * Bet mode from the intent: 1 and 2 colour the text red, 2 labels the balance in diamonds, 3
	 * masks the sender's name, record and balance, and 0 or any other value is a plain game.
	 */
	int bBetPlay = 0;
	
	private int snd_msg;
	private SoundPool sound_pool;
	
	int sndp_id;
	
	ChatENG2 mChatEng;
	
	private DBProcess mDB = DBProcess.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waiting_dialog);
		mChatEng = ChatENG2.getInstance();
				
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		btnprotect = (Button) findViewById(R.id.btnprotect);
		btnprotect.setOnClickListener(this);
		

		txttitle = (TextView) findViewById(R.id.txttitle);
		txtmessage = (TextView) findViewById(R.id.txtmessage);
		txtmessage2 = (TextView) findViewById(R.id.txtmessage2);
		txtmessage3 = (TextView) findViewById(R.id.txtmessage3);
		txtsec = (TextView) findViewById(R.id.txtsec);
		txtmoney = (TextView) findViewById(R.id.txtmoney);
		
		Intent intLoading = getIntent();
		from_id = intLoading.getStringExtra("ID");
		from_nick = intLoading.getStringExtra("NICKNAME");
		// Falls back to class 21 when the extra is absent, replacing the field's initial 17.
		nClass = intLoading.getByteExtra("CLASS", (byte) 21);
		txtmessage.setText(from_nick + "("+mGameInfo.GetClasstoString(nClass)+")");
		
		bRetryMode = intLoading.getBooleanExtra("RETRYDLG", false);
		
		bBetPlay = intLoading.getIntExtra("BETTING", 0);
		
		if(!bRetryMode)
		{
			txttitle.setText("대국 요청");
			
			
			nWin = intLoading.getIntExtra("NWIN", 0);
			
			nLose = intLoading.getIntExtra("NLOSE", 0);
			
			Log.i("대국요청2", " " + bBetPlay);
			
			nMoney = intLoading.getLongExtra("MONEY", 0);
			
			// 베팅바둑.
			if(bBetPlay==1)
			{
				txtmessage2.setText("님으로 부터 베틀대국 신청이 왔습니다.");
				txtmessage.setTextColor(Color.rgb(250, 0, 0));
				txtmessage2.setTextColor(Color.rgb(250, 0, 0));
			}
			else if (bBetPlay == 2)
			{
				txtmessage2.setText("님으로 부터  다이다이대국 신청이 왔습니다.");
				txtmessage.setTextColor(Color.rgb(250, 0, 0));
				txtmessage2.setTextColor(Color.rgb(250, 0, 0));
			}
			else if(bBetPlay==3)
			{
				txtmessage.setText("*******");
				txtmessage2.setText("님으로 부터  연승전 신청이 왔습니다.");
				txtmessage.setTextColor(Color.rgb(250, 0, 0));
				txtmessage2.setTextColor(Color.rgb(250, 0, 0));
			}else
			{
				txtmessage2.setText("님으로 부터   대국 신청이 왔습니다.");
			}
			
			txtmessage3.setText("전적: " + nWin + "승 " + nLose + "패");
			
			if ( bBetPlay == 2)
				txtmoney.setText("보유다이아 : " + replaceComma(nMoney+"") + "개");
			else
				txtmoney.setText("보유알 : " + replaceComma(nMoney+"") + "개");
			
			// Mode 3 overwrites the balance and record written just above, so this check must stay
			// after them.
			if ( bBetPlay == 3)
			{
				txtmoney.setText("보유알: ******");
				txtmessage3.setText("전적: ******");
			}
		}
		else
		{
			
			// In retry mode no record or balance extras are read, and the balance view is hidden.
			if ( bBetPlay == 3)
			{
				txtmessage.setText("*******");
			}
			
			txttitle.setText("재대국 요청");
			txtmessage2.setText("님으로 부터 재대국 신청이 왔습니다.");
			txtmessage3.setText("");
			txtmoney.setVisibility(View.INVISIBLE);
		}
		
		txtsec.setText("<0초>");
		bSentMsg = false;
		// Starts the one-second ticker; each tick schedules the next until the timeout.
		handler.sendEmptyMessageDelayed(0, 1000);
		
		// Plays the alert once, after onStart has built the sound pool.
		handler2.sendEmptyMessageDelayed(0, 200);
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Timeout example: ticks 1 to 5 reschedule, and the sixth tick (about 6 s) makes nSec
			// 6, which passes the check, so an unanswered request is declined and the dialog
			// closes.
			nSec++;
			txtsec.setText("<" + nSec + "초>");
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
	
	Handler handler2 = new Handler()
	{
		public void handleMessage(Message msg)
		{
			play_msg_sound();
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		

		// The pool holds at most 2 simultaneous streams on the music stream; it is rebuilt on each
		// onStart because onStop releases it.
		sound_pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

		snd_msg = sound_pool.load(this, R.raw.piccolo, 1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		snd_msg = 0;
		sound_pool.release();
		sound_pool = null;
	}
	
	/**
	 * Parses the string as a long and formats it with digit grouping, e.g. "1234567" becomes
	 * "1,234,567" in a locale that groups with commas; non-numeric input throws
	 * NumberFormatException.
	 */
	public static String replaceComma(String str){
		long n = Long.parseLong(str);
		DecimalFormat df = new DecimalFormat("#,###");

		return df.format(n);
	}
	
	public void play_msg_sound()
	{
		// Full volume on both channels, priority 0, no loop and normal rate.
		sndp_id = sound_pool.play(snd_msg, 1, 1, 0, 0, 1);
	}

	@Override
	public void onClick(View v) {
		// Marked before any reply is sent so a pending timer tick cannot add a second one.
		bSentMsg = true;
		if (v == btnOk) {
			
			YesPlay();
			
			finish();
		} else if (v == btnprotect) {
			
			// The protect button declines and also hands the sender's id to GameInfo.SetBadGuy.
			NoPlay();
			
			mGameInfo.SetBadGuy(from_id);
			finish();
		}
		else {
			
            // Any other registered view, which here is only btnCancel, declines.
            NoPlay();
			
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press declines; held-key repeats go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			
			NoPlay();			
					
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	public void YesPlay()
	{
		if(!bRetryMode)
		{
			// The strMessage value is built here.
			String strMessage = "Vs (" + mGameInfo.GetClasstoString(nClass) + ")";
			long curbalance = 0;
			// 베틀대국인경우
			if(1 == bBetPlay)
			{
				mGameInfo.bBetPlay = 1;
				curbalance = mDB.GetRemainPoint();
			}else if(2==bBetPlay)
			{
				// 다이다이대국
				mGameInfo.bBetPlay = 2;
				curbalance = mDB.myDia;
			}else if(3==bBetPlay)
			{
				mGameInfo.bBetPlay = 3;
				curbalance = mDB.GetRemainPoint();
			}else
			{
				mGameInfo.bBetPlay = 0;
				curbalance = mDB.GetRemainPoint(); // 일반대국
			}
			
			// Sends the acceptance with that balance and mode, then stores the opponent's id,
			// nickname and class for the game that follows.
			mChatEng.RequestAnswerComunity(from_id, mGameInfo.mynick,true,curbalance,bBetPlay);
			
			mGameInfo.SetOtherPlayerID(from_id);
			mGameInfo.SetOtherPlayerNick(from_nick);
			mGameInfo.SetOtherPlayerClass(nClass);

			Intent intent = new Intent();
			// Result code 777 in the extras tells the caller the request was accepted.
			intent.putExtra("RESULT_CODE", 777);
			setResult(RESULT_OK, intent);

			finish();
			
		}else
		{
			String sendingColor = "W";
			// Colour letter: mycolor 1 sends "W" and any other value sends "B".
			if (mGameInfo.mycolor == 1)
				sendingColor = "W";
			else
				sendingColor = "B";
								
			mChatEng.AnswerRetryGame(sendingColor, "OK", mGameInfo.GetRoomNumber());
		}
	}
	
	public void NoPlay()
	{
		if(!bRetryMode)
		{
			// A decline sends zero balance and mode 0 regardless of the request, and clears the
			// waiting flag.
			mChatEng.RequestAnswerComunity(from_id, mGameInfo.mynick, false,0,0);
				
			mGameInfo.SetWaitingPlayResponse(false);
		}else
		{   
			String sendingColor = "W";
			if(mGameInfo.mycolor ==1)
				sendingColor = "W";
			else
				sendingColor = "B";
							
			mChatEng.AnswerRetryGame(sendingColor, "NO", mGameInfo.GetRoomNumber());
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Restarts the countdown, so the timeout counts from the latest resume.
		nSec = 0;
	}
	
	@Override
	public void onDestroy()
	{
		// Drops pending ticks and the sound message so neither runs after the activity is gone.
		handler.removeMessages(0);
		handler2.removeMessages(0);
		super.onDestroy();
	}
}
