/*
 * Lets a spectator pick a stake and a side to bet on, and shows the pools and payout ratios held
 * in GameInfo. Stake buttons store a fixed amount through SetBetPoint. The white and black buttons
 * check remaining points in DBProcess and the move-count limits, then hand off to
 * Confirm_ViewerBeting with the side in the STONE extra and close. onCreate reads the stored id,
 * asks the chat engine to refresh the user's info, draws once and starts a handler that redraws
 * four more times, so values that change shortly after opening still show.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/***********************************************************************************/
// 배팅 다이어로그
/***********************************************************************************/
public class ViewerBetDialog2 extends Activity implements View.OnClickListener{
		
	/**
	 * Name of the private SharedPreferences file read by readMyDB.
	 */
	private static final String PREF_DB = "ttmcconquer";
	
	/**
	 * Side codes, sent as a byte in the STONE extra.
	 */
	private final int WHITE = 1;
	private final int BLACK = 2;
	
	private Button btn_bet_50man;
	private Button btn_bet30k;
	private Button btn_bet50k;
	private Button btn_bet100k;
	private Button btn_bet300k;
	private Button btn_bet500k;
	private Button btnCancel;
	
	private Button btnwhite;
	private Button btnblack;
	private Button whitestone;
	private Button blackstone;
	
	private Button totalBet;
	private Button myBet;
	
	private TextView txttitle;
	private TextView txtsec;
	private TextView Bet_total;
	private TextView Bet_total2;
	private TextView txtmessage2;
	
	private TextView txtwhitebetmoney;
	private TextView txtblackbetmoney;
	
	private TextView mywhite_expmoney;
	private TextView myblack_expmoney;
	private TextView MyBet_total;
	
	private SoundPool mSoundPool;
	/**
	 * Sound id returned by SoundPool.load, played at the start of every click.
	 */
	int Click;
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();
	
