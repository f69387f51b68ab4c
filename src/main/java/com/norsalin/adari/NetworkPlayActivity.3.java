package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

public class NetworkPlayActivity extends Activity implements View.OnClickListener {
	private DBProcess mDB;
	GameInfo mGameInfo;
	PlayView playview;
	private ImgViewTouch imageView;
	Button btnpass, btnresign, btnretry, btnAnalyze, btnchance ,btnMsgChat, btnTryStone, btnMsgExit, btnMsgStart;
	Button btnbet;
	Button btnwhiteimge, btnblackimge;
	ImageButton btnSetStone, Btn1, Btn2 ;
	
	private TextView txtWhiteNick, txtBlackNick;
	TextView txtBlackSpareTime, txtWhiteSpareTime;
	private TextView txtWhiteTime, txtBlackTime, txtWhite30Sec, txtWhite30SecTime, txtBlack30Sec, txtBlack30SecTime;
	private TextView txtstonenum;
	View mallview, mzoomview;
    private ScrollView vScroll;
    private HorizontalScrollView hScroll;
       
	Adari adari;
	public float fkomi_19, fkomi_11; 
	public boolean bEnded;
	private boolean bViewer, bAlone;
	Intent inprd_re;

	ChatENG2 mChatEng;
    MyListAdapter myAdapter;
    ArrayList<MyItem> arItem;
    ArrayList<GameHistory> arHistory;
    
    Intent trystoneAct;
    private boolean bThreadEnd, viewermove;
    private InterstitialAd mInterstitialAd;
    
    private int move_num;
    private float g_fkomi;
    int board_size;
    boolean isNote4;

    Animation translateLeftAnim, translateLeftAnim2;
    Animation translateRightAnim;    
    LinearLayout slidingPage01, whittimer_layout;
    RelativeLayout blacktimer_layout;
    FrameLayout mainlayer;
    Context maincon;

    Bitmap bmp_largeboard;
    boolean boardsize_9, bZoomMode;

    private SoundPool sound_pool;
    private int snd_last, snd_stone, snd_betting, snd_click;
    private int[] snd_time;
    
    private int KOREAN; 
    
    Handler handler;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on for the whole game.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        inprd_re = new Intent(this, ManagerCall_Ok.class);
        maincon = this;

    	isNote4 = mDB.IsNote4(Build.MODEL);
        mChatEng = ChatENG2.getInstance();
        mChatEng.setRoomHandle(handler);
        trystoneAct = new Intent(this, TryStonePlay.class);
        int color = getIntent().getIntExtra("COLOR", 2);
        
        // Only bet mode 3 selects the small board. Modes 3 and 4 also lock the room at the end of
        // onCreate.
        if (mGameInfo.bBetPlay == 3)	boardsize_9 = true;
        else boardsize_9 = false;

        if (boardsize_9)		board_size = 9;
        else board_size = 19;
        
        // The COLOR extra defaults to 2, which opens the option screen below. A value of 0 enters
        // as a viewer and gives the engine stone colour 2.
        if (color == 0)	{
        	adari.Adr_set_mystonecolor(2);
        	bViewer = true;
        }
		else bViewer = false;    
		
        // The window feature has to be requested before setContentView below; Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		

        bZoomMode = mGameInfo.bZoomMode;
        // Zoom mode is forced off for the small board and for viewers. Only the zoom layout has
        // zoomview, imageView and the scroll views, and only the fixed layout has btnSetStone, so
        // each branch below touches just its own views.
        if (boardsize_9 || bViewer)  bZoomMode = false;
        
        if (mGameInfo.langugage_type == KOREAN)	{
            if (bZoomMode)		setContentView(R.layout.playactive);        	
            else  setContentView(R.layout.playactive_fixmode);
        }
        
		mallview = findViewById(R.id.allview);
		if (bZoomMode)       mzoomview = findViewById(R.id.zoomview); 
		else {
		    btnSetStone = (ImageButton)findViewById(R.id.btnSetStone);
		    btnSetStone.setOnClickListener(this);
		}
	
		btnwhiteimge = (Button)findViewById(R.id.whiteimge);
		btnblackimge = (Button)findViewById(R.id.blackimge);
		
