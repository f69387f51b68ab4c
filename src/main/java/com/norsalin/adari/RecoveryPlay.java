/*
 * Replays a saved game record on a board view and lets the user step through it. onCreate starts a
 * background thread that reads the record file line by line. parseRecordInfo fills the header
 * strings, and parseCmd appends each command line to arHistory. SetGame then plays the whole list
 * into the shared adari engine, so the board opens at the final position. The buttons then move
 * the engine back or forward one entry at a time, using move_num as the cursor. UI refreshes go
 * through the handler with message 0 and through the board view's own handler.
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
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RecoveryPlay extends Activity implements View.OnClickListener {
	
	LinearLayout w_layout, b_layout;
    Context maincon;
	private PlayView2 playview;
	private TextView txtBlackTime;
	private TextView txtBlack30Sec;
	private TextView txtWhite30Sec;
	
	private TextView txtBlack30SecTime;
	private TextView txtWhite30SecTime;
	
	private TextView txtWhiteTime;
	
	private TextView txtWhiteNick;
	private TextView txtBlackNick;
	
	private SoundPool sound_pool;
	private int snd_stone;
	private Button btnstart;
	private Button btnback;
	private Button btnnext;
	private Button btnpause;
	private Button btnauto;
	private Button btnexit;
	private Button btnresult;
	
	private Button btnwanted;	
	private Button btnTryOpen;
	private TextView txtstonenum;
	
	private final int EMPTY = 0;
	private final int WHITE = 1;
	private final int BLACK = 2;
	/**
	 * Side to move as reported by the engine, refreshed on each NOTIFY_TOMOVE message; BLACK or
	 * WHITE.
	 */
	private int to_move = BLACK;
	private final byte CMD_GAME_MOVE   = 1;
	private final byte CMD_GAME_PASS   = 2;
	private final byte CMD_GAME_RESIGN = 3;
	private final byte CMD_GAME_BACK   = 4;
	/**
	 * 'W' or 'B', chosen in SetGame from whether the white player's id equals this user's id;
	 * moves of this color go to Adr_user_move, all others to Adr_other_move.
	 */
	byte bmycolor; 
	private final int NOTIFY_TOMOVE	   =0;
	private final int NOTIFY_FLIP_TO_ZOOM=1;
	private final int NOTIFY_MOVE_MY_STONE=2;
	private final int NOTIFY_GAMESTART = 3;
	private final int NOTIFY_SHOWSCORE = 5;
	
	Adari adari=Adari.getInstance();
	ArrayList<GameHistory> arHistory;
	public int winer_stone=-1;
	public float fscore = 0;
	public float fkomi = 6.5f;
	public boolean bEnded = false;
	public int nReason = 0; 
	
	Intent trystoneAct;
	
	/**
	 * Engine cursor: the count of entries applied, plus the handicap when it is above 1. With
	 * handicap 3 and 10 entries applied, it is 13 and the next entry read is index 10.
	 */
	int move_num;
	int handicap;		/* handicap stone number */
	private int g_passes = 0;	/* pass number */
	
	GameInfo mGameInfo=GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();
	// ------------------ Game Information---------------------------- 
	int i_b_class, i_w_class;
	String strDate="";
	String strWhiteID="";
	String strWhiteNick="";
	String strWhiteClass="";
	String strBlackID="";
	String strBlackNick="";
	String strBlackClass="";
	String strHandicap="";
	String strMoveNum="";
	String strWinner="";
	String strScore="";
	/**
	 * Upper bound for stepping forward and auto play, set by SetGame to the move_num reached after
	 * the replay.
	 */
	int i_move_num;
	int myColor;
	float f_score;
	int g_reason;
	
	// --------------------------------------------------------------- 
	boolean bauto_move=false;
	boolean bauto_thread=true;
	
	Button btnwhiteimge;
	Button btnblackimge;
	
	private static final String PREF_DB = "ttmcconquer";
	/**
	 * Mode from the launching intent; mode 1 disables the report-by-mail button.
	 */
	int playmode;
	
	File g_file;
	ChatENG2 mChatEng;
	String Nickname="";
	String strscore_gap="";
	int sndp_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maincon = this;
		trystoneAct = new Intent(RecoveryPlay.this,
				TryStonePlay.class);
		mChatEng = ChatENG2.getInstance();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recover_activity);
		playview = (PlayView2) findViewById(R.id.view_play);
	   	w_layout = (LinearLayout) findViewById(R.id.whitestone);
	    b_layout = (LinearLayout) findViewById(R.id.blackstone);
	    txtWhiteNick=(TextView)findViewById(R.id.txtWhiteNick);
	    txtWhiteTime=(TextView)findViewById(R.id.txtWhiteTime);
	    txtWhite30Sec=(TextView)findViewById(R.id.txtWhite30Sec);
	    txtWhite30SecTime=(TextView)findViewById(R.id.txtWhite30SecTime);
	    	    
	    txtBlackNick=(TextView)findViewById(R.id.txtBlackNick);
	    txtBlackTime=(TextView)findViewById(R.id.txtBlackTime);
	    txtBlack30Sec=(TextView)findViewById(R.id.txtBlack30Sec);      
	    txtBlack30SecTime=(TextView)findViewById(R.id.txtBlack30SecTime);	    
	    txtstonenum=(TextView)findViewById(R.id.txtstonenum);	    
	    
	    btnwhiteimge=(Button)findViewById(R.id.whiteimge);
	    btnblackimge=(Button)findViewById(R.id.blackimge);
	    
	    btnwhiteimge.setOnClickListener(this);
	    btnblackimge.setOnClickListener(this);	    
	    
	    btnstart=(Button)findViewById(R.id.btnstart);
	    btnback=(Button)findViewById(R.id.btnback);
	    btnnext=(Button)findViewById(R.id.btnnext);
	    btnpause=(Button)findViewById(R.id.btnpause);
	    btnauto=(Button)findViewById(R.id.btnauto);
	    btnexit=(Button)findViewById(R.id.btnexit);
	    btnresult=(Button)findViewById(R.id.btnresult);
	    btnwanted=(Button)findViewById(R.id.btnwanted);
	    btnTryOpen=(Button)findViewById(R.id.btnTryOpen);
	    
	    btnstart.setOnClickListener(this);
	    btnback.setOnClickListener(this);
	    btnnext.setOnClickListener(this);
	    btnpause.setOnClickListener(this);
	    btnauto.setOnClickListener(this);
	    btnexit.setOnClickListener(this);
	    btnresult.setOnClickListener(this);
	    btnwanted.setOnClickListener(this);
	    btnTryOpen.setOnClickListener(this);	    
	   	   
		Intent intent=getIntent();
		playmode = intent.getIntExtra("MODE", 0);
		String FileName = intent.getStringExtra("FILENAME");
		// The file name is appended to the private folder path as is, with no separator added
		// between them.
		g_file=new File(this.getDir("", 0)+FileName);

		// The board and stone panels are reset before the engine is set up and before the file
		// thread can post moves.
		ResetGame();

		adari.Adr_Init();
		adari.Adr_set_komi(fkomi);
		adari.Adr_set_boardsize(19);

		arHistory = new ArrayList<GameHistory>();		
		// Reads the stored id before the file is parsed, because SetGame compares the white id
		// against mGameInfo.myid.
		readMyDB();
		// Parsing and replay run off the UI thread; SetGame reaches the views only through handler
		// messages.
		Thread t = new Thread() {
			public void run() {
				OpenSavedFile(g_file);
			}
		};
		t.start();
		
		ActivityTaskManager.push(this);
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		ConnectServer();
	}
	
	public void ConnectServer() {
		Thread t2 = new Thread() {
			public void run() {
				int port = mDB.port1;
				// The activity's handler is passed to the chat engine. Any nonzero return closes
				// this screen through the task stack.
				int ret2= mChatEng.miniConnect(mGameInfo.Ch2Addr, port, handler, mGameInfo.myid);
				if(ret2!=0) {
					ActivityTaskManager.pop();
					return;
				}
				mChatEng.RequestGetUserInfo(mGameInfo.myid);				
			}
		};
		t2.start();		
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The pool only exists between onStart and onStop. playStoneSound plays nothing while it is
		// null, so auto play goes on silently while the screen is stopped.
		sound_pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// load stone sound
		snd_stone = sound_pool.load(this, R.raw.stone, 1);		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clearing the sound id together with the pool means that a sound played after onStop uses
		// neither a released pool nor its old id.
		snd_stone = 0;
		sound_pool.release();
		sound_pool = null;	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mChatEng.disconnect();	
	}	

	public void OpenSavedFile(File file) {
		String getstr=null;
		// Any failure here leaves the board empty; for example, a missing "move num" line makes
		// SetGame's parseInt throw, and that exception is only printed.
		try {
			FileInputStream mReader = new FileInputStream(file);
			BufferedReader mBuffer = new BufferedReader(new InputStreamReader(mReader));
			
			while ((getstr = mBuffer.readLine()) != null) {
				parseRecordInfo(getstr);
			}
			
			SetGame();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	

	public void ResetGame() {
		bEnded = false;
		playview.ResetGame();
		StoneView_Restate(WHITE);
		StoneView_Restate(BLACK);
		
		StoneView_SetFocused(BLACK, true);
		StoneView_SetFocused(WHITE, false);
	}
	
	public void setFocusView(int tomove) {
		int[] bcapt = new int[1];
		int[] wcapt = new int[1];
		adari.Adr_getcapture(bcapt, wcapt);
		
		StoneView_SetCaptured(WHITE, wcapt[0]);
		StoneView_SetCaptured(BLACK, bcapt[0]);		
		
		// Only BLACK gets the black-focus branch; any other value, including EMPTY, focuses white.
		if(tomove==BLACK) {
			StoneView_SetFocused(BLACK, true);
			StoneView_SetFocused(WHITE, false);
		}
		else {
			StoneView_SetFocused(BLACK, false);
			StoneView_SetFocused(WHITE, true);
		}
	}
	
	public void StoneView_SetCaptured(int color, int num) {
		if( WHITE == color ) {
			btnwhiteimge.setText(""+num);
		} else {
			btnblackimge.setText(""+num);
		}			
	}
	
	/**
	 * Has an empty body, so the focus calls in ResetGame and setFocusView change nothing on
	 * screen.
	 */
	public void StoneView_SetFocused(int color, boolean focus) {

	}

	public void StoneView_Restate(int color) {
		if( WHITE == color ) {
			// Fixed starting texts for the clock panels; nothing in this class updates them later.
			btnwhiteimge.setText("0");
			txtWhiteTime.setText("2: 00초");
			txtWhite30Sec.setText("1개");
			txtWhite30SecTime.setText("30초");
		} else {
			btnblackimge.setText("0");
			txtBlackTime.setText("2: 00초");
			txtBlack30Sec.setText("1개");
			txtBlack30SecTime.setText("30초");
		}					
	}
	
	public void StoneView_SetName(int color, String szName, byte bClass) {
		if( WHITE == color ) {
			txtWhiteNick.setText(szName+"("+mGameInfo.GetClasstoString(bClass)+")");
		} else {
			txtBlackNick.setText(szName+"("+mGameInfo.GetClasstoString(bClass)+")"	);
		}		
	}

	/**
	 * Advances one entry every two seconds until move_num reaches i_move_num or bauto_move is
	 * cleared by a button or the exit dialog. Exceptions are swallowed, so a bad index or an
	 * interrupted sleep ends nothing by itself; the loop goes on while bauto_move stays true.
	 */
	public void StartThread() {
		Thread t2 = new Thread() {
			public void run() {
				while(bauto_move) {
					try {
						// Above a handicap of 1, the history index is move_num minus the handicap
						// stones that move_num already counts.
						if(handicap>1) MoveStone(move_num-handicap);
						else MoveStone(move_num);
						sleep(2000);
						if(move_num >= i_move_num){ 
							bauto_move = false;
							bauto_thread = false;
						}

					} catch(Exception e) {
					}
				}
			}
		};
		t2.start();		
	}
	
	
	public void onClick(View v) {
		if(v == btnback) {
			if(bauto_move) {
				bauto_move = false;
				bauto_thread = false;
			}
			// Refuses to back up past the handicap stones, or past zero when there is no handicap.
			if(move_num <= handicap ) return;
			// MoveStone_Back reads entry num-1, which is the last entry applied.
			if(handicap>1) MoveStone_Back(move_num-handicap);
			else MoveStone_Back(move_num);
			playview.getHandler().sendEmptyMessage(0);
			handler.sendEmptyMessage(0);
			playStoneSound();
		}
		else if(v == btnstart) {
			if(bauto_move) {
				bauto_move = false;
				bauto_thread = false;
			}
			if(handicap>1) {
				// Undoes one engine step per count, without looking at each entry's command.
				while(move_num > handicap) {
					adari.Adr_back();
					move_num--;
				}
			} else {
				while(move_num > 0) {
					adari.Adr_back();
					move_num--;
				}
			}
			playview.getHandler().sendEmptyMessage(0);
			handler.sendEmptyMessage(0);
			playStoneSound();
		} else if(v == btnnext) {
			if(bauto_move) {
				bauto_move = false;
				bauto_thread = false;
			}
			// Stops at the replay bound, so MoveStone never indexes past the last entry replayed.
			if(move_num >= i_move_num) return;
			try {
				if(handicap>1) MoveStone(move_num-handicap);
				else MoveStone(move_num);
			} catch(Exception e) {
			}				
		} else if(v == btnpause) {
			if(bauto_move) {
				bauto_move = false;
				bauto_thread = false;
			}
		} else if(v == btnauto){
			if(move_num >= i_move_num) return;
			// Refuses to start a second auto-play thread while one is running.
			if(bauto_move) return;
			bauto_move = true;
			StartThread();
		} else if(v == btnresult) {
			Intent it = new Intent(maincon, ResultActivity.class);
			// The winner text from the record must parse as an int here. The score is sent as a
			// truncated absolute value, so -6.5 becomes 6.
			it.putExtra("WINER", Integer.parseInt(strWinner));
			it.putExtra("SCORE", (int)Math.abs(f_score));
			it.putExtra("REASON", g_reason);	
			it.putExtra("KOMI", fkomi);
			startActivity(it);				
		}
		else if(v == btnwanted) {
			if(1 == playmode)
				return;
			else
				SendMail();
		}
		else if(v == btnTryOpen) {
			int total;
			// The try-stones screen reads its base position from this static list, so it is
			// emptied before the current stones are copied.
			if(PlayView3_Sahwal.listBaseStones != null) {
				if(PlayView3_Sahwal.listBaseStones.size() > 0)
				PlayView3_Sahwal.listBaseStones.clear();
			}		
			
			// Copies only the entries up to the current cursor, so the try-stones screen starts
			// from the position on screen.
			if(handicap>1) total = move_num-handicap;
			else total = move_num;
			
			// Copies the first total entries into the shared list. It stops at the first entry
			// with a -1 coordinate, so nothing after such an entry is copied. 'B' maps to BLACK and
			// anything else to WHITE.
			for(int i=0; i<total; i++) {
				if(arHistory.get(i).x == -1) break;
				if(arHistory.get(i).y == -1) break;
				int color;
				
				if(arHistory.get(i).stone == 'B') color = BLACK;
				else color = WHITE;
				
				Log.e("", "x:"+arHistory.get(i).x+" ,y:"+arHistory.get(i).y+" ,color:"+color);
				
				PlayView3_Sahwal.listBaseStones.add(new PlayView3_Sahwal.StoneHistory(arHistory.get(i).cmd, color, arHistory.get(i).x, arHistory.get(i).y));
			}
			
			trystoneAct.putExtra("handicap", handicap);
			startActivity(trystoneAct);
			
		} else if(v == btnexit) {
			DoExit();
		}
	}

	@Override
	public void onBackPressed() {
		DoExit();
	}
	
	public void SendMail() {
		// The record lies in the app's private folder: the mail app reads it through the
		// FileProvider, with a read grant.
		Uri U = FileProvider.getUriForFile(this, getPackageName()+".fileprovider", g_file);
		Intent it = new Intent(Intent.ACTION_SEND);
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		it.setType("plain/text");
		String[] s = {"report@mail.example"};
		it.putExtra(Intent.EXTRA_EMAIL, s);
		it.putExtra(Intent.EXTRA_SUBJECT, "불량 유저 신고(From:"+Nickname+")");
		it.putExtra(Intent.EXTRA_TEXT, "불량 유저 신고합니다");
		it.putExtra(android.content.Intent.EXTRA_STREAM, U);
		startActivity(it);
	}
	public void DoExit() {
		// Cleanup happens only on "yes": auto play stops, the engine is destroyed, AI mode is
		// turned off, and the activity is popped.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("나가시겠습니까?");
		builder.setPositiveButton("예",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bauto_move = false;
				bauto_thread = false;
				adari.Adr_Destroy();
				mGameInfo.SetAIMode(false);
				ActivityTaskManager.pop();
			}
		});
		builder.setNegativeButton("아니요",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();		
	}
	
	public void MoveStone_Back(int num) {
		// Reads entry num-1; num must be at least 1, which the caller ensures through its handicap
		// check.
		int cmd = arHistory.get(num-1).cmd;
		
		if(cmd == CMD_GAME_MOVE ||
				cmd == CMD_GAME_PASS ||
				cmd == CMD_GAME_RESIGN) {		
			adari.Adr_back();	
			move_num--;
		} else if(cmd == CMD_GAME_BACK) {
			move_num--;
			move_num--;
		} else {
			adari.Adr_back();
			move_num--;
		}
	}
	
	public void MoveStone(int num) {
		// Reads entry num, the next one to apply; the caller must keep num below arHistory.size().
		int cmd = arHistory.get(num).cmd;
		char b_w = arHistory.get(num).stone;
		int x = arHistory.get(num).x;
		int y = arHistory.get(num).y;	
		
		if(cmd == CMD_GAME_MOVE) {
			if(b_w == bmycolor) {
				// The engine takes the row first, so y is passed before x.
				adari.Adr_user_move(y, x);
				move_num++;
			} else {
				adari.Adr_other_move(y, x);
				move_num++;
			}
			handler.sendEmptyMessage(0);
			playStoneSound();
			playview.getHandler().sendEmptyMessage(0);
		} else if(cmd == CMD_GAME_PASS) {
			// Pass entries advance the cursor but send no refresh or sound. Resign entries change
			// nothing, so move_num stays put and a repeated "next" reads the same entry again.
			adari.Adr_pass();	
			move_num++;
		} else if(cmd == CMD_GAME_RESIGN) {
			
		} else if(cmd == CMD_GAME_BACK) {
			// A recorded back entry is replayed as an engine undo, yet it still counts as one step
			// forward.
			adari.Adr_back();
			move_num++;
			handler.sendEmptyMessage(0);
			playStoneSound();
			playview.getHandler().sendEmptyMessage(0);
		}		
	}

	public void playStoneSound() {
		Log.d("", "PLAY STONE SOUND");
		if(sound_pool != null)
			sndp_id = sound_pool.play(snd_stone, 0.5f, 0.5f, 1, 0, 1.0f);
	}	
	
	public void SetGame() {
		// Both header values must be present and numeric; otherwise this throws before any move is
		// applied.
		i_move_num = Integer.parseInt(strMoveNum);
		f_score = Float.parseFloat(strScore);
		
		if(strWhiteID.equals(mGameInfo.myid)) {
			adari.Adr_set_mystonecolor(WHITE);
			myColor = WHITE;
			bmycolor = 'W';
		} else {
			adari.Adr_set_mystonecolor(BLACK);
			myColor = BLACK;
			bmycolor = 'B';
		}
		
		adari.Adr_set_handicap(handicap);
		move_num = 0;
		// Handicap stones count as moves, so move_num starts at the handicap when it is above 1.
		if(handicap>1) move_num += handicap;
		Message msg = handler.obtainMessage(NOTIFY_TOMOVE);
        handler.sendMessage(msg);
        playview.getHandler().sendEmptyMessage(0);
        
        for (int i = 0; i < arHistory.size(); i++) {
            int cmd = arHistory.get(i).cmd;
            char b_w = arHistory.get(i).stone;
            int x = arHistory.get(i).x;
            int y = arHistory.get(i).y;
            
            // two passes at the end of the record close the game
            if((i==arHistory.size()-2)&&cmd == CMD_GAME_PASS) {
            	if( arHistory.get(i+1).cmd == CMD_GAME_PASS ) {
            		i_move_num = move_num;
            		break;
            	}
            }            
		
    		if(cmd == CMD_GAME_MOVE) {
    			if(b_w == bmycolor) {
        			adari.Adr_user_move(y, x);
        			move_num++;
        		} else {
        			adari.Adr_other_move(y, x);
        			move_num++;
        		}
    		} else if(cmd == CMD_GAME_PASS) {
    			adari.Adr_pass();
    			move_num++;
    		} else if(cmd == CMD_GAME_RESIGN) {
    			
    		} else if(cmd == CMD_GAME_BACK) {
    			adari.Adr_back();	
    			move_num++;
    		}
    		Log.e("", "MoveNum:["+move_num+"]");
		}

        // Overrides the header's move count with the number of steps actually replayed.
        i_move_num=move_num;
        handler.sendEmptyMessage(0);
        playview.getHandler().sendEmptyMessage(500);

        playStoneSound();     
	}
	
	Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        // NOTIFY_TOMOVE is 0, so every sendEmptyMessage(0) in this class refreshes the names,
	        // the capture counts, the focus and the move counter.
	        case NOTIFY_TOMOVE:
	            StoneView_SetName(WHITE, strWhiteNick, (byte)i_w_class);
	            StoneView_SetName(BLACK, strBlackNick, (byte)i_b_class);	      
	    		to_move = adari.Adr_get_TomoveStone();
	    		
	    		if(to_move==BLACK)
	    			setFocusView(BLACK);    		
	    		else
	    			setFocusView(WHITE);
	    		txtstonenum.setText(""+move_num);
	            break;
	        case NOTIFY_SHOWSCORE:  
	    		// Shows the winner and the point gap from parseScore, then asks the board to mark
	    		// dead stones.
	    		Toast.makeText(maincon, "승자:"+strWinner+", "+strscore_gap+" 집차",Toast.LENGTH_LONG).show();
	    		playview.showdead(1);
	    		playview.getHandler().sendEmptyMessage(1000);
	        	break;
	        }
	    }
	};	
	
	
	public void parseScore(String route) {
		// Takes the text after "W+" or "B+" as the gap, so "B+6.5" gives "6.5" and BLACK. When
		// both appear, the "B+" match is checked last and wins.
		int index = route.indexOf("W+");
		if(index >= 0) {
			strscore_gap = route.substring(index);
			strscore_gap = strscore_gap.substring(2);
			strWinner = "WHITE";
		}
		index = route.indexOf("B+");
		if(index >= 0) {
			strscore_gap = route.substring(index);
			strscore_gap = strscore_gap.substring(2);
			strWinner = "BLACK";
		}		
	}	
	
	// each line holds one "key value" entry; only the first matching key is used
	public void parseRecordInfo(String route) {
		// Each substring offset equals the key length plus one space; for example, "white id " is
		// 9 characters. Keys match anywhere in the line, so an earlier key in this chain takes
		// precedence over a later one.
		if(route.indexOf("date")>=0) {
			strDate = route.substring(5);
		}
		else if(route.indexOf("white id")>=0) {
			strWhiteID = route.substring(9);
		}
		else if(route.indexOf("white nick")>=0) {
			strWhiteNick = route.substring(11);
		}
		else if(route.indexOf("white class")>=0) {
			strWhiteClass = route.substring(12);
			i_w_class = Integer.parseInt(strWhiteClass);
		}
		else if(route.indexOf("black id")>=0) {
			strBlackID = route.substring(9);
		}
		else if(route.indexOf("black nick")>=0) {
			strBlackNick = route.substring(11);
		}
		else if(route.indexOf("black class")>=0) {
			strBlackClass = route.substring(12);
			i_b_class = Integer.parseInt(strBlackClass);
		}		
		else if(route.indexOf("handicap")>=0) {
			strHandicap = route.substring(9);
			handicap = Integer.parseInt(strHandicap);
		}
		else if(route.indexOf("move num")>=0) {
			strMoveNum = route.substring(9);
		}
		else if(route.indexOf("winner")>=0) {
			strWinner = route.substring(7);
		}
		else if(route.indexOf("score")>=0) {
			strScore = route.substring(6);
		}	
		else if(route.indexOf("reason")>=0) {
			String reason = route.substring(7);
			g_reason = Integer.parseInt(reason);
		}	
		else if(route.indexOf("CMD")>=0) {
			// Strips the leading "CMD " and passes the comma-separated remainder on.
			String gamedata = route.substring(4);
			parseCmd(gamedata);
		}	
	}

	public void parseCmd(String route) {
		// "1,B,3,4" gives cmd 1, stone 'B', x 3, y 4. Fewer than four fields throws, and that ends
		// the whole file read.
		String[] data = route.split(",");
		// 0:cmd, 1:stone color, 2:x, 3:y
		int stone;
		// Only an exact "W" gives white; any other color text is stored as 'B'.
		if(true==data[1].equals("W"))
			stone = 'W';
		else
			stone ='B';
		arHistory.add(new GameHistory(Integer.parseInt(data[0]), (char)stone, Integer.parseInt(data[2]), Integer.parseInt(data[3])));			
	}
	
	public void readMyDB() {
		SharedPreferences player = getSharedPreferences(PREF_DB, 0);	
		String myid = player.getString("MYID", "");
		Nickname = player.getString("NICKNAME", "");
		mGameInfo.SetMyID(myid);
		mGameInfo.SetMyNick(Nickname);
	}	
	
	/**
	 * One record entry: a command code (1 move, 2 pass, 3 resign, 4 back), a stone color 'B' or
	 * 'W', and board coordinates, where -1 marks an entry with no point.
	 */
	class GameHistory{
		int cmd;
		char stone;
		int x;
		int y;
		GameHistory(int cmd, char stone,int x, int y) {
			this.cmd = cmd;
			this.stone = stone;
			this.x = x;
			this.y = y;
		}
	}
}