	View layout1;
	View layout2;
	Context maincontxt;
	String MyId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewer_bet_dialog2);
		
		// A pool of up to five streams on the music stream, used for the click sound.
		mSoundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
		Click		= mSoundPool.load(ViewerBetDialog2.this, R.raw.btn_click, 1);

		layout1		= findViewById(R.id.layout1);
		layout2		= findViewById(R.id.layout2);
		
		btnCancel	= (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		totalBet	= (Button) findViewById(R.id.totalBet);
		totalBet.setOnClickListener(this);
		myBet		= (Button) findViewById(R.id.myBet);
		myBet.setOnClickListener(this);
		
		btnwhite	= (Button) findViewById(R.id.btnwhite);
		btnwhite.setOnClickListener(this);
		
		whitestone	= (Button) findViewById(R.id.whitestone);
		
		blackstone = (Button) findViewById(R.id.blackstone);
		
		btnblack	= (Button) findViewById(R.id.btnblack);
		btnblack.setOnClickListener(this);
		
		
		txtmessage2 = (TextView)findViewById(R.id.txtmessage2);
		txtwhitebetmoney = (TextView)findViewById(R.id.txtwhitebetmoney);
		txtblackbetmoney = (TextView)findViewById(R.id.txtblackbetmoney);
		Bet_total = (TextView)findViewById(R.id.Bet_total);
		Bet_total2 = (TextView)findViewById(R.id.Bet_total2);
		MyBet_total = (TextView)findViewById(R.id.MyBet_total);
		
		mywhite_expmoney = (TextView)findViewById(R.id.mywhite_expmoney);
		myblack_expmoney = (TextView)findViewById(R.id.myblack_expmoney);
		
		btn_bet_50man		= (Button) findViewById(R.id.btn_bet_50man);	
		btn_bet30k		= (Button) findViewById(R.id.btn_bet30k);	
		btn_bet50k		= (Button) findViewById(R.id.btn_bet50k);	
		btn_bet100k		= (Button) findViewById(R.id.btn_bet100k);	
		btn_bet300k		= (Button) findViewById(R.id.btn_bet300k);	
		btn_bet500k		= (Button) findViewById(R.id.btn_bet500k);	
		
		btn_bet_50man.setOnClickListener(this);	
		btn_bet30k.setOnClickListener(this);
		btn_bet50k.setOnClickListener(this);	
		btn_bet100k.setOnClickListener(this);
		btn_bet300k.setOnClickListener(this);
		btn_bet500k.setOnClickListener(this);
		
		
		// MyId must be read before RequestUpdateMyInfo; otherwise that call would get the empty
		// default.
		readMyDB();
		maincontxt = this;
		mChatEng.RequestUpdateMyInfo(MyId);

		// The default stake of 500,000 matches the button marked selected, so the stored amount
		// and the highlight agree before any tap.
		btn_bet_50man.setSelected(true);	
		btn_bet30k.setSelected(false);
		btn_bet50k.setSelected(false);	
		btn_bet100k.setSelected(false);
		btn_bet300k.setSelected(false);
		btn_bet500k.setSelected(false);
		mGameInfo.SetBetPoint(500000);
		
		// The first timed redraw comes after 100 ms; handleMessage then repeats it.
		handler.sendEmptyMessageDelayed(0, 100);	
		DisplayBetInfo();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Leaves MyId empty when no MYID entry was stored.
	 */
	public void readMyDB(){
		SharedPreferences pref = getSharedPreferences(PREF_DB, Context.MODE_PRIVATE);
		MyId = pref.getString("MYID", "");
	}
  
	public void onClick(View v) 
	{
		// The click sound plays for every view, including cancel.
		mSoundPool.play(Click, 1, 1, 0, 0, 1);
		if (v == btnwhite) 
		{	
			// With no points left, the points dialog opens and this dialog stays open for a retry.
			if(mDB.GetRemainPoint() <= 0 )
			{
				Intent intent = new Intent(ViewerBetDialog2.this, PointRequestDialog.class);
				String message = "<알이 없습니다>";
				intent.putExtra("MESSAGE", message);
				startActivity(intent);
				return;
			}
			
			// When bBetPlay is 3, bets are accepted only up to move 15: move 15 passes and move 16
			// shows the toast.
			if(mGameInfo.bBetPlay == 3)
			{
				if(mGameInfo.GetStoneMove() > 15)
				{
					Toast.makeText(maincontxt, "11줄 대국은 15수 이전까지 입니다", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
				intent.putExtra("STONE", (byte)WHITE);
				startActivity(intent);
				finish();		
			}
			else
			{
				// In other games, anyone may bet up to move 100. Moves 101, 102 and 103 need an
				// rMembershipClass of at least 100, 200 and 300. Later moves, or those moves
				// without the class, show the toast and keep the dialog open.
				if(mGameInfo.GetStoneMove() <= 100)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)WHITE);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 101 && mDB.rMembershipClass >= 100)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)WHITE);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 102 && mDB.rMembershipClass >= 200)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)WHITE);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 103 && mDB.rMembershipClass >= 300)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)WHITE);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() >= 101)
				{
					Toast.makeText(this, " 3차 배팅은 100수 까지입니다", Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
		else if (v == btnblack) 
    	{ 	
			// Same checks as the white button, except that on move 103 the class must equal 300.
			if(mDB.GetRemainPoint() <= 0 )
			{
				Intent intent = new Intent(ViewerBetDialog2.this, PointRequestDialog.class);
				String message = "<알이 필요합니다>";
				intent.putExtra("MESSAGE", message);
				startActivity(intent);
				return;
			}
			
			if(mGameInfo.bBetPlay == 3)
			{
				if(mGameInfo.GetStoneMove() > 15)
				{
					Toast.makeText(maincontxt, "11줄 대국전은 15수 이전까지 입니다", Toast.LENGTH_SHORT).show();
					return;
				}
				
				Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
				intent.putExtra("STONE", (byte)BLACK);
				startActivity(intent);
				finish();		
			}
			else
			{
				if(mGameInfo.GetStoneMove() <= 100)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)BLACK);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 101 && mDB.rMembershipClass >= 100)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)BLACK);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 102 && mDB.rMembershipClass >= 200)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)BLACK);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() == 103 && mDB.rMembershipClass == 300)
				{
					Intent intent = new Intent(ViewerBetDialog2.this, Confirm_ViewerBeting.class);
					intent.putExtra("STONE", (byte)BLACK);
					startActivity(intent);
					finish();	
				}
				else if(mGameInfo.GetStoneMove() >= 101)
				{
					Toast.makeText(this, "3차 배팅은 100수 까지입니다", Toast.LENGTH_SHORT).show();
					return;
				}
			}
    	}
		else if (v == btn_bet_50man)
		{
			// Each stake button selects itself, clears the other five and stores its amount. In
			// button order the amounts are 500,000, 1,000,000, 3,000,000, 5,000,000, 10,000,000
			// and 30,000,000.
			btn_bet_50man.setSelected(true);	
			btn_bet30k.setSelected(false);
			btn_bet50k.setSelected(false);	
			btn_bet100k.setSelected(false);
			btn_bet300k.setSelected(false);
			btn_bet500k.setSelected(false);
			
			mGameInfo.SetBetPoint(500000);
		}
		else if (v == btn_bet30k)
		{
			btn_bet30k.setSelected(true);
			btn_bet_50man.setSelected(false);
			btn_bet50k.setSelected(false);	
			btn_bet100k.setSelected(false);
			btn_bet300k.setSelected(false);
			btn_bet500k.setSelected(false);
			
			mGameInfo.SetBetPoint(1000000);
		}
		else if (v == btn_bet50k)
		{
			btn_bet50k.setSelected(true);			
			btn_bet_50man.setSelected(false);
			btn_bet100k.setSelected(false);
			btn_bet30k.setSelected(false);
			btn_bet300k.setSelected(false);
			btn_bet500k.setSelected(false);
			
			mGameInfo.SetBetPoint(3000000);
		}		
		else if (v == btn_bet100k)
		{
			btn_bet100k.setSelected(true);
			btn_bet_50man.setSelected(false);
			btn_bet30k.setSelected(false);
			btn_bet50k.setSelected(false);	
			btn_bet300k.setSelected(false);
			btn_bet500k.setSelected(false);
			
			mGameInfo.SetBetPoint(5000000);
		}		
		else if (v == btn_bet300k)
		{
			btn_bet300k.setSelected(true);
			btn_bet_50man.setSelected(false);
			btn_bet30k.setSelected(false);
			btn_bet50k.setSelected(false);	
			btn_bet100k.setSelected(false);
			btn_bet500k.setSelected(false);
			
			mGameInfo.SetBetPoint(10000000);
		}			
		else if (v == btn_bet500k)
		{
			btn_bet500k.setSelected(true);
			btn_bet_50man.setSelected(false);
			btn_bet30k.setSelected(false);
			btn_bet50k.setSelected(false);	
			btn_bet100k.setSelected(false);
			btn_bet300k.setSelected(false);
			
			mGameInfo.SetBetPoint(30000000);
		}	
		else if (v == totalBet)
		{
			// The tapped tab takes the _n background and the other tab takes _a; INVISIBLE keeps
			// the hidden layout's space in the view tree.
			totalBet.setBackgroundResource(R.drawable.t_bat_0_n);
			myBet.setBackgroundResource(R.drawable.t_bat_1_a);
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.INVISIBLE);
		}
		else if (v == myBet)
		{
			totalBet.setBackgroundResource(R.drawable.t_bat_0_a);
			myBet.setBackgroundResource(R.drawable.t_bat_1_n);
			layout2.setVisibility(View.VISIBLE);
			layout1.setVisibility(View.INVISIBLE);
		}
		else if (v == btnCancel) 
    	{ 
			finish();
    	}		
		
	}
	
	/**
	 * Counts ticks in rDraw. Ticks 1 to 4 redraw and reschedule after 500 ms, and the fifth stops,
	 * so redraws run about 100, 600, 1100 and 1600 ms after onCreate.
	 */
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			rDraw += 1;
			if(rDraw < 5)
			{	
				DisplayBetInfo();
				handler.sendEmptyMessageDelayed(0, 500);
			}
			else
				handler.removeMessages(0);
			//타이머 하나 돌려서 갱신하자
		}
	};
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
		 // Only the first back event closes the dialog; held-key repeats go to the default
		 // handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
			{ 
				finish();
				return false; 
			}
		 return super.onKeyDown(keyCode, event);
	 }
	 /**
	  * Tick counter for the handler; it is never reset, so the timed refresh runs once per
	  * instance.
	  */
	 int rDraw = 0;
	/**
	 * Parses the digits as a long and inserts grouping commas, so "1350000" becomes "1,350,000";
	 * non-numeric input throws NumberFormatException.
	 */
	public static String replaceComma(String numStr) {
		long num = Long.parseLong(numStr);
		DecimalFormat myFormatter = new DecimalFormat("#,###");
		return myFormatter.format(num);
	}
	
	public void DisplayBetInfo()
	{
		// The payout ratio for white is its own pool plus 85% of the other pool, divided by its
		// own pool. With white at 1,000,000 and black at 2,000,000 this gives (1,000,000 +
		// 1,700,000) / 1,000,000 = 2.7, shown as "2.7". Black gets 2,850,000 / 2,000,000 = 1.425,
		// shown as "1.4".
		float rWhiteReturn = ((float)mGameInfo.GetWhiteBetMoney() + (float)(mGameInfo.GetBlackBetMoney() * 0.85)) / (float)mGameInfo.GetWhiteBetMoney();
		String format = String.format("%.1f", rWhiteReturn);
		float rBlackReturn = ((float)mGameInfo.GetBlackBetMoney() + (float)(mGameInfo.GetWhiteBetMoney() * 0.85)) / (float)mGameInfo.GetBlackBetMoney();
		String format2 = String.format("%.1f", rBlackReturn);
		
		// An empty pool makes the float division give NaN or infinity, so the labels show 0 and
		// the expected amount is left unchanged.
		if(mGameInfo.GetWhiteBetMoney() == 0)
		{
			btnwhite.setText("0");
			whitestone.setText("0");
		}
		else
		{		
			btnwhite.setText(format);
			whitestone.setText(format);
			
			//내배팅 금액 환산
			int rExp = (int) ((float)mGameInfo.my_whitebet_money * rWhiteReturn);
			mywhite_expmoney.setText(replaceComma("" + rExp ) + " 알");
		}
		
		if(mGameInfo.GetBlackBetMoney() == 0)
		{
			btnblack.setText("0");
			blackstone.setText("0");
		}
		else
		{			
			btnblack.setText(format2);
			blackstone.setText(format2);
			
			int rExp = (int) ((float)mGameInfo.my_blackbet_money * rBlackReturn);
			myblack_expmoney.setText(replaceComma("" + rExp) + " 알");
		}

		//내 총 배팅금액 
		MyBet_total.setText(replaceComma("" + (mGameInfo.my_blackbet_money + mGameInfo.my_whitebet_money)) + " 알");
		
		// Both total labels show the white pool plus the black pool.
		Bet_total.setText("총액 :" + replaceComma("" + (mGameInfo.GetWhiteBetMoney() + mGameInfo.GetBlackBetMoney() )) +  " 알"  );
		Bet_total2.setText(replaceComma("" + (mGameInfo.GetWhiteBetMoney() + mGameInfo.GetBlackBetMoney() )) +  " 알"  );
		
		txtwhitebetmoney.setText(replaceComma("" + mGameInfo.my_whitebet_money) + " 알")  ;
		txtblackbetmoney.setText(replaceComma("" + mGameInfo.my_blackbet_money) + " 알")  ;
	}	
}