		btnpass 	= (Button)findViewById(R.id.btnpass);
		btnbet 		= (Button)findViewById(R.id.btnbet);
		btnresign 	= (Button)findViewById(R.id.btnresign);
		btnretry 	= (Button)findViewById(R.id.btnretry);
		btnchance 	= (Button)findViewById(R.id.btnchance);
		btnMsgChat 	= (Button)findViewById(R.id.btnMsgChat);
		btnTryStone = (Button)findViewById(R.id.btnTryStone);
		btnMsgExit 	= (Button)findViewById(R.id.btnMsgExit);
		btnMsgStart = (Button)findViewById(R.id.btnMsgStart);

		playview 	= (PlayView) findViewById(R.id.view_play);	
		
		if (bZoomMode)	{
			imageView 	= (ImgViewTouch) findViewById(R.id.imageView);
			if (!bViewer)	{
			    bmp_largeboard = BitmapFactory.decodeResource(getResources(), R.drawable.board_large);
			    imageView.setImageBitmap(bmp_largeboard);
			}
		}
		whittimer_layout =  (LinearLayout) findViewById(R.id.whittimer_layout);
		blacktimer_layout =  (RelativeLayout) findViewById(R.id.blacktimer_layout);
	
		txtWhiteNick = (TextView) findViewById(R.id.txtWhiteNick);
		txtWhiteTime = (TextView) findViewById(R.id.txtWhiteTime);
		txtWhite30Sec = (TextView) findViewById(R.id.txtWhite30Sec);
		txtWhite30SecTime = (TextView) findViewById(R.id.txtWhite30SecTime);
		
		txtBlackNick = (TextView) findViewById(R.id.txtBlackNick);
		txtBlackTime = (TextView) findViewById(R.id.txtBlackTime);
		txtBlack30Sec = (TextView) findViewById(R.id.txtBlack30Sec);
		txtBlack30SecTime = (TextView) findViewById(R.id.txtBlack30SecTime);

		txtstonenum = (TextView)findViewById(R.id.txtstonenum);

		txtWhiteSpareTime = (TextView) findViewById(R.id.txtWhiteSpareTime);
		txtBlackSpareTime = (TextView) findViewById(R.id.txtBlackSpareTime);

		txtWhiteSpareTime.setVisibility(View.INVISIBLE);
		txtBlackSpareTime.setVisibility(View.INVISIBLE);
		
		btnAnalyze = (Button) findViewById(R.id.btnfight);
		slidingPage01 = (LinearLayout) findViewById(R.id.slidingPage01);		

		/* 애니메이션 객체 생성 */
		translateLeftAnim = AnimationUtils.loadAnimation(this, R.anim.translate_left);//슬라이드 탭
		translateRightAnim = AnimationUtils.loadAnimation(this, R.anim.translate_right);
		// This second copy gets no listener, so playing it does not toggle isPageOpen.
		translateLeftAnim2 = AnimationUtils.loadAnimation(this, R.anim.translate_left);

		mainlayer =  (FrameLayout) findViewById(R.id.mainlayer);
		
		SlidingPageAnimationListener animListener = new SlidingPageAnimationListener();
		translateLeftAnim.setAnimationListener(animListener);
		translateRightAnim.setAnimationListener(animListener);
		
		Btn1 = (ImageButton)findViewById(R.id.slidingbtn1);
		Btn2 = (ImageButton)findViewById(R.id.slidingbtn);
		Btn1.setOnClickListener(this);
		Btn2.setOnClickListener(this);
		arItem = new ArrayList<MyItem>();
		
        myAdapter = new MyListAdapter(this, R.layout.chat_text, arItem);

        ListView myList = (ListView)findViewById(R.id.list);
        myList.setAdapter(myAdapter);
		
		btnwhiteimge.setOnClickListener(this);
		btnblackimge.setOnClickListener(this);
		
		btnpass.setOnClickListener(this);
		btnbet.setOnClickListener(this);
		btnresign.setOnClickListener(this);
		btnretry.setOnClickListener(this);
		btnAnalyze.setOnClickListener(this);
		btnchance.setOnClickListener(this);
		btnMsgChat.setOnClickListener(this);
		btnTryStone.setOnClickListener(this);
		btnMsgExit.setOnClickListener(this);
		btnMsgStart.setOnClickListener(this);

		adari.Adr_Init();
		playview.setParent(handler);
		
		// The view and the engine are given the same size so their coordinates agree.
		if (!boardsize_9)	{
		    playview.SetBoardSize(19);
		    adari.Adr_set_boardsize(19);
		}
		else	{
		    playview.SetBoardSize(11);
		    adari.Adr_set_boardsize(11);
		}
		
