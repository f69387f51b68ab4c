/*
 * Runs a 19x19 Go game between the user and the Adari engine singleton, in one of two layouts
 * chosen from GameInfo.bZoomMode: a scrollable zoomed board where a stone is placed with two taps,
 * or a fixed board with a place-stone button. onCreate builds the screen and opens PlayOption_AI,
 * and onActivityResult applies its colour and handicap, handing the first move to the engine when
 * it is to move. Each user move or pass goes through SetMyStone or SetMyStone_FixMode. These
 * update the engine and start a worker thread that waits, asks the engine for its reply and
 * applies it, and AI_Run does the same when the engine opens. The UI-thread handler refreshes turn
 * highlighting, captures and the move count. The engine, move_num, g_passes, bEnded and arHistory
 * are shared by the UI and worker threads, and every game end goes through EndGame, which opens
 * ResultActivity.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class AI_Activity extends Activity implements View.OnClickListener  {

	private final String   MY_SUBFOLDER_PATH = "/sdcard/ttmbaduk/";
	private final String   TTM_LOCAL_NAME = "dump.txt";

	/**
	 * Request code sent with the PlayOption_AI launch; onActivityResult acts only on results
	 * carrying it.
	 */
	private final int PLAYOPT_CODE = 555;

	/**
	 * Stone colour codes compared against the values returned by Adr_get_TomoveStone and
	 * Adr_get_computerstone, and passed to the StoneView_* methods.
	 */
	private final int WHITE = 1;
	private final int BLACK = 2;
	/**
	 * Colour to move, refreshed from the engine each time the handler processes NOTIFY_TOMOVE.
	 */
	private int   to_move=BLACK;

	/**
	 * What codes for the UI-thread handler; NOTIFY_HYNGSE reaches a case with an empty body.
	 */
	private final int NOTIFY_TOMOVE 	 = 0;
	private final int NOTIFY_FLIP_TO_ZOOM 	 = 1;
	private final int NOTIFY_MOVE_MY_STONE = 2;
	private final int NOTIFY_PLAY_STONESOUND = 3;
	private final int NOTIFY_HYNGSE = 500;
	private final int NOTIFY_ZOOMOUT = 1002;

	/**
	 * Command bytes stored in GameHistory.cmd; the shown methods record only MOVE and PASS, and
	 * SaveDumpFile writes them as numbers.
	 */
	private final byte CMD_GAME_MOVE 	   = 1;
	private final byte CMD_GAME_PASS 	   = 2;
	private final byte CMD_GAME_RESIGN     = 3;
	private final byte CMD_GAME_BACK 	   = 4;
	
	private final int ALL_VIEW = 0;
	private final int ZOOM_VIEW = 1;

    //확대비율 
    private final float SCALE_RATIO = (float)2.78;
    /**
     * Engine singleton. Every legality check, move, pass, score and end-of-game call in this
     * activity goes to it, from both the UI thread and the worker threads.
     */
    Adari adari = Adari.getInstance();
    int nView=ALL_VIEW;
	
	/**
	 * Whole-board and zoomed containers whose visibility FlipView toggles; mzoomview is looked up
	 * only in zoom mode.
	 */
	View mallview;
	View mzoomview;

	Button  btnwhiteimge;
	Button  btnblackimge;
	Button  btnpass;
	Button  btnbet;
	Button  btnresign;
	Button  btnretry;
	Button  btnfight;
	ImageButton	btnSetStone;

	
	/**
	 * Board view used in both modes; in fixed mode it also holds the tentative stone (tempX,
	 * tempY) that the place-stone button commits.
	 */
	private PlayView playview;	
	/**
	 * Zoomed board image, present only in zoom mode; it snaps touch points to grid lines and keeps
	 * the pending stone for the two-tap confirmation.
	 */
	private ImgViewTouch imageView;
	private ScrollView vScroll;
	private HorizontalScrollView hScroll;
	
	private Bitmap  bmp_largeboard;	
	
	private TextView txtstonenum;
	
	
	/**
	 * Result of the last finished game, filled by EndGame and written by SaveDumpFile; winer_stone
	 * stays -1 until a game ends.
	 */
	public int winer_stone = -1;
	public float fscore = 0;
	public float fkomi = 6.5f;
	/**
	 * Set by EndGame and cleared by ResetGame; while true, touches, pass and resign are ignored
	 * and the retry button starts a new game.
	 */
	public boolean bEnded = false;
	public int nReason=0;
	
	/**
	 * Touch tracking for zoom mode: ix,iy keep the ACTION_DOWN point so a tap can be told from a
	 * drag, while mx,my follow the latest point so each ACTION_MOVE scrolls only by the step since
	 * the previous event.
	 */
	private float mx=0.0f;
	private float my=0.0f;
	private float ix=0.0f;
	private float iy=0.0f;
	/**
	 * ACTION_MOVE writes these fields, while ACTION_UP declares locals of the same names that hide
	 * them.
	 */
	private float curX=0.0f;
	private float curY=0.0f;	
	
	/**
	 * Pass counter for the current exchange. A user pass leaves it at 1, which makes the worker
	 * thread pass for the engine and end the game; each engine stone resets it to 0.
	 */
	private int g_passes = 0;
	Context maincon;
	
	private GameInfo mGameInfo = GameInfo.getInstance();
	private DBProcess mDB = DBProcess.getInstance();

	/**
	 * Count shown in txtstonenum. It starts at the handicap count when one is set and rises by one
	 * for each user move or pass and each engine turn; position judgment needs 60, and below 4 the
	 * back button leaves without asking.
	 */
	private int move_num=0;
	/**
	 * Last engine score, refreshed by each worker thread before the engine plays and by HyngseThr
	 * when the user is to move; its sign picks the leader reported by HyngseThr.
	 */
	private float ff_score=0;
	/**
	 * True while HyngseThr is computing; onTouchEvent refuses board touches meanwhile.
	 */
	private boolean bHyngse = false;
	/**
	 * Created in onStart and released and nulled in onStop, so it exists only between those two
	 * calls.
	 */
	private SoundPool sound_pool;
	private int snd_stone;
	int sndp_id;
	/**
	 * Reason code of the last EndGame call, written to the dump file.
	 */
	private int g_reason=0;
	
	
	/**
	 * Player panels whose backgrounds StoneView_SetFocused swaps to mark whose turn it is.
	 */
	LinearLayout whittimer_layout;
	RelativeLayout blacktimer_layout;	
	
	private TextView txtWhiteNick;
	private TextView txtWhiteTime;
	private TextView txtWhite30Sec;
	private TextView txtWhite30SecTime;
	
	private TextView txtBlackNick;
	private TextView txtBlackTime;
	private TextView txtBlack30Sec;
	private TextView txtBlack30SecTime;	
	/**
	 * Passed to StoneView_SetTimeLeft after each engine stone in AI_Run; it is private and not
	 * assigned in this class, so at its default of 0 the label reads 0분0초.
	 */
	private double timeleft;
	
	/**
	 * Set from the device model in onCreate; it widens the vertical touch offset that SetMyStone
	 * subtracts from 100 to 150.
	 */
	boolean isNote4 = false;
	/**
	 * Copied from GameInfo once in onCreate and fixed for the life of the activity. It picks the
	 * layout and which views are looked up, so zoom-only fields such as imageView, vScroll,
	 * hScroll and mzoomview stay null in fixed mode.
	 */
	boolean bZoomMode = true;
	
	/**
	 * Moves and passes in play order, appended from the UI thread and from worker threads, and
	 * emptied by SaveDumpFile after writing.
	 */
	ArrayList<GameHistory> arHistory;
	/**
	 * One recorded action: cmd is a CMD_GAME_* byte and stone is 'W' or 'B'. x and y hold a
	 * coordinate plus 'A', so 3 is stored as 68 ('D'), and both are 0 for a pass.
	 */
	class GameHistory
    {
    	byte  cmd;
    	byte  stone;
    	byte  x;
    	byte  y;        	
    	GameHistory(byte _cmd, byte _stone, byte _x, byte _y)
		{
        	cmd  = _cmd;
        	stone   = _stone;
        	x = _x;
        	y = _y;
		}
    };    
    
	/**
	 * Interstitial created and first loaded in StartAdMob, reloaded after each close, and shown
	 * from onDestroy for membership classes below 200.
	 */
	private InterstitialAd mInterstitialAd;
    
    /**
     * Builds the screen for the chosen mode, wires the listeners and resets the board. It then
     * initialises the engine for 19x19 with the user as black and komi fkomi, and launches
     * PlayOption_AI. The colour and handicap chosen there are applied later in onActivityResult.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;

		isNote4 = mDB.IsNote4(Build.MODEL);
		
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		bZoomMode = mGameInfo.bZoomMode;
		
		if(bZoomMode)
		{
			setContentView(R.layout.playactive);
		}
		else
		{
			setContentView(R.layout.playactive_fixmode);
		}

		mallview = findViewById(R.id.allview);
		if(bZoomMode)
		{
			mzoomview = findViewById(R.id.zoomview);
		}
		else
		{
			// Fixed mode places stones through this button instead of by tapping the board.
			btnSetStone    = (ImageButton)findViewById(R.id.btnSetStone);		
			btnSetStone.setOnClickListener(this);
		}

		btnwhiteimge    = (Button)findViewById(R.id.whiteimge);
		btnblackimge    = (Button)findViewById(R.id.blackimge);
		btnpass    = (Button)findViewById(R.id.btnpass);
		btnbet    = (Button)findViewById(R.id.btnbet);
		btnresign    = (Button)findViewById(R.id.btnresign);
		btnretry    = (Button)findViewById(R.id.btnretry);		

		
		playview    = (PlayView)findViewById(R.id.view_play);
		
		if(bZoomMode)
		{
			imageView    = (ImgViewTouch)findViewById(R.id.imageView);;	
		
			bmp_largeboard = BitmapFactory.decodeResource(getResources(), R.drawable.board_large);
			imageView.setImageBitmap(bmp_largeboard);	
		}

		
		whittimer_layout = (LinearLayout)findViewById(R.id.whittimer_layout);
		blacktimer_layout = (RelativeLayout)findViewById(R.id.blacktimer_layout);		

		txtWhiteNick = (TextView)findViewById(R.id.txtWhiteNick);
		txtWhiteTime= (TextView)findViewById(R.id.txtWhiteTime);
		txtWhite30Sec= (TextView)findViewById(R.id.txtWhite30Sec);
		txtWhite30SecTime= (TextView)findViewById(R.id.txtWhite30SecTime);

		txtBlackNick = (TextView)findViewById(R.id.txtBlackNick);
		txtBlackTime= (TextView)findViewById(R.id.txtBlackTime);
		txtBlack30Sec= (TextView)findViewById(R.id.txtBlack30Sec);
		txtBlack30SecTime= (TextView)findViewById(R.id.txtBlack30SecTime);
		

		
		txtstonenum = (TextView)findViewById(R.id.txtstonenum);
		
		btnfight = (Button)findViewById(R.id.btnfight);	
		
		btnpass.setOnClickListener( this );
		btnbet.setOnClickListener( this );
		btnresign.setOnClickListener( this );
		btnretry.setOnClickListener( this );
		btnfight.setOnClickListener( this );
		
		// PlayView posts its notifications to this activity's handler.
		playview.setParent(handler);
		
		playview.SetBoardSize(19);
		playview.SetZoomMode(bZoomMode);
		
		if(bZoomMode)
		{
			vScroll = (ScrollView)findViewById(R.id.vScroll);
			hScroll = (HorizontalScrollView)findViewById(R.id.hScroll);
			
			vScroll.setFadingEdgeLength(0);
			hScroll.setFadingEdgeLength(0);			
		}
		else
		{
			playview.bViewer = false;
		}

		// ResetGame uses imageView in zoom mode, so it must follow the view lookups above.
		ResetGame();
		
		// Engine defaults before the options screen returns: the user plays black, and
		// onActivityResult switches the user to white when that is chosen.
		adari.Adr_Init();
		adari.Adr_set_boardsize(19);		
		adari.Adr_set_mystonecolor(BLACK);

		if ( WHITE == adari.Adr_get_computerstone() )
		{
			StoneView_SetName(WHITE,"A.I");
			StoneView_SetName(BLACK,"사용자");
		}
		else
		{
			StoneView_SetName(BLACK,"A.I");
			StoneView_SetName(WHITE,"사용자");
		}
		
		adari.Adr_set_komi(fkomi);

		// Registered with ActivityTaskManager; the back-button paths and handler message 999 pop
		// it.
		ActivityTaskManager.push(AI_Activity.this);
		mGameInfo.SetAIMode(true);
		
		arHistory = new ArrayList<GameHistory>();
	
		// AI games carry no stakes here: the bet flag and opponent money are cleared, and btnbet
		// only shows a notice.
		mGameInfo.bBetPlay = 0;
		
        // The options screen answers through onActivityResult with PLAYOPT_CODE; no move is played
        // before then.
        Intent intent = new Intent(this, PlayOption_AI.class);
        mGameInfo.SetOtherMoney(0);
		startActivityForResult(intent, PLAYOPT_CODE);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// StartAdMob must run first, since it creates the mInterstitialAd used on the next line.
		StartAdMob();
		
		// Each closed ad triggers loading of the next one.
		mInterstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed()
			{
				startReloadAdMob();
			}
		});
		
	}

	/**
	 * A fresh SoundPool with at most two streams is made on every start and the stone sample
	 * loaded into it; playStoneSound depends on both.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		sound_pool   = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0);
		
		snd_stone   = sound_pool.load(this, R.raw.stone, 1);
	}

	/**
	 * Paired with onStart: the pool is released each time the activity leaves the screen and
	 * rebuilt when it returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		
		snd_stone = 0;
		sound_pool.release();        
		sound_pool = null;
	}

	
	
	/**
	 * Applies the options chosen in PlayOption_AI. On RESULT_OK it resets the board geometry,
	 * switches the user to white if asked, relabels the panels and places handicap stones. It then
	 * refreshes the turn display and, when the engine has the move, starts AI_Run. Any other
	 * result only refreshes the display and keeps the defaults from onCreate.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent intent ) 
	{
		if ( requestCode == PLAYOPT_CODE )
		{
			if ( resultCode == RESULT_OK )
			{
				adari.Adr_set_boardsize(19);		
				playview.SetBoardSize(19);	 
				playview.set_stone_pos();
				
				if(mGameInfo.mycolor == WHITE)
				{
					adari.Adr_set_mystonecolor(WHITE);	
				}
				
				if ( WHITE == adari.Adr_get_computerstone() )
				{
					StoneView_SetName(WHITE,"A.I");
					StoneView_SetName(BLACK,"사용자");
				}
				else
				{
					StoneView_SetName(BLACK,"A.I");
					StoneView_SetName(WHITE,"사용자");
				}

				// handicap
				int hd = mGameInfo.GetHandicap();
				// A handicap of 1 or less places nothing. Otherwise move_num starts at the stone
				// count, so a handicap of 4 shows 4 before any move.
				if ( hd > 1 )
				{
					adari.Adr_set_handicap( hd );
					
					move_num = hd;
					playStoneSound();
				}
				
				Message msgBlack = handler.obtainMessage(NOTIFY_TOMOVE);		
				handler.sendMessage(msgBlack);
				
				// Message 0 goes to PlayView's own handler after every board change in this class.
				playview.getHandler().sendEmptyMessage(0);
				
				// If the engine owns the colour to move, its opening move runs on a worker thread.
				if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
					AI_Run();
			}
			else
			{
				Message msgBlack = handler.obtainMessage(NOTIFY_TOMOVE);		
				handler.sendMessage(msgBlack);				
			}
		}
	}
	

	
    /**
     * Refreshes both capture counters from the engine and highlights the panel of the given
     * colour; any value other than BLACK highlights white.
     */
    public void setFocusView(int stone)
    { 
    	int[] wcapt = new int[1];
    	int[] bcapt = new int[1];
    	// The engine fills black's count into the first array and white's into the second.
    	adari.Adr_getcapture(bcapt, wcapt);
    	StoneView_SetCaptured(WHITE, wcapt[0]);
    	StoneView_SetCaptured(BLACK, bcapt[0]);
    	
    	if(stone == BLACK)
    	{
    		StoneView_SetFocused(BLACK, true);
    		StoneView_SetFocused(WHITE, false);
    	}
    	else
    	{
    		StoneView_SetFocused(BLACK, false);
    		StoneView_SetFocused(WHITE, true);
    	}
    }	
	
	/**
	 * Board gestures for zoom mode; touches are swallowed after the game ends and during position
	 * judgment. A press records its start point, and each move scrolls both scroll views by the
	 * finger's step. A second pointer during a move returns to the whole-board view. In fixed mode
	 * every event is consumed without effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if(bEnded == true)
			return true;
		
		if(bHyngse == true)
		{
			Toast.makeText(maincon, "형세 판단 중입니다. 잠시만 기다려 주세요~", Toast.LENGTH_SHORT).show();
			return true;
		}
		
		int count = event.getPointerCount();
		 
		switch(event.getAction()){
	    case MotionEvent.ACTION_DOWN:
        	  if(bZoomMode)
        	  {
		          ix = mx = event.getX();	
		          iy = my = event.getY();	   
		          Log.i("","mx=" + mx + " my=" + my);  
        	  }
	          break;
	    case MotionEvent.ACTION_UP:

        	  if(bZoomMode)
        	  {
		          float curX = event.getX();	
		          float curY = event.getY();   
		          
		    	  int scrollx,scrolly;
		    	  // 보드 좌표 = 터치 좌표 + 스크롤 위치
		    	  float boardX = curX + hScroll.getScrollX();
		    	  float boardY = curY + vScroll.getScrollY();	      
		    	  
		    	  // Movement under 20 pixels on both axes is a tap. For example, a press at
		    	  // (100,200) released at (110,195) moves 10 and 5, so it counts as a tap, while a
		    	  // release at (130,200) is a drag.
		    	  if(Math.abs(ix - curX) < 20 && Math.abs(iy - curY) < 20)
		    	  {
		    		  // The tap is sent in zoomed-image pixels, the screen point plus both scroll
		    		  // offsets, for SetMyStone to snap to the grid.
		    		  Message msgBlack = handler.obtainMessage(NOTIFY_MOVE_MY_STONE);
		    		  Point pt = new Point();
		    		  pt.x = (int)boardX;
		    		  pt.y = (int)boardY;
		    		  msgBlack.obj = pt;
		    		  handler.sendMessage(msgBlack);	  
		    			         
		    	  }
		          else
		          {
				      // mx,my hold the last ACTION_MOVE point, so this final scroll covers only
				      // the step since then.
				      scrollx = (int)(mx - curX);
				      scrolly = (int)(my - curY);
				  	  	
				      vScroll.scrollBy(scrollx,scrolly);
				      hScroll.scrollBy(scrollx,scrolly);	
		          }
        	  }
	          break;
	          
	    case MotionEvent.ACTION_MOVE:
        	  if(bZoomMode)
        	  {
		          curX = event.getX();
		          curY = event.getY();
		    	  
		    	  int scrollx,scrolly;    
		     	  
			      scrollx = (int)(mx - curX);
			      scrolly = (int)(my - curY);

			      vScroll.scrollBy(scrollx,scrolly); 
			      hScroll.scrollBy(scrollx,scrolly);
			      
			      mx=curX;
			      my=curY;
			      
			      // A second finger on the screen during a drag counts as a zoom-out gesture.
			      if(count > 1)
			    	  handler.sendEmptyMessage(NOTIFY_ZOOMOUT);
        	  }
	          break;
	    }		
		
		return true;
	}
	

	/**
	 * Dispatches every button. In fixed mode the place-stone button commits playview's tentative
	 * stone, if one exists and it is the user's turn. Pass and resign need a running game and the
	 * user's turn, and position judgment adds the move-count and point checks. Retry starts a new
	 * game after the end and asks to resign during play.
	 */
	public void onClick(View v) {

		if(bZoomMode == false && v == btnSetStone)
		{
	    	// A click during the engine's turn is ignored without a notice.
	    	if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
	    		return;	    
        	if(!playview.GetTempStoneState())
        		return;
        	
            int x = playview.tempX;
            int y = playview.tempY;
            
			SetMyStone_FixMode(x, y, false);	
			
			return;
		}
		
		
		if ( v == btnpass )	
		{	
			if(bEnded == true)
				return;
			
	    	if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
	    	{	    
	    		Toast.makeText(maincon, "상대방이 둘 차례 입니다.", Toast.LENGTH_SHORT).show(); 
	    		return;
	    	}
	    	
	    	// A pass is sent as (-1,-1) with isPass set; the coordinates are not read on that
	    	// path.
	    	if(bZoomMode)
	    		SetMyStone(-1, -1,true);
	    	else
	    		SetMyStone_FixMode(-1, -1,true);
		}
		else if ( v == btnfight )	
		{	
			// Position judgment needs at least 60 moves, the user to move and enough points. Each
			// confirmed use costs analyzepoint points.
			if(move_num < 60)
			{
	    		Toast.makeText(maincon, "60수 이상 부터 가능합니다", Toast.LENGTH_SHORT).show(); 
	    		return;
			}
			
	    	if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
	    	{	    
	    		Toast.makeText(maincon, "상대방이 둘 차례입니다.자신이 둘 차례에만 가능합니다", Toast.LENGTH_SHORT).show(); 
	    		return;
	    	}
	    	
			if(mDB.GetRemainPoint() < mGameInfo.analyzepoint)
			{
				Intent nextintent = new Intent(this, PointRequestDialog.class);
				nextintent.putExtra("MESSAGE", "<" + mGameInfo.analyzepoint + "알 이상 필요합니다>");
				startActivity(nextintent);		    		
				return;
			}
			else
			{		
				String message=mGameInfo.analyzepoint+ "알이 소모됩니다. 계속하시겠습니까?";
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message);
				builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ShowHyngse works on its own thread, so the dialog callback returns at
						// once.
						ShowHyngse();
					}
				});
				builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				builder.show();
			}
			
		}
		else if ( v == btnbet )	
		{			
			Toast.makeText(maincon, "인공지능 대국에서는 사용할 수 없습니다", Toast.LENGTH_SHORT).show(); 
			return;
		}
		else if ( v == btnresign )	
		{			
			if(bEnded == true)
				return;
			
	    	if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
	    	{	    
	    		Toast.makeText(maincon, "상대방이 둘 차례 입니다.", Toast.LENGTH_SHORT).show(); 
	    		return;
	    	}
	    	
			confirm_resign();
		}	

		else if ( v == btnretry )	
		{	
			// Retry after the end clears the engine and the boards, then re-applies colour and
			// handicap from the last PlayOption_AI result without reopening that screen.
			if(bEnded == true)
			{				
		    	adari.Adr_regame();
		    	playview.getHandler().sendEmptyMessage(0);
		    	
			   	ResetGame();
			   	
				if(mGameInfo.mycolor == WHITE)
				{
					adari.Adr_set_mystonecolor(WHITE);	
				}				
				
				int hd = mGameInfo.GetHandicap();
				if ( hd > 1 )
				{
					adari.Adr_set_handicap( hd );
					
					move_num = hd;
					playStoneSound();
				}
				
				Message msgBlack = handler.obtainMessage(NOTIFY_TOMOVE);		
				handler.sendMessage(msgBlack);		
				
		    	if(adari.Adr_get_TomoveStone() == adari.Adr_get_computerstone())
		    		AI_Run();
			}
			else
			{
				// During play the retry button behaves as a resign request.
				confirm_resign();
			}
		}	
	}
	
    /**
     * Asks before resigning. On yes, the engine and then EndGame record a user resignation (reason
     * 1), which awards the game to the engine's colour.
     */
    public void confirm_resign()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("대국 중입니다. 기권하시겠습니까?");
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
		    	adari.Adr_endgame(1);
		    	EndGame(1);
		    	playview.getHandler().sendEmptyMessage(0);
		    	
			}
		});
		builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();			
	}
	
	/**
	 * Clears the finished-game state, both boards and the move counter, and zeroes the capture
	 * labels. It does not touch the engine, which callers reset separately.
	 */
	public void ResetGame()
    {
    	bEnded = false;
		winer_stone = -1;		
		
		playview.ResetGame();
		
		if(bZoomMode)
			imageView.ResetGame();
		
		move_num=0;

		StoneView_Restate(WHITE);
		StoneView_Restate(BLACK);		
    }	

	
	/*****************************************************
	 *
	 * 확대뷰를 화면에 표시한다
	 * flag=0이면 전체화면을 뿌려주고
	 * flag=1이면 확대화면을 뿌려준다
	 *
	 *****************************************************/ 
	
	void FlipView(int flag)
	{
		// In fixed mode nothing happens, since the zoom views are not looked up. Any flag other
		// than 0 shows the zoom view, after messaging imageView's handler.
		if(bZoomMode)
		{
			if(flag == 0)
			{
				mallview.setVisibility(View.VISIBLE);
				mzoomview.setVisibility(View.INVISIBLE);
			}
			else
			{
				imageView.handler.sendEmptyMessage(0);
				
				mallview.setVisibility(View.INVISIBLE);
				mzoomview.setVisibility(View.VISIBLE);	
			}
		}
	}
	
	/*****************************************************
	 *
	 * 확대뷰에 위치를 변경한다.
	 *
	 *****************************************************/ 
	
	void SetScrollToPt(Point pt)
	{
		// Centres the zoom view on a board point: the point is scaled by SCALE_RATIO and half of
		// playview's size is subtracted. For example, x=100 scales to 278, and with a width of 720
		// the target is 278-360=-82, which smoothScrollTo clamps to the left edge.
		int xpt,ypt;
		
		xpt = (int)(pt.x * SCALE_RATIO);
		ypt = (int)(pt.y * SCALE_RATIO);
		
		int width = playview.GetWidth();
		int height = playview.GetHeight();
		
		width /= 2;
		height /= 2;
		
		xpt = xpt - width;
		ypt = ypt - height;
		
		hScroll.smoothScrollTo(xpt, 0);
		vScroll.smoothScrollTo(0, ypt);
		
	}
	
	/**
	 * Created on the UI thread with that thread's looper, so every message it processes runs
	 * there; worker threads and PlayView post to it when views must change. Message 999 pops this
	 * activity from ActivityTaskManager.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case NOTIFY_FLIP_TO_ZOOM:
			{					
				// msg.obj must be a Point for this case and for NOTIFY_MOVE_MY_STONE.
				Point pt = (Point)msg.obj;	
				SetScrollToPt(pt);
				FlipView(1);
			}					
			break;	
			case NOTIFY_ZOOMOUT:
				FlipView(0);
				break;
			case NOTIFY_HYNGSE:
				break;
			case 999:
			{
				ActivityTaskManager.pop();
			}
			break;
			case NOTIFY_MOVE_MY_STONE:				
			{
				Point pt = (Point)msg.obj;	
				SetMyStone(pt.x,pt.y,false);		
			}
			break;
				
			case NOTIFY_TOMOVE:								
					// The side to move is read from the engine, so the display follows whatever
					// the latest engine call left.
					to_move = adari.Adr_get_TomoveStone();
					
					if(to_move == BLACK)
						setFocusView(BLACK);
					else
						setFocusView(WHITE);
					
					txtstonenum.setText(move_num + "");
					
				
				break;
				
			}
		}
	};
	
	/**
	 * Plays the stone sample at half volume on both channels, with priority 1, no loop and normal
	 * speed; the returned stream id is kept in sndp_id.
	 */
	public void playStoneSound()
	{
		sndp_id = sound_pool.play(snd_stone, (float)0.5, (float)0.5, 1, 0, (float)1.0);  
	}
	
	
	/**
	 * Zoom-mode move or pass. A move takes two taps. The touch point is raised by a margin,
	 * snapped to grid lines and checked with Adr_user_premove. The first legal tap, or a tap on a
	 * different point, only marks the pending stone, and a second tap on the same point plays it.
	 * After a played move or a pass, move_num rises and a worker thread plays the engine's reply.
	 */
	public void SetMyStone(int x, int y,boolean isPass)
    {
		int margin = 100;
		if(isNote4)
			margin = 150;
		
    	g_passes = 0;
    	if(isPass==false)
    	{
    		Log.e("pos", "y=" + y);
    		// The margin puts the target above the finger: a tap at y=600 is treated as y=500, or
    		// as 450 when isNote4 is set.
    		y -= margin;	
    		Log.e("pos", "y del=" + y);
    		
        	Point pt = new Point();
        	pt.x = imageView.getClosedLineX(x);
        	pt.y = imageView.getClosedLineY(y);
        	
    		// Engine calls take (row, column), so y goes first.
    		if(adari.Adr_user_premove(pt.y, pt.x)==0)
    		{
    	    	Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show(); 
    	    	return;
    		}
    		
			// A getNstone value of 0 means no pending stone yet, so this tap only marks one.
			if(imageView.getNstone() == 0)
			{				
				imageView.setNstone(pt.x,pt.y);
				return;
			}
			else
			{						
				if(imageView.TmpStoneSame(pt.x,pt.y) == false)
				{
					imageView.setNstone(pt.x,pt.y);					
					return;
				} 		
				else
				{
					// The pending mark is cleared before the real move, so a rejected move leaves
					// nothing marked.
					imageView.resetNstone();
					if(adari.Adr_user_move(pt.y, pt.x)==0)
					{
				    	Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show(); 
				    	return;
					}
		    		
		    		FlipView(0);

					playStoneSound();
					
					handler.sendEmptyMessage(NOTIFY_TOMOVE);
		    		
		    		if(mGameInfo.mycolor == WHITE)
		    		{
		    			// The user's colour comes from GameInfo, and the point is stored with the
		    			// 'A' offset described at GameHistory.
		    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'W', (byte)(pt.x + 'A'), (byte)(pt.y + 'A')));
		    			Log.e("SCORE", "W=" + (pt.x + 'A') + "," + (pt.y + 'A'));
		    		}
		    		else
		    		{		    		
		    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'B', (byte)(pt.x + 'A'), (byte)(pt.y + 'A')));
		    			Log.e("SCORE", "B=" + (pt.x + 'A') + "," + (pt.y + 'A'));
		    		}		    	
				}
			}
        	
    	}
    	else
    	{
    		// A user pass only informs the engine here; the worker thread below sees g_passes at 1
    		// and ends the game.
    		adari.Adr_pass();
			g_passes++;
			FlipView(0);
			handler.sendEmptyMessage(NOTIFY_TOMOVE);
			Toast.makeText(maincon, "계가 합니다", Toast.LENGTH_LONG).show(); 
			
    		if(mGameInfo.mycolor == WHITE)
    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));
    		else
    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));    		
    	}
    	
    	// Reached only after a played stone or a pass; the early returns above leave the count
    	// unchanged and start no engine turn.
    	move_num++;
    	
    	
    	
    	// Runs the engine's reply off the UI thread after a one-second pause. After a user pass
    	// the engine passes too and the game is scored (reason 0). Otherwise the reply from
    	// Adr_preAIMove is applied with Adr_other_move. A result of 0 counts as an engine pass and
    	// ends the game by score, -100 ends it as an engine resignation (reason 2), and any other
    	// value is a stone that is announced, sounded and recorded.
    	Thread aiThr = new Thread()
 		{
    		public void run() {
 				
			try {
				 
				    Thread.sleep(1000);	
				 
					final int result;
			    	int[] out_x = new int[1];
			    	int[] out_y = new int[1];
			    	result  = adari.Adr_preAIMove(out_x,out_y);
			    	
			    	{
			    		ff_score = adari.Adr_getScore();
				    	
				    	// g_passes is above 0 here only when this turn followed a user pass.
				    	if(g_passes > 0)
				    	{
				    		adari.Adr_pass();
							g_passes++;
					    	adari.Adr_endgame(0);
							
				    		if(mGameInfo.mycolor == WHITE)
				    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));
				    		else
				    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));   							   		 		
				    		
				    		EndGame(0);
				    		return;
				    	}
				    	else
				    	{
				    		adari.Adr_other_move(out_y[0], out_x[0]);
				    	}
				    
				    	// The bookkeeping is skipped if the game was ended from the UI while the
				    	// engine was thinking.
				    	if(bEnded == true)
				    		return;
				    	
				    	{
				    		move_num++;
				    		
				    		// g_passes was 0 on entry, so it becomes 1 and the engine's pass is
				    		// sent, followed by Adr_ai_move, before scoring.
				    		if(result == 0)
				    		{
				    			g_passes++;
				    			if(g_passes < 2)
				    			{
					    			adari.Adr_pass();
									
									adari.Adr_ai_move();  		
									
						    		if(mGameInfo.mycolor == WHITE)
						    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));
						    		else
						    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));    
				    			}
				    			
				    			adari.Adr_endgame(0);
		    					EndGame(0);
						    		
				    		}
				    		else
				    		{
			    				if(-100 == result)
			    				{
			    					g_passes = 0;
					    			adari.Adr_endgame(2);	
									EndGame(2);
					    			return;
			    				}
	
			    				g_passes = 0;
			    				
								// The turn display and the board redraw are posted to the handlers
								// instead of touching views on this thread.
								handler.sendEmptyMessage(NOTIFY_TOMOVE);					
								
								playStoneSound();
								
								playview.getHandler().sendEmptyMessage(0);
								
					    		if(mGameInfo.mycolor == WHITE)
					    		{
					    			// The engine's stone is recorded in the colour opposite the
					    			// user's.
					    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'B', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));		    			
					    			Log.e("SCORE", "B=" + (out_x[0] + 'A') + "," + (out_y[0] + 'A'));
					    		}
					    		else
					    		{		    		
					    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'W', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));	
					    			Log.e("SCORE", "W=" + (out_x[0] + 'A') + "," + (out_y[0] + 'A'));
					    		}	
				    		}
				    	}
			    	}
				} 
				catch (Exception e) {
					Log.e("SCORE", "errorrrrrrrrrrr");
				}
    		}
 		};
 		aiThr.start();
    }
	
	 /**
	  * Fixed-mode counterpart of SetMyStone. x and y are already grid coordinates from playview's
	  * tentative stone, so there is no margin or two-tap step. After the legality check the
	  * tentative stone is hidden and the move is played. The reply thread follows the same rules
	  * as in SetMyStone.
	  */
	 public void SetMyStone_FixMode(int x, int y,boolean isPass)
    {
		
	    	g_passes = 0;
	    	if(isPass==false)
	    	{
	    		if(adari.Adr_user_premove(y, x)==0)
	    		{
	    			Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show(); 
	    			return;
	    		}	    		
	    		
	    		// The tentative marker is hidden before Adr_user_move, so it disappears even if
	    		// that call rejects the move.
	    		playview.VisibleTempStone(false);		
				playview.getHandler().sendEmptyMessage(0);	
				
				if(adari.Adr_user_move(y, x)==0)
				{
			    	Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show(); 
			    	return;
				}												

				playStoneSound();
				
				handler.sendEmptyMessage(NOTIFY_TOMOVE);
	    		
	    		if(mGameInfo.mycolor == WHITE)
	    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'W', (byte)(x + 'A'), (byte)(y + 'A')));
	    		else
	    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'B', (byte)(x + 'A'), (byte)(y + 'A')));
	    	}
	    	else
	    	{
	    		adari.Adr_pass();
				g_passes++;
				handler.sendEmptyMessage(NOTIFY_TOMOVE);
				Toast.makeText(maincon, "계가 합니다", Toast.LENGTH_LONG).show(); 
				
	    		if(mGameInfo.mycolor == WHITE)
	    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));
	    		else
	    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));    		
	    	}
	    	
	    	move_num++;
	    	
	    	// Same reply sequence as the thread in SetMyStone, with the same pass, resignation and
	    	// stone cases.
	    	Thread aiThr = new Thread()
	 		{
	    		public void run() {
	 				
				try {
					 
					    Thread.sleep(1000);	
					 
						final int result;
				    	int[] out_x = new int[1];
				    	int[] out_y = new int[1];
				    	result  = adari.Adr_preAIMove(out_x,out_y);
				    	
				    	{
				    		ff_score = adari.Adr_getScore();
					    	
					    	if(g_passes > 0)
					    	{
					    		adari.Adr_pass();
								g_passes++;
						    	adari.Adr_endgame(0);
								
					    		if(mGameInfo.mycolor == WHITE)
					    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));
					    		else
					    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));   							   		 		
					    		
					    		EndGame(0);
								
					    		return;
					    	}
					    	else
					    	{
					    		adari.Adr_other_move(out_y[0], out_x[0]);
					    	}
					    
					    	if(bEnded == true)
					    		return;
					    	
					    	{
					    		move_num++;
					    		
					    		if(result == 0)
					    		{
					    			g_passes++;
					    			if(g_passes < 2)
					    			{
						    			adari.Adr_pass();
										
										adari.Adr_ai_move();  		
										
							    		if(mGameInfo.mycolor == WHITE)
							    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));
							    		else
							    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));    
					    			}
					    			
					    			adari.Adr_endgame(0);
			    					EndGame(0);
							    		
					    		}
					    		else
					    		{
				    				if(-100 == result)
				    				{
				    					g_passes = 0;
						    			adari.Adr_endgame(2);	
										EndGame(2);
						    			return;
				    				}
		
				    				g_passes = 0;
				    				
									handler.sendEmptyMessage(NOTIFY_TOMOVE);					
									
									playStoneSound();
									
									playview.getHandler().sendEmptyMessage(0);
									
						    		if(mGameInfo.mycolor == WHITE)
						    		{
						    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'B', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));		    			
						    			Log.e("SCORE", "B=" + (out_x[0] + 'A') + "," + (out_y[0] + 'A'));
						    		}
						    		else
						    		{		    		
						    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'W', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));	
						    			Log.e("SCORE", "W=" + (out_x[0] + 'A') + "," + (out_y[0] + 'A'));
						    		}	
					    		}
					    	}
				    	}
					} 
					catch (Exception e) {
						Log.e("SCORE", "errorrrrrrrrrrr");
					}
	    		}
	 		};
	 		aiThr.start();
	    }

	
	
	/**
	 * Lets the engine move when it holds the colour to move at game start or after a retry. It
	 * waits 0.7 s, then applies the engine's choice as the reply threads do, but without the
	 * pass-after-pass check. After a stone it also refreshes white's time label, and exceptions in
	 * the thread are dropped silently.
	 */
	public void AI_Run()
	{
		Thread aiThr = new Thread()
 		{
    		public void run() {
 				
				try {
					 
				    Thread.sleep(700);	
					 
					final int result;
			    	int[] out_x = new int[1];
			    	int[] out_y = new int[1];
			    	result  = adari.Adr_preAIMove(out_x,out_y);
			    	
			    	{
			    		ff_score = adari.Adr_getScore();
			    		
				    	if(bEnded == true)
				    		return;				    	
				    	
		    			adari.Adr_other_move(out_y[0], out_x[0]);
				    
				    	{
				    		move_num++;
				    		
				    		if(result == 0)
				    		{
				    			g_passes++;
				    			if(g_passes < 2)
				    			{
					    			adari.Adr_pass();
									
									adari.Adr_ai_move();  		
					    		
						    		if(mGameInfo.mycolor == WHITE)
						    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'B', (byte)0, (byte)0));
						    		else
						    			arHistory.add(new GameHistory(CMD_GAME_PASS, (byte)'W', (byte)0, (byte)0));    
				    			}
								   			
				    			adari.Adr_endgame(0);
		    					EndGame(0);
						    		
				    		}
				    		else
				    		{
			    				if(-100 == result)
			    				{
			    					g_passes = 0;
					    			adari.Adr_endgame(2);	
									EndGame(2);
					    			return;
			    				}
	
			    				g_passes = 0;
			    				
								handler.sendEmptyMessage(NOTIFY_TOMOVE);					
								
								
								playStoneSound();
								
								playview.getHandler().sendEmptyMessage(0);
								
								StoneView_SetTimeLeft(WHITE,timeleft);										
								
					    		if(mGameInfo.mycolor == WHITE)
					    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'B', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));		    			
					    		else
					    			arHistory.add(new GameHistory(CMD_GAME_MOVE, (byte)'W', (byte)(out_x[0] + 'A'), (byte)(out_y[0] + 'A')));		    			
				    		}
				    	}
			    	}
				} 
				catch (Exception e) {}
				
    		}
 		};
 		aiThr.start();
	}
    
	/**
	 * Any colour other than WHITE updates black's label.
	 */
	public void StoneView_SetName(int stone,String nickname)
	{
		if(WHITE == stone)
		{
			txtWhiteNick.setText(nickname);
		}
		else
		{
			txtBlackNick.setText(nickname);
		}
	}    
    
    /**
     * Shows a capture count as text on the colour's stone button, so 3 becomes "3".
     */
    public void StoneView_SetCaptured(int stone,int capture)
    {
    	String strcap="";
    	
		strcap=capture+"";

		if(WHITE == stone)
		{
			btnwhiteimge.setText(strcap);	
		}
		else
		{
			btnblackimge.setText(strcap);
		}
		
    }	

	public void StoneView_Setwinner(int winner)
	{

	}	
	
    /**
     * Each panel has a focused (_f) and a normal (_n) background, and fixed mode uses the separate
     * timer_*2 set.
     */
    public void StoneView_SetFocused(int stone,boolean actived)
    {
		if(WHITE == stone)
		{				
			
			if(true == actived)
			{
				if(bZoomMode)
				{
					whittimer_layout.setBackgroundResource(R.drawable.timer_left_f);
				}
				else
				{
					whittimer_layout.setBackgroundResource(R.drawable.timer_left2_f);
				}
				btnwhiteimge.setBackgroundResource(R.drawable.play_white_f);
			}
			else
			{
				if(bZoomMode)
				{
					whittimer_layout.setBackgroundResource(R.drawable.timer_left_n);
				}
				else
				{
					whittimer_layout.setBackgroundResource(R.drawable.timer_left2_n);
				}
				btnwhiteimge.setBackgroundResource(R.drawable.play_white_n);
			}
		}
		else
		{
			if(true == actived)
			{
				
				if(bZoomMode)
				{
					blacktimer_layout.setBackgroundResource(R.drawable.timer_right_f);
				}
				else
				{
					blacktimer_layout.setBackgroundResource(R.drawable.timer_right2_f);
				}
				btnblackimge.setBackgroundResource(R.drawable.play_black_f);
			}
			else
			{
				if(bZoomMode)
				{
					blacktimer_layout.setBackgroundResource(R.drawable.timer_right_n);
				}
				else
				{
					blacktimer_layout.setBackgroundResource(R.drawable.timer_right2_n);
				}
				btnblackimge.setBackgroundResource(R.drawable.play_black_n);
			}
		}
    }	
    
    
    /**
     * Resets a colour's capture label to "0"; any value other than WHITE resets black's.
     */
    public void StoneView_Restate(int stone)
    {
		if(WHITE == stone)
		{
			btnwhiteimge.setText("0");
		}
		else
		{
			btnblackimge.setText("0");
		}
    }
    
    /**
     * Splits seconds into minutes and whole seconds. For example, 125.7 gives 125/60 = 2 minutes,
     * then 125.7-120 = 5.7 truncated to 5, shown as 2분5초.
     */
    public void StoneView_SetTimeLeft(int stone,double timeleft)
    {
		int ttleft,ttt;
		double fff;
		ttleft=(int)timeleft;
		ttt=ttleft/60;
		fff=timeleft-(ttt*60);
		ttleft=(int)fff;

		if(WHITE == stone)
		{
			txtWhiteTime.setText(ttt+"분"+ttleft+"초");
		} 
		else
		{
			txtBlackTime.setText(ttt+"분"+ttleft+"초");
		}
    }	
    
    /**
     * Position judgment runs on a new thread so the button handler returns at once.
     */
    public void ShowHyngse()
    {
    	
		Thread aiThr = new Thread()
 		{
    		public void run() {
    			HyngseThr();
    		}
 		};
 		aiThr.start();
    }    	
    /**
     * Runs on the worker thread from ShowHyngse. It flags judgment in progress on both playview
     * and this activity, refreshes the score when allowed, clears the flags, then opens
     * ResultActivity with the leader and the margin.
     */
    public void HyngseThr()
    {		
		int nwin;
		
		playview.setHyngse(true);
		
		bHyngse = true;
		// The score is recomputed only when the user is to move. Otherwise the last stored
		// ff_score is reported.
		if(adari.Adr_get_computerstone() != adari.Adr_get_TomoveStone())
    		ff_score = adari.Adr_getScore();
		
    	playview.setHyngse(false);
    	
    	bHyngse = false;
		
		// A positive score is reported as winner 1 and anything else as winner 2. The value sent
		// is the truncated absolute score, so -7.5 is sent as 7. Reason 100 marks a position
		// judgment rather than a finished game.
		if(ff_score > 0)
		{
			nwin = WHITE;
		}
		else
		{
			nwin = BLACK;
		}	
		
		Intent nextintent = new Intent(this, ResultActivity.class);
		nextintent.putExtra("WINER", nwin);	
		nextintent.putExtra("SCORE", (int)Math.abs(ff_score));		
		nextintent.putExtra("REASON", 100);
		nextintent.putExtra("KOMI", fkomi);
		startActivity(nextintent);	
    }
	
    /*****************************************************
	 *
	 * 게임이 종료했을때...
	 * reason=0 집으로 끝낼때
	 * reason=1 기권할때
	 * reason=2 인공지능이 기권할때
	 *
	 *****************************************************/ 
	
	public void EndGame(int reason)
	{
		// Records the reason and fills winer_stone, fscore and nReason, then redraws and opens
		// ResultActivity; bEnded is set only after the result screen is started. Reason 0 takes
		// the winner and margin from the engine and shows dead stones. Resignations leave fscore
		// unchanged, so the SCORE extra repeats whatever an earlier game stored, or 0.
		g_reason = reason;	
		if(reason == 0)
		{
    		winer_stone  = adari.Adr_whowin();
    		fscore = adari.Adr_getScore();
    		fscore = Math.abs(fscore);
			nReason=0;	
			
	    	Log.e("SCORE", "fscore = " + fscore);
	    	
			if(bZoomMode)
			{
				imageView.showdead();									
			}
			playview.showdead(1);
		}
		else if(reason == 1)
		{
			nReason=1;
			// User resignation: the winner is the computer's colour.
			if ( WHITE == adari.Adr_get_computerstone() )
				winer_stone = WHITE;
			else 
				winer_stone = BLACK;			
		}
		else if(reason == 2)
		{
			// A.I. resignation: the winner is the user's colour, shown as a resignation win.
			nReason=1;
			if ( WHITE == adari.Adr_get_computerstone() )
				winer_stone = BLACK;
			else
				winer_stone = WHITE;			
		}
		
    	playview.getHandler().sendEmptyMessage(0);
		
		Intent nextintent = new Intent(this, ResultActivity.class);
		nextintent.putExtra("WINER", winer_stone);	
		nextintent.putExtra("SCORE", (int)Math.abs(fscore));		
		nextintent.putExtra("REASON", nReason);
		nextintent.putExtra("KOMI", fkomi);
		startActivity(nextintent);	
				
		bEnded = true;
		playview.SetGameOver();
	}	
	
	/**
	 * Writes a game record: a key=value header with date, ids, nicks, classes, handicap, move
	 * count, winner, score and reason, then one CMD line per arHistory entry. The file name comes
	 * from the nicks and the current time, and the history is cleared after writing. An
	 * IOException returns at once, leaving the history in place.
	 */
	void SaveDumpFile()
    {
    
	   	   	
		String directorypath;
		File file;

		// The folder is the external storage root with /sdcard/ttmbaduk/ appended; mkdir creates
		// only the last level of that path.
		directorypath=Environment.getExternalStorageDirectory().getAbsolutePath() + "/sdcard/ttmbaduk/";       	
	  	file = new File(directorypath);
	  	if(file.exists() == false)
	  		file.mkdir(); 
	  	
	  	//---------------------------------------------------------------------
	  	Calendar calendar = Calendar.getInstance(); 
	  	
	  	int year = calendar.get(Calendar.YEAR);             //Returns current year 
	  	int month = calendar.get(Calendar.MONTH) + 1;           //Returns current month value (jan=0) 
	  	int day = calendar.get(Calendar.DATE);               //Returns current day in month 
	  	int hour = calendar.get(Calendar.HOUR_OF_DAY);             //Returns current hour in hour 
	  	int min = calendar.get(Calendar.MINUTE);           //Returns current minute in hour	
	  	
	  	
		// Sets the shared nicks to 나 for the user and A.I for the engine; they become part of the
		// file name.
		if(mGameInfo.mycolor == WHITE)
		{
			mGameInfo.whitenick = "나";
			mGameInfo.blacknick = "A.I";
		}
		else
		{
			mGameInfo.whitenick = "A.I";
			mGameInfo.blacknick = "나";			
		}

		// Fields are not zero-padded, so the name looks like "A.I vs 나_<year>-5-3-9_7.WBC" for the
		// fifth month, third day, hour 9, minute 7.
		String filename=directorypath + mGameInfo.whitenick + " vs " + mGameInfo.blacknick + "_" +year+"-"+month+"-"+day+"-"+hour+"_"+min+".WBC";
		

		FileOutputStream fos;
		try 
		{
			fos = new FileOutputStream(filename);
			
		    //---------------------------------------------------------------------
		    //---------------------------------------------------------------------
			
			String  tempstr = "date="+year+"-"+month+"-"+day+"_"+hour+"_"+min+"\n";	
			fos.write(tempstr.getBytes());		
			
			tempstr = "white id=" +mGameInfo.whiteid + "\n";	
			fos.write(tempstr.getBytes());	
			
			if(mGameInfo.mycolor == WHITE)
			{
				tempstr = "white nick=나" +"\n";	
			}
			else	
			{
				tempstr = "white nick=A.I" +"\n";	
			}
			fos.write(tempstr.getBytes());	
			
			tempstr = "white class=" + mGameInfo.whiteclass + "\n";	
			fos.write(tempstr.getBytes());					
			
			
			
			tempstr = "black id=" +mGameInfo.blackid + "\n";	
			fos.write(tempstr.getBytes());	
			
			
			if(mGameInfo.mycolor == BLACK)
			{
				tempstr = "black nick=나" +"\n";	
			}
			else	
			{
				tempstr = "black nick=A.I" +"\n";	
			}

			fos.write(tempstr.getBytes());	
			
			tempstr = "black class=" + mGameInfo.blackclass + "\n";	
			fos.write(tempstr.getBytes());					
			
			
			int hd = mGameInfo.GetHandicap();
			tempstr = "handicap=" + hd + "\n";	
						
			fos.write(tempstr.getBytes());				
		
			tempstr = "move num="+move_num+"\n";
			fos.write(tempstr.getBytes());				

			tempstr = "winner="+winer_stone+"\n";
			fos.write(tempstr.getBytes());				
			
			tempstr = "score="+fscore+"\n";
			fos.write(tempstr.getBytes());				
			
			tempstr = "reason="+g_reason+"\n\n";
			fos.write(tempstr.getBytes());			
			
			String pos="";
			
			for(int i=0;i<arHistory.size();i++)
			{
				
	        	// Any stone byte other than 'W' is written as B.
	        	if(arHistory.get(i).stone == 'W')
	        		pos = "W";
	        	else
	        		pos = "B";
	        	
				String str = "CMD="+arHistory.get(i).cmd + "," + pos;
			
				// cmd, x and y are bytes, so they are written as numbers: a black stone at
				// coordinate 3,3 becomes "CMD=1,B,68,68" and a pass "CMD=2,B,0,0".
				str += "," + arHistory.get(i).x + "," + arHistory.get(i).y + "\n";
    		
				Log.e("SCORE", pos + "=" + arHistory.get(i).x + "," + arHistory.get(i).y);
				fos.write(str.getBytes());
			}
			arHistory.clear();
			
            fos.flush();    
            fos.close();
            
		} catch (IOException e) {
			return;
		}  

    }    
   
   /**
    * Frees the large board bitmap in zoom mode. For membership classes below 200 it also shows the
    * interstitial, or starts loading one if none is ready.
    */
   @Override
	public void onDestroy() {
  
        if(bZoomMode)
        {
	       	bmp_largeboard.recycle();
	       	bmp_largeboard = null;	      
        }
        
       	
       	if(mDB.rMembershipClass < 200)
       		showInterstitial();
        	
        super.onDestroy();
   }  

	/**
	 * Leaves at once when the game has ended or fewer than 4 moves are counted, and asks first
	 * otherwise. Leaving destroys the engine state, turns AI mode off in GameInfo and pops the
	 * activity through ActivityTaskManager instead of calling super.
	 */
	@Override
	public void onBackPressed() {

		if(bEnded == true || move_num < 4)
		{
			adari.Adr_Destroy();
			mGameInfo.SetAIMode(false);
			
	    	ActivityTaskManager.pop();
	    	return;
		}

		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("게임중에 나가시겠습니까?");
		builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				adari.Adr_Destroy();
				mGameInfo.SetAIMode(false);
				
		    	ActivityTaskManager.pop();
			}
		});
		builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}	
	
	/**
	 * Creates the interstitial for the configured ad unit and starts the first load; onCreate
	 * attaches the close listener right after.
	 */
	private void StartAdMob()
	{
		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
		
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		
		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequest);
	}
	
	
	private void showInterstitial() {
		// Show the ad if it's ready, otherwise load it again.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show();
		}
		else
		{
			startReloadAdMob();
		}
	}	
	
	/**
	 * Starts a new load only when no ad is ready, so an ad that has already loaded is kept.
	 */
	private void startReloadAdMob()
	{
	    if (!mInterstitialAd.isLoaded())
	    {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	}	
	
}
