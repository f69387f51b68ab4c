/*
 * Shows the current white, black and combined bet totals from the shared GameInfo instance on a
 * screen with no title bar. onCreate reads the user's id from preferences, asks ChatENG2 to
 * refresh that user's info, sets GameInfo's bet point to 500000 and draws once; handler then
 * redraws a few more times at intervals. onResume requests the current betting user and raises
 * GameInfo's waiting flag, and onDestroy lowers it. GoBet sends a bet request, capped so the
 * user's combined bets stay within MAX_BETPOINT.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class BetDialog extends Activity implements View.OnClickListener {
	private Button btnCancel;
	
	private TextView txtBlackBet;
	private TextView txtWhiteBet;
	private TextView MyBet_total;
	private TextView Bet_total1;
	private TextView Bet_total2;
	
	View layout1;
	View layout2;
	
	private Button btn_bet50k;
	private Button btn_bet100k;
	private Button btn_bet300k;
	private Button btn_bet500k;
	private Button btn_bet1m;
	private Button btn_cancel;
	private Button btn_bet_50man;
	private Button myBet;
	private Button totalBet;
	private Button blackstone;
	private Button whitestone;
	private TextView txttitle;
	private TextView txtmessage;
	private Button btnblack;
	private Button btnwhite;
	
	private TextView txtblackbetmoney;
	private TextView txtwhitebetmoney;		
	private TextView mywhite_expmoney;		
	private TextView myblack_expmoney;	
	
    private Button btnOk;
    private SoundPool mSoundPool;
    private ChatENG2 mChatEng = ChatENG2.getInstance();
	private GameInfo mGameInfo = GameInfo.getInstance();
	int Click;
	
	DBProcess mDB = DBProcess.getInstance();
	
	private static final String PREF_DB = "ttmcconquer";
	private static final int MAX_BETPOINT = 300000000;  // 최대 3억 베팅

	Context maincontxt;
	String MyId = "";
	int rDraw = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bet_dialog2_new);
		 // Up to 5 streams can play at once; Click keeps the sound id returned by load, which
		 // onClick plays.
		 mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		 Click = mSoundPool.load(this, R.raw.btn_click, 1);
		rDraw = 0;
		
		layout1 = findViewById(R.id.layout1);
		layout2 = findViewById(R.id.layout2);
		
		
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);

		
		// 베팅칩의 메인 텍스트뷰들을 연결해준다.
		Bet_total1 = (TextView) findViewById(R.id.Bet_total1);

		txtWhiteBet = (TextView) findViewById(R.id.txtWhiteBet);
		txtBlackBet = (TextView) findViewById(R.id.txtBlackBet);

		
		// 내 아이디를 읽어온다.
		readMyDB();
		
		maincontxt = this;
		
		// Starts the redraw loop 100 ms after creation.
		handler.sendEmptyMessageDelayed(0, 100);
		mChatEng.RequestUpdateMyInfo(MyId);
		mGameInfo.SetBetPoint(500000);
		
		DisplayBetInfo();
	}
	
	// 베팅 정보를 몇 차례 주기적으로 다시 표시한다.
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			// rDraw counts deliveries: values 1 to 4 redraw and schedule another message 500 ms
			// later, and 5 stops the loop, so four timed redraws follow the one in onCreate.
			// onResume resets rDraw to 0 but posts nothing, so a loop that has already stopped
			// stays stopped.
			rDraw++;
			if(rDraw < 5){
				DisplayBetInfo();
				handler.sendEmptyMessageDelayed(0, 500);
			}else{
				handler.removeMessages(0);
			}
		}
	};
	
	public void onResume(){
		super.onResume();
		rDraw = 0;
		mChatEng.RequestCurBettingUser();
		mGameInfo.SetReqBetInfoWaiting(true);
	}
	
	public void onDestroy(){
		super.onDestroy();
		mGameInfo.SetReqBetInfoWaiting(false);
	}
	
	public void readMyDB(){
		SharedPreferences prefs = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE);

		this.MyId = prefs.getString("MYID","");

	}
	
	public void onClick(View view) {
		// Both buttons play the click and close the screen; no bet is placed here.
		mSoundPool.play(Click,1.0f,1.0f,0,0,1.0f);
		if(view == btnOk){
			finish();
		}else{
			finish();
		}
	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first press finishes the screen; auto-repeat events from a held key go to
			// the superclass.
			if (event.getRepeatCount() == 0) {
				finish();
				return false;
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Parses a decimal integer and inserts thousands separators, so "1500000" becomes "1,500,000";
	 * a non-numeric string throws NumberFormatException.
	 */
	public static String replaceComma(String str)
	{
		long value = Long.parseLong(str);

		DecimalFormat df = new DecimalFormat("#,###");
		return df.format(value);
	}
	
	
	public void GoBet(long BetPoint)
	{		
		// Zero and negative amounts are ignored.
		if (BetPoint <= 0)
			return;
		
		// Tests the user's black and white bets plus GameInfo.betpoint against the cap. Example:
		// with 299,800,000 already bet and betpoint 500,000 the cap is exceeded, so a BetPoint of
		// 500,000 sends min(500,000, 200,000) = 200,000; with nothing left, the toast shows and no
		// request goes out.
		if((mGameInfo.my_blackbet_money + mGameInfo.my_whitebet_money) + mGameInfo.betpoint  > MAX_BETPOINT){
			long betmoney = Math.min(BetPoint, MAX_BETPOINT - (mGameInfo.my_blackbet_money + mGameInfo.my_whitebet_money));
			if(betmoney <= 0){
				Toast.makeText(this, "최대예측승부액은 1억알 까지입니다~", 0).show();
				return;
			}
			
			mChatEng.RequestBet((byte)mGameInfo.GetMyStoneColor(), (int)betmoney);
		}else{	
			
			// Below the cap, a request never exceeds betpoint: any larger amount is cut down to
			// it.
			if(BetPoint >= mGameInfo.betpoint){				
					mChatEng.RequestBet((byte)mGameInfo.GetMyStoneColor(), mGameInfo.betpoint);
			}else{				
					mChatEng.RequestBet((byte)mGameInfo.GetMyStoneColor(), (int)BetPoint);
			}
		}
	}
	
	public void DisplayBetInfo()
	{	
		// 칩버튼 텍스트 정산된 액수를 설정한다.
		float whiteBetPer1 = (((float)mGameInfo.GetWhiteBetMoney()) + ((float)(mGameInfo.GetBlackBetMoney()*0.85))) / ((float)mGameInfo.GetWhiteBetMoney());
		
		float blackBetPer1 = (((float)mGameInfo.GetBlackBetMoney()) + ((float)(mGameInfo.GetWhiteBetMoney()*0.85))) / ((float)mGameInfo.GetBlackBetMoney());
		
		String whiteRatio1 = String.format("%.1f", whiteBetPer1);
		String blackRatio1 = String.format("%.1f", blackBetPer1);		
		
		// Shows white plus black as one grouped figure, for example 1234567 as 1,234,567.
		Bet_total1.setText(replaceComma(""+(mGameInfo.GetWhiteBetMoney() + mGameInfo.GetBlackBetMoney())) + " 알");
		
		txtWhiteBet.setText(replaceComma(""+mGameInfo.GetWhiteBetMoney()) + "알");
		txtBlackBet.setText(replaceComma(""+mGameInfo.GetBlackBetMoney()) + "알");
	}
	

}