		playview.SetZoomMode(bZoomMode);
		mGameInfo.SetMyLocation(200);
		
		if (bZoomMode)	{
		    vScroll = (ScrollView) findViewById(R.id.vScroll);
		    hScroll = (HorizontalScrollView) findViewById(R.id.hScroll);
		    vScroll.setFadingEdgeLength(0);
		    hScroll.setFadingEdgeLength(0);
		}
		else	playview.bViewer = bViewer; 
		
		arHistory = new ArrayList<GameHistory>();
	
		// A viewer starts counting moves from zero and asks the server for the current game state
		// instead of choosing options.
		if (bViewer)		{
			System.out.println("관전자 들어옴");
			viewermove = true;
			move_num = 0;
			mChatEng.RequsetGameInfo();
		}
        else if (color == 2 && mGameInfo.bBetPlay < 3)	{
            if (mGameInfo.bBetPlay == 1)		startActivityForResult(new Intent(this, PlayOptionActivity.class), 555);
            else		startActivityForResult(new Intent(this, PlayOption_AI.class), 555);
        }
		
		// Komi depends on the board size and is handed to the engine once here.
		if (!boardsize_9)   g_fkomi = fkomi_19;
		else  	g_fkomi = fkomi_11;
		adari.Adr_set_komi(g_fkomi);
		
		bAlone = false;

        if (bViewer && !bZoomMode)	btnSetStone.setVisibility(View.INVISIBLE);
		// This activity is registered with the task manager and popped when the option screen is
		// cancelled.
		ActivityTaskManager.push(this);
        // Volume keys adjust the music stream, which is the stream the sound pool plays on.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);         
        CheckAlive();
        
        StartAdMob();
        // A new interstitial is loaded each time one is closed, so the next one is ready.
        mInterstitialAd.setAdListener(new AdListener()	{
            @Override
            public void onAdClosed()	{
            	startReloadAdMob();
            }
        });
        
		if (mGameInfo.bBetPlay == 3 || mGameInfo.bBetPlay == 4)	{
			if (!bViewer)	Set_EnterLock();
		}			
	}

    /**
     * Each finished slide animation flips isPageOpen. When the page was open, it is hidden only
     * after the slide-out ends, so it stays visible while moving.
     */
    private class SlidingPageAnimationListener implements Animation.AnimationListener  {
    	
        @Override
        public void onAnimationEnd(Animation animation) {        	
    		if(isPageOpen)	{
				slidingPage01.setVisibility(View.INVISIBLE);
				isPageOpen = false;
			}
			else	
				isPageOpen = true;				
        }
        @Override        
        public void onAnimationRepeat(Animation animation) {
        }
        @Override
        public void onAnimationStart(Animation animation) {
        }	    
    }

    @Override
    protected void onStart() {           
        super.onStart();        
        
        // Sounds load off the UI thread every time the activity starts. They are released in
        // onStop, so the pool is rebuilt on each return.
        new Thread(){
        	public void run()	{
		    	loadSound(getApplicationContext());  //사운드로딩 
        	}
        }.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        releaseSound();
    }
    
    public void loadSound(Context con) {
        // The pool plays up to 14 sounds at once. snd_time[i] holds the sample loaded from time_i,
        // so the countdown sound can be picked by its digit.
        sound_pool = new SoundPool(14, AudioManager.STREAM_MUSIC, 0);
        snd_time[0] = sound_pool.load(con, R.raw.time_0, 1);
        snd_time[1] = sound_pool.load(con, R.raw.time_1, 1);
        snd_time[2] = sound_pool.load(con, R.raw.time_2, 1);
        snd_time[3] = sound_pool.load(con, R.raw.time_3, 1);
        snd_time[4] = sound_pool.load(con, R.raw.time_4, 1);
        snd_time[5] = sound_pool.load(con, R.raw.time_5, 1);
        snd_time[6] = sound_pool.load(con, R.raw.time_6, 1);
        snd_time[7] = sound_pool.load(con, R.raw.time_7, 1);
        snd_time[8] = sound_pool.load(con, R.raw.time_8, 1);
        snd_time[9] = sound_pool.load(con, R.raw.time_9, 1);
        snd_last = sound_pool.load(con, R.raw.last_new, 1);
        snd_stone = sound_pool.load(con, R.raw.stone, 1);
        snd_betting = sound_pool.load(con, R.raw.betting, 1);
        snd_click = sound_pool.load(con, R.raw.btn_click, 1);
    }
    
    public void releaseSound() {
        // The ids are cleared along with the pool so that none still refers to the released pool.
        for (int i = 0; i < 10; i++)   snd_time[i] = 0;
        snd_last = 0;
        snd_stone = 0;
        snd_betting = 0;
        snd_click = 0;
        sound_pool.release();
        sound_pool = null;
    }    



	private void Set_EnterLock() {
		mChatEng.RequestRoomLock(mGameInfo.GetRoomNumber());
	}    	


