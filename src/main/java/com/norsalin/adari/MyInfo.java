/*
 * Shows the player's profile screen and keeps it current by redrawing once a second. onCreate
 * binds the views, reads ID, NICKNAME and CLASS from the launching Intent, and queues the first
 * message on handler. Each message calls drawInfo. drawInfo rereads the stored ID and nickname,
 * then copies counts, win rates, item numbers, membership tier and avatar from the DBProcess and
 * GameInfo instances into the views. The loop runs until onDestroy removes the pending message,
 * and both Close and back leave through ActivityTaskManager.pop.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;

public class MyInfo extends Activity implements Button.OnClickListener {

	/**
	 * Name of the SharedPreferences file that readMyDB and writeMyDB share, so a nickname written
	 * by writeMyDB is what the next drawInfo shows.
	 */
	private static final String PREF_DB = "ttmcconquer";
	Context maincontxt;
	String Nickname="";
	String MyId="";
	String Membership_expire="";
	/**
	 * nclass comes from the Intent and picks the default avatar; avatar and membership are
	 * refreshed from mDB on every drawInfo before they are tested.
	 */
	private int nclass=0, avatar=0, membership=0, win=0, lose=0, count=0, VP_item=0, quiet=0;
	Button btnClose;
	TextView textNick, textPoint, textHistory, textmemClass, textmemExpire, textCount, textAnalyze_item,
	textTryStone_item, textVP_item, textDiaPoint, textQuiet;
	ImageView imgAvatar;

	TextView txtTotalRate, txtGosuRate, txtHasuRate, txtBetRate; 
	
    private SoundPool 	mSoundPool;       // 사운드 풀    
    int 				Click;
    
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	DBProcess mDB = DBProcess.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();	
	int ri=0;
	
    boolean bAlreadyRequested = false;
	
	/**
	 * Created as a field on the main thread, so messages are handled there and drawInfo can touch
	 * the views directly. Each message redraws and then queues the next one 1000 ms later, so a
	 * single message keeps the loop alive; a second send would start a parallel loop.
	 */
	Handler handler = new Handler() 
	{
	    public void handleMessage(Message msg) 
	    {
	    	drawInfo();
	        handler.sendEmptyMessageDelayed(0, 1000); // 1초에 한번씩 메세지 발생
	    }
	};    
    
	// 액티비티가 처음 생성될 때 실행되는 함수  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
    	
		// Up to 5 streams on the music stream. load is asynchronous, so a tap before loading
		// finishes may play no sound.
		mSoundPool = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0);                    // 사운드 풀 생성		
		Click = mSoundPool.load(this, R.raw.btn_click, 1);         // 1번 사운드		

        maincontxt = this;
    	
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //상단 메뉴바 삭제
        setContentView(R.layout.myinfo_activity);
        
        // 뷰설정.
        btnClose = (Button)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        
        textmemClass = (TextView)findViewById(R.id.textmemClass);
        textCount = (TextView)findViewById(R.id.textCount);
        textVP_item = (TextView)findViewById(R.id.textVP_item);
        textQuiet = (TextView)findViewById(R.id.textQuiet);
        textmemExpire = (TextView)findViewById(R.id.textmemExpire);
        textNick = (TextView)findViewById(R.id.textNick);
        textHistory = (TextView)findViewById(R.id.textHistory);
        textAnalyze_item = (TextView)findViewById(R.id.textAnalyze_item);
        textTryStone_item = (TextView)findViewById(R.id.textTryStone_item);
        textVP_item = (TextView)findViewById(R.id.textVP_item);
        textPoint = (TextView)findViewById(R.id.textPoint);
        textDiaPoint = (TextView)findViewById(R.id.textDiaPoint);
        imgAvatar = (ImageView)findViewById(R.id.imgAvatar);
        // Hidden until drawInfo has assigned a background, and made visible at the end of
        // drawInfo.
        imgAvatar.setVisibility(View.INVISIBLE);

    	txtTotalRate = (TextView)findViewById(R.id.txtTotalRate);
    	txtGosuRate = (TextView)findViewById(R.id.txtGosuRate);
    	txtHasuRate = (TextView)findViewById(R.id.txtHasuRate);
    	txtBetRate = (TextView)findViewById(R.id.txtBetRate);

        
        Intent intent = getIntent();
        // ID and NICKNAME from the Intent last only until the first drawInfo, which replaces them
        // with the SharedPreferences values. CLASS is kept for the whole screen and defaults to 0
        // when absent.
        MyId = intent.getStringExtra("ID");
        Nickname = intent.getStringExtra("NICKNAME");       
        nclass = intent.getIntExtra("CLASS", 0);

        ActivityTaskManager.push(this);
        
        // First redraw comes 500 ms after creation; after that, handleMessage repeats it every
        // second.
        handler.sendEmptyMessageDelayed(0, 500); // 0.5초후 Handler를 호출함
        
    }
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the queued what=0 message, so the one-second loop stops and drawInfo no longer
		// runs after the activity is destroyed.
		handler.removeMessages(0); // 주기적 화면 갱신 중지
	}
	
    /**
     * Mode 0 is MODE_PRIVATE. Missing keys give empty strings, which then show as an empty
     * nickname in drawInfo.
     */
    public void readMyDB() {
    	// DB가져오기
    	SharedPreferences pref = getSharedPreferences(PREF_DB, 0);        
		// 데이터 읽어오기
    	MyId = pref.getString("MYID", "");
    	Nickname = pref.getString("NICKNAME", "");
    }

    /**
     * commit writes synchronously on the calling thread, and its boolean result is not checked.
     */
    public void writeMyDB(String nick) {
		// 데이터 저장
    	SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("NICKNAME", nick);
		editor.commit();
    }
	  
	public void onClick(View v){
	    // Plays the loaded click at full volume on both channels, with no loop and normal rate,
	    // before checking which view was tapped.
	    mSoundPool.play(Click, 1, 1, 0, 0, 1);		// 클릭sound	
	    
		if( v == btnClose )
	    {
			ActivityTaskManager.pop();
	    }
		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first key-down of a back press pops; repeats from holding the key go to the
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK
    			&& event.getRepeatCount() == 0) {
			ActivityTaskManager.pop();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }
    
	  /**
	   * Parses the decimal string as a long and groups the thousands: "1234567" becomes
	   * "1,234,567" and "-1500" becomes "-1,500". Empty or non-numeric input makes Long.parseLong
	   * throw NumberFormatException. The separator follows the default locale's grouping symbol.
	   */
	  public static String replaceComma(String score)
	  {
		   long mScore_comma1 = Long.parseLong(score);
		   DecimalFormat format = new DecimalFormat("#,###");		   
		   score = format.format(mScore_comma1);

		   return score;
	  }  
	
	/**
	 * Runs from handleMessage on the main thread and overwrites each view it sets, so changes in
	 * mDB or mGameInfo appear within a second.
	 */
	public void drawInfo() {
        // DB에서 정보를 그리기..
		readMyDB();
		
	    textNick.setText(Nickname + " (" + mGameInfo.GetClasstoString(nclass) + ")");
	    textPoint.setText( replaceComma("" + mDB.GetRemainPoint()) + " 개" );
	    textDiaPoint.setText( replaceComma("" + mDB.myDia) + " 개");	    
	    textHistory.setText(mDB.GetWin() + "승  "+mDB.GetLose() + "패  ");
	    textCount.setText(mDB.GetCCount() + "점");
    	// 이긴 총 횟수, 진 총 횟수로써 승률을 백분율로 출력.
    	
    	int totalRate = 0;
    	int gosuRate = 0;
    	int hasuRate = 0;
    	int betRate = 0;
    	
    	// Each rate is wins*100 divided by games played, using integer division, so the result
    	// truncates: 2 wins and 1 loss give 200/3 = 66%. A zero total skips the division and shows
    	// 0%.
    	if (mDB.nWin + mDB.nLose != 0) 
	    totalRate = (mDB.nWin*100)/(mDB.nWin+mDB.nLose);	    
    	if (mDB.myGosu_win + mDB.myGosu_lose != 0) 
    		gosuRate = (mDB.myGosu_win*100)/(mDB.myGosu_win+mDB.myGosu_lose);
    	if (mDB.myHasu_win + mDB.myHasu_lose != 0)
    		hasuRate = (mDB.myHasu_win*100)/(mDB.myHasu_win+mDB.myHasu_lose);
    	if (mDB.myBet_win + mDB.myBet_lose != 0)
    		betRate = (mDB.myBet_win*100)/(mDB.myBet_win+mDB.myBet_lose);
    	
    	txtTotalRate.setText(totalRate + "%");
    	txtGosuRate.setText(gosuRate + "%");
    	txtHasuRate.setText(hasuRate + "%");
    	txtBetRate.setText(betRate + "%");
    		
	    textVP_item.setText("" + mGameInfo.bokki_expire);
	    textAnalyze_item.setText("" + mGameInfo.hyungse_n);
	    textTryStone_item.setText("" + mGameInfo.trystone_n);
	    // The text is set only when item_quiet is 1; any other value leaves whatever the view
	    // already shows.
	    if (mDB.item_quiet == 1)
		    textQuiet.setText("보유");	    

	    // Tier codes below 50 get the basic label. The codes 50, 100, 200, 300, 400 and 600 each
	    // get their own label plus the expiry text. Any other value, such as 150, matches no
	    // branch and leaves both views as they were.
	    membership = mDB.rMembershipClass;
		if (membership < 50) 
		{
			textmemClass.setText("일반 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));
		} 
		else if (membership == 50) 
		{
			textmemClass.setText("실버 VIP 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));
			textmemExpire.setText(mDB.membershipExpire);
		} 
		else if (membership == 100) 
		{
			textmemClass.setText("골드 VIP 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));
			textmemExpire.setText(mDB.membershipExpire);
		} 
		else if (membership == 200) 
		{
			textmemClass.setText("플래티넘 VIP 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));		
			textmemExpire.setText(mDB.membershipExpire);
		}
		else if (membership == 300) 
		{
			textmemClass.setText("다이아 VIP 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));			
			textmemExpire.setText(mDB.membershipExpire);
		}		
		else if (membership == 400) 
		{
			textmemClass.setText("킹 VIP 회원");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));			
			textmemExpire.setText(mDB.membershipExpire);
		}	
		else if (membership == 600) 
		{
			textmemClass.setText("운영자");
			textmemClass.setTextColor(Color.parseColor("#00C0FF"));			
			textmemExpire.setText(mDB.membershipExpire);
		}		

	    avatar = mDB.myAvatar;
		// Code 0 means no avatar was chosen, so the picture follows nclass bands: 26 and up,
		// 21–25, 15–20, 9–14 and 0–8. For example, nclass 17 gives profile_avatar_02. A negative
		// nclass matches no band and keeps the previous background.
		if( avatar == 0 )
		{
			// 기본 아바타는 등급(nclass) 구간에 따라 정함.
			if( nclass >= 26 ){
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_00);
			}
			else if( nclass < 26	&& nclass >= 21 ){
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_01);
			}
			else if( nclass < 21	&& nclass >= 15 ){
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_02);
			}
			else if( nclass < 15	&& nclass >= 9){
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_03);
			}
			else if( nclass < 9		&& nclass >= 0){
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_04);
			}
		}	
		else
		{
			 // Each chosen avatar code maps to one drawable; unlisted codes such as 8 or 24 fall
			 // back to profile_avatar_00.
			 if( avatar == 1 ){				
				imgAvatar.setBackgroundResource(R.drawable.profile_ascetic_m);
			}
			 else if( avatar == 2 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_gambler_m);
			}
			 else if( avatar == 3 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_magician_m);
			}
			 else if( avatar == 4 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_ninja_m);
			}
			 else if( avatar == 5 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_ninja_f);
			}
			 else if( avatar == 6 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_pirate_f);
			}
			 else if( avatar == 7 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_prostitute_f);
			}
			 else if( avatar == 18 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_com00_m);
			}
			 else if( avatar == 19 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_com01_m);
			}
			 else if( avatar == 20 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_dokdo_m);
			}
			 else if( avatar == 21 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_future_f);
			}
			 else if( avatar == 22 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_par_m);
			}
			 else if( avatar == 23 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_udt_m);
			}
			else if( avatar == 25 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_king);
			}
			else if( avatar == 100 ){		
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_gm);
			}
			else{
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_00);
			}
				
		}

        imgAvatar.setVisibility(View.VISIBLE);

	}
	
}
