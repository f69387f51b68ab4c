/*
 * Replays a recorded 19x19 Go game, read as SGF-style text from ProRecoveryList.sb_progibo, on the
 * Adari engine and a PlayView2 board. onCreate wires the buttons, starts a server connection on
 * one thread and parses the record on another. parseRecordInfo and parseCmd fill arHistory, and
 * SetGame then plays every entry into the engine so the board opens on the final position. The
 * buttons step move_num back and forth through arHistory, with an auto thread stepping every two
 * seconds, while board and label updates go through handler messages. Server replies and EndGame
 * scoring also come back through handler, and scoring opens the result screen.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.netty.example.securechat.SecureChatClientHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

public class ProRecoveryPlay extends Activity implements View.OnClickListener
{
	/**
	 * Path text that the shown methods never read; the record file path comes from the FILENAME
	 * extra instead.
	 */
	private final String MY_SUBFOLDER_PATH = "/sdcard/ttmbaduk/probaduk";
	/**
	 * Fixed board width; parseCmd's letters a to s give the matching coordinates 0 to 18.
	 */
	private final int BOARD_SIZE = 19;
	/**
	 * Side codes 1 and 2, compared with Adr_get_TomoveStone and Adr_whowin and passed to the
	 * StoneView helpers.
	 */
	private final int WHITE = 1;
	private final int BLACK = 2;
	private int to_move = BLACK;	// 1:White, black:2
	private final int WHITE_STONE = 0;
	private final int BLACK_STONE = 1;
	private final int EMPTY = 0;
	/**
	 * Command codes kept in GameHistory.cmd; parseCmd stores every entry it reads as
	 * CMD_GAME_MOVE.
	 */
	private final byte CMD_GAME_MOVE = 1;
	private final byte CMD_GAME_PASS = 2;
	private final byte CMD_GAME_RESIGN = 3;
	private final byte CMD_GAME_BACK = 4;
	/**
	 * Message codes for handler; a code not matched there falls to the branch that reads msg.obj
	 * as a Hashtable.
	 */
	private final int NOTIFY_TOMOVE = 0;
	private final int NOTIFY_FLIP_TO_ZOOM = 1;
	private final int NOTIFY_MOVE_MY_STONE = 2;
	private final int NOTIFY_GAMESTART = 3;
	private final int NOTIFY_GAMEINFO = 4;
	private final int NOTIFY_SHOWSCORE = 5;
	private final int NOTIFY_TRYSCORE = 6;


	/**
	 * SharedPreferences file that readMyDB reads the user id and nickname from.
	 */
	private static final String PREF_DB = "ttmcconquer";
	
	Adari adari = Adari.getInstance();	
	Context maincon;
	/**
	 * handicap is set to 1 by SetGame, so with it every arHistory index used for stepping equals
	 * move_num.
	 */
	int myColor, handicap;
	byte bmycolor;
	/**
	 * Written by EndGameThr from Adr_whowin, and compared with BLACK when the result screen is
	 * opened.
	 */
	public int winer_stone = -1;
	/**
	 * fscore and h_fscore hold the absolute engine score from EndGameThr, so the winner comes only
	 * from winer_stone.
	 */
	public float fscore = 0;
	public float fkomi = 6.5F;
	public boolean bEnded= false;
	public int nReason = 0;	// 0:not end yet, 1: Both Pass, 2:Resign
	private PlayView2 playview;
    LinearLayout w_layout, b_layout;
    Button btnwhiteimge,btnblackimge;
	int sndp_id;
    private SoundPool sound_pool;
	private int snd_stone;
	private int g_passes = 0;
    GameInfo mGameInfo = GameInfo.getInstance();
	ChatENG2 mChatEng;
	private DBProcess mDB = DBProcess.getInstance();
	

	String strWhiteNick = "";
	String strBlackNick = "";
	String strWhiteClass = "";
	String strBlackClass = "";
	String strMoveNum = "";
	String strWinner = "";
	String strScore = "";
	float h_fscore = 0;
	/**
	 * While true, the StartThread loop keeps playing entries; clicking back, start, next, pause or
	 * exit clears it.
	 */
	boolean bauto_move = false;
	boolean bauto_thread = true;
	TextView txtGameTitle, txtGameDate;
	
	
	String Nickname = "", titleName="", gameDate="";
	String stone_moved_data;
	File g_file;
	/**
	 * Count of moves that next and auto play may reach; SetGame ends by setting it to the number
	 * of entries replayed.
	 */
	int i_move_num;
	/**
	 * Score parsed from the RE tag, truncated to an int for the result screen.
	 */
	float f_score;
	/**
	 * 2 when the RE score reads "R" or "Resign"; otherwise it keeps its default 0.
	 */
	int g_reason;
	Button btnTryStone;

	Intent trystoneAct;
	
	private Button btnstart, btnback, btnnext, btnpause, btnauto, btnexit, btnresult, btnheyngse;
	/**
	 * One entry per parsed move, in record order; entry n is the move that takes the board from n
	 * to n + 1 moves.
	 */
	ArrayList<GameHistory> arHistory;

	/**
	 * Number of entries currently applied to the engine; it always moves in step with Adr_* calls
	 * on the UI and auto threads.
	 */
	int move_num = 0;
	Intent in_result;
    private TextView txtWhiteNick, txtBlackNick, txtstonenum;
	/**
	 * Point gap text from parseScore, shown in the NOTIFY_SHOWSCORE toast.
	 */
	String strscore_gap = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		maincon = this;
		mChatEng = ChatENG2.getInstance();

		trystoneAct = new Intent(this, TryStonePlay.class);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.prorecover_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		
		playview = (PlayView2)findViewById(R.id.view_play);
		w_layout = (LinearLayout)findViewById(R.id.whitestone);
		b_layout = (LinearLayout)findViewById(R.id.blackstone);
		txtWhiteNick = (TextView)findViewById(R.id.txtWhiteNick);
		txtBlackNick = (TextView)findViewById(R.id.txtBlackNick);
		txtstonenum = (TextView)findViewById(R.id.txtstonenum);
		txtGameTitle = (TextView)findViewById(R.id.txtGameTitle);
		txtGameDate = (TextView)findViewById(R.id.txtGameDate);
		
		btnwhiteimge = (Button)findViewById(R.id.whiteimge);
		btnblackimge = (Button)findViewById(R.id.blackimge);
		btnwhiteimge.setOnClickListener(this);
		btnblackimge.setOnClickListener(this);
        
		btnstart = (Button)findViewById(R.id.btnstart);
		btnback = (Button)findViewById(R.id.btnback);
		
		btnnext = (Button)findViewById(R.id.btnnext);
		btnpause = (Button)findViewById(R.id.btnpause);
		btnauto = (Button)findViewById(R.id.btnauto);
		btnexit = (Button)findViewById(R.id.btnexit);
		btnresult = (Button)findViewById(R.id.btnresult);
		btnheyngse = (Button)findViewById(R.id.btnheyngse);
		btnTryStone = (Button)findViewById(R.id.btnTryStone);

		btnstart.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnnext.setOnClickListener(this);
		btnpause.setOnClickListener(this);
		btnauto.setOnClickListener(this);
		btnexit.setOnClickListener(this);
		btnresult.setOnClickListener(this);
		btnheyngse.setOnClickListener(this);
		btnTryStone.setOnClickListener(this);

		Intent in = getIntent();
		// MODE 1 hides btnheyngse; any other value keeps it visible.
		int mode = in.getIntExtra("MODE", 0);
		String g_filename = in.getStringExtra("FILENAME");
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The external storage root is prefixed to FILENAME; this file is used only as the
		// SendMail attachment.
		g_file = new File(sdcard+g_filename);
		
		if(1 == mode)
		{
			btnheyngse.setVisibility(View.INVISIBLE);
		}

		// Clears the board and the capture labels before the engine is set up and before the
		// record is replayed into it.
		ResetGame();

		adari.Adr_Init();
		adari.Adr_set_komi(fkomi);
		adari.Adr_set_boardsize(BOARD_SIZE);
		
		// The list must exist before the parsing thread starts, since parseCmd adds to it.
		arHistory = new ArrayList<GameHistory>();
		ActivityTaskManager.push(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Reset before parsing so that temp_move_num counts only this record's entries.
		temp_move_num = 0;
				
		ConnectServer();

		// Parsing and replay run off the UI thread; SetGame reaches the views only through handler
		// and playview handler messages.
		new Thread()
		{
			public void run()
			{
				OpenSavedFile(g_file);
			}
		}.start();
		
		in_result = new Intent(this, ProResultActivity.class);
	}
	
	/**
	 * Connects to the chat server on its own thread. A nonzero result from connect calls
	 * ActivityTaskManager.pop. On success, user info is requested and handler is registered so
	 * server replies reach its Hashtable branch.
	 */
	public void ConnectServer()
	{
		new Thread()
		{
			public void run()
			{
				int port1 = mDB.port1;
				int val = mChatEng.connect(mGameInfo.Ch2Addr, port1, 0, mGameInfo.myid, mDB.getPhoneNumber());
				if(0 != val)
				{
					ActivityTaskManager.pop();
				}
				else
				{
					mChatEng.RequestGetUserInfo(mGameInfo.myid);
					SecureChatClientHandler.progibo_handler = handler;
				}
			}
		}.start();			
	}
	
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == NOTIFY_GAMEINFO)
			{
				// Appends the rank from BR/WR with the suffix "단", so strBlackClass "9" shows as
				// "Name(9단)".
				StoneView_SetName(WHITE, strWhiteNick+"("+strWhiteClass+"단)");
				StoneView_SetName(BLACK, strBlackNick+"("+strBlackClass+"단)");
				txtGameTitle.setText(titleName);
				txtGameDate.setText(gameDate);
				
			}
			else if(msg.what == NOTIFY_TOMOVE)
			{
				// 1:White, black:2
				to_move = adari.Adr_get_TomoveStone();
				if(to_move == BLACK )
				{
					setFocusView(BLACK);
				}
				else
				{
					setFocusView(WHITE);
				}
				txtstonenum.setText(""+move_num);
			}
			else if(msg.what == NOTIFY_SHOWSCORE)
			{
				Toast.makeText(maincon, "승자:"+strWinner+", "+strscore_gap+" 집차", Toast.LENGTH_LONG).show();
			}
			else if(msg.what == NOTIFY_TRYSCORE)
			{
				// The result screen takes 0 for a black win and 1 for a white win.
				int winer = 1;
				// The winner counted by the engine in EndGameThr: black is sent as 0, white as 1.
				if(winer_stone == BLACK) winer = 0;
				in_result.putExtra("WINER", winer);
				// The cast truncates, so a score of 6.5 is sent as 6.
				int s = (int) Math.abs(h_fscore);
				in_result.putExtra("SCORE", s);
				in_result.putExtra("REASON", 0);
				in_result.putExtra("KOMI", fkomi);
				in_result.putExtra("MOVE", i_move_num);
				
				startActivity(in_result);
				
			}
			else
			{
				@SuppressWarnings("unchecked")
				Hashtable<String, Object> h = (Hashtable<String, Object>)msg.obj;
				if(h != null)
				{
					// Server messages carry a Hashtable whose "head" key picks the action.
					String head = (String)h.get("head");
					if(true == head.equals("SendOwner"))
					{
						String owner = (String)h.get("ownership");
						Toast.makeText(maincon, "Received Ownership", Toast.LENGTH_LONG).show();
						Log.i("ProrecoverPlay", "owner:" + owner);
						// The first space-separated token is skipped, so "x 0.5 -1" stores 0.5 and
						// -1 in the engine's ownership list.
						String[] tokens = owner.split(" ");
						MainActivity.gtp_engine.ownerships.clear();
						for(int i = 1; i < tokens.length; i++)
						{
							MainActivity.gtp_engine.ownerships.add(Double.parseDouble(tokens[i]));
						}
						playview.bDetailAnalyze = true;
						playview.getHandler().sendEmptyMessage(0);
					}
					else if(true == head.equals("FailFinalScore"))
					{
						Log.i("ProrecoverPlay", "Fail FinalScore !!!");
						Toast.makeText(maincon, "Fail FinalScore !!!", Toast.LENGTH_LONG).show();
						// The server could not score the game, so it is scored locally through
						// EndGame with reason 0.
						EndGame(0);
					}
				}
			}
		}
	};
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closing the connection and clearing the static handler stop later server replies from
		// reaching this destroyed screen.
		mChatEng.disconnect();
		SecureChatClientHandler.progibo_handler = null;
		
		MainActivity.gtp_engine.ownerships.clear();
	}

	
	@Override
	protected void onStart()
	{
		super.onStart();
		// The pool exists only between onStart and onStop. playStoneSound plays nothing while it is
		// null, so auto play goes on silently while the screen is stopped.
		sound_pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    	snd_stone = sound_pool.load(this, R.raw.stone, 1);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
    	snd_stone = 0;
    	// Releasing the pool frees its loaded sound; onStart loads it again into a new pool.
    	sound_pool.release();
    	sound_pool = null;
	}
	
	// loads the record selected in ProRecoveryList
	public void OpenSavedFile(File file)	
	{	
		try 
		{			
			// The file argument is not read; parsing fills the header fields and arHistory, and
			// SetGame then replays them. Any exception, including a malformed record, ends loading
			// silently before or during SetGame.
			parseRecordInfo(ProRecoveryList.sb_progibo);	
			SetGame();
		} 
		catch (Exception e) 
		{

		}		
	}
	
	/**
	 * Resets only the view side: board, capture labels, side focus and dead-stone marks. The
	 * engine and move_num are not touched.
	 */
	public void ResetGame()
	{
		bEnded = false;
		playview.ResetGame();
		StoneView_Restate(WHITE);
		StoneView_Restate(BLACK);
		StoneView_SetFocused(BLACK, true);
		StoneView_SetFocused(WHITE, false);
		playview.showdead(0);
	}
	public void setFocusView(int player) {
		// One-element arrays act as out parameters for Adr_getcapture.
		int[] black = new int[1];
		int[] white = new int[1];
		adari.Adr_getcapture(black, white);
		
		StoneView_SetCaptured(WHITE, white[0]);
		StoneView_SetCaptured(BLACK, black[0]);
		// StoneView_SetFocused has an empty body, so on screen only the capture counts change
		// here.
		if(player == BLACK)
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
	
	public void StoneView_SetFocused(int stone, boolean focused)
	{
		
	}

	public void StoneView_SetCaptured(int stone, int cap)
	{
		if(WHITE == stone) 
			btnwhiteimge.setText(""+cap);
		else
			btnblackimge.setText(""+cap);
	}
	
	public void StoneView_Restate(int stone)
	{
		
		if(WHITE == stone) 
			btnwhiteimge.setText("0");
		else
			btnblackimge.setText("0");
	}
	public void StoneView_SetName(int stone, String name)
	{
		
		if(WHITE == stone) 
			txtWhiteNick.setText(name);
		else
			txtBlackNick.setText(name);
	}
	
	/**
	 * Asks before leaving. Yes stops auto play at its next loop test, destroys the engine, turns
	 * off AI mode and pops the activity. No just closes the dialog.
	 */
	public void DoExit()
	{
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(maincon);
		dialog.setMessage("나가시겠습니까?");
		dialog.setPositiveButton("예", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				bauto_move = false;
				bauto_thread = false;
				adari.Adr_Destroy();
				mGameInfo.SetAIMode(false);
				ActivityTaskManager.pop();
			}
		});
		dialog.setNegativeButton("아니요", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
			}
		});
		
		dialog.show();
				
	}
	
	public void onBackPressed()
	{
		DoExit();
	}
	
	public void SendMail()		// 불량 유저 신고하기
	{
		// Attaches the record file from the FILENAME extra for any app handling ACTION_SEND;
		// Nickname in the subject stays empty unless readMyDB has run.
		Uri uri = Uri.fromFile(g_file);
		
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"report@support.example"});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "불량 유저 신고(From:" + Nickname + ")");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "불량 유저 신고합니다");
		sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(sendIntent);
	}
	
	/**
	 * Undoes the entry before index num, normally the last applied one, so num must be at least 1.
	 * A CMD_GAME_BACK entry only lowers the count by two, with no engine call.
	 */
	public void MoveStone_Back(int num)
	{
		int cmd = arHistory.get(num-1).cmd;
		if(cmd == CMD_GAME_MOVE)
		{
			adari.Adr_back();
			move_num --;
			
		}
		else if(cmd == CMD_GAME_BACK)
		{
			move_num --;
			move_num --;
		}
		else
		{
			adari.Adr_back();
			move_num --;
		}
	}
	
	/**
	 * Applies entry num to the engine and raises move_num; a move for bmycolor ('B') goes through
	 * Adr_user_move and any other through Adr_other_move. Coordinates are passed as (y, x), so
	 * "B[pd]", parsed as x 15 and y 3, becomes Adr_user_move(3, 15). Pass entries do not refresh
	 * the views or play a sound, and resign entries change nothing.
	 */
	public void MoveStone(int num)
	{
		int cmd = arHistory.get(num).cmd;
		char stone = arHistory.get(num).stone;
		int x = arHistory.get(num).x;
		int y = arHistory.get(num).y;
		if(cmd == CMD_GAME_MOVE)
		{
			if(stone == bmycolor)
			{
				adari.Adr_user_move(y,x);
				move_num ++;
			}
			else
			{
				adari.Adr_other_move(y,x);
				move_num ++;
			}
			handler.sendEmptyMessage(NOTIFY_TOMOVE);
			playStoneSound();
			playview.getHandler().sendEmptyMessage(0);
		}
		else if(cmd == CMD_GAME_PASS)
		{
			adari.Adr_pass();
			move_num ++;
		}
		else if(cmd == CMD_GAME_RESIGN)
		{
		}
		else if(cmd == CMD_GAME_BACK)
		{
			adari.Adr_back();
			move_num ++;
			handler.sendEmptyMessage(NOTIFY_TOMOVE);
			playStoneSound();
			playview.getHandler().sendEmptyMessage(0);
		}
	}

	/**
	 * Plays one entry, sleeps two seconds, then stops itself once move_num reaches i_move_num. A
	 * pause clears bauto_move and takes effect at the next loop test, after the current sleep, so
	 * no further move is played. Exceptions are swallowed and the loop goes on.
	 */
	public void StartThread()
	{
		new Thread()
		{
			public void run()
			{
				
				while(bauto_move == true)
				{
					try
					{
						if(handicap > 1)
						{
							MoveStone(move_num - handicap);
						}
						else
						{
							MoveStone(move_num);
						}
						Thread.sleep(2000);
						
						if (move_num >= i_move_num)
						{
							bauto_move = false;
							bauto_thread = false;
						}
					}
					catch(Exception e)
					{
					}
				}
			}
		}.start();
	}

	@Override
	public void onClick(View v)
	{
		// Any click first hides the dead-stone marks shown after scoring.
		playview.showdead(0);
		
		if(v==btnback)
		{
			if(bauto_move == true) 
			{
				bauto_move = false;
				bauto_thread = false;
			}
			
			// Stops at the handicap floor, 1 when handicap is 1, so MoveStone_Back never reads
			// index -1.
			if (move_num <= handicap)
			{
				
				return;
			}
			
			MoveStone_Back(move_num);
			
			 playview.getHandler().sendEmptyMessage(0);
			handler.sendEmptyMessage(NOTIFY_TOMOVE);
			playStoneSound();
		}
		if(v==btnstart)
		{
			if(bauto_move == true) 
			{
				bauto_move = false;
				bauto_thread = false;
			}
			if(handicap > 1)
			{
				// Undoes one engine move per step, since the engine has no direct jump to the
				// start.
				while(move_num > handicap)
				{
					adari.Adr_back();
					move_num--;
				}
			}
			else
			{
				while(move_num > 0)
				{
					adari.Adr_back();
					move_num--;
				}
			}
			playview.getHandler().sendEmptyMessage(0);
			handler.sendEmptyMessage(NOTIFY_TOMOVE);
			playStoneSound();
		}
		else if(v==btnnext)
		{
			if(bauto_move == true)
			{
				bauto_move = false;
				bauto_thread = false;
			}
			
			// Next does nothing at the last replayed move.
			if (move_num >= i_move_num) return;
			
			try
			{
				if(handicap > 1)
				{
					MoveStone(move_num - handicap);
				}
				else
				{
					MoveStone(move_num);
				}
			}
			catch(Exception e)
			{
				
			}
		}
		else if(v==btnpause)
		{
			
			if(bauto_move == true)
			{
				bauto_move = false;
				bauto_thread = false;
			}
		}
		else if(v==btnauto)
		{
			if (move_num >= i_move_num) return;
			// Returns when auto play is already on, so a second click does not start another loop
			// while the first is still running.
			if (bauto_move==true) return;
	
			bauto_move = true;
			StartThread();
		}
		else if(v==btnresult)
		{
			int winer = 1;
			// strWinner here is the single letter from the RE tag; "B" gives 0, and anything else,
			// including empty, gives 1.
			if(strWinner.equals("B") == true ) winer = 0;
			int s = (int) Math.abs(f_score);
			in_result.putExtra("WINER", winer);
			in_result.putExtra("SCORE", s);
			in_result.putExtra("REASON", g_reason);
			in_result.putExtra("KOMI", fkomi);
			in_result.putExtra("MOVE", i_move_num);
			
			startActivity(in_result);
		}
		else if(v==btnheyngse)
		{
			
		}
		else if(v == btnTryStone)
		{
			// listBaseStones is shared static state; it is emptied and refilled with the moves up
			// to the current position before TryStonePlay opens.
			if(PlayView3_Sahwal.listBaseStones != null)
			{
				if(PlayView3_Sahwal.listBaseStones.size()>0)
					PlayView3_Sahwal.listBaseStones.clear();
			}
			
			// movenum = moveno+handicap
			int movenum2 = move_num;
			if(handicap > 1)
			{
				movenum2 = movenum2 - handicap;
			}
			for(int i=0; i<movenum2; i++)
			{
				int to;
				if(arHistory.get(i).stone == 'B')
				{
					to = BLACK;
				}
				else
				{
					to = WHITE;
				}
				// Copying stops at the first entry whose x or y is -1.
				if(arHistory.get(i).x == -1)
					break;
				if(arHistory.get(i).y == -1)
					break;
				
				Log.e("","x:"+arHistory.get(i).x+" ,y:" +arHistory.get(i).y+" ,color:"+to);
				PlayView3_Sahwal.listBaseStones.add(new PlayView3_Sahwal.StoneHistory(arHistory.get(i).cmd, to, arHistory.get(i).x,
						arHistory.get(i).y));
			}
			
			trystoneAct.putExtra("handicap", handicap);
			startActivity(trystoneAct);
		}
		else if(v == btnexit)
		{
			DoExit();
		}
	}
	 
	/**
	 * Counts parseCmd entries; SetGame uses it as the move count when RE has no count before a
	 * comma.
	 */
	int temp_move_num = 0;
	
	public void SetGame()
	{
		// A record without RE leaves the count empty and is treated like "Fail".
		if (!(strMoveNum.equals("Fail")) && strMoveNum.length() > 0)
		{
			i_move_num = Integer.parseInt(strMoveNum);
		}
		else
		{
			i_move_num = temp_move_num;
		}
		if((strScore.equals("R") == true) || (strScore.equals("Resign") == true))
		{
			g_reason = 2;
		}
		else if(strScore.length() > 0)
		{
			// Any score other than "R", "Resign" or none must parse as a float, or loading stops here.
			f_score = Float.parseFloat(strScore);
		}
		
		adari.Adr_set_mystonecolor(BLACK);
		myColor = BLACK;
		bmycolor = 'B';
		
		handicap = 1;
		adari.Adr_set_handicap(handicap);
		
		move_num = 0;
		
		if(handicap > 1)
			move_num += handicap;
		
		Message msg = handler.obtainMessage(NOTIFY_GAMEINFO);
		handler.sendMessage(msg);
		playview.getHandler().sendEmptyMessage(0);
		// Replays the whole record so the board shows the final position. When the last two
		// entries are both passes, the loop stops before them: with 250 entries ending in two
		// passes, it stops at index 248 with move_num 248.
		for(int i=0; i<arHistory.size(); i++)
		{
			int cmd = arHistory.get(i).cmd;
			char stone = arHistory.get(i).stone;
			int x = arHistory.get(i).x;
			int y = arHistory.get(i).y;
			if(i == arHistory.size()-2)
			{
				if(cmd == CMD_GAME_PASS && arHistory.get(i+1).cmd == CMD_GAME_PASS)
				{
					i_move_num = move_num;	
					break;
				}
			}
			
			if(cmd == CMD_GAME_MOVE)
			{
				if(stone == bmycolor)
				{
					adari.Adr_user_move(y,x);
					move_num ++;
				}
				else
				{
					adari.Adr_other_move(y,x);
					move_num ++;
				}
			}
			else if(cmd == CMD_GAME_PASS)
			{
				adari.Adr_pass();
				move_num ++;
			}
			else if(cmd == CMD_GAME_RESIGN)
			{
			}
			else if(cmd == CMD_GAME_BACK)
			{
				adari.Adr_back();
				move_num ++;
			}	
		
			Log.e("","MoveNum:[" + move_num + "]");
		}
		i_move_num = move_num;
		
		handler.sendEmptyMessage(NOTIFY_TOMOVE);
		
		// Redraws the board with message code 500 rather than 0.
		playview.getHandler().sendEmptyMessage(500);
		playStoneSound();
	}
	
	class GameHistory
	{
		int cmd;
		char stone;
		int x;
		int y;
		GameHistory(int _cmd, char _stone, int _x, int _y)
		{
			cmd = _cmd;
			stone = _stone;
			x = _x;
			y = _y;
		}
	}
	
	public void playStoneSound()
	{
		Log.d("", "PLAY STONE SOUND");
		if(sound_pool != null)
			sndp_id = sound_pool.play(snd_stone, 0.5F, 0.5F, 1, 0, 1.0F);
	}

	/**
	 * Reads the text after "W+" or "B+" as the point gap, so "W+3.5" gives gap "3.5" and winner
	 * "WHITE". When both appear, the "B+" match wins because it is checked last.
	 */
	public void parseScore(String str)
	{
		int index = str.indexOf("W+");
		if(index >= 0)
		{
			String str2 = str.substring(index);
			strscore_gap = str2.substring(2);
			strWinner = "WHITE";
		}
		
		index = str.indexOf("B+");
		if(index >= 0)
		{
			String str2 = str.substring(index);
			strscore_gap = str2.substring(2);
			strWinner = "BLACK";
		}
	}
	
	public void parseRecordInfo(String record) // parses the SGF record header and moves
	{
	stone_moved_data = record;
		
		// Each TAG[ value is taken up to the first ']' after the tag; a missing tag leaves the
		// field unchanged.
		int index = record.indexOf("GN[");
		
		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("]");
			this.titleName = str.substring(3, index);
		}
	
		index = record.indexOf("DT[");

		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("]");
			this.gameDate = str.substring(3, index);
		}

		index = record.indexOf("KM[");
		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("]");
			String str2 = str.substring(3, index);
			this.fkomi = Float.parseFloat(str2);
		}
		
		index = record.indexOf("PB[");
		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("]");
			this.strBlackNick = str.substring(3, index);
		}
		
		index = record.indexOf("PW[");
		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("]");
			this.strWhiteNick = str.substring(3, index);
		}
		
		index = record.indexOf("BR[");
		
		if(index >= 0)
		{
			String str = record.substring(index);
			// Ranks are read up to "p]", so "BR[9p]" gives "9"; a rank without that ending throws
			// and stops loading.
			index = str.indexOf("p]");
			this.strBlackClass = str.substring(3, index);
		}
		
		index = record.indexOf("WR[");
		if(index >= 0)
		{
			String str = record.substring(index);
			index = str.indexOf("p]");
			this.strWhiteClass = str.substring(3, index);
		}
		
		index = record.indexOf("RE[");
		if(index >= 0)
		{
			// With a comma, "RE[211,B+R]" gives move count "211", winner "B" and score "R".
			// Without one, "RE[W+6.5]" gives winner "W", score "6.5" and move count "Fail".
			strMoveNum = record.substring(index+3);
			
			index = strMoveNum.indexOf(',');
			if(index >= 0)
			{
				strWinner = strMoveNum.substring(index+1,index+2);
				strScore = strMoveNum.substring(index+3);
				int end = strScore.indexOf(']');
				strScore = strScore.substring(0, end);
				strMoveNum = strMoveNum.substring(0, index);
			}
			else
			{
				strWinner = strMoveNum.substring(0, 1);
				strScore = strMoveNum.substring(2);
				index = strScore.indexOf(']');
				strScore = strScore.substring(0, index);
				strMoveNum = "Fail";
			}
		}
		
		String str = record;
		// The first five characters are dropped so the root node's own ';' is passed over; the
		// text after the next ';' holds the moves.
		str = str.substring(5);
		index = str.indexOf(";");
		if(index >= 0)
		{
			str = str.substring(index+1);
			parseCmd(str);
		}
	}
	
	/**
	 * Each ';'-separated piece is read by position: character 0 is the colour, character 2 the
	 * column letter and character 3 the row letter. Letters a to s map to 0 to 18, and any other
	 * letter leaves 0. A piece with no colour letter keeps the previous colour, starting from 'B'.
	 * A piece shorter than four characters throws, and OpenSavedFile catches it before SetGame
	 * runs.
	 */
	public void parseCmd(String str)	// adds each move to the history
	{
		String[] parseCmd = str.split(";");
		int to_move = 'B';
		int x, y;
		int len = parseCmd.length;
		for(int i=0; i<len; i++)
		{
			x=0;
			y=0;
			if(true == parseCmd[i].substring(0, 1).equals("W") )
			{
				to_move = 'W';
			}
			else if(true == parseCmd[i].substring(0, 1).equals("B") )
			{
				to_move = 'B';
			}
			if(true != parseCmd[i].substring(2, 3).equals("a"))
			{
				if(true == parseCmd[i].substring(2, 3).equals("b"))
				{
					x=1;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("c"))
				{
					x=2;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("d"))
				{
					x=3;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("e"))
				{
					x=4;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("f"))
				{
					x=5;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("g"))
				{
					x=6;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("h"))
				{
					x=7;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("i"))
				{
					x=8;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("j"))
				{
					x=9;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("k"))
				{
					x=10;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("l"))
				{
					x=11;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("m"))
				{
					x=12;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("n"))
				{
					x=13;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("o"))
				{
					x=14;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("p"))
				{
					x=15;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("q"))
				{
					x=16;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("r"))
				{
					x=17;
				}
				else if(true == parseCmd[i].substring(2, 3).equals("s"))
				{
					x=18;
				}
			}
			
			if(true != parseCmd[i].substring(3, 4).equals("a"))
			{
				if(true == parseCmd[i].substring( 3, 4).equals("b"))
				{
					y=1;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("c"))
				{
					y=2;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("d"))
				{
					y=3;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("e"))
				{
					y=4;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("f"))
				{
					y=5;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("g"))
				{
					y=6;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("h"))
				{
					y=7;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("i"))
				{
					y=8;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("j"))
				{
					y=9;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("k"))
				{
					y=10;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("l"))
				{
					y=11;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("m"))
				{
					y=12;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("n"))
				{
					y=13;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("o"))
				{
					y=14;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("p"))
				{
					y=15;
				}
				else if(true == parseCmd[i].substring( 3, 4).equals("q"))
				{
					y=16;
				}
				else if(true == parseCmd[i].substring(3, 4).equals("r"))
				{
					y=17;
				}
				else if(true == parseCmd[i].substring(3, 4).equals("s"))
				{
					y=18;
				}
			}
		
			arHistory.add(new GameHistory(CMD_GAME_MOVE, (char) to_move, x, y));	
			temp_move_num++;
		}
	}
	
	/**
	 * Copies the stored id and nickname into GameInfo and keeps the nickname for SendMail.
	 */
	public void readMyDB()
	{
		SharedPreferences pref = getSharedPreferences(PREF_DB, Context.MODE_PRIVATE);
		String myid = pref.getString("MYID", "");
		Nickname = pref.getString("NICKNAME", "");

		// myid, mynick nickname
		mGameInfo.SetMyID(myid);
		mGameInfo.SetMyNick(Nickname);
	}

	/**
	 * Marks the game ended and sets the waiting flag before the progress screen opens; EndGameThr
	 * clears the flag when scoring is done.
	 */
	public void EndGame(int reason)
	{
		bEnded = true;
		mGameInfo.SetWaiting(true);
		
		startActivity(new Intent(maincon, ProgressActivity.class));

		// scoring runs on a worker thread
		new Thread()
		{
			public void run()
			{
				EndGameThr();
			}
		}.start();
		
	}
	
	public void EndGameThr()
	{
		// Before fewer than 260 moves the engine is asked for a move into throwaway out arrays and
		// then told to end the game with g_reason; longer games are scored as they stand.
		if (move_num < 260) // go 19*19, means Max 361
		{
		    int[] x = new int[1];
	        int[] y = new int[1];
	        adari.Adr_preAIMove(x, y);
			adari.Adr_endgame(g_reason);
		}
		
		int winstone = adari.Adr_whowin();
		float fs = adari.Adr_getScore();
		// Only the magnitude is kept; which side won comes from Adr_whowin.
		h_fscore = fscore = Math.abs(fs);
	    winer_stone = winstone;
	    playview.bDetailAnalyze = false;
		nReason = 0;
		
		Log.e("SCORE", "fscore = " + fscore);
		fscore = Math.abs(fscore);
		// Shows dead stones on the board, then the result screen opens through NOTIFY_TRYSCORE.
		playview.showdead(1);
		playview.getHandler().sendEmptyMessage(0);
		mGameInfo.SetWaiting(false);
		
	    playview.getHandler().sendEmptyMessage(0);

	    Message msg = handler.obtainMessage(NOTIFY_TRYSCORE);
	    handler.sendMessage(msg);

	
	}
	
	/**
	 * Adds up live and dead stones per colour from the engine board and dead marks, then logs
	 * area-based scores for both sides. The result is only written to the log.
	 */
	public void totalScore() {
		int i,j;
		int white_territory = 0, black_territory = 0;
		int white_dead = 0, black_dead = 0;
		int dead = 0;
		// carries 256 to the next point after a stone marked as the last move
		int stoneStatus = 0;
		int last_move = adari.Adr_get_last_move();
		int black_capt = adari.Adr_get_black_capt();
		int white_capt = adari.Adr_get_white_capt();
		
		for( i=0 ; i<BOARD_SIZE ; i++)
		{
			for( j=0 ; j<BOARD_SIZE ; j++)
			{
				int lastMark = 0;
				if(adari.Adr_Pos(i, j) == last_move)
					lastMark = 128;
				dead = 0;
				if (true == (MainActivity.gtp_engine.isDead(j, i)))
					dead = 1;
				
				// Board value plus 128 on the last-move point, plus any carried 256, picks the
				// case. A white stone on the last move gives 1 + 128 = 129, so 256 is carried, and
				// an empty next point then gives 256 and resets the carry. The carry is not reset
				// at the end of a row.
				int status = adari.Adr_board(i, j) + lastMark + stoneStatus;
				switch(status)
				{
					case 0:
					case 128:
					case 256:
						stoneStatus = 0;
						break;
						
					case 1:
					case 129:
					case 257:
						// A live stone counts toward its own colour's total; a dead one counts as
						// a dead stone of that colour.
						if (dead == 0)
							white_territory ++;
						else
							black_dead ++;
						
						stoneStatus = (status == 129) ? 256 : 0;
						break;
					case 2:
					case 130:
					case 258:
						if (dead == 0)
							black_territory ++;
						else
							white_dead ++;

						stoneStatus = (status == 130) ? 256 : 0;
						break;
					default:
						break;
				}
			}
		}

		// The engine's area scores, less the stones counted here, plus the other side's captures
		// and the dead stones; white also gets fkomi.
		float black_score = MainActivity.gtp_engine.black_area_score - black_territory + white_capt + black_dead;
		float white_score = MainActivity.gtp_engine.white_area_score - white_territory + black_capt + white_dead + fkomi;
		
		Log.i("Result" ,"white_territory=" + white_score+", black_territory="+black_score+"Re="+(white_score - black_score));
	}
}
