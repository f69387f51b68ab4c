/*
 * Lets the user pick a bet game or a normal game against another user whose id and own nickname
 * arrive as intent extras. Each choice first checks the player's remaining points against a
 * minimum set by membership class; the bet choice also needs both players to have at least 10
 * recorded games. A failed check opens WarningDlg and stays here. On success it sets flags on the
 * shared GameInfo instance, sends RequestCommunity with mode byte 1 or 0, opens
 * WaitDialogActivity2 and closes; Cancel and Back just close.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class PlayOption_Bet extends Activity implements OnClickListener {
	
	int Click; 
	private SoundPool mSoundPool ;
	private Button btnbet , btnnormal , btnCancel;
	private Intent         in_requesting;
	private final int MIN_BET_MONEY = 500000;
	private final int MIN_NORM_FIGHTMONEY = 300000;
	
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	String otherId = "";	
	String myNick = "";	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playoption_bet);
		
		// One pool of up to five streams; the sound id from load is replayed at the top of every
		// click.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		Click = mSoundPool.load(this, R.raw.btn_click, 1);

		btnbet = (Button)findViewById(R.id.btnbet);
		btnbet.setOnClickListener(this);
		
		btnnormal = (Button)findViewById(R.id.btnnormal);
		btnnormal.setOnClickListener(this);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		// Read once here; a missing extra comes back as null and is passed on unchanged to
		// RequestCommunity.
		Intent mIntent = getIntent();
		otherId =  mIntent.getStringExtra("CLICKEDUSER");
		myNick = mIntent.getStringExtra("NICKNAME") ;
		
		// Built once and reused by both the bet and normal success paths.
		in_requesting = new Intent(PlayOption_Bet.this, WaitDialogActivity2.class);
	}

	@Override
	public void onClick(View v) {
		mSoundPool.play(Click, 1F, 1F, 0, 0, 1F);

		// The class checks below are separate ifs, not a chain: below 50 and exactly 50 need
		// 5,300,000; 100 needs 5,150,000; 200 needs 5,075,000; 300 and 400 need 5,000,000. Any
		// other value, such as 150, skips the point check. Example: class 200 holding 5,100,000
		// passes.
		if( v == btnbet ){
			//회원 등급별 최소 보유알 검사
			if( mDB.rMembershipClass < 50 ){
				if(  mDB.GetRemainPoint() < 5300000){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알" + 5300000 + " : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					// The return keeps this chooser open and sends no request while the warning
					// shows.
					startActivityForResult(intent,1) ;
					return;
				}
			}
			if(  mDB.rMembershipClass == 50 ){
				if(  mDB.GetRemainPoint() < 5300000){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알" + 5300000 + " : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}			
			if(  mDB.rMembershipClass == 100 ){
				if(  mDB.GetRemainPoint() < 5150000){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알" + 5150000 + " : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}	
			if(  mDB.rMembershipClass == 200 ){
				if(  mDB.GetRemainPoint() < 5075000){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알" + 5075000 + " : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}
			if(  mDB.rMembershipClass == 300 ){
				if(  mDB.GetRemainPoint() < 5000000L){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알5000000 : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}
			if(  mDB.rMembershipClass == 400 ){
				if(  mDB.GetRemainPoint() < 5000000L){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알5000000 : 알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}			
			
			// Wins plus losses must reach 10, so 6 wins and 3 losses (9) are rejected.
			if((mDB.GetWin() + mDB.GetLose()) < 10) {
				Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
				intent.putExtra("TITLE","베틀대국 전적 에러");
				intent.putExtra("TEXT1","본인의 전적이 10전 이상되어야");
				intent.putExtra("TEXT2"," 베틀대국이 가능합니다.");
				startActivityForResult(intent,1) ;
				return;
			}
			// The same 10-game rule is applied to the opponent's count held in GameInfo.
			if (mGameInfo.Get_g_otherplayer_history() < 10) {
				Intent intent = new Intent(PlayOption_Bet.this, WarningDlg.class);
				intent.putExtra("TITLE", "베틀대국 전적 에러");
				intent.putExtra("TEXT1", "상대방 전적이 10전 이상되어야 ");
				intent.putExtra("TEXT2", "베틀대국이 가능합니다.");
				startActivityForResult(intent,1);
				return;
			}
			
			// bBetPlay 1 matches the mode byte 1 sent in the request below; the normal path uses 0
			// for both.
			mGameInfo.bBetPlay = 1 ; 
			
			mGameInfo.SetWaitingPlayResponse(true);
			mGameInfo.SetWaiting(true);
			
			mChatEng.RequestCommunity(otherId, myNick, (byte)mDB.GetClass(),  mDB.GetWin(), mDB.GetLose(), (byte)1 , mDB.GetRemainPoint() );
			startActivity(in_requesting);
			// Finishing removes the chooser, so backing out of the wait screen does not return
			// here.
			finish();
		}
		else if( v == btnnormal ){
			//회원 등급별 최소 보유알 검사
			if( mDB.rMembershipClass < 30 ){
				if(  mDB.GetRemainPoint() < 250000L){
					Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
					intent.putExtra("TITLE","에러 메세지");
					intent.putExtra("TEXT1","최소 대국알" + 250000 + "알이 부족합니다." );
					intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent,1) ;
					return;
				}
			}
			else if( mDB.freemem != 30 && mDB.freemem != 50 ){
				if( mDB.rMembershipClass == 100 ){
					if(  mDB.GetRemainPoint() < 125000L ){
						Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
						intent.putExtra("TITLE","에러 메세지");
						intent.putExtra("TEXT1","최소 대국알" + 125000 + "알이 부족합니다." );
						intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
						startActivityForResult(intent,1) ;
						return;
					}
				}
				else if( mDB.rMembershipClass == 200 ){
					if(  mDB.GetRemainPoint() < 62500L ){
						Intent intent = new Intent(PlayOption_Bet.this , WarningDlg.class );
						intent.putExtra("TITLE","에러 메세지");
						intent.putExtra("TEXT1","최소 대국알" + 62500 + "알이 부족합니다." );
						intent.putExtra("TEXT2","보유알=" + mDB.GetRemainPoint() + "알");
						startActivityForResult(intent,1) ;
						return;
					}
				}
			}
			
			mGameInfo.bBetPlay = 0 ; 
			mGameInfo.SetWaitingPlayResponse(true);
			mGameInfo.SetWaiting(true);
			mChatEng.RequestCommunity(otherId, myNick, (byte)mDB.GetClass(),  mDB.GetWin(), mDB.GetLose(), (byte)0 , mDB.GetRemainPoint());
	
			startActivity(in_requesting);
			finish();
		}
		else{
			// Any other clicked view, here the Cancel button, closes without sending a request.
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen; repeated key events go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}	

}