/**
 * play_time holds the byo-yomi length in seconds that was given to the engine.
 */
private int play_time;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("옵션설정완료",   "옵션설정 완료 : " + requestCode);
		Log.i("옵션설정완료",   "옵션설정 완료 : " + resultCode);

        // Request 555 returns from the option screen opened in onCreate, and this side then
        // proposes the handicap and time. Request 556 accepts the other player's proposal and
        // answers it. Request 557 asks for a take-back.
        if (requestCode == 555)		{
        	if (resultCode == RESULT_OK)	{
                int handicap; 
                String blackid, whiteid, blacknick, whitenick;

                data.getIntExtra("RESULT_CODE", -1);
                // mycolor 1 makes this player white and anything else makes them black. The ids,
                // nicks and side labels below follow the same mapping.
                if (mGameInfo.mycolor == 1)	adari.Adr_set_mystonecolor(1);
                else    adari.Adr_set_mystonecolor(2);
                
                if (mGameInfo.mycolor == 1)	{
                    blackid = mGameInfo.g_otherplayerid;
                    whiteid = mGameInfo.myid;
                    blacknick = mGameInfo.g_otherplayernick;
                    whitenick = mGameInfo.mynick;
                }
                else	{
                    blackid = mGameInfo.myid;
                    whiteid =  mGameInfo.g_otherplayerid;
                    blacknick = mGameInfo.mynick;
                    whitenick = mGameInfo.g_otherplayernick;
                }
                
                mChatEng.RequestSetHandicap(mGameInfo.g_otherplayerid, whiteid, blackid, whitenick, blacknick, mGameInfo.GetHandicap(), mGameInfo.GetTime(), mGameInfo.rsvd_betpoint);

                if (1 == mGameInfo.mycolor)      {
                	StoneView_SetName(1, mGameInfo.mynick, mDB.MyClass);
                	StoneView_SetName(2, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);
                	mGameInfo.SetWhiteInfo(mGameInfo.myid, mGameInfo.mynick, mDB.MyClass);
                	mGameInfo.SetBlackInfo(mGameInfo.g_otherplayerid, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);                	
                }
                else      {
                	StoneView_SetName(2, mGameInfo.mynick, mDB.MyClass);
                	StoneView_SetName(1, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);
                	mGameInfo.SetBlackInfo(mGameInfo.myid, mGameInfo.mynick, mDB.MyClass);
                	mGameInfo.SetWhiteInfo(mGameInfo.g_otherplayerid, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);                	
                }

				handicap = mGameInfo.GetHandicap();
				// A handicap of 1 places no stones. Otherwise move_num advances by the stone count
				// so later move numbers include them. For example, handicap 4 gives move_num 4,
				// and the first take-back request sends 5.
				if (handicap > 1 ) 	{
					adari.Adr_set_handicap(handicap);
					move_num += handicap;
				}

				// Time codes 0 to 3 map to 60, 120, 300 and 420 seconds of byo-yomi, and any other
				// code falls back to 60.
				int time = mGameInfo.GetTime();
				if (time == 0)	play_time = 60;
				else if (time == 1)	play_time = 120;
				else if (time == 2)	play_time = 300;
				else if (time == 3)	play_time = 420;
				else	play_time = 60;
					
				System.out.println("블랙 기준시간 :  "+ adari.Adr_getTimeLeft(2, mGameInfo.GetNextStone()));
				System.out.println("화이트 기준시간 "+adari.Adr_getTimeLeft(1, mGameInfo.GetNextStone()));
				
				adari.Adr_setBoyotime(play_time);
			}
        	else	{
				// A cancelled option screen leaves the game. It stops the thread flag, destroys
				// the engine, exits the room, shows the user list again, pops this activity from
				// the task stack and clears the game info and bet mode.
				bThreadEnd = true;
				adari.Adr_Destroy();
    			mChatEng.RequestExitRoom();
	    		mGameInfo.SetUserList(true);
	    		ActivityTaskManager.pop();
	    		mGameInfo.SetGameInfo("", "", (byte)0, "", "", (byte)0);
	    		mGameInfo.bBetPlay = 0;
	    	}
        }
        else	if (requestCode == 556)		 {
        	if (resultCode == RESULT_OK)	{
                int handicap; 
                String blackid, whiteid, blacknick, whitenick;

                data.getIntExtra("RESULT_CODE", -1);
                if (mGameInfo.mycolor == 1)	adari.Adr_set_mystonecolor(1);
                else    adari.Adr_set_mystonecolor(2);
                
                if (mGameInfo.mycolor == 1)	{
                    blackid = mGameInfo.g_otherplayerid;
                    whiteid = mGameInfo.myid;
                    blacknick = mGameInfo.g_otherplayernick;
                    whitenick = mGameInfo.mynick;
                }
                else	{
                    blackid = mGameInfo.myid;
                    whiteid =  mGameInfo.g_otherplayerid;
                    blacknick = mGameInfo.mynick;
                    whitenick = mGameInfo.g_otherplayernick;
                }

                if (1 == mGameInfo.mycolor)      {
                	StoneView_SetName(1, mGameInfo.mynick, mDB.MyClass);
                	StoneView_SetName(2, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);
                	mGameInfo.SetWhiteInfo(mGameInfo.myid, mGameInfo.mynick, mDB.MyClass);
                	mGameInfo.SetBlackInfo(mGameInfo.g_otherplayerid, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);                	
                }
                else      {
                	StoneView_SetName(2, mGameInfo.mynick, mDB.MyClass);
                	StoneView_SetName(1, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);
                	mGameInfo.SetBlackInfo(mGameInfo.myid, mGameInfo.mynick, mDB.MyClass);
                	mGameInfo.SetWhiteInfo(mGameInfo.g_otherplayerid, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);                	
                }

				handicap = mGameInfo.GetHandicap();
				if (handicap > 1 ) 	{
					adari.Adr_set_handicap(handicap);
					move_num += handicap;
				}

				int time = mGameInfo.GetTime();
				if (time == 0)	 play_time = 60; //1분
				else if (time == 1)	 play_time = 120; //2분
				else if (time == 2)	 play_time = 300; //5분
				else if (time == 3)	 play_time = 420; //7분
				else	 play_time = 60;
				
				adari.Adr_setBoyotime(play_time);
				
                //다 정하고 이상 없다면.
				mChatEng.AnswerSetHandicap(mGameInfo.g_otherplayerid, 100, mGameInfo.GetRoomNumber());
			}
        	else	{
				bThreadEnd = true;
				adari.Adr_Destroy();
    			mChatEng.RequestExitRoom();
	    		mGameInfo.SetUserList(true);
	    		ActivityTaskManager.pop();
	    		mGameInfo.SetGameInfo("", "", (byte)0, "", "", (byte)0);
	    		mGameInfo.bBetPlay = 0;
	    		mGameInfo.SetBetPoint(0);
	    	}
        }
        else if (requestCode == 557)	{
	    	// Take-back results are ignored after the game ends and for viewers.
	    	if (bEnded || bViewer)	 return;

            if (resultCode == RESULT_OK)	{
                String colorcode;
                
            	if (mGameInfo.mycolor == 1)		colorcode = "W";
                else 		colorcode = "B";
                
        		// "BACK" has no board point, so -1, -1 is sent as the coordinates, with the move
        		// number after the current one.
        		mChatEng.RequestMoveStone(colorcode, "BACK", -1, -1, move_num+1);
	    	}
        }
	}
	
	/**
	 * The engine fills two one-element arrays as out parameters. The first array's count is shown
	 * on side 2 and the second on side 1, so keep this crossing if either order changes. The focus
	 * then highlights the side whose stone value was passed in.
	 */
	public void setFocusView(int stone) {
		int cap_stone[] = new int[1];
		int cap_stone2[] = new int[1];
		adari.Adr_getcapture(cap_stone, cap_stone2);
		StoneView_SetCaptured(1, cap_stone2[0]);
		StoneView_SetCaptured(2, cap_stone[0]);
		if (stone == 2)	{
	        StoneView_SetFocused(2, true);
	        StoneView_SetFocused(1, false);
		}
		else		{
	        StoneView_SetFocused(2, false);
	        StoneView_SetFocused(1, true);
		}
	}
}
