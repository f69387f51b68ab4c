/*
 * Runs one networked Go game screen, for a player or for a spectator. Replies from the chat engine
 * arrive on the handler as Hashtable messages keyed by "head", and they drive the shared Adari
 * engine, the board views and the clock labels. Local taps and buttons never change the board
 * directly: they send requests through mChatEng, and the board changes only when the server echoes
 * the command back in ANSWER_MOVESTONE. Two clock threads started by NewClockTimer tick main time
 * and 20-second reading periods, post display updates back to the handler and stop when bThreadEnd
 * is set. A finished game is scored locally or by the server, shown on a result screen and written
 * with its history to a private file.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norsalin.gtp.Coords;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class NetworkPlayActivity extends Activity implements View.OnClickListener {
    //==============================================
    //  Constants
    //==============================================
    private final String MY_SUBFOLDER_PATH  =  "";
    private final String VIEWER_SUBFOLDER_PATH  =  "/visitor/";

    /**
     * Stone colors as used throughout this class: 1 is white and 2 is black, so 3 minus a color
     * gives the opponent's color. EMPTY and VIEWER share 0.
     */
    private final int EMPTY                            = 0;
    private final int VIEWER                        = 0;
    private final int WHITE                            = 1;
    private final int BLACK                            = 2;

    /**
     * Codes for handler messages posted by this class, its touch handling and its clock threads.
     * Any code that handleMessage does not match is read as a server reply whose obj is a
     * Hashtable.
     */
    private final int NOTIFY_TOMOVE = 0;
    private final int NOTIFY_FLIP_TO_ZOOM    = 1;
    private final int NOTIFY_MOVE_MY_STONE = 2;
    private final int NOTIFY_GAMESTART       = 3;
    private final int NOTIFY_UPDATECHATBTN1 = 4;
    private final int NOTIFY_UPDATECHATBTN2 = 5;
    /**
     * The 7xx codes carry clock display updates from the clock threads to the handler, so labels
     * are only changed from handler messages.
     */
    private final int NOTIFY_WHITE_LEFTTIME = 701;
    private final int NOTIFY_BLACK_LEFTTIME = 702;
    private final int NOTIFY_WHITE_30LEFTTIME = 703;
    private final int NOTIFY_BLACK_30LEFTTIME = 704;
    private final int NOTIFY_WHITE_30LEFT =705;
    private final int NOTIFY_BLACK_30LEFT =706;
    private final int NOTIFY_STONEVIEW_WINNER = 707;
    private final int NOTIFY_WHITE_SPARETIME = 708;
    private final int NOTIFY_BLACK_SPARETIME = 709;
    /**
     * Opens the betting screen, except in modes 3 and 4, which have no betting.
     */
    private final int SUGGEST_BETTING = 1001;
    private final int NOTIFY_ZOOMOUT = 1002;
    /**
     * Posted every 5 seconds by CheckAlive as a connection heartbeat; ResponseLS replies reset the
     * missed count.
     */
    private final int CHECK_ALIVE = 2001;

    /**
     * FlipView takes 0 for the whole-board view and 1 for the enlarged view, matching these two
     * values.
     */
    private final int ALL_VIEW        = 0;
    private final int ZOOM_VIEW     = 1;

    /**
     * Factor from board-view coordinates to enlarged-image coordinates, used by SetScrollToPt. A
     * point at x = 100 maps to about 278 on the enlarged image.
     */
    private final float SCALE_RATIO = 2.78f;

    private final int IM_WIN                    = 1;
    private final int IM_SAME                    = 2;
    private final int IM_LOSE                    = 3;

    /**
     * Command codes stored in GameHistory entries. They are written as numbers into saved records
     * and replayed by GtpSend and the try-stone screen.
     */
    private final int CMD_GAME_MOVE        = 1;
    private final int CMD_GAME_PASS         = 2;
    private final int CMD_GAME_RESIGN     = 3;
    private final int CMD_GAME_BACK         = 4;

    /**
     * Main time per side in seconds, picked from the time code 0 to 3 that the server or the
     * option screen supplies; any other code falls back to one minute.
     */
    private final int SEC_1MIN = 60;
    private final int SEC_2MIN = 120;
    private final int SEC_5MIN = 300;
    private final int SEC_7MIN = 420;

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult.
     */
    private final int PLAYOPT_CODE = 555;
    private final int CONFIRMHANDI_CODE = 556;
    private final int SND_CMD_BACK = 557;
    private final int WRITE_REQUEST_CODE = 608;

    /**
     * Win type codes received in NOTIFY_GAMERESULT and sent with RequestGameResult.
     */
    private final int WINTYPE_CALCU = 10;
    private final int WINTYPE_RESIGN = 20;
    private final int WINTYPE_TIMEOUT = 30;
    private final int WINTYPE_MANAGERFORCE = 40;
    /**
     * A result message is accepted only when its checksum field equals this value.
     */
    private final int CHECKSUM = 88;

    //==============================================
    //  Declarations
    //==============================================
    Intent inprd_re;
    /**
     * True while the sliding chat page is shown. SlidingPageAnimationListener flips it when a
     * slide ends, not when it starts.
     */
    boolean isPageOpen = false;

    /**
     * Shared board engine for legality checks, moves, passes, clocks and scoring. Its coordinate
     * calls here pass the row (y) before the column (x).
     */
    Adari adari = Adari.getInstance();

    int nView = 0;

    private ImgViewTouch imageView;
    PlayView playview;
    ImageButton btnSetStone;

    private TextView txtBlackNick;
    private TextView txtWhiteNick;
    private TextView txtstonenum;

    MyListAdapter  myAdapter;
    ArrayList<MyItem>    arItem;
    /**
     * Every move, pass, resignation and take-back in arrival order. BACK entries stay in the list,
     * so any reader must undo them itself, as GtpSend does. SaveDumpFile clears the list after
     * writing it.
     */
    ArrayList<GameHistory>    arHistory;

    /**
     * Winning color, 1 for white and 2 for black; 0 on a draw result and -1 while no result is
     * known.
     */
    public int winer_stone = -1;

    public float  fscore = 0;

    /**
     * Komi by board: 6.5 for 19 lines and 0.5 for 11 lines; g_fkomi holds the one in use and goes
     * to the engine, the result screen and the GTP engine.
     */
    public float  fkomi_19 = (float)6.5;
    public float  fkomi_11 = (float)0.5;
    private float  g_fkomi = 0;

    /**
     * True while no game is running. Most input and every incoming ANSWER_MOVESTONE is ignored
     * while it is set; it starts true so nothing is played before a start or replay message.
     */
    public boolean bEnded = true;
    /**
     * Copied from the game info in onCreate and forced off for the 11-line board and for
     * spectators.
     */
    boolean bZoomMode = true;
    Bitmap bmp_largeboard = null;

    public int         nReason = 0;
    /**
     * Consecutive passes. An opponent stone resets it in the handler and this side's own placement
     * resets it in SetMyStone; two in a row lead to counting.
     */
    private int         g_passes = 0;

    private String strWhiteID = "";
    private String strBlackID = "";

    /**
     * Reset at game start; the retry button refuses a rematch while it is true.
     */
    private boolean bAlone = false;

    /**
     * Spectators ignore live moves until the full move list has been replayed, so a live move is
     * not applied before the history it follows.
     */
    private boolean bReceivedAllMove = false;

    /**
     * One flag per countdown second, so each voice count plays once per reading period. Set_30Sec
     * clears them all, and both clock threads share these flags.
     */
    private boolean bplayed_10   = false;
    private boolean bplayed_9    = false;
    private boolean bplayed_8    = false;
    private boolean bplayed_7    = false;
    private boolean bplayed_6    = false;
    private boolean bplayed_5    = false;
    private boolean bplayed_4    = false;
    private boolean bplayed_3    = false;
    private boolean bplayed_2    = false;
    private boolean bplayed_1    = false;
    /**
     * Marks that the 5-second time check has been sent in the current reading period.
     */
    private boolean b30recheck   = false;

    /**
     * True while that color is spending reading periods rather than main time.
     */
    private boolean black_play_30sec = false;
    private boolean white_play_30sec = false;

    /**
     * Reading periods left per color. The clock threads cap them at 2 and take one away each time
     * a 20-second period runs out.
     */
    private int          black_30sec_remain = 2;
    private int          white_30sec_remain = 2;

    /**
     * Main time in seconds for this game, from the time code; black_timeleft and white_timeleft
     * hold the engine's remaining main time as last read by the clock threads.
     */
    private int                   play_time;
    private double         black_timeleft;
    private double         white_timeleft;

    /**
     * True for mode 3, which plays on an 11-line board.
     */
    boolean       boardsize_9 = false;

    /**
     * Length of one reading period in seconds.
     */
    int                   sec_readtime = 20;

    /**
     * Stop flag for both clock threads. NewClockTimer clears it before starting new threads, and
     * clearing it also lets any older clock threads that read the same flag keep looping.
     */
    private boolean        bThreadEnd = false;
    private int                 iti_num = 0;
    /**
     * Moves applied so far, passes included. Handicap stones count as moves, and outgoing commands
     * carry move_num + 1 as the order number the server echoes back.
     */
    private int                 move_num = 0;
    /**
     * Move count when a spectator started watching, so ad timing counts from the join and not from
     * the game start.
     */
    private int         ad_StartMoveNum = 0;

    private DBProcess          mDB = DBProcess.getInstance();
    ChatENG2            mChatEng;
    GameInfo               mGameInfo  = GameInfo.getInstance();

    private boolean       bplay_last = false;
    /**
     * Position and color of the last applied incoming command, used to drop an exact repeat of a
     * MOVE; ResetGame sets all three to -1.
     */
    int    preStoneX = -1;
    int    preStoneY = -1;
    int    preStoneColor = -1;

    /**
     * Millisecond timestamps for the reading clocks: pre is when the current period started and
     * cur is the latest tick of that color's thread.
     */
    private long                   cur_black_t;
    private long                   cur_white_t;
    private long                   pre_black_t;
    private long                   pre_white_t;

    /**
     * Seconds left in the current reading period, shown on screen and sent by SendMyTime.
     */
    private double                  white_30lefttime = 0.0;
    private double                  black_30lefttime = 0.0;

    /**
     * True while a position estimate runs; board touches are refused meanwhile.
     */
    private boolean                 bHyngse = false;

    /**
     * Passes seen from move 280 on. After the third, an opponent pass that completes two in a row
     * is answered with this side's pass without asking.
     */
    private int          nPass = 0;

    /**
     * Color to move, refreshed from the game info on each NOTIFY_TOMOVE.
     */
    private int to_move  = BLACK;

    /**
     * True for a spectator. A spectator never sends moves or results, and several server replies
     * are ignored for it.
     */
    private boolean     bViewer = false;
    private boolean    viewermove;

    /**
     * Move count when a position estimate started, so a move that arrived meanwhile can be applied
     * afterwards in HyngseThr.
     */
    private int                pre_move_num = 0;
    /**
     * Set by Set_30Sec and consumed by that color's clock thread, which takes its next tick as the
     * start of a fresh period.
     */
    private boolean                black_30restart = false;
    private boolean                white_30restart = false;

    /**
     * Set after a record is written, so leaving the screen does not save the same game twice.
     */
    private boolean                  bFileSaved = false;

    /**
     * Set when the opponent has come back into a running game. While it is set, this side sends
     * the opponent's time after its own move instead of asking for it.
     */
    private boolean     bDontAskTime = false;
    /**
     * Set when this side comes back into a running game on the opponent's turn. Time replies are
     * counted in nRecvedOtherTime_Ting, and the state is released after the fourth one.
     */
    private boolean     ImTing = false;
    private boolean    b30Sec = false;

    int     nRecvedOtherTime_Ting = 0;
    /**
     * Chosen from the device model in onCreate; it changes the tap offset in SetMyStone.
     */
    boolean isNote4 = false;

    Context maincon;

    /**
     * Seconds spent past the end of the last reading period, shown while that color has none left.
     */
    int      black_sparetime = 0;
    int      white_sparetime = 0;

    String strWinner = "";
    String strscore_gap = "";

    /**
     * Sound ids for the countdown voices: index i plays for i + 1 seconds left. An id of 0 means
     * the sound is not loaded, and the play methods skip it.
     */
    private int[] snd_time = new int[10];

    //================================
    // Handler & Thread
    //================================

    Handler handler;
    /**
     * Set once in onCreate from the game mode and used for GTP replays and territory scans.
     */
    int          board_size;

    /**
     * Counts how often a manager call was answered; ResetGame sets it back to 0.
     */
    private int            called_manager = 0;

    private int                 KOREAN  = 100;

    /**
     * Heartbeat checks sent without a reply. ResponseLS resets it, and the app shuts down once a
     * check finds it at 5.
     */
    int                          nDie = 0;

    View mallview, mzoomview;
    Intent trystoneAct;
    private ScrollView vScroll;
    private HorizontalScrollView hScroll;
    /**
     * While true, both clock threads stop counting. It is static, so every instance of this screen
     * shares the same value.
     */
    public static boolean bInfiniteTime;
    TextView txtWhiteSpareTime, txtBlackSpareTime;
    RelativeLayout blacktimer_layout;
    LinearLayout whittimer_layout;
    Animation translateLeftAnim;
    Animation translateRightAnim;
    Animation translateLeftAnim2;
    LinearLayout slidingPage01;
    FrameLayout mainlayer;
    ImageButton Btn1,Btn2;
    Button btnbet, btnchance, btnresign, btnpass,btnretry;
    Button btnblackimge, btnwhiteimge,btnMsgStart,btnMsgExit,btnMsgChat,btnAnalyze;
    Button btnTryStone;
    private static final String BOARD_LETTERS = "abcdefghijklmnopqrstuvwxyz";
    int sndp_bet_id,sndp_id;
    /**
     * Created by loadSound on a background thread in onStart and released in onStop.
     */
    private SoundPool sound_pool;
    private double pre_blacklefttime, pre_whitelefttime;
    /**
     * Created in StartAdMob during onCreate, so it is not null by the time showInterstitial or
     * startReloadAdMob run.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Touch positions: ix and iy are where the finger went down, and mx and my are the last
     * position seen while dragging.
     */
    private float curX, curY;
    private float ix, iy;
    private float mx, my;
    /**
     * End reason: 0 counts the board, 1 means this side resigned, 2 means the opponent resigned
     * and 44 ends without sending a result. After a server result it holds the 0 to 2 display
     * reason instead.
     */
    private int g_reason;
    private int remainpoint;
    private TextView txtBlack30SecTime;
    private int snd_click;
    private int snd_stone;
    private int snd_betting;
    private int snd_last;
    private TextView txtBlack30Sec;
    private TextView txtWhite30SecTime;
    private TextView txtWhite30Sec;
    private TextView txtWhiteTime;
    private TextView txtBlackTime;

    /**
     * One chat line: the sender's nickname and the message text.
     */
    class MyItem {
        String aText;
        String aMsg;

        MyItem(String aText, String aMsg) {
            this.aText = aText;
            this.aMsg = aMsg;
        }
    }

    /**
     * One recorded command: cmd is a CMD_GAME_* code, stone is 'B' or 'W', and x and y are the
     * point as received. The move-list replay stores -1 for passes, resignations and take-backs.
     */
    class GameHistory {
        int cmd;
        char stone;
        int x, y;
        GameHistory() {

        }
        GameHistory(int _cmd, char _stone, int _x, int _y) {
            cmd = _cmd; stone = _stone; x = _x; y = _y;
        }
    }

    /**
     * The handler is built in the constructor so it already exists when onCreate hands it to the
     * chat engine and the board view.
     */
    public NetworkPlayActivity()
    {
        // Every branch runs inside one try block. Any exception, such as a missing or non-numeric
        // field, leaves the room, clears the game info and closes this screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {

                    // Code 601 has no named constant; it only rechecks the balance.
                    if (msg.what == 601)
                    {
                        CheckMyMoney();
                    }
                    else if (msg.what == NOTIFY_TOMOVE)
                    {
                        // Refreshes the turn marker, capture counts and move counter from the
                        // shared game info. Any spare-time label is hidden, since a new turn has
                        // begun.
                        to_move = mGameInfo.GetNextStone();

                        if (to_move == BLACK) {
                            setFocusView(BLACK);
                        }
                        else {
                            setFocusView(WHITE);
                        }

                        txtstonenum.setText("" + move_num);

                        ClearSpareTime();
                    }
                    else if (msg.what == NOTIFY_FLIP_TO_ZOOM)    // Zoom mode
                    {
                        // Spectators never switch to the enlarged view.
                        if(bViewer)
                            return;

                        // The point is in board-view coordinates. Scrolling before the flip
                        // centers the enlarged board on it when the zoom view appears.
                        Point ptFlip = (Point)msg.obj;
                        SetScrollToPt(ptFlip);
                        FlipView(1);
                    }
                    else if (msg.what == NOTIFY_MOVE_MY_STONE)
                    {
                        // Posted by onTouchEvent with the enlarged-image coordinates of a tap.
                        Point ptFlip = (Point)msg.obj;
                        SetMyStone(ptFlip.x, ptFlip.y, false);
                    }
                    else if (msg.what == NOTIFY_ZOOMOUT)
                    {
                        FlipView(0);
                    }
                    else if (msg.what == NOTIFY_BLACK_LEFTTIME)
                    {
                        StoneView_SetTimeLeft(BLACK, black_timeleft);
                    }
                    else if (msg.what == NOTIFY_WHITE_LEFTTIME)
                    {
                        StoneView_SetTimeLeft(WHITE, white_timeleft);
                    }
                    else if (msg.what == NOTIFY_WHITE_30LEFTTIME)
                    {
                        StoneView_Set30SecTimeLeft(WHITE, white_30lefttime);
                    }
                    else if (msg.what == NOTIFY_BLACK_30LEFTTIME)
                    {
                        StoneView_Set30SecTimeLeft(BLACK, black_30lefttime);
                    }
                    else if (msg.what == NOTIFY_WHITE_SPARETIME)
                    {
                        StoneView_SetSpareTime(WHITE, white_sparetime);
                    }
                    else if (msg.what == NOTIFY_BLACK_SPARETIME)
                    {
                        StoneView_SetSpareTime(BLACK, black_sparetime);
                    }
                    else if (msg.what == SUGGEST_BETTING)
                    {
                        if (mGameInfo.bBetPlay == 3 || mGameInfo.bBetPlay == 4 )
                            return;

                        if(!bViewer)
                            confirm_bet(1);
                        else
                            confirm_viewrbet(1);
                    }
                    else if(msg.what == NOTIFY_GAMESTART)
                    {
                        Toast.makeText(maincon, "======== 게임 시작합니다 =======", Toast.LENGTH_SHORT).show();
                    }
                    else if(msg.what == NOTIFY_STONEVIEW_WINNER)
                    {
                        StoneView_Setwinner(winer_stone);
                    }
                    else if(msg.what == NOTIFY_UPDATECHATBTN1)
                    {
                        updatechatbtn1();
                    }
                    else if(msg.what == NOTIFY_UPDATECHATBTN2)
                    {
                        updatechatbtn2();
                    }
                    else if(msg.what == CHECK_ALIVE)
                    {
                        // With no replies, nDie goes from 0 to 5 over five checks, one every 5
                        // seconds, and the sixth check shuts the app down. Example: the checks at
                        // 5, 10, 15, 20 and 25 seconds raise it to 5, and the one at 30 seconds
                        // ends the app.
                        if(nDie >=5)
                        {
                            handler.removeMessages(CHECK_ALIVE);
                            ShutdownApp(0);
                            return;
                        }
                        nDie++;
                        Log.e("wbc", "nDie = "+nDie);
                        mChatEng.RequestLiveState(mGameInfo.myid);
                        CheckAlive();
                    }
                    else
                    {
                        // Server reply: msg.obj is a Hashtable of string fields, and "head" names
                        // the reply. Login replies are not meant for this screen.
                        Hashtable list =(Hashtable)msg.obj;

                        if (list == null || ((String)list.get("head")).equals("ResponseLogin"))
                            return;

                        // A move, pass, resignation or take-back echoed by the server for this
                        // room. The local board is updated only here, for this side's own moves as
                        // well as the opponent's.
                        if ( ((String)list.get("head")).equals("ANSWER_MOVESTONE"))
                        {
                            // Clears dead-stone marks and the countdown warning, since any command
                            // starts a new turn.
                            playview.showdead(0);
                            playview.bWarn30 = false;
                            playview.nCountDown = 3;
                            String cId = (String)list.get("cId");
                            // Commands from anyone but the two players are dropped.
                            if(!mGameInfo.GetWhiteID().equals(cId)&&!mGameInfo.GetBlackID().equals(cId))
                                return;

                            char  stonecolor = ((String)list.get("stone")).charAt(0);
                            String cmd  = (String)list.get("cmd");
                            int         x  =   Integer.valueOf((String) list.get("x"));
                            int         y  =   Integer.valueOf((String) list.get("y"));
                            int         stoneorder =   Integer.valueOf((String) list.get("stoneorder"));

                            // With two or more handicap stones, move_num starts at the handicap
                            // count, so that count is taken off before comparing with the server's
                            // order number. Example: handicap 4 and move_num 10 give compare 6, so
                            // order 6 or lower is a stale repeat and order 7 is applied.
                            int hand = mGameInfo.GetHandicap();
                            int compare = move_num;
                            if(hand >= 2)
                                compare = compare - hand;

                            Log.i("", " >>  move_num="+move_num);

                            // Take-backs skip this order check.
                            if(!cmd.equals("BACK"))
                            {
                                if(stoneorder <= compare) return;
                            }

                            // An exact repeat of the last MOVE, same point and same color, is
                            // ignored.
                            if (cmd.equals("MOVE")) {
                                if(preStoneX == x && preStoneY == y && stonecolor == preStoneColor) {
                                    return;
                                }
                            }
                            if(bEnded) return;
                            // Stored before the spectator check below, so a move skipped by a
                            // spectator still counts as the last one seen.
                            preStoneX = x;
                            preStoneY = y;
                            preStoneColor = stonecolor;

                            if(bViewer && !bReceivedAllMove)
                            {
                                return;
                            }

                            Point point = new Point();
                            byte mycolor;

                            // Turned into 'B' or 'W' to compare with the command's stone letter.
                            if(mGameInfo.mycolor == BLACK)
                                mycolor = 'B';
                            else
                                mycolor = 'W';

                            byte move_color;
                            if (stonecolor == 'B')
                                move_color = BLACK;
                            else
                                move_color = WHITE;

                            // A take-back only lowers the count here; the engine step happens in
                            // the BACK branch further down.
                            if (cmd.equals("BACK")) { // 무르기 요청
                                move_num--;
                                mGameInfo.SetStoneMove(move_num);
                            }
                            else
                            {
                                // A command from the color that is not to move is applied only if
                                // it is a resignation, and anything else is dropped. The value
                                // given to EndGame is a reason code: 1 (WHITE) when this side
                                // resigned and 2 (BLACK) when the opponent did. EndGameThr then
                                // picks the winner from it.
                                if (move_color != mGameInfo.GetNextStone())
                                {
                                    if(cmd.equals("RSGN"))   // 돌포기
                                    {
                                        g_passes = 0;

                                        if(!bViewer)
                                        {
                                            int win_stone;
                                            if(stonecolor == mycolor) win_stone = WHITE;
                                            else win_stone = BLACK;

                                            handler.sendEmptyMessage(NOTIFY_ZOOMOUT);
                                            EndGame(win_stone);

                                            arHistory.add(new GameHistory(CMD_GAME_RESIGN, stonecolor, x, y));
                                        }
                                    }

                                    return;
                                }
                                // Every in-turn command, passes and resignations included,
                                // advances the count.
                                synchronized (this)
                                {
                                    move_num++;
                                    mGameInfo.SetStoneMove(move_num);
                                }
                            }

                            // the game fee is deducted once the 11th move is reached
                            if (mGameInfo.bBetPlay == 1)
                            {
                                if (move_num == 11 && bViewer == false)
                                {
                                    // At exactly move 11 each player pays the mode-1 fee once, by
                                    // membership class: below 100 pays 300000, 100 pays 150000,
                                    // 200 pays 75000, and other classes pay nothing.
                                    int half_money = 0;
                                    if (mDB.rMembershipClass < 100)
                                    {
                                        half_money = 300000;
                                        mChatEng.RequestUpdateRouletteDB(mDB.getPhoneNumber(), -1 * half_money);
                                    }
                                    else if (mDB.rMembershipClass == 100 )
                                    {
                                        half_money = 150000;
                                        mChatEng.RequestUpdateRouletteDB(mDB.getPhoneNumber(), -1 * half_money);
                                    }
                                    else if (mDB.rMembershipClass == 200 )
                                    {
                                        half_money = 75000;
                                        mChatEng.RequestUpdateRouletteDB(mDB.getPhoneNumber(), -1 * half_money);
                                    }

                                    // The server update is only requested, so the local balance
                                    // string is lowered here to keep later checks in line.
                                    // Example: 1000000 with class 100 becomes 850000.
                                    long totalmoney = mDB.GetRemainPoint();
                                    totalmoney = totalmoney - half_money;
                                    mDB.remain_point = "" + totalmoney;
                                }
                            }
                            else if (mGameInfo.bBetPlay == 0)
                            {
                                // Mode-0 fee at move 11: 250000, 125000 or 62500 by class, waived
                                // when freemem is 30 or 50.
                                if (move_num == 11 && bViewer == false)
                                {
                                    int minus_money = 0;
                                    if(mDB.freemem != 30 && mDB.freemem != 50)
                                    {
                                        if (mDB.rMembershipClass < 100)
                                        {
                                            minus_money = 250000;
                                            mChatEng.SubFightMoney(250000);
                                        }
                                        else if (mDB.rMembershipClass == 100)
                                        {
                                            minus_money = 125000;
                                            mChatEng.SubFightMoney(125000);
                                        }
                                        else if (mDB.rMembershipClass == 200)
                                        {
                                            minus_money = 62500;
                                            mChatEng.SubFightMoney(62500);
                                        }

                                        long totalmoney = mDB.GetRemainPoint();
                                        totalmoney = totalmoney - minus_money;
                                        mDB.remain_point = "" + totalmoney;
                                    }
                                }
                            }

                            // Moves counted since ad_StartMoveNum. A spectator who is not a player
                            // sees an ad each time this is a multiple of 50, 0 included; players
                            // in non-betting modes see one at the second counted move. Classes 200
                            // and up see none.
                            int ad_move_num = move_num - ad_StartMoveNum;
                            if(mDB.rMembershipClass < 200)
                            {
                                if(true == bViewer)
                                {
                                    if(!mGameInfo.myid.equals(mGameInfo.GetWhiteID()) && !mGameInfo.myid.equals(mGameInfo.GetBlackID()))
                                    {
                                        if(ad_move_num%50 == 0)
                                            showInterstitial();
                                    }
                                }
                                else
                                {
                                    if(!bViewer)
                                        if(mGameInfo.bBetPlay < 1)
                                        {
                                            if(ad_move_num == 2)
                                                showInterstitial();
                                        }
                                }
                            }


                            if (cmd.equals("MOVE"))
                            {
                                point.x = x;
                                point.y = y;

                                // This side's own move: the engine's clock is pushed for this
                                // color before the stone is applied.
                                if (stonecolor == mycolor)
                                {

                                    System.out.println(" 내컬러와 같다 " + stonecolor);
                                    // 상대방의 시간을 계산한다
                                    adari.Adr_BoyoClockPush(mGameInfo.mycolor);

                                    // The server echoed a move that the local engine rejects, so
                                    // the two boards disagree. The engine is rebuilt empty, the
                                    // clocks stop and the whole game is requested again through
                                    // NOTIFY_GAMEINFO.
                                    if ( adari.Adr_user_premove(point.y, point.x) == 0)
                                    {
                                        System.out.println(" 돌의 좌표가 이상하다 " + point.y + "  " + point.x);
                                        adari.Adr_Destroy();
                                        adari.Adr_Init();

                                        bEnded = true;
                                        bThreadEnd = true;

                                        move_num = 0;
                                        mChatEng.RequsetGameInfo();
                                        return;
                                    }

                                    System.out.println(" Adr_user_move 사용전 "+ adari.Adr_get_TomoveStone());
                                    adari.Adr_user_move(point.y, point.x);
                                    System.out.println(" Adr_user_move 사용후 "+ adari.Adr_get_TomoveStone());
                                    // The engine decides who moves next, which also covers passes
                                    // and handicap.
                                    mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());
                                    // When black is next, white has just moved: white's reading
                                    // period, if it is in one, restarts at the full sec_readtime,
                                    // and black's countdown flags are reset. The other branch
                                    // mirrors this for black, and the same block follows the
                                    // opponent's move and each pass.
                                    if(mGameInfo.GetNextStone() == BLACK)
                                    {
                                        if(true == white_play_30sec)
                                        {
                                            Set_30Sec(WHITE);
                                            white_30lefttime = sec_readtime;
                                            handler.sendMessage(handler.obtainMessage(NOTIFY_WHITE_30LEFTTIME));
                                        }
                                        if(true == black_play_30sec)
                                            Set_30Sec(BLACK);
                                    }
                                    else
                                    {
                                        if(true == black_play_30sec)
                                        {
                                            Set_30Sec(BLACK);
                                            black_30lefttime = sec_readtime;
                                            handler.sendMessage(handler.obtainMessage(NOTIFY_BLACK_30LEFTTIME));
                                        }
                                        if(true == white_play_30sec)
                                            Set_30Sec(WHITE);
                                    }

                                    // After this side's move, from move 2 on, a player asks the
                                    // opponent's client for its time; while bDontAskTime is set it
                                    // sends the opponent's time instead.
                                    if(move_num > 1 && !bViewer && !bDontAskTime)
                                        mChatEng.RequestLeftTime(mGameInfo.GetOtherID(mGameInfo.mycolor));
                                    else if(bDontAskTime)
                                        SendOtherTime();
                                }
                                else
                                {
                                    // 상대방의 시간을 계산한다
                                    adari.Adr_BoyoClockPush(3 - mGameInfo.mycolor);

                                    // The clock push just above used 3 - mycolor, the opponent's
                                    // color: 3 - 1 gives 2 (black) and 3 - 2 gives 1 (white).
                                    System.out.println(" 좌표 검사 " + point.y+"    "+point.x);
                                    if (adari.Adr_user_premove(point.y, point.x) == 0)
                                    {
                                        adari.Adr_Destroy();
                                        adari.Adr_Init();

                                        bEnded = true;
                                        bThreadEnd = true;

                                        move_num = 0;
                                        mChatEng.RequsetGameInfo();
                                        return;
                                    }

                                    System.out.println(" Adr_other_move 사용전 "+ adari.Adr_get_TomoveStone());
                                    adari.Adr_other_move(point.y, point.x);
                                    System.out.println(" Adr_other_move 사용후 "+ adari.Adr_get_TomoveStone());
                                    mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());
                                    if(mGameInfo.GetNextStone() == BLACK)
                                    {
                                        if(true == white_play_30sec)
                                        {
                                            Set_30Sec(WHITE);
                                            white_30lefttime = sec_readtime;
                                            handler.sendMessage(handler.obtainMessage(NOTIFY_WHITE_30LEFTTIME));
                                        }
                                        if(true == black_play_30sec)
                                            Set_30Sec(BLACK);
                                    }
                                    else
                                    {
                                        if(true == black_play_30sec)
                                        {
                                            Set_30Sec(BLACK);
                                            black_30lefttime = sec_readtime;
                                            handler.sendMessage(handler.obtainMessage(NOTIFY_BLACK_30LEFTTIME));
                                        }
                                        if(true == white_play_30sec)
                                            Set_30Sec(WHITE);
                                    }

                                    // Only an opponent stone resets the pass count here; this
                                    // side's own placement resets it in SetMyStone.
                                    g_passes = 0;

                                    // While ImTing is set, each opponent move sends the return
                                    // request again.
                                    if (true == ImTing)
                                    {
                                        mChatEng.RequestViewer2Player(mGameInfo.GetMyStoneColor());
                                    }
                                }

                                // Recorded only after the engine accepted the stone.
                                arHistory.add(new GameHistory(CMD_GAME_MOVE, stonecolor, x, y));

                                handler.sendEmptyMessage(NOTIFY_TOMOVE);

                                playStoneSound();

                                // Message 0 to the board view's handler redraws the board, as
                                // after the other board changes in this class.
                                playview.getHandler().sendEmptyMessage(0);
                            }
                            else if (cmd.equals("PASS"))
                            {
                                // Both sides' passes go through the engine and raise g_passes. The
                                // opponent's first pass brings up a question, and two in a row end
                                // the game.
                                adari.Adr_pass();
                                mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());


                                g_passes++;

                                if (mGameInfo.GetNextStone() == BLACK)
                                {
                                    if(true == white_play_30sec)
                                    {
                                        Set_30Sec(WHITE);
                                        white_30lefttime = sec_readtime;
                                        handler.sendMessage(handler.obtainMessage(NOTIFY_WHITE_30LEFTTIME));
                                    }
                                    if(true == black_play_30sec)
                                        Set_30Sec(BLACK);
                                }
                                else
                                {
                                    if(true == black_play_30sec)
                                    {
                                        Set_30Sec(BLACK);
                                        black_30lefttime = sec_readtime;
                                        handler.sendMessage(handler.obtainMessage(NOTIFY_BLACK_30LEFTTIME));
                                    }
                                    if(true == white_play_30sec)
                                        Set_30Sec(WHITE);
                                }

                                handler.sendEmptyMessage(NOTIFY_TOMOVE);

                                // Spectators only mirror the pass in the engine; at two passes the
                                // engine gets one more.
                                if(bViewer)
                                {
                                    int [] ai_x = new int[1];
                                    int [] ai_y = new int[1];
                                    adari.Adr_preAIMove(ai_x, ai_y);
                                    if(g_passes >= 2)
                                    {
                                        adari.Adr_pass();
                                        g_passes++;
                                    }
                                }
                                else
                                {

                                    // Late-game passes are counted for the automatic reply below.
                                    if(move_num >= 280)
                                        nPass++;
                                    // This side's own pass. After two in a row, mode 3 and games
                                    // under 10 moves are counted locally through EndGame(0).
                                    // Otherwise the clocks stop, a wait screen shows, and only the
                                    // white player asks the server for the final score, so it is
                                    // asked once per game.
                                    if(stonecolor == mycolor)
                                    {
                                        if(g_passes >= 2)
                                        {
                                            adari.Adr_pass();
                                            g_passes++;

                                            if (mGameInfo.bBetPlay == 3)
                                            {
                                                EndGame(0);
                                            }
                                            else
                                            {
                                                if(move_num < 10 )
                                                    EndGame(0);
                                                else
                                                {
                                                    bEnded = true;
                                                    bThreadEnd = true;
                                                    ShowProgress();
                                                    if(mGameInfo.mycolor == WHITE )
                                                    {
                                                        mChatEng.RequestFinalScore(mGameInfo.myid, mGameInfo.GetWhiteID(), mGameInfo.GetBlackID(), mGameInfo.GetRoomNumber());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // The opponent passed. The first time, this side is asked
                                        // whether to count. Once two passes stand, it either
                                        // answers with its own pass late in a long game or ends
                                        // the game as above.
                                        if(g_passes < 2)
                                            DialogAnswerPass();
                                        else
                                        {
                                            if(move_num >= 280 && nPass >= 3) {
                                                SetMyStone(-1, -1, true);
                                            }
                                            else
                                            {
                                                adari.Adr_pass();
                                                g_passes++;
                                                if (mGameInfo.bBetPlay == 3)
                                                {
                                                    EndGame(0);
                                                }
                                                else
                                                {
                                                    if(move_num < 10 )
                                                        EndGame(0);
                                                    else
                                                    {
                                                        bEnded = true;
                                                        bThreadEnd = true;
                                                        ShowProgress();
                                                        if(mGameInfo.mycolor == WHITE )
                                                        {
                                                            mChatEng.RequestFinalScore(mGameInfo.myid, mGameInfo.GetWhiteID(), mGameInfo.GetBlackID(), mGameInfo.GetRoomNumber());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // x and y are whatever the server sent with the pass.
                                arHistory.add(new GameHistory(CMD_GAME_PASS, stonecolor, x, y));
                            }
                            else if (cmd.equals("RSGN")) {

                                g_passes = 0;
                                if (!bViewer) {
                                    int win_stone;

                                    if (stonecolor == mycolor)
                                        win_stone = WHITE;
                                    else
                                        win_stone = BLACK;

                                    EndGame(win_stone);

                                }
                                else {
                                    // A spectator has no own color, so the resigning stone
                                    // decides: black resigning passes 1 (WHITE). For a spectator,
                                    // EndGame only hands this value to the engine's endgame.
                                    int win_stone;

                                    if (stonecolor == 'B')
                                        win_stone = WHITE;
                                    else
                                        win_stone = BLACK;

                                    EndGame(win_stone);

                                }

                                arHistory.add(new GameHistory(CMD_GAME_RESIGN, stonecolor, x, y));
                            }
                            else if (cmd.equals("BACK")) {

                                // The engine undoes its last step, and the color to move is read
                                // back from it.
                                adari.Adr_back();
                                mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());

                                playview.getHandler().sendEmptyMessage(0);

                                arHistory.add(new GameHistory(CMD_GAME_BACK, stonecolor, x, y));
                                handler.sendEmptyMessage(NOTIFY_TOMOVE);
                            }
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_RETRYGAME")) {
                            // The opponent asks for a rematch. Only a player in this room,
                            // addressed by otherID and sent by the other player after the game has
                            // ended, gets the question. A player who cannot afford another game
                            // answers NO at once.
                            String command = (String)list.get("command");
                            String cId = (String)list.get("cId");
                            String otherID = (String)list.get("otherID");
                            String color = (String)list.get("color");
                            int room_num = Integer.valueOf((String) list.get("room_num"));

                            if (bViewer) {
                                return;
                            }

                            if (room_num != mGameInfo.GetRoomNumber()) {
                                return;
                            }

                            if (!otherID.equals(mGameInfo.myid)) {
                                return;
                            }

                            if(!cId.equals(mGameInfo.GetOtherID(mGameInfo.GetMyStoneColor())))
                            {
                                return;
                            }

                            if (!bEnded) {
                                return;
                            }

                            // Mode 1 needs the reserved bet plus the class fee: below 100 needs
                            // rsvd_betpoint + 300000, 100 needs + 150000, 200 needs + 75000, and
                            // 300 and up need the bet alone. Example: bet 1000000 with class 100
                            // needs at least 1150000.
                            if (mGameInfo.bBetPlay == 1) {
                                int half_money = 300000;
                                if(mDB.rMembershipClass < 100)
                                {
                                    if (mDB.GetRemainPoint() < (mGameInfo.rsvd_betpoint + half_money)) {
                                        // The letter tells the server which side answers.
                                        String tmpcolor;

                                        if (mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());


                                        return;
                                    }
                                }

                                if (mDB.rMembershipClass == 100)
                                {
                                    half_money = 150000;
                                    if(mDB.GetRemainPoint() < (mGameInfo.rsvd_betpoint + half_money))
                                    {
                                        String tmpcolor;

                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());

                                        return;
                                    }
                                }

                                if (mDB.rMembershipClass == 200)
                                {
                                    half_money = 75000;
                                    if(mDB.GetRemainPoint() < (mGameInfo.rsvd_betpoint + half_money))
                                    {
                                        String tmpcolor;

                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());

                                        return;
                                    }
                                }

                                if (mDB.rMembershipClass >= 300)
                                {
                                    if(mDB.GetRemainPoint() < (mGameInfo.rsvd_betpoint))
                                    {
                                        String tmpcolor;

                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());
                                        return;
                                    }
                                }
                            }
                            else if (mGameInfo.bBetPlay != 3 && mGameInfo.bBetPlay != 4 )
                            {
                                long remain_money = 0;

                                if (mDB.rMembershipClass < 100)
                                {
                                    remain_money = 250000;
                                    if(mDB.GetRemainPoint() < remain_money)
                                    {
                                        String tmpcolor;
                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());

                                        return;
                                    }
                                }
                                else if (mDB.rMembershipClass == 100)
                                {
                                    remain_money = 125000;
                                    if(mDB.GetRemainPoint() < remain_money)
                                    {
                                        String tmpcolor;
                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());

                                        return;
                                    }
                                }
                                else if (mDB.rMembershipClass == 200)
                                {
                                    remain_money = 62500;
                                    if(mDB.GetRemainPoint() < remain_money)
                                    {
                                        String tmpcolor;
                                        if(mGameInfo.mycolor == WHITE)
                                            tmpcolor = "W";
                                        else
                                            tmpcolor = "B";

                                        mChatEng.AnswerRetryGame(tmpcolor, "NO", mGameInfo.GetRoomNumber());

                                        return;
                                    }
                                }
                            }

                            // Passing every check opens the accept screen, which sends the answer.
                            DialogAnswerRetry();
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_ANSWERRETRYGAME")) {
                            // The answer to a rematch request. On OK the board is reset, this side
                            // takes the color opposite the other player, and the white player
                            // starts the new game: a room lock in modes 3 and 4, a start request
                            // otherwise.
                            byte stonecolor = (byte) ((String)list.get("color")).charAt(0);
                            String command = (String)list.get("command");

                            if (!bEnded) {
                                return;
                            }

                            byte mycolor = 'W';
                            if(mGameInfo.mycolor == BLACK)
                            {
                                mycolor = 'B';
                            }

                            // The wait state set when asking is cleared whatever the answer.
                            mGameInfo.SetWaiting(false);

                            if (command.equals("OK"))
                            {
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);
                                if(bViewer)
                                {
                                    adari.Adr_set_mystonecolor(BLACK);
                                    return;
                                }
                                if(mGameInfo.g_otherplayercolor == WHITE) {
                                    adari.Adr_set_mystonecolor(BLACK);
                                }
                                else {
                                    adari.Adr_set_mystonecolor(WHITE);
                                }

                                if(mGameInfo.mycolor == WHITE) {
                                    if (mGameInfo.bBetPlay == 3 || mGameInfo.bBetPlay == 4 )
                                    {
                                        Set_EnterLock();
                                    }
                                    else
                                        mChatEng.RequestGameStart(mGameInfo.GetRoomNumber(), mGameInfo.rsvd_betpoint);
                                }
                            }
                            else if (stonecolor != mycolor) {
                                Toast.makeText(maincon, "상대방이  재대국 신청을 거절했습니다", Toast.LENGTH_SHORT).show();

                            }
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_GAMEALLMOVED"))
                        {
                            // The full move list of a running or finished game, sent after joining
                            // or rejoining. It is replayed into the engine, and then this client
                            // either stays a spectator or returns as one of the players.
                            boolean bfinished = false;
                            String gamestate = (String)list.get("gamestate");
                            byte        stonecolor  = 'B';

                            // Any state other than "playing" marks the game finished; a missing
                            // state leaves it running.
                            if (gamestate != null && !gamestate.equals("playing"))
                                bfinished = true;

                            String recvdata = (String)list.get("data");
                            // Entries are separated by ';'. The literal text "null" means there
                            // are no moves yet.
                            String[] movedata = recvdata.split(";");

                            if (!recvdata.equals("null"))
                            {
                                for (int i = 0; i < movedata.length; i++)
                                {
                                    if(movedata[i] == null || movedata[i].equals(""))
                                        continue;

                                    if (true == movedata[i].substring(0, 1).equals("W"))
                                    {
                                        stonecolor = 'W';
                                    }
                                    else if (true == movedata[i].substring(0, 1).equals("B"))
                                    {
                                        stonecolor = 'B';
                                    }

                                    // The first character of an entry is the color, the second is
                                    // not read, and the third and fourth are column and row
                                    // letters counted from 'a'. Example: letters 'd' and 'p' give
                                    // x = 3 and y = 15. An entry shorter than four characters
                                    // throws, which ends the screen through the catch block.
                                    String xCharstring = movedata[i].substring(2, 3);

                                    char xchar = xCharstring.charAt(0);
                                    int x = xchar - 'a';

                                    String yCharstring = movedata[i].substring(3, 4);
                                    char ychar = yCharstring.charAt(0);
                                    int y = ychar - 'a';
                                    int nCmd;

                                    // Reserved letter pairs: zz is a pass, yy the end of the game
                                    // and xx a take-back. All three store -1 as the point.
                                    if (xCharstring.equals("z") && yCharstring.equals("z"))
                                    {
                                        nCmd = CMD_GAME_PASS;
                                        x = -1;
                                        y = -1;
                                    }
                                    else if (xCharstring.equals("y") && yCharstring.equals("y")) // 대국종료
                                    {
                                        nCmd = CMD_GAME_RESIGN;
                                        x = -1;
                                        y = -1;
                                    }
                                    else {
                                        nCmd = CMD_GAME_MOVE;

                                        if (xCharstring.equals("x") && yCharstring.equals("x")) {
                                            nCmd = CMD_GAME_BACK;
                                            x = -1;
                                            y = -1;
                                        }
                                    }

                                    arHistory.add(new GameHistory(nCmd, (char)stonecolor, x, y));
                                    if (nCmd == CMD_GAME_MOVE) // 돌을 놓았을 경우
                                    {
                                        // Black entries go through Adr_user_move and white ones
                                        // through Adr_other_move, the same split used for
                                        // spectators, whose engine color is black.
                                        if (stonecolor == 'B')
                                        {
                                            // A rejected point means the list and the engine
                                            // disagree, so this side leaves the room rather than
                                            // show a wrong board.
                                            if ( adari.Adr_user_premove(y, x) == 0)
                                            {
                                                Log.e("", "잘못된 위치: x="+x+", y="+y);
                                                viewermove = false;
                                                bThreadEnd = true;

                                                adari.Adr_Destroy();

                                                mChatEng.RequestExitRoom();
                                                mGameInfo.SetUserList(true);
                                                ActivityTaskManager.pop();

                                                mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);
                                                mGameInfo.bBetPlay = 0;

                                                return;
                                            }

                                            adari.Adr_user_move(y, x);
                                            move_num++;
                                        }
                                        else {
                                            if ( adari.Adr_user_premove(y, x) == 0)
                                            {
                                                Log.e("", "잘못된 위치: x="+x+", y="+y);
                                                viewermove = false;
                                                bThreadEnd = true;

                                                adari.Adr_Destroy();

                                                mChatEng.RequestExitRoom();
                                                mGameInfo.SetUserList(true);
                                                ActivityTaskManager.pop();

                                                mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);
                                                mGameInfo.bBetPlay = 0;

                                                return;
                                            }

                                            adari.Adr_other_move(y, x);
                                            move_num++;
                                        }
                                    }
                                    else if (nCmd == CMD_GAME_PASS) // 패스했을경우
                                    {
                                        // Moves and passes add to move_num, and take-backs
                                        // subtract from it.
                                        adari.Adr_pass();
                                        move_num++;
                                    }
                                    else if (nCmd == CMD_GAME_RESIGN) // 대국종료의 경우
                                    {
                                        bfinished = true;
                                    }
                                    else if (nCmd == CMD_GAME_BACK) {
                                        adari.Adr_back();
                                        move_num--;
                                    }
                                }
                            }


                            Log.d("", "OnNotifyGameAllMove OK ");

                            // Count, turn and state are taken from the engine only after the whole
                            // list is replayed.
                            mGameInfo.SetStoneMove(move_num);
                            bReceivedAllMove = true;
                            bEnded = false;
                            mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());

                            if (true == bfinished) {
                                bEnded = true;
                                bThreadEnd = true;

                            }
                            else
                            {
                                // Not one of the two players: stay a spectator, fetch the betting
                                // totals and start counting ad moves from here.
                                if (true != mGameInfo.myid.equals(mGameInfo.whiteid) && true != mGameInfo.myid.equals(mGameInfo.blackid) )
                                {
                                    mChatEng.RequestCurBettingUser();

                                    ad_StartMoveNum = move_num;
                                }
                                else {
                                    // A returning player leaves spectator mode, gets the playing
                                    // board and has both engine clocks reset to 6000, which in
                                    // SendMyTime's scale of seconds times 100 is 60 seconds.
                                    bViewer = false;
                                    if(bZoomMode)
                                    {
                                        bmp_largeboard = BitmapFactory.decodeResource(NetworkPlayActivity.this.getResources(), R.drawable.board_large);
                                        imageView.setImageBitmap(bmp_largeboard);
                                    }
                                    else
                                    {
                                        btnSetStone.setVisibility(View.VISIBLE);
                                        playview.bViewer = bViewer;
                                    }
                                    adari.Adr_setLeftTime(2, 6000);
                                    adari.Adr_setLeftTime(1, 6000);

                                    // On this side's turn it tells the server it is back.
                                    // Otherwise it asks the opponent's time, sets ImTing and sends
                                    // the second return request.
                                    if(mGameInfo.mycolor == mGameInfo.GetNextStone()) {
                                        mChatEng.RequestViewer2Player(mGameInfo.GetMyStoneColor());
                                    }
                                    else {
                                        mChatEng.RequestLeftTime(mGameInfo.GetOtherID(mGameInfo.mycolor));
                                        ImTing = true;
                                        nRecvedOtherTime_Ting = 0;
                                        mChatEng.RequestViewer2Player2(mGameInfo.GetMyStoneColor());
                                    }
                                    ad_StartMoveNum = 0;

                                }
                            }

                            handler.sendEmptyMessage(NOTIFY_TOMOVE);
                            playview.getHandler().sendEmptyMessage(0);

                        }
                        else if (((String)list.get("head")).equals("NOTIFY_GAMESTART"))
                        {
                            // Start of a new game in this room. Names and colors are stored even
                            // while a game runs; the rest happens only between games, when sent by
                            // one of the two players for this room.
                            String sender = (String)list.get("sender");
                            int room_number = Integer.valueOf((String) list.get("room_number"));
                            String whiteId = (String)list.get("whiteId");
                            String whiteNickname = (String)list.get("whiteNick");
                            int whiteClass = Integer.valueOf((String)list.get("whiteClass"));
                            String blackId = (String)list.get("blackId");
                            String blackNickname = (String)list.get("blackNick");
                            int blackClass = Integer.valueOf((String)list.get("blackClass"));
                            Integer.valueOf((String)list.get("BetMode")).intValue();
                            int handicap   = Integer.valueOf((String)list.get("handicap"));
                            int time      = Integer.valueOf((String)list.get("time"));

                            mGameInfo.SetBlackInfo(blackId, blackNickname, blackClass);
                            mGameInfo.SetWhiteInfo(whiteId, whiteNickname, whiteClass);

                            StoneView_SetName(BLACK, blackNickname, blackClass);
                            StoneView_SetName(WHITE, whiteNickname, whiteClass);

                            if (blackId.equals(mGameInfo.myid))
                                mGameInfo.SetMyStoneColor(BLACK);
                            else if (whiteId.equals(mGameInfo.myid))
                                mGameInfo.SetMyStoneColor(WHITE);

                            if (!bEnded)
                            {
                                System.out.println("이미 게임 진행 중이자나요~");
                                return;
                            }

                            if (!sender.equals(mGameInfo.whiteid) && !sender.equals(mGameInfo.blackid))
                                return;

                            if (room_number != mGameInfo.GetRoomNumber())
                                return;

                            // Mode 3 plays 11 lines with komi 0.5, every other mode 19 lines with
                            // komi 6.5.
                            if (mGameInfo.bBetPlay == 3)
                            {
                                adari.Adr_set_boardsize(11);
                                g_fkomi = fkomi_11;
                                playview.SetBoardSize(11);
                                playview.set_stone_pos();
                            }
                            else {
                                adari.Adr_set_boardsize(19);
                                g_fkomi = fkomi_19;
                                playview.SetBoardSize(19);
                                playview.set_stone_pos();
                            }

                            adari.Adr_set_komi(g_fkomi);

                            mGameInfo.SetHandicap(handicap);
                            mGameInfo.SetTime(time);

                            // Time code to seconds: 0 is 60, 1 is 120, 2 is 300, 3 is 420, and any
                            // other code is 60.
                            if (time == 0)
                            {
                                play_time = SEC_1MIN;
                            }
                            else if (time == 1)
                            {
                                play_time = SEC_2MIN;
                            }
                            else if (time == 2)
                            {
                                play_time = SEC_5MIN;
                            }
                            else if (time == 3)
                            {
                                play_time = SEC_7MIN;
                            }
                            else
                            {
                                play_time = SEC_1MIN;
                            }

                            // play_time is set first because ResetGame seeds the clock displays
                            // from it. The handicap comes after, because ResetGame zeroes
                            // move_num.
                            ResetGame();
                            Message message = handler.obtainMessage(NOTIFY_GAMESTART);
                            handler.sendMessage(message);

                            message = handler.obtainMessage(NOTIFY_TOMOVE);
                            handler.sendMessage(message);

                            playview.getHandler().sendEmptyMessage(0);
                            adari.Adr_setBoyotime(play_time);

                            int tmp_hand = mGameInfo.GetHandicap();

                            adari.Adr_set_handicap(tmp_hand);
                            mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());
                            // Without handicap black moves first. With two or more stones placed,
                            // white moves first and the stones count as moves. Example: handicap 3
                            // sets move_num to 3, so white's first move goes out as order 4.
                            if (tmp_hand < 2)
                            {
                                adari.Adr_BoyoClockInit(BLACK);
                            }
                            else {
                                move_num = mGameInfo.GetHandicap();
                                adari.Adr_BoyoClockInit(WHITE);
                                playStoneSound();
                            }

                            // Starts fresh clock threads for the new game.
                            NewClockTimer();

                            bFileSaved = false;

                            black_timeleft = adari.Adr_getTimeLeft(BLACK, mGameInfo.GetNextStone());
                            white_timeleft = adari.Adr_getTimeLeft(WHITE, mGameInfo.GetNextStone());

                            message = handler.obtainMessage(NOTIFY_WHITE_LEFTTIME);
                            handler.sendMessage(message);
                            message = handler.obtainMessage(NOTIFY_BLACK_LEFTTIME);
                            handler.sendMessage(message);

                            if (mGameInfo.bBetPlay == 3)
                                g_fkomi = fkomi_11;
                            else
                                g_fkomi = fkomi_19;

                            // The GTP engine starts a matching empty game, so later analysis can
                            // replay the history onto it.
                            MainActivity.gtp_engine.newGame(board_size, (byte) (1), g_fkomi, mGameInfo.GetHandicap());
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_USEREXITROOM"))
                        {
                            String nickname = (String)list.get("nickname");

                            Toast.makeText(maincon, nickname+" 님이 나갔습니다.", Toast.LENGTH_LONG).show();
                        }
                        else if(((String)list.get("head")).equals("NOTIFY_USERJOINROOM") )
                        {

                        }
                        else if(((String)list.get("head")).equals("ANSWER_EXITROOM") )
                        {
                            // The room has been left: the clock threads stop and the room list
                            // shows again.
                            bThreadEnd = true;

                            mGameInfo.SetUserList(true);
                            ActivityTaskManager.pop();
                        }
                        else if (((String)list.get("head")).equals("REQUEST_LEFTTIME"))
                        {

                            // The opponent asks for this side's clock; only a player addressed by
                            // id answers.
                            String otherID = (String)list.get("otherID");

                            if (bViewer) {
                                return;
                            }

                            if(!otherID.equals(mChatEng.GetMyID()))
                            {
                                return;
                            }

                            SendMyTime();

                        }
                        else if (((String)list.get("head")).equals("NOTIFY_LEFTTIME"))
                        {
                            // The other player's clock. lefttime is main time in SendMyTime's
                            // scale of whole seconds times 100, or, when negative, the seconds
                            // left in its reading period. Messages about a player's own color are
                            // ignored.
                            int remain30play = Integer.valueOf((String)list.get("remain30play"));
                            int stone           = Integer.valueOf((String)list.get("stone"));
                            int left_time = Integer.valueOf((String)list.get("lefttime"));


                            if (stone == mGameInfo.mycolor && !bViewer) {
                                return;
                            }

                            // Entering reading from main time resets the countdown and marks the
                            // color as reading.
                            if (left_time < 0)
                            {
                                if(stone == BLACK && !black_play_30sec)
                                {
                                    Set_30Sec(BLACK);
                                    black_play_30sec = true;
                                }
                                else if (stone == WHITE && !white_play_30sec)
                                {
                                    Set_30Sec(WHITE);
                                    white_play_30sec = true;
                                }

                            }
                            else
                            {
                                if(stone == BLACK)
                                    black_play_30sec = false;
                                else
                                    white_play_30sec = false;
                            }


                            // Fewer periods than counted here means one was used up on the other
                            // side, so the countdown restarts.
                            if(stone == BLACK)
                            {
                                if (black_30sec_remain > remain30play)
                                    Set_30Sec(BLACK);

                                black_30sec_remain = remain30play;
                            }
                            else
                            {
                                if (white_30sec_remain > remain30play)
                                    Set_30Sec(WHITE);

                                white_30sec_remain = remain30play;
                            }

                            // Rebases the local reading clock so its display matches the sender,
                            // only when that color is to move. Example: lefttime -15 gives (-15 +
                            // 20) × 1000 = 5000, so the period start lies 5 seconds before the
                            // last tick and the display reads 20 - 5 = 15.
                            if(left_time < 0)
                            {
                                if(WHITE == stone) {

                                    if (mGameInfo.GetNextStone() == WHITE) {
                                        white_play_30sec = true;
                                        pre_white_t = cur_white_t - ((left_time + 20) *1000);
                                    }
                                }
                                else if(mGameInfo.GetNextStone() == BLACK)
                                {
                                    black_play_30sec = true;
                                    pre_black_t = cur_black_t - ((left_time + 20) *1000);
                                }

                                Log.e("", "30초  Time ====> " + left_time + ",stone=" + stone);
                            }
                            else {

                                // Main time goes to the engine in the received scale.
                                adari.Adr_setLeftTime(stone, left_time);

                                Log.e("", "Adr_setLeftTime ====> " + left_time + ",stone=" + stone);
                            }

                        }
                        else if (((String)list.get("head")).equals("ANSWER_DENIEDBET"))
                        {

                        }
                        else if (((String)list.get("head")).equals("ResponseCallManager"))
                        {
                            // Opens the manager-call screen built in onCreate and counts the call.
                            startActivity(inprd_re);

                            called_manager++;
                        }
                        else if (((String)list.get("head")).equals("MSG_DBS_ERROR"))
                        {
                            // A database error on the server side: this side leaves the room and
                            // closes the screen.
                            bThreadEnd = true;
                            adari.Adr_Destroy();

                            mChatEng.RequestExitRoom();
                            mGameInfo.SetUserList(true);
                            ActivityTaskManager.pop();
                            mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);
                            mGameInfo.bBetPlay = 0;
                            ActivityTaskManager.pop();
                        }

                        else if (((String)list.get("head")).equals("NOTIFY_GAMERESULT"))    // 결과 받음
                        {
                            // The final result, for players and spectators alike.
                            int winstone = Integer.valueOf((String)list.get("winstone"));
                            short nScore =  Short.valueOf((String)list.get("score"));
                            long winmoney = Long.valueOf((String)list.get("winmoney"));
                            long losemoney = Long.valueOf((String) list.get("losemoney"));
                            int nwintype = Integer.valueOf((String)list.get("win_type"));

                            short wcc = Short.valueOf((String)list.get("s_white_cc"));
                            short bcc = Short.valueOf((String)list.get("s_black_cc"));
                            long totalbetmoney = Long.valueOf((String) list.get("total_bet_money"));
                            int betmode = Integer.valueOf((String) list.get("betmode"));
                            int nbang = Integer.valueOf((String) list.get("bang"));

                            int checksum = Integer.valueOf((String) list.get("checksum")) ;
                            HideProgress();

                            // Players refresh their own record first, even when the checksum below
                            // fails.
                            if (!bViewer)
                            {
                                String id = mChatEng.GetMyID();
                                mChatEng.RequestUpdateMyInfo(id);
                            }

                            // (byte) 88 is still 88, so the field must equal 88 or the result is
                            // ignored.
                            if ((byte) CHECKSUM != checksum) {
                                System.out.println("CHECKSUM 에러 : " + (byte) CHECKSUM);
                                return;
                            }

                            bEnded = true;
                            bThreadEnd = true;

                            // winstone 0 is a draw or void game: a notice replaces the result
                            // screen.
                            if(winstone == 0)
                            {
                                ShowNagariDlg2();

                            }
                            else
                            {
                                System.out.println("결과 팝업 실행 : ");
                                Intent intent = new Intent(NetworkPlayActivity.this, ResultActivity.class);
                                intent.putExtra("WINER", winstone);
                                intent.putExtra("SCORE", (int)nScore);

                                // Win type 10 maps to reason 0. Types 20 and 40 map to 1. Type 30,
                                // and any unknown type, map to 2. The saved record keeps the same
                                // reason.
                                if (nwintype == WINTYPE_CALCU)
                                {
                                    g_reason = 0;
                                }
                                else if (nwintype == WINTYPE_RESIGN)
                                {
                                    g_reason = 1;
                                }
                                else if (nwintype == WINTYPE_TIMEOUT)
                                {
                                    g_reason = 2;
                                }
                                else if (nwintype == WINTYPE_MANAGERFORCE)
                                {
                                    g_reason = 1;
                                }
                                else
                                {
                                    g_reason = 2;
                                }
                                intent.putExtra("REASON", g_reason);

                                intent.putExtra("KOMI", g_fkomi);

                                if (true == bViewer)
                                {
                                    intent.putExtra("VIEWER", true);
                                }
                                else
                                {
                                    intent.putExtra("VIEWER", false);
                                }

                                intent.putExtra("WINMONEY", winmoney);
                                intent.putExtra("LOSEMONEY", losemoney);
                                intent.putExtra("TOTALBETMONEY", totalbetmoney);

                                // Collected amounts are ordered winner first.
                                if (winstone == WHITE)
                                {
                                    intent.putExtra("WINCC", wcc);
                                    intent.putExtra("LOSECC", bcc);
                                }
                                else
                                {
                                    intent.putExtra("WINCC", bcc);
                                    intent.putExtra("LOSECC", wcc);
                                }

                                intent.putExtra("BETMODE", betmode);
                                intent.putExtra("BANG", nbang);

                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);

                                fscore = nScore;
                            }

                            // Stored for the record file and the winner display.
                            winer_stone = winstone;
                            handler.sendEmptyMessage(NOTIFY_STONEVIEW_WINNER);

                            // Mode 3 games are not saved.
                            if (mGameInfo.bBetPlay != 3)
                            {
                                SaveDumpFile();
                            }

                        }
                        else if (((String)list.get("head")).equals("MSG_DBS_DNLD_OK"))
                        {
                            CheckMyMoney();
                        }
                        else if (((String)list.get("head")).equals("ANSWER_BETTINGUSER"))
                        {
                            // Betting totals for the room, stored in the game info for the betting
                            // screen.
                            short bet_user = Short.valueOf((String) list.get("betuser"));
                            short n_white = Short.valueOf((String) list.get("nwhite"));
                            short n_black = Short.valueOf((String) list.get("nblack"));
                            long n_white_betmoney = Long.valueOf((String) list.get("nwhite_betmoney"));
                            long n_black_betmoney = Long.valueOf((String) list.get("nblack_betmoney"));
                            long my_whitebetmoney = Long.valueOf((String) list.get("my_whitebetmoney"));
                            long my_blackbetmoney = Long.valueOf((String) list.get("my_blackbetmoney"));

                            mGameInfo.SetBetInfo(bet_user, n_white, n_black, n_white_betmoney, n_black_betmoney, my_whitebetmoney, my_blackbetmoney);

                        }
                        else if (((String)list.get("head")).equals("ANSWER_CHATINROOM"))
                        {
                            // Each chat line shows as a toast, joins the chat list and briefly
                            // lights the chat button.
                            String nickname = (String)list.get("nickname");
                            String strMsgs = (String)list.get("strMsgs");

                            String strText = nickname+": "+strMsgs;
                            Toast.makeText(maincon, strText, Toast.LENGTH_LONG).show();

                            MyItem item = new MyItem(nickname, strMsgs);
                            arItem.add(item);
                            myAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(NOTIFY_UPDATECHATBTN1);

                        }
                        else if(((String)list.get("head")).equals("REQUEST_CONFIRMHANDICAP") )
                        {
                            // The other player proposed handicap, time and bet. This side takes
                            // the color opposite the proposed white id and opens the confirm
                            // screen; onActivityResult with CONFIRMHANDI_CODE sends the answer.
                            String strmy_id = (String)list.get("strmyid");
                            String strW_id = (String)list.get("strW_Id");
                            String strWhitestone = (String)list.get("whitestone");
                            String strBlackstone = (String)list.get("blackstone");
                            String strWhitename = (String)list.get("w_name");
                            String strBlackname = (String)list.get("b_name");
                            String strHandicap = (String)list.get("chandicap");
                            String strTime = (String)list.get("cTime");
                            String strBetPoint = (String)list.get("nBetP");


                            System.out.println(" strW_Id 서버에서 알려준 하얀돌 아이디 " + strW_id);
                            System.out.println(" mGameInfo.myid 저장된 내아이디 " + mGameInfo.myid);

                            if(true == strW_id.equals(mGameInfo.myid))
                            {
                                mGameInfo.SetOtherPlayerColor(BLACK);
                                mGameInfo.SetMyStoneColor(WHITE);
                            }
                            else
                            {
                                mGameInfo.SetOtherPlayerColor(WHITE);
                                mGameInfo.SetMyStoneColor(BLACK);
                            }


                            mGameInfo.SetHandicap(Integer.valueOf(strHandicap));
                            mGameInfo.SetTime(Integer.valueOf(strTime));
                            mGameInfo.SetReservedBetPoint(Integer.valueOf(strBetPoint));

                            Intent intent = new Intent(NetworkPlayActivity.this, ConfirmHandicapActivity.class);

                            startActivityForResult(intent, CONFIRMHANDI_CODE);
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_SETHANDICAP"))
                        {
                            // The answer to this side's proposal from PLAYOPT_CODE. Yes starts the
                            // game; anything else leaves the room.
                            String cAnswer = (String)list.get("cAnswer");
                            String myId = (String)list.get("myId");


                            if(!bEnded) return;

                            if(!myId.equals(mGameInfo.myid)) return;

                            if(cAnswer.equals("Y"))
                            {
                                mChatEng.RequestGameStart(mGameInfo.GetRoomNumber(), mGameInfo.rsvd_betpoint);
                            }
                            else
                            {

                                Toast.makeText(NetworkPlayActivity.this, "상대방이 거절했습니다~", Toast.LENGTH_SHORT).show();

                                bThreadEnd = true;
                                adari.Adr_Destroy();

                                mChatEng.RequestExitRoom();
                                mGameInfo.SetUserList(true);
                                ActivityTaskManager.pop();

                                mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);
                                mGameInfo.bBetPlay = 0;
                            }
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_GAMEINFO"))
                        {
                            // The current game setup, asked for when joining or when the engine
                            // and server disagreed. It resets the board and asks for the full move
                            // list, which arrives as a separate NOTIFY_GAMEALLMOVED message.
                            String white_id = (String)list.get("white_id");
                            String white_nick = (String)list.get("white_nick");
                            int white_class = Integer.valueOf((String) list.get("white_class"));
                            String black_id = (String)list.get("black_id");
                            String black_nick = (String)list.get("black_nick");
                            int black_class = Integer.valueOf((String) list.get("black_class"));
                            int handicap_stone = Integer.valueOf((String) list.get("handicap_stone"));
                            int nTime = Integer.valueOf((String) list.get("nTime"));
                            int w_30sec = Integer.valueOf((String) list.get("w_30sec"));
                            // The period counts arrive as single digits and are read by
                            // subtracting '0'. Example: "2" gives 2.
                            int w_30remain = ((String) list.get("w_30remain")).charAt(0) - '0';
                            int b_30sec = Integer.valueOf((String) list.get("b_30sec"));
                            int b_30remain = ((String) list.get("b_30remain")).charAt(0) - '0';

                            ResetGame();

                            mGameInfo.SetWhiteInfo(white_id, white_nick, white_class);
                            mGameInfo.SetBlackInfo(black_id, black_nick, black_class);

                            mGameInfo.SetHandicap(handicap_stone);
                            mGameInfo.SetTime(nTime);

                            // Handicap stones count as moves.
                            if (handicap_stone > 1)
                                move_num = handicap_stone;
                            else
                                move_num = 0;

                            mChatEng.RequestGameAllMove();

                            if (nTime == 0) {
                                play_time = SEC_1MIN;
                            }
                            else if (nTime == 1) {
                                play_time = SEC_2MIN;
                            }
                            else if (nTime == 2) {
                                play_time = SEC_5MIN;
                            }
                            else if (nTime == 3) {
                                play_time = SEC_7MIN;
                            }
                            else
                            {
                                play_time = SEC_1MIN;
                            }

                            SetStoneTime_Initialize();


                            adari.Adr_setBoyotime(play_time);

                            if(mGameInfo.bBetPlay == 3)
                            {
                                adari.Adr_set_boardsize(11);
                                playview.SetBoardSize(11);
                                playview.set_stone_pos();

                            }
                            else {
                                adari.Adr_set_boardsize(19);
                                playview.SetBoardSize(19);
                                playview.set_stone_pos();
                            }


                            adari.Adr_set_handicap(mGameInfo.GetHandicap());
                            StoneView_SetName(WHITE, white_nick, white_class);
                            StoneView_SetName(BLACK, black_nick, black_class);

                            mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());

                            if (mGameInfo.GetHandicap() < 2)
                            {
                                adari.Adr_BoyoClockInit(BLACK);
                            }
                            else {
                                adari.Adr_BoyoClockInit(WHITE);
                            }

                            NewClockTimer();

                            if (true == mGameInfo.myid.equals(mGameInfo.whiteid))
                            {
                                mGameInfo.SetMyStoneColor(WHITE);
                                mGameInfo.SetOtherPlayerID(black_id);
                                mGameInfo.SetOtherPlayerNick(black_nick);
                                mGameInfo.SetOtherPlayerClass(black_class);
                            }
                            else if (true == mGameInfo.myid.equals(mGameInfo.blackid))
                            {
                                mGameInfo.SetMyStoneColor(BLACK);
                                mGameInfo.SetOtherPlayerID(white_id);
                                mGameInfo.SetOtherPlayerNick(white_nick);
                                mGameInfo.SetOtherPlayerClass(white_class);
                            }


                            // A negative reading field means that color was already in reading.
                            if(w_30sec >= 0)
                            {
                                white_play_30sec = false;
                            }
                            else
                                white_play_30sec = true;

                            white_30sec_remain = w_30remain;

                            if(b_30sec >= 0)
                                black_play_30sec = false;
                            else
                                black_play_30sec = true;

                            black_30sec_remain = b_30remain;
                        }
                        else if (((String)list.get("head")).equals("ResponseReleaseImTing"))
                        {
                            // The opponent finished catching up, so this side asks for times
                            // again.
                            int stonecolor  = Integer.valueOf((String)list.get("stone"));

                            if (bViewer) {
                                return;
                            }

                            if (stonecolor == mGameInfo.mycolor) {
                                return;
                            }

                            bDontAskTime = false;
                        }
                        else if (((String)list.get("head")).equals("REQUEST_PLAYERTIME"))
                        {
                            // The returning opponent asks for its own clock as kept here; the
                            // spare-time labels are cleared and SendOtherTime answers.
                            int stonecolor  = Integer.valueOf((String)list.get("stonecolor"));

                            if (bViewer) {
                                return;
                            }

                            if (stonecolor == mGameInfo.mycolor) {
                                return;
                            }

                            ClearSpareTime();

                            SendOtherTime();
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_PLAYERTIME"))
                        {
                            // This side's own clock as kept by the opponent while this side was
                            // away. The period count is clamped to 1..2: 5 becomes 2, and 0 or
                            // less becomes 1.
                            int stone   = Integer.valueOf((String)list.get("stonecolor"));
                            int left_time = Integer.valueOf((String)list.get("timeleft"));
                            int remain30 = Integer.valueOf((String)list.get("remain30"));

                            if (stone != mGameInfo.mycolor || bViewer) {
                                return;
                            }

                            if(remain30 > 2)
                                remain30 = 2;
                            else if(remain30 <= 0)
                                remain30 = 1;

                            if (left_time < 0)
                            {
                                if(mGameInfo.mycolor == BLACK && !black_play_30sec)
                                {
                                    Set_30Sec(BLACK);
                                    black_play_30sec = true;
                                }
                                else if (mGameInfo.mycolor == WHITE && !white_play_30sec)
                                {
                                    Set_30Sec(WHITE);
                                    white_play_30sec = true;
                                }
                            }
                            else
                            {
                                if(mGameInfo.mycolor == BLACK)
                                    black_play_30sec = false;
                                else
                                    white_play_30sec = false;
                            }

                            if(mGameInfo.mycolor == BLACK)
                            {
                                if (black_30sec_remain > remain30)
                                    Set_30Sec(BLACK);

                                black_30sec_remain = remain30;
                            }
                            else
                            {
                                if (white_30sec_remain > remain30)
                                    Set_30Sec(WHITE);

                                white_30sec_remain = remain30;
                            }

                            // A negative value sets the engine's reading time to its magnitude;
                            // otherwise main time is set.
                            if (left_time < 0)
                            {
                                adari.Adr_set30LeftTime(Math.abs(left_time));
                            }
                            else {

                                adari.Adr_setLeftTime(stone, left_time);

                                Log.e("", "일반 받은  Time ====> " + left_time + ",stone=" + stone);
                            }

                            // Replies with this side's time so both clients agree.
                            SendMyTime();

                            // After the fourth such message the catching-up state ends and the
                            // server is told.
                            if(true == ImTing)
                            {
                                nRecvedOtherTime_Ting++;

                                if(nRecvedOtherTime_Ting > 3)
                                {
                                    ImTing = false;
                                    nRecvedOtherTime_Ting = 0;
                                    mChatEng.RequestReleasImTing(mGameInfo.mycolor);
                                }
                            }
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_VIEWER2PLAYER2"))
                        {
                            // The opponent has come back, so from now on this side sends the
                            // opponent's time instead of asking for it.
                            int stone   = Integer.valueOf((String)list.get("stonecolor"));

                            if (bViewer) {
                                return;
                            }

                            if (stone == mGameInfo.mycolor) {
                                return;
                            }

                            bDontAskTime = true;

                        }
                        else if (((String)list.get("head")).equals("ANSWER_FIGHTMONEY"))
                        {

                        }
                        else if (((String)list.get("head")).equals("NOTIFY_BET"))
                        {
                            // Another user's bet: the totals are stored, and a toast shows the
                            // amount, with a short label for the listed round sums and as a plain
                            // number otherwise.
                            String cId = (String)list.get("cId");
                            int stonecolor     = Integer.valueOf((String) list.get("stonecolor"));
                            int betpoint       = Integer.valueOf((String) list.get("betpoint"));

                            mGameInfo.nBetUser = Integer.valueOf((String) list.get("betuser"));
                            mGameInfo.nBetWhite = Integer.valueOf((String) list.get("nwhite"));
                            mGameInfo.nBetBlack = Integer.valueOf((String) list.get("nblack"));
                            mGameInfo.nBetWhiteMoney = Long.valueOf((String) list.get("nwhite_betmoney"));
                            mGameInfo.nBetBlackMoney = Long.valueOf((String) list.get("nblack_betmoney"));


                            String strbetpoint;

                            if (500000 == betpoint) {
                                strbetpoint = "50만";
                            }
                            else if (1000000 == betpoint) {
                                strbetpoint = "100만";
                            }
                            else if (3000000 == betpoint) {
                                strbetpoint = "300만";
                            }
                            else if (5000000 == betpoint) {
                                strbetpoint = "500만";
                            }
                            else if (10000000 == betpoint) {
                                strbetpoint = "1000만";
                            }
                            else if (30000000 == betpoint) {
                                strbetpoint = "3000만";
                            }
                            else if (50000000 == betpoint) {
                                strbetpoint = "5000만";
                            }
                            else if (70000000 == betpoint) {
                                strbetpoint = "7000만";
                            }
                            else if (90000000 == betpoint) {
                                strbetpoint = "9000만";
                            }
                            else if (100000000 == betpoint) {
                                strbetpoint = "1억";
                            }
                            else {
                                strbetpoint = "" + betpoint;
                            }

                            if (stonecolor == WHITE)
                            {
                                Toast.makeText(maincon, "백돌에 예측 <"+strbetpoint+"개>", Toast.LENGTH_SHORT).show();


                            }
                            else if (stonecolor == BLACK)
                            {
                                Toast.makeText(maincon, "흑돌에 예측 <"+strbetpoint+"개>", Toast.LENGTH_SHORT).show();

                            }

                            playBettingSound();

                        }
                        else if (((String)list.get("head")).equals("ResponseLS"))
                        {
                            // Heartbeat reply: the missed-check count starts over.
                            nDie = 0;
                            Log.e("wbc", "살았어요~~~");
                        }
                        else if (((String)list.get("head")).equals("ResponseComunity"))
                        {
                            // A challenge from another user. Users marked bad are ignored, a user
                            // who cannot afford the mode declines at once, and otherwise the
                            // challenger is stored and the wait screen opens.
                            long mymoney = Long.valueOf((String)list.get("point"));

                            int bBetPlay = Integer.valueOf((String)list.get("bBetPlay"));

                            String strOtherID = (String)list.get("myId");
                            String strOtherNick = (String)list.get("strMyNick");
                            byte otherclass = Integer.valueOf((String)list.get("myClass")).byteValue();

                            if(true == mGameInfo.IsBadGuy(strOtherID))
                                return;

                            // Mode-0 thresholds: 250000 below class 100, waived for freemem 30 or
                            // 50; 125000 for class 100; 62500 for class 200.
                            if(bBetPlay == 0)
                            {
                                if (mDB.rMembershipClass < 100) {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 250000 && mDB.freemem != 30 && mDB.freemem != 50)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
                                        return;
                                    }
                                }

                                if(mDB.rMembershipClass == 100)
                                {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 125000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }

                                if(mDB.rMembershipClass == 200)
                                {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 62500)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }
                            }
                            else
                            {

                                // Betting thresholds: 5300000 up to class 50, 5150000 for 100,
                                // 5075000 for 200 and 5000000 from 300.
                                if (mDB.rMembershipClass < 50) {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 5300000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }

                                if(mDB.rMembershipClass == 50)
                                {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 5300000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }

                                if(mDB.rMembershipClass == 100)
                                {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 5150000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }

                                if(mDB.rMembershipClass == 200)
                                {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 5075000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }

                                if (mDB.rMembershipClass >= 300) {
                                    long totalmoney = mDB.GetRemainPoint();
                                    if(totalmoney < 5000000)
                                    {
                                        mChatEng.RequestAnswerComunity(strOtherID, mGameInfo.mynick, false, 0, 0);
                                        return;
                                    }
                                }
                            }

                            mGameInfo.SetOtherPlayerID(strOtherID);
                            mGameInfo.SetOtherPlayerNick(strOtherNick);
                            mGameInfo.SetOtherPlayerClass(otherclass);
                            mGameInfo.SetOtherMoney(mymoney);

                            Intent intent = new Intent(NetworkPlayActivity.this, WaitDialogActivity.class);
                            intent.putExtra("ID", strOtherID);
                            intent.putExtra("NICKNAME", strOtherNick);
                            intent.putExtra("CLASS", otherclass);
                            intent.putExtra("RETRYDLG", false);
                            intent.putExtra("NWIN", Integer.valueOf((String)list.get("win")));
                            intent.putExtra("NLOSE", Integer.valueOf((String)list.get("lose")));
                            intent.putExtra("BETTING", bBetPlay);
                            intent.putExtra("MONEY", mymoney);

                            startActivity(intent);

                        }
                        else if (((String) list.get("head")).equals("ResponseAnswerComunity")) {
                            // This side's challenge was accepted: it leaves this room, resets to a
                            // blank playing board and joins the new room.
                            String strret = (String) list.get("result");

                            if(strret.equals("true"))
                            {
                                mChatEng.RequestExitRoom();
                                Toast.makeText(maincon, "게임을 요청합니다....", Toast.LENGTH_SHORT).show();
                                bViewer = false;
                                playview.bViewer = bViewer;
                                bEnded = true;
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);

                                if(!bZoomMode)
                                    btnSetStone.setVisibility(View.VISIBLE);
                                else
                                {
                                    imageView = (ImgViewTouch) findViewById(R.id.imageView);
                                    bmp_largeboard = BitmapFactory.decodeResource(NetworkPlayActivity.this.getResources(), R.drawable.board_large);
                                    imageView.setImageBitmap(bmp_largeboard);
                                }
                                txtWhiteNick.setText("");
                                txtBlackNick.setText("");

                                int room_num = Integer.valueOf((String) list.get("room_number"));
                                mGameInfo.SetRoomNumber(room_num);

                                mChatEng.RequestJoinRoomExt(room_num, 1, mGameInfo.GetMyLocation());
                            }
                        }
                        else if(((String)list.get("head")).equals("ResponseJoinRoom") )
                        {
                            String strUserType = (String)list.get("UserType");

                            // An owner has accepted a challenge here: like the lobby, it stores the
                            // new room, takes white against the challenger and opens the room
                            // screen again, which starts with the option screen. A player leaves
                            // spectator mode. Any other type becomes a spectator with an empty
                            // board, and game info is requested again.
                            if( strUserType.equals("owner")  ) {
                                mGameInfo.SetRoomNumber(Integer.valueOf((String)list.get("room_number")));
                                mGameInfo.SetBlackInfo(mGameInfo.g_otherplayerid, mGameInfo.g_otherplayernick, mGameInfo.g_otherplayerclass);
                                mGameInfo.SetWhiteInfo(mGameInfo.myid, mGameInfo.mynick, mDB.MyClass);
                                bThreadEnd = true;
                                startActivity(new Intent(NetworkPlayActivity.this, NetworkPlayActivity.class));
                                ActivityTaskManager.pop();
                            }
                            else if(strUserType.equals("player"))
                            {
                                bViewer = false;
                                Toast.makeText(maincon,"치수 설정을 준비중입니다", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                bEnded = true;
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);
                                adari.Adr_set_mystonecolor(BLACK);
                                bViewer = true;
                                viewermove = true;
                                move_num = 0;
                                mChatEng.RequsetGameInfo();
                            }

                        }
                        else if (((String) list.get("head")).equals("ResponseComunityAuto")) {

                            // An automatic match offer for this user. Mode 4 needs 5250000 and
                            // mode 3 needs 200000; below that it declines with the balance.
                            String strCPid = (String) (list.get("cpId"));
                            if (!strCPid.equals(mGameInfo.myid)) {
                                return;
                            }

                            int nType = Integer.valueOf((String)list.get("bBetPlay")).intValue();
                            int nPrice = Integer.valueOf((String)list.get("bettingmoney")).intValue();

                            String WHITEID = (String)list.get("white_id");
                            String BLACKID = (String)list.get("black_id");

                            int        nLeagPoint = Integer.valueOf((String) list.get("leag_point")).intValue();
                            int        ncHandicap = Integer.valueOf((String) list.get("handicap")).intValue();

                            String strOtherID = (String)list.get("myId");
                            String strOtherNick = (String)list.get("strMyNick");
                            byte otherclass = Integer.valueOf((String)list.get("myClass")).byteValue();

                            if (nType == 4)
                            {
                                if (mDB.GetRemainPoint() < 5250000) {
                                    mChatEng.RequestAnswerComunityAuto(strOtherID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0, "", "", 1);
                                    return;
                                }
                            }
                            else if(nType == 3)
                            {
                                if (mDB.GetRemainPoint() < 200000)
                                {
                                    mChatEng.RequestAnswerComunityAuto(strOtherID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0, "", "", 1);

                                    return;
                                }
                            }

                            mGameInfo.SetWaitingPlayResponse(true);
                            mGameInfo.SetOtherPlayerID(strOtherID);
                            mGameInfo.SetOtherPlayerNick(strOtherNick);
                            mGameInfo.SetOtherPlayerClass(otherclass);

                            if (nType == 4)
                            {
                                Intent intent = new Intent(NetworkPlayActivity.this, WaitAcceptManbangDlg.class);
                                intent.putExtra("ID", strOtherID);
                                intent.putExtra("NICKNAME", strOtherNick);
                                intent.putExtra("CLASS", otherclass);
                                intent.putExtra("RETRYDLG", false);

                                intent.putExtra("NWIN", Integer.valueOf((String)list.get("win")));
                                intent.putExtra("NLOSE", Integer.valueOf((String)list.get("lose")));
                                intent.putExtra("BETTING", 4);
                                intent.putExtra("BETTINGMONEY", nPrice);
                                intent.putExtra("WHITEID", WHITEID);
                                intent.putExtra("BLACKID", BLACKID);
                                intent.putExtra("HANDICAP", ncHandicap);

                                startActivity(intent);

                            }
                            else if (nType == 3)
                            {
                                Intent intent = new Intent(NetworkPlayActivity.this, WaitAcceptLeagDlg.class);
                                intent.putExtra("ID", strOtherID);
                                intent.putExtra("NICKNAME", strOtherNick);
                                intent.putExtra("CLASS", otherclass);
                                intent.putExtra("RETRYDLG", false);
                                intent.putExtra("NWIN", Integer.valueOf((String)list.get("win")));
                                intent.putExtra("NLOSE", Integer.valueOf((String)list.get("lose")));
                                intent.putExtra("BETTING", 3);
                                intent.putExtra("BETTINGMONEY", nPrice);
                                intent.putExtra("LEAGPOINT", nLeagPoint);
                                intent.putExtra("WHITEID", WHITEID);
                                intent.putExtra("BLACKID", BLACKID);
                                intent.putExtra("HANDICAP", ncHandicap);

                                startActivity(intent);
                            }

                        }

                        else if (((String) list.get("head")).equals("ResponseAnswerComunityAuto")) {
                            // An automatic match was accepted. It is used only when this user is
                            // one of the two colors and also the room owner or the accepter; then
                            // the names are stored and this side moves to the new room with the
                            // mode.
                            String strret = (String) list.get("result");

                            if (strret.equals("true"))
                            {
                                int btype = Integer.parseInt((String) list.get("bBetPlay"));

                                String white_id                 = (String) list.get("white_id");
                                String black_id                 = (String) list.get("black_id");

                                int nblack_class         = Integer.parseInt((String) list.get("black_class"));
                                int nwhite_class         = Integer.parseInt((String) list.get("white_class"));

                                String black_nick             = (String) list.get("black_nick");
                                String white_nick             = (String) list.get("white_nick");

                                if (!mGameInfo.myid.equals(list.get("black_id")) && !mGameInfo.myid.equals(list.get("white_id")))
                                {
                                    return;
                                }

                                if (!mGameInfo.myid.equals(list.get("bangzang_id")) && !mGameInfo.myid.equals(list.get("accept_id")))
                                {
                                    return;
                                }

                                // This user's own nickname and class replace the reply's for its
                                // own color.
                                if(white_id.equals(mGameInfo.myid))
                                {
                                    mGameInfo.SetBlackInfo(black_id, black_nick, nblack_class);
                                    mGameInfo.SetWhiteInfo(white_id, mGameInfo.mynick, (byte) mDB.GetClass());
                                }
                                else
                                {
                                    mGameInfo.SetBlackInfo(black_id, mGameInfo.mynick, (byte) mDB.GetClass());
                                    mGameInfo.SetWhiteInfo(white_id, white_nick, nwhite_class);
                                }

                                mChatEng.RequestExitRoom();

                                bViewer = false;
                                playview.bViewer = bViewer;
                                bEnded = true;
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);

                                if(!bZoomMode)
                                    btnSetStone.setVisibility(View.VISIBLE);
                                else
                                {
                                    imageView = (ImgViewTouch) findViewById(R.id.imageView);
                                    bmp_largeboard = BitmapFactory.decodeResource(NetworkPlayActivity.this.getResources(), R.drawable.board_large);
                                    imageView.setImageBitmap(bmp_largeboard);
                                }


                                txtWhiteNick.setText("");
                                txtBlackNick.setText("");

                                int room_num = Integer.valueOf((String) list.get("room_number"));
                                mGameInfo.SetRoomNumber(room_num);

                                mChatEng.RequestJoinRoomAuto(room_num, 1, btype, mGameInfo.GetMyLocation());

                            }

                        }
                        else if(((String)list.get("head")).equals("ResponseJoinRoomAuto") )
                        {
                            // Owners and players take the mode and lock the room; anyone else
                            // becomes a spectator and asks for the game info.
                            String strUserType = (String)list.get("UserType");

                            if( strUserType.equals("owner") || strUserType.equals("player")) {
                                mGameInfo.bBetPlay = Integer.valueOf((String)list.get("BetPlayMode")).intValue();
                                bViewer = false;
                                Set_EnterLock();
                            }
                            else {
                                bEnded = true;
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);
                                adari.Adr_set_mystonecolor(BLACK);
                                bViewer = true;
                                viewermove = true;
                                move_num = 0;
                                mChatEng.RequsetGameInfo();
                            }

                        }
                        else if (((String)list.get("head")).equals("GET_HEART"))//매니져 부른 하트
                        {

                            // Opens the manager-call result screen only for the user it names.
                            String strA_Id = (String)list.get("id");
                            int                 nHeart = Integer.valueOf((String) list.get("heart")).intValue();

                            if(true == mGameInfo.myid.equals(strA_Id))
                            {
                                Intent intent = new Intent(NetworkPlayActivity.this.maincon, ManagerCall_Ok.class);
                                intent.putExtra("ITEM", 803);
                                intent.putExtra("HEART", nHeart);
                                NetworkPlayActivity.this.maincon.startActivity(intent);
                            }

                        }
                        else if (((String)list.get("head")).equals("SendOwner")) {
                            // Ownership values for the detailed analysis: space-separated numbers
                            // after a first token, which is skipped. Example: "a 0.5 -1.0" stores
                            // 0.5 and -1.0.
                            String owner=(String)list.get("ownership");
                            Toast.makeText(maincon, "Received Ownership", Toast.LENGTH_LONG).show();

                            Log.i("ProrecoverPlay", "owner:"+owner);

                            String[] tmp=owner.split(" ");
                            MainActivity.gtp_engine.ownerships.clear();
                            for(int i=1;i<tmp.length;i++){
                                MainActivity.gtp_engine.ownerships.add(Double.parseDouble(tmp[i]));
                            }

                            playview.bDetailAnalyze=true;
                            playview.getHandler().sendEmptyMessage(0);

                            HideProgress();
                        }
                        else if (((String)list.get("head")).equals("FailFinalScore")) {
                            // The server could not count, so this side counts locally.
                            HideProgress();
                            EndGame(0);
                        }

                    }
                } catch (Exception e)
                {
                    // Any failure in a branch ends the game and leaves the room, so the screen
                    // never stays in a half-updated state.
                    e.printStackTrace();

                    mChatEng.RequestExitRoom();

                    bEnded = true;
                    bThreadEnd = true;
                    adari.Adr_Destroy();
                    mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);
                    mGameInfo.bBetPlay = 0;
                    mGameInfo.SetUserList(true);

                    Toast.makeText(maincon, "에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                    ActivityTaskManager.pop();
                }
            }
        };
    }

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for the whole game.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // onCreate runs in a fixed order: mode and color first, then the layout, views, engine and
        // board size, then a spectator's info request or the option screen, and last the heartbeat
        // and ads.
        inprd_re = new Intent(this, ManagerCall_Ok.class);
        maincon = this;

    	isNote4 = mDB.IsNote4(Build.MODEL);
        mChatEng = ChatENG2.getInstance();
        mChatEng.setRoomHandle(handler);
        trystoneAct = new Intent(this, TryStonePlay.class);
        // COLOR 0 opens as a spectator, and 2, the default, as a player who first picks options;
        // other values skip the option screen.
        int color = getIntent().getIntExtra("COLOR", 2);
        
        // Mode 3 plays on 11 lines.
        if (mGameInfo.bBetPlay == 3)	boardsize_9 = true;
        else boardsize_9 = false;

        if (boardsize_9)		board_size = 11;
        else board_size = 19;
        
        if (color == 0)	{
        	adari.Adr_set_mystonecolor(2);
        	bViewer = true;
        }
		else bViewer = false;    
		
        // Must run before setContentView, since Android only accepts window features before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		

        bZoomMode = mGameInfo.bZoomMode;
        // The enlarged board is used only by players on the 19-line board.
        if (boardsize_9 || bViewer)  bZoomMode = false;
        
        // Only these layouts exist, so every language setting uses them.
        if (bZoomMode)		setContentView(R.layout.playactive);        	
        else  setContentView(R.layout.playactive_fixmode);
        
		mallview = findViewById(R.id.allview);
		// Zoom mode has a second view for the enlarged board; the fixed layout places stones with
		// a confirm button instead.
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
			// Spectators leave the enlarged image empty; it is loaded when a spectator becomes a
			// player.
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

		// The engine is initialized before its board size and komi are set.
		adari.Adr_Init();
		// The board view posts its requests to this handler.
		playview.setParent(handler);
		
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
		
		// A fresh, empty history for this screen.
		arHistory = new ArrayList<GameHistory>();
	
		if (bViewer)		{
			System.out.println("관전자 들어옴");
			viewermove = true;
			move_num = 0;
			mChatEng.RequsetGameInfo();
		}
        else if (color == 2 && mGameInfo.bBetPlay < 3)	{
            if (mGameInfo.bBetPlay == 1)		startActivityForResult(new Intent(this, PlayOptionActivity.class), PLAYOPT_CODE);
            else		startActivityForResult(new Intent(this, PlayOption_AI.class), PLAYOPT_CODE);
        }
		
		if (!boardsize_9)   g_fkomi = fkomi_19;
		else  	g_fkomi = fkomi_11;
		adari.Adr_set_komi(g_fkomi);
		
		bAlone = false;

        if (bViewer && !bZoomMode)	btnSetStone.setVisibility(View.INVISIBLE);
		// Registered so ActivityTaskManager.pop and allclear can close it.
		ActivityTaskManager.push(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);         
        // Starts the 5-second heartbeat.
        CheckAlive();
        
        StartAdMob();
        // After an ad closes, the next one starts loading at once.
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
     * Tracks the chat page when each slide ends: the closing slide hides the page, and the opening
     * slide marks it open.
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
        
        // Sounds load off the main thread. Until the thread assigns an id it stays 0, and the play
        // methods skip that sound.
        new Thread(){
        	public void run()	{
		    	loadSound(getApplicationContext());  //사운드로딩 
        	}
        }.start();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Ids are zeroed inside releaseSound before the pool is freed, so the guarded play methods
        // skip sounds until onStart loads them again.
        releaseSound();
    }
    
    public void loadSound(Context con) {
        // Up to 14 sounds can play at once.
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
        for (int i = 0; i < 10; i++)   snd_time[i] = 0;
        snd_last = 0;
        snd_stone = 0;
        snd_betting = 0;
        snd_click = 0;
        sound_pool.release();
        sound_pool = null;
    }    



	/**
	 * Locks the room so nobody else joins; used in modes 3 and 4.
	 */
	private void Set_EnterLock() {
		mChatEng.RequestRoomLock(mGameInfo.GetRoomNumber());
	}    	


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("옵션설정완료",   "옵션설정 완료 : " + requestCode);
		Log.i("옵션설정완료",   "옵션설정 완료 : " + resultCode);

        // PLAYOPT_CODE returns from the option screen opened in onCreate, and this side then
        // proposes the handicap and time. CONFIRMHANDI_CODE accepts the other player's proposal and
        // answers it. SND_CMD_BACK asks for a take-back.
        if (requestCode == PLAYOPT_CODE)		{
        	// Accepted options: the engine color is set, the proposal goes to the other player,
        	// names are shown, handicap stones are placed and main time is set. Cancelling leaves
        	// the room.
        	if (resultCode == RESULT_OK)	{
                int handicap; 
                String blackid, whiteid, blacknick, whitenick;

                data.getIntExtra("RESULT_CODE", -1);
                // mycolor 1 is white: this side takes white and the other player black.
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
                
                // The proposal goes out before local setup; the reply arrives as
                // NOTIFY_SETHANDICAP.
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
				// A handicap of 1 places nothing; 2 or more stones are placed and counted, so
				// move_num 0 with handicap 4 becomes 4.
				if (handicap > 1 ) 	{
					adari.Adr_set_handicap(handicap);
					move_num += handicap;
				}

				int time = mGameInfo.GetTime();
				if (time == 0)	play_time = SEC_1MIN;
				else if (time == 1)	play_time = SEC_2MIN;
				else if (time == 2)	play_time = SEC_5MIN;
				else if (time == 3)	play_time = SEC_7MIN;
				else	play_time = SEC_1MIN;
					
				System.out.println("블랙 기준시간 :  "+ adari.Adr_getTimeLeft(2, mGameInfo.GetNextStone()));
				System.out.println("화이트 기준시간 "+adari.Adr_getTimeLeft(1, mGameInfo.GetNextStone()));
				
				adari.Adr_setBoyotime(play_time);
			}
        	else	{
				bThreadEnd = true;
				adari.Adr_Destroy();
    			mChatEng.RequestExitRoom();
	    		mGameInfo.SetUserList(true);
	    		ActivityTaskManager.pop();
	    		mGameInfo.SetGameInfo("", "", (byte)0, "", "", (byte)0);
	    		mGameInfo.bBetPlay = 0;
	    	}
        }
        else	if (requestCode == CONFIRMHANDI_CODE)		 {
        	// The same setup as above, for the proposal received in REQUEST_CONFIRMHANDICAP,
        	// followed by the acceptance.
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
				if (time == 0)	 play_time = SEC_1MIN; //1분
				else if (time == 1)	 play_time = SEC_2MIN; //2분
				else if (time == 2)	 play_time = SEC_5MIN; //5분
				else if (time == 3)	 play_time = SEC_7MIN; //7분
				else	 play_time = SEC_1MIN;
				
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
	    		// A refusal here also clears the bet point.
	    		mGameInfo.SetBetPoint(0);
	    	}
        }
        else if (requestCode == SND_CMD_BACK)	{
	    	// Only a player in a running game asks for a take-back; it carries move_num + 1 as
	    	// order like any other command.
	    	if (bEnded || bViewer)	 return;

            if (resultCode == RESULT_OK)	{
                String colorcode;
                
            	if (mGameInfo.mycolor == 1)		colorcode = "W";
                else 		colorcode = "B";
                
        		mChatEng.RequestMoveStone(colorcode, "BACK", -1, -1, move_num+1);
	    	}
        }
	}
	
	/**
	 * Refreshes captured counts and highlights the side to move. The engine fills cap_stone for
	 * black's display and cap_stone2 for white's.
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

	//------------------------------------------------------------------
	// 터치 이벤트 처리하기
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Used in zoom mode to scroll the enlarged board and to turn a tap into a stone request.
		// Ended games, spectators and a running estimate take touches without effect.
		if( bEnded ) return true;
		if( bViewer ) return true;

		if( bHyngse )
		{
			Toast.makeText(maincon, "형세 판단 중입니다. 잠시만 기다려 주세요~", Toast.LENGTH_SHORT).show();
			return true;
		}
		int pointers_cnt = event.getPointerCount();
		switch(event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			ix = mx = event.getX();
			iy = my = event.getY();
			Log.i("","mx="+mx+" my="+my);
			break;
			
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			float y = event.getY();
			
			// Adding the scroll offsets turns the screen point into a point on the enlarged board
			// image.
			float sx = x + hScroll.getScrollX();
			float sy = y + vScroll.getScrollY();
			
			// 거의 움직이지 않았으면 탭으로 보고 보드 좌표를 넘긴다
			if( Math.abs(ix - x) < 20 && Math.abs(iy - y) < 20 )
			{
				// Example: down at (100, 200) and up at (110, 205) moves less than 20 pixels both
				// ways, so it is a tap; with scroll offsets (300, 400) the request is for (410,
				// 605).
				Message msg = handler.obtainMessage(NOTIFY_MOVE_MY_STONE);
				Point pt = new Point();
				pt.x = (int)sx;
				pt.y = (int)sy;
				msg.obj = pt;
				handler.sendMessage(msg);
			}
			else
			{
				// A longer movement finishes a drag instead.
				vScroll.scrollBy((int)(mx - event.getX()), ((int)( my - event.getY())));
				hScroll.scrollBy((int)(mx - event.getX()), ((int)( my - event.getY())));
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			float x2 = event.getX();
			float y2 = event.getY();
			
			vScroll.scrollBy((int)(mx - x2), ((int)( my - y2)));
			hScroll.scrollBy((int)(mx - x2), ((int)( my - y2)));
			mx = x2; my = y2;
			
			// A second finger returns to the whole-board view.
			if( pointers_cnt > 1 ) handler.sendEmptyMessage(NOTIFY_ZOOMOUT);
			
			break;
		}
		return true;
	}//end callback
	//----------------------------------------------------------------
	public void UserInfo(int whodap)
	{
		// whodap 1 is white and 2 is black, as for the buttons. This side's own profile opens
		// MyInfo and anyone else's opens SpecActivity; the info request is sent in both cases.
		Intent intent = new Intent(this, SpecActivity.class);

		String id;
		if( whodap == 1 ) id = mGameInfo.GetWhiteID();
		else id = mGameInfo.GetBlackID();

		String nickname = mGameInfo.GetNickName(whodap);

		mChatEng.RequestGetUserInfo(id);

		// myid인 경우에 mystone_class 를 전달해야하고
		if( id.equals(mGameInfo.myid) )
		{
			Intent intent2 = new Intent(this, MyInfo.class);
			intent2.putExtra("ID",id);	
			intent2.putExtra("NICKNAME",nickname);
			intent2.putExtra("CLASS",mGameInfo.GetStoneClass(whodap));
			startActivity(intent2);
		}
		else
		{
			intent.putExtra("ID",id);
			intent.putExtra("NICKNAME",nickname);
			intent.putExtra("CLASS",mGameInfo.GetStoneClass(whodap));
			intent.putExtra("ROOM", 1);
			startActivity(intent);
		}
	}
	//------------------------------------------------
	public boolean isSuperManager()
	{
		// True for either of two fixed phone numbers, or for membership class 600.
		String phone = mDB.getPhoneNumber();
		String superid;
		superid = "+821000000001";
		if( true == phone.equals(superid) ) return true;

		superid="+821000000002";
		if( true == phone.equals(superid) ) return true;

		if( mDB.rMembershipClass==600 ) return true;
		return false;
	}//end function
	//---------------------------------------------------------
	public boolean SecondManager()
	{
		// Returns true for any phone number.
		String phone = mDB.getPhoneNumber();
		return true;
	}
	//---------------------------------------------------------
	public boolean isManager()
	{
		// True for either of two fixed numbers, or for membership class 600.
		String phone = mDB.getPhoneNumber();
		String superid;

		superid="+821000000001";
		if( true == phone.equals(superid) ) return true;

		superid="000000000000001";
		if( true == phone.equals(superid) ) return true;
		if( mDB.rMembershipClass==600 ) return true;
		return false;
	}//end function
	//-- 클릭 이벤트
	public void onClick(View view){
		// Each click plays the click sound once it is loaded.
		if( snd_click != 0 ) sound_pool.play(snd_click, 1F, 1F, 0, 0, 1F);
		// The fixed layout's confirm button works only on this side's turn and with a temporary
		// stone shown in the board view.
		if(bZoomMode==false && btnSetStone == view)
		{
			// 내 차례가 아니면 리턴
			if( mGameInfo.GetNextStone() != mGameInfo.mycolor ) return;
			if( false == playview.GetTempStoneState() ) return;

			SetMyStone_FixMode(playview.tempX, playview.tempY,false);
		}
		else if( btnwhiteimge == view )
		{
			// In mode 3 the profiles stay hidden for the first five moves.
			if( mGameInfo.bBetPlay==3 && move_num < 5 )
			{
				String s="11줄 대국에서는 5수 이전에 정보를 볼수 없습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
			}
			else
				UserInfo(1); 		// 1: white, 2: black
		}
		else if( btnblackimge == view )
		{
			if( mGameInfo.bBetPlay==3 && move_num < 5 )
			{
				String s="11줄 대국전에서는 5수 이전에 정보를 볼수 없습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
			}
			else
				UserInfo(2);
		}
		else if( btnchance == view )
		{
			// Class 600 and the fixed numbers get the manager item screen; others get the item
			// screen.
			if( true == isSuperManager() ) startActivity(new Intent(this, UseManagerItem.class));
			else{
				{
					Intent intent=new Intent(this, UseItem.class);
					intent.putExtra("VIEWER",bViewer);
					startActivity(intent);
				}
			}
		}
		else if( btnpass == view )
		{
			// Only a player on its own turn may pass, and passing asks to count.
			if( bEnded ) return;
			if( bViewer ) return;
			// 내차례가 아니면 계가요청을 할수 없다.

			if( mGameInfo.GetNextStone() != mGameInfo.mycolor )
			{
				Toast.makeText(maincon, "상대방이 둘 차례 입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			String msg="계가 요청하시겠습니까?";

			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(msg);
			alt_bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'Yes' Button
					SetMyStone(-1,-1,true);
				}});
			alt_bld.setNegativeButton("아니요", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'NO' Button
					dialog.cancel();
				}});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
		else if( btnAnalyze == view )
		{
			// Costs analyzepoint, shown in units of 10000: 30000 shows as 3. Android versions
			// below SDK 29 use the GTP replay and later versions the engine's estimate.
			if( bEnded ) return;

			if( mDB.rMembershipClass < 100 )
			{
				// Only classes below 100 must hold the fee first.
				if( mDB.GetRemainPoint() < mGameInfo.analyzepoint )
				{
					Intent intent=new Intent(this, PointRequestDialog.class);
					intent.putExtra("MESSAGE","<"+mGameInfo.analyzepoint/10000+"만알 이상 필요합니다>");
					startActivity(intent);
					return;
				}
			}

			String msg=mGameInfo.analyzepoint/10000+"만알이 소모됩니다. 계속할까요?";
			AlertDialog.Builder alt_bld=new AlertDialog.Builder(this);
			alt_bld.setMessage(msg);
			alt_bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'Yes' Button
					mChatEng.RequestUpdateRouletteDB(mDB.getPhoneNumber(), mGameInfo.analyzepoint*(-1));
					String message=mGameInfo.analyzepoint/10000+"만알 소모됩니다~";
					Toast.makeText(maincon, message, Toast.LENGTH_SHORT).show();

					if( Build.VERSION.SDK_INT < 29 ) //-- Android 9이하
						AnalyzeScore();
					else
						ShowHyngse();
				}});
			alt_bld.setNegativeButton("아니요", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// Action for 'NO' Button
					dialog.cancel();
				}});
			AlertDialog alert = alt_bld.create();
			alert.show();
		}
		else if( btnbet == view ) // 베팅
		{
			// Betting is shown only in betting modes and during a game.
			if( mGameInfo.bBetPlay <1 )
			{
				String message="일반대국은 볼 수 없어요";
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				return;
			}
			if( bEnded ) return;

			if( !bViewer ) confirm_bet(1);
			else confirm_viewrbet(1);
		}
		else if (btnresign == view )
		{
			if( bEnded ) return;
			if( bViewer ) return;
			confirm_resign();
		}
		else if( btnretry == view ) // 패자부활
		{
			// Before the game ends this button resigns instead. Afterwards it checks the balance
			// for the mode and sends a rematch request: mode 1 needs the class fee plus the
			// reserved bet, mode 3 needs 200000 (100000 for freemem 30 or 50), mode 4 needs
			// 5250000, and other modes need the mode-0 fee.
			if( bViewer ) return; // 관전자 리턴
			if( true == bAlone )
			{
				String s="상대방이 퇴장했습니다.";
				Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
				return;
			}
			if( false == bEnded )
			{
				confirm_resign();
				return;
			}

			// Only one rematch request can wait at a time.
			if( mGameInfo.IsWaiting() ) return;

			if( mGameInfo.bBetPlay == 1 )
			{
				if( mDB.rMembershipClass < 100 )
				{
					if( mDB.GetRemainPoint() < (300000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","<"+(300000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 100 )
				{
					if( mDB.GetRemainPoint() < (150000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",(150000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 200 )
				{
					if( mDB.GetRemainPoint() < (75000+mGameInfo.rsvd_betpoint))
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",(75000+mGameInfo.rsvd_betpoint)+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass >= 300 )
				{
					if( mDB.GetRemainPoint() < mGameInfo.rsvd_betpoint )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",mGameInfo.rsvd_betpoint+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			} //-- 베팅일경우
			else if( mGameInfo.bBetPlay == 3 ) // 11줄은 20만알 이상이 필요
			{
				if( !(mDB.freemem == 30 || mDB.freemem == 50) )
				{
					if( mDB.GetRemainPoint() < 200000 ) // 20만
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","20만알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				else
				{
					if( mDB.GetRemainPoint() < 100*1000 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE","20만알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			}
			else if( mGameInfo.bBetPlay == 4 ) // 525만알
			{
				if( mDB.GetRemainPoint() < 105*1000*50 )
				{
					Intent intent=new Intent(this, PointRequestDialog.class);
					intent.putExtra("MESSAGE","525만알 이상 필요합니다>");
					startActivity(intent);
					return;
				}
			}
			else
			{
				if( mDB.rMembershipClass < 100 )
				{
					if( mDB.GetRemainPoint() < 250000 )
					{
						if( !(mDB.freemem == 30 || mDB.freemem == 50 ) )
						{
							Intent intent=new Intent(this, PointRequestDialog.class);
							intent.putExtra("MESSAGE", "\"대국알 \"+ mGameInfo.NORMAL_FIGHTMONEY +\"알 이 필요합니다.");
							startActivity(intent);
							return;
						}
					}
				}
				if( mDB.rMembershipClass == 100 )
				{
					if( mDB.GetRemainPoint() < 125000 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",125000+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
				if( mDB.rMembershipClass == 200 )
				{
					if( mDB.GetRemainPoint() < 62500 )
					{
						Intent intent=new Intent(this, PointRequestDialog.class);
						intent.putExtra("MESSAGE",62500+"알 이상 필요합니다>");
						startActivity(intent);
						return;
					}
				}
			}//-- 자부대국
			String color, othercolor;
			// The request names this side's color and the opponent's id; the wait screen stays
			// until the answer.
			if(mGameInfo.mycolor==1)
			{
				color="WHITE";
				othercolor=mGameInfo.GetOtherID(1);
			}
			else
			{
				color="BLACK";
				othercolor=mGameInfo.GetOtherID(2);
			}
			mChatEng.RequestRetryGame(color, othercolor, mGameInfo.GetRoomNumber());
			mGameInfo.SetWaiting(true);
			startActivity(new Intent(this, WaitRetrySuggestDlg.class));
		}
		else if(btnMsgChat == view) //-- CHAT전송
		{
			// The chat screen returns with request code 1.
			Intent intent = new Intent(this, MsgDlg.class);
			intent.putExtra("TITLE","CHAT");
			startActivityForResult(intent,1);
		}
		else if(btnTryStone == view) // 시손이기
		{
			// Spectators only, and not on the 11-line board. The history is copied into the
			// try-stone screen's shared list up to the first entry without a point, so the copy
			// stops at the first pass, resignation or take-back.
			if( !bViewer )
			{
				Toast.makeText(maincon, "관전자만 이용할 수 있어요", Toast.LENGTH_LONG).show();
				return;
			}
			if( mGameInfo.bBetPlay == 3 ) return;

			if( PlayView3_Sahwal.listBaseStones != null && PlayView3_Sahwal.listBaseStones.size() >0 )
				PlayView3_Sahwal.listBaseStones.clear();
			for(int i=0;i<arHistory.size();i++)
			{
				if( arHistory.get(i).x == -1 || arHistory.get(i).y == -1 ) break;

				int color;
				// Black becomes 2 and white 1, as in this class.
				if( arHistory.get(i).stone=='B' ) color=2; else color=1;

				Log.e("", "x:"+ arHistory.get(i).x +" ,y:"+ arHistory.get(i).y +" ,color:"+color);

				PlayView3_Sahwal.StoneHistory data= new PlayView3_Sahwal.StoneHistory(arHistory.get(i).cmd,color,arHistory.get(i).x, arHistory.get(i).y);
				PlayView3_Sahwal.listBaseStones.add(data);
			}
			trystoneAct.putExtra("handicap", mGameInfo.GetHandicap());
			startActivity(trystoneAct);
		}
		else if(btnMsgExit == view) // -- 나가기 대화상자
		{
			Intent intent= new Intent(this,MsgDlg_Informed.class);
			intent.putExtra("MSG_TYPE","EXITMSG");
			startActivityForResult(intent,1);
		}
		else if(btnMsgStart == view) //-- 개시대화상자
		{
			Intent intent= new Intent(this,MsgDlg_Informed.class);
			intent.putExtra("MSG_TYPE","STARTMSG");
			startActivityForResult(intent,1);
		}
		else if(Btn1 == view){
			// Both buttons toggle the chat page the same way; the listener updates isPageOpen when
			// the slide ends.
			if (isPageOpen)
				slidingPage01.startAnimation(translateRightAnim);
			else {
				slidingPage01.setVisibility(View.VISIBLE);
				slidingPage01.startAnimation(translateLeftAnim);
			}
		}
		else if(Btn2 == view){
			if (isPageOpen)
				slidingPage01.startAnimation(translateRightAnim);
			else {
				slidingPage01.setVisibility(View.VISIBLE);
				slidingPage01.startAnimation(translateLeftAnim);
			}
		}
	}//end onClick

    /**
     * Clears per-game state before a new game or a fresh replay. Callers set play_time first,
     * since the clock displays are seeded from it.
     */
    public void ResetGame() {
        bEnded = false;
        winer_stone = -1;
        fscore = 0.0f;

        bAlone = false;

        mGameInfo.my_blackbet_money = 0;
        mGameInfo.my_whitebet_money = 0;
        move_num = 0;

        black_30sec_remain = 2;
        white_30sec_remain = 2;

        black_play_30sec = false;
        white_play_30sec = false;
        b30Sec = false;
        bplay_last = false;

        SetStoneTime_Initialize();
        playview.ResetGame();
        if (bZoomMode) {
            imageView.ResetGame();
        }

        StoneView_Restate(1);
        StoneView_Restate(2);

        StoneView_SetFocused(2, true);
        StoneView_SetFocused(1, false);

        // Returns to the whole-board view.
        handler.sendEmptyMessage(NOTIFY_ZOOMOUT);
        bDontAskTime = false;
        ImTing = false;
        preStoneX = -1;
        preStoneY = -1;
        preStoneColor = -1;

        txtWhiteSpareTime.setVisibility(View.INVISIBLE);
        txtBlackSpareTime.setVisibility(View.INVISIBLE);

        called_manager = 0;
        ad_StartMoveNum = 0;
        nPass = 0;

        // Drops the previous game's ownership values.
        MainActivity.gtp_engine.ownerships.clear();
    }


    /**
     * 0 shows the whole board and any other value the enlarged one; the fixed layout ignores it.
     */
    void FlipView(int nFlip) {
        if (bZoomMode) {

            if (nFlip == 0) {
                mallview.setVisibility(View.VISIBLE);
                mzoomview.setVisibility(View.INVISIBLE);
            } else {
                //확대 스크린
                imageView.handler.sendEmptyMessage(0);
                mallview.setVisibility(View.INVISIBLE);
                mzoomview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Centers the enlarged board on a point: the point is scaled by SCALE_RATIO and half the view
     * size is subtracted. Example: x = 300 in a view 600 wide scrolls to 834 - 300 = 534.
     */
    void SetScrollToPt(Point pt) {


        int tx = (int) (pt.x * SCALE_RATIO);
        int ty = (int) (pt.y * SCALE_RATIO);
        int twid = playview.GetWidth() / 2;
        int thgt = playview.GetHeight() / 2;

        hScroll.smoothScrollTo(tx - twid, 0);
        vScroll.smoothScrollTo(0, ty - thgt);
    }

    /**
     * Plays only after the stone sound has loaded.
     */
    public void playStoneSound() {
        if (snd_stone != 0)
            sndp_id = sound_pool.play(snd_stone, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    public void playBettingSound() {
        if (snd_betting != 0)
            sndp_bet_id = sound_pool.play(snd_betting, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    /**
     * Zoom-mode placement and passes. A tap picks the nearest grid point, and a second tap on the
     * same point sends the move; a tap elsewhere only moves the temporary stone. The board changes
     * only when the server echoes the command, and spectators cannot place.
     */
    public void SetMyStone(int x, int y, boolean bPush_PassBtn) {
        int add = 0;
        // The tap's y is shifted up by a fixed layout offset, 150 on that model and 100 otherwise,
        // before snapping to the grid.
        if (isNote4) add = 150;
        else add = 100;

        if (bViewer) return;

        if (bPush_PassBtn == false) {

            g_passes = 0;
            Log.e("pos", "y=" + y);
            y -= add;

            Log.e("pos", "y del=" + y);

            Point pt = new Point();
            pt.x = imageView.getClosedLineX(x);
            pt.y = imageView.getClosedLineY(y);


            // The engine checks legality locally, so an illegal point is never sent.
            if (adari.Adr_user_premove(pt.y, pt.x) == 0) {
                Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show();
                return;
            }

            if (imageView.getNstone() == 0) {
                imageView.setNstone(pt.x, pt.y);
                return;
            } else {


                //임시 돌이 같으면 바둑판으로 이동
                if (imageView.TmpStoneSame(pt.x, pt.y) != true) {
                    imageView.setNstone(pt.x, pt.y);
                    return;
                }
                imageView.resetNstone();
            }


            String StoneColor = "B";
            if (mGameInfo.mycolor == 1)
                StoneColor = "W";

            // The order number is one past the current count, matching the check in
            // ANSWER_MOVESTONE.
            mChatEng.RequestMoveStone(StoneColor, "MOVE", pt.x, pt.y, move_num + 1);
            FlipView(0);


        } else {

            mChatEng.GetMyID();

            String StoneColor = "B";
            if (mGameInfo.mycolor == 1)
                StoneColor = "W";

            mChatEng.RequestMoveStone(StoneColor, "PASS", -1, -1, move_num + 1);

            FlipView(0);
            handler.sendEmptyMessage(NOTIFY_TOMOVE);


        }

        // If either side is in reading, this side's countdown restarts at its own color.
        if (white_play_30sec || black_play_30sec) {
            Set_30Sec(mGameInfo.mycolor);
        }
    }


    /**
     * The same as SetMyStone for the fixed layout: the board view already holds the grid point
     * from the first tap, so one check and one request are enough.
     */
    public void SetMyStone_FixMode(int x, int y, boolean bPush_PassBtn) {
        if (bViewer) return;

        if (bPush_PassBtn == false) {

            g_passes = 0;

            // 돌 놓을수 있는 자리.
            if (adari.Adr_user_premove(y, x) == 0) {
                Toast.makeText(this, "다시 두세요~", Toast.LENGTH_SHORT).show();
                return;
            }

            playview.VisibleTempStone(false);
            playview.getHandler().sendEmptyMessage(0);
            String StoneColor = "B";
            if (mGameInfo.mycolor == 1)
                StoneColor = "W";
            mChatEng.RequestMoveStone(StoneColor, "MOVE", x, y, move_num + 1);
        } else {
            mChatEng.GetMyID();

            String StoneColor = "B";
            if (mGameInfo.mycolor == 1)
                StoneColor = "W";

            mChatEng.RequestMoveStone(StoneColor, "PASS", -1, -1, move_num + 1);

            handler.sendEmptyMessage(NOTIFY_TOMOVE);
        }

        if (white_play_30sec || black_play_30sec) {
            Set_30Sec(mGameInfo.mycolor);
        }
    }


    // 나가기 처리
    public void confirm_forcedexit() {
        // A player leaving during a game resigns first, and the prompt warns of this in modes 3
        // and 4. The record is saved unless it is mode 3 or already saved, and then the screen
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (bEnded == false) {
            if (bViewer == false) {
                if (mGameInfo.bBetPlay == 3 || mGameInfo.bBetPlay == 4) {
                    builder.setMessage("11줄 대국,만방전은 퇴장시 자동 기권처리됩니다. 나가시겠습니까?");
                } else {
                    builder.setMessage("대국중입니다. 나가시겠습니까?");
                }
            } else {
                builder.setMessage("나가시겠습니까?");
            }
        } else {
            builder.setMessage("나가시겠습니까?");
        }

        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (bViewer == false) {
                    if (bEnded == false) {
                        doResign();
                        g_reason = 1;
                    }
                }

                if (mGameInfo.bBetPlay != 3 && bFileSaved == false) {
                    SaveDumpFile();
                }

                mChatEng.RequestExitRoom();

                bEnded = true;
                bThreadEnd = true;

                adari.Adr_Destroy();
                mGameInfo.SetGameInfo("", "", (byte) 0, "", "", (byte) 0);

                mGameInfo.bBetPlay = 0;
                mGameInfo.SetUserList(true);
                ActivityTaskManager.pop();

            }

        });
        builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing

                dialog.cancel();
            }
        });
        builder.show();
    }

    // 기권하기..
    public void confirm_resign() {
        // Sends the resignation only after confirmation; the game ends when the server echoes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("대국 중입니다. 기권하시겠습니까?");
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                doResign();
            }
        });
        builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });

        builder.show();
    }

    public void confirm_bet(int nMyBet) {
        // Opens the betting screen.
        startActivity(new Intent(this, BetDialog.class));
    }


    public void confirm_viewrbet(int nMyBet) {
        // Spectators fetch the current totals before the betting screen opens.
        mChatEng.RequestCurBettingUser();
        startActivity(new Intent(this, BetDialog.class));
    }



    public void DialogAnswerPass() {

        // Yes passes back, which leads to counting; no leaves the game running.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("상대방이 패쓰 했습니다. 계가 하시겠습니까?");
        builder.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SetMyStone(-1, -1, true);
            }
        });
        builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // if this button is clicked, just close
                // the dialog box and do nothing
                dialog.cancel();
            }
        });
        builder.show();
    }

    public void RequestGameResult(int result, float score, int reason) {
        // Only players report. The score is cut to a short, so 6.5 is sent as 6.
        if (bViewer) {
            return;
        }

        mChatEng.RequestGameResult(result, (short) score, reason, mGameInfo.GetRoomNumber());
    }

    private void ShowProgress() {
        // The wait flag and the progress screen go together. HideProgress only clears the flag and
        // does not close any screen itself.
        mGameInfo.SetWaiting(true);
        startActivity(new Intent(this, ProgressActivity.class));
    }

    private void HideProgress() {
        mGameInfo.SetWaiting(false);
    }

    public void EndGame(int g_reason) {
        // Stops the clocks and ends the game. A spectator only informs the engine; a player shows
        // the wait screen and works out the result on a new thread so this call returns at once.
        bEnded = true;
        bThreadEnd = true;

        if (bViewer == true) {
            adari.Adr_endgame(g_reason);
            return;
        }

        ShowProgress();

        // Stored in the field because the thread reads it from there.
        this.g_reason = g_reason;
        new Thread() {
            @Override
            public void run() {
                EndGameThr();
            }
        }.start();


    }


    public void EndGameThr() {

        // Reason 0 counts the board, 1 or 2 is a resignation, and 44 does nothing beyond hiding
        // the wait state.
        if (g_reason == 0) {
            //auto계가

            if (move_num >= 260) {
            } else {
                // Under 260 moves Adr_preAIMove and Adr_endgame run before scoring; from move 260
                // on, neither call is made first.
                int[] xx = new int[1];
                int[] yy = new int[1];
                adari.Adr_preAIMove(xx, yy);
                adari.Adr_endgame(g_reason);
            }

        } else {
            adari.Adr_endgame(g_reason);
        }


        if (g_reason == 0) {
            // Adr_whowin gives the winning color, and the score is kept without sign. Example: a
            // score of -3.5 is recorded as 3.5.
            int result = adari.Adr_whowin();

            float fval = adari.Adr_getScore();
            fscore = Math.abs(fval);
            winer_stone = result;

            playview.bDetailAnalyze = false;
            nReason = 0;

            Log.e("SCORE","fscore = " + fscore);
            fscore = Math.abs(fscore);

            if (bZoomMode) {
                imageView.showdead();
            }
            
            playview.showdead(1);
            playview.getHandler().sendEmptyMessage(0);

            // Counted results are reported as WINTYPE_CALCU.
            RequestGameResult(winer_stone, fscore, WINTYPE_CALCU);
        } else if (g_reason == 44) {

        } else {
            // Reason 1 (this side resigned) gives the win to the other color and reason 2 to this
            // side. Example: this side white (1) with reason 1 makes black (2) the winner.
            if (1 == g_reason) {
                if (1 != mGameInfo.mycolor) {
                    winer_stone = 1;
                } else {
                    winer_stone = 2;
                }
            } else if (2 == g_reason) {

                if (1 != mGameInfo.mycolor) {
                    winer_stone = 2;
                } else {
                    winer_stone = 1;
                }
            }

            // Resignations are reported with the current fscore, which is 0 after ResetGame.
            RequestGameResult(winer_stone, fscore, WINTYPE_RESIGN);
        }

        HideProgress();
        playview.getHandler().sendEmptyMessage(0);
    }

    /**
     * Splits a result like "W+3.5" into strWinner "WHITE" and strscore_gap "3.5". B+ is checked
     * last, so it wins if both appear, and text with neither leaves both fields as they were.
     */
    public void parseScore(String strSend) {
        String strTmp;
        int pos;
        strTmp = strSend;

        pos = strTmp.indexOf("W+");
        if (pos >= 0) {
            strscore_gap = (strTmp.substring(pos)).substring(2);
            strWinner = "WHITE";
        }

        pos = strTmp.indexOf("B+");
        if (pos >= 0) {
            strscore_gap = (strTmp.substring(pos)).substring(2);
            strWinner = "BLACK";
        }
    }

    public void DialogAnswerRetry() {
        // The accept screen sends the rematch answer.
        startActivity(new Intent(this, WaitRetryAcceptDlg.class));
    }

    public void ShowNagariDlg(int winpresent) {
        // winpresent 2 reports black leaving; any other value reports white.
        Intent intent = new Intent(this, WarningDlg.class);

        intent.putExtra("TITLE", "상대방 퇴장");

        if (winpresent == 2)
            intent.putExtra("TEXT1", "흑이 퇴장했습니다.");
        else
            intent.putExtra("TEXT1", "백이 퇴장했습니다.");

        intent.putExtra("TEXT2", "무효 처리 합니다.");

        startActivityForResult(intent, 1);
    }
    //무효처리부분.

    public void ShowNagariDlg2() {
        // Notice for a draw or void result, used when winstone is 0.
        Intent intent = new Intent(this, WarningDlg.class);
        intent.putExtra("TITLE", "무효(동점) 처리");

        intent.putExtra("TEXT1", "");
        intent.putExtra("TEXT2", "무효(동점) 처리 합니다. ");


        startActivityForResult(intent, 1);
    }

    public void doResign() {
        // Sends a resignation for this side's color; the game ends when the server echoes it.
        mChatEng.GetMyID();

        String StoneColor = "B";
        if (mGameInfo.mycolor == 1)
            StoneColor = "W";

        mChatEng.RequestMoveStone(StoneColor, "RSGN", -1, -1, move_num + 1);
    }

    // 초읽기 음성. 아직 로드되지 않은 소리는 이번에는 로드만 한다.
    void play_30sec(int nSec) {
        // nSec runs 1..10 and maps to index 0..9, so 10 seconds uses time_9 and 1 second uses
        // time_0.
        int idx = nSec - 1;
        if (snd_time[idx] != 0) {
            sndp_id = sound_pool.play(snd_time[idx], 1.0f, 1.0f, 1, 0, 1.0f);
            return;
        }

        switch (idx) {
            case 0:
                snd_time[0] = sound_pool.load(maincon, R.raw.time_0, 1);
                break;
            case 1:
                snd_time[1] = sound_pool.load(maincon, R.raw.time_1, 1);
                break;
            case 2:
                snd_time[2] = sound_pool.load(maincon, R.raw.time_2, 1);
                break;
            case 3:
                snd_time[3] = sound_pool.load(maincon, R.raw.time_3, 1);
                break;
            case 4:
                snd_time[4] = sound_pool.load(maincon, R.raw.time_4, 1);
                break;
            case 5:
                snd_time[5] = sound_pool.load(maincon, R.raw.time_5, 1);
                break;
            case 6:
                snd_time[6] = sound_pool.load(maincon, R.raw.time_6, 1);
                break;
            case 7:
                snd_time[7] = sound_pool.load(maincon, R.raw.time_7, 1);
                break;
            case 8:
                snd_time[8] = sound_pool.load(maincon, R.raw.time_8, 1);
                break;
            case 9:
                snd_time[9] = sound_pool.load(maincon, R.raw.time_9, 1);
                break;
        }
    }

    void play_30sec_last() {
        // The last-period warning sound, played only after it has loaded.
        if (snd_last != 0)
            sndp_id = sound_pool.play(snd_last, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    void Set_30Sec(int nColor) {
        // Starts a new reading period for a color: every countdown flag is cleared, and that
        // color's clock thread treats its next tick as the period start. The flags are shared, so
        // the other color's countdown state is reset too.
        bplayed_10 = false;
        bplayed_9 = false;
        bplayed_8 = false;
        bplayed_7 = false;
        bplayed_6 = false;
        bplayed_5 = false;
        bplayed_4 = false;
        bplayed_3 = false;
        bplayed_2 = false;
        bplayed_1 = false;
        b30recheck = false;
        bplay_last = false;

        if (nColor == 1) {
            white_30restart = true;
        } else if (nColor == 2) {
            black_30restart = true;
        }
    }

    int GetMyRemain30Play() {
        // Periods left for this side's own color.
        if (mGameInfo.mycolor == 2)
            return black_30sec_remain;
        return white_30sec_remain;
    }

    // 상대방 차례이고 상대방이 30초 초읽기 중인지
    boolean IsOther30SecMode() {
        // Always false on this side's turn.
        boolean bOther30Sec = false;
        if (mGameInfo.GetNextStone() != mGameInfo.mycolor) {
            if (mGameInfo.mycolor == 2)
                bOther30Sec = white_play_30sec;
            else
                bOther30Sec = black_play_30sec;
        }
        Log.e("", "b_other30sec = " + bOther30Sec);
        return bOther30Sec;
    }

    public void StoneView_SetName(int nColor, String strNick, int nClass) {
        // In mode 3 only this side's own name is shown, matched by nickname; the other is hidden.
        if (mGameInfo.bBetPlay == 3) {
            // 상대 닉네임은 감춘다.
            if (1 == nColor) {
                if (strNick.equals(mGameInfo.mynick))
                    txtWhiteNick.setText(strNick + "(" + mGameInfo.GetClasstoString(nClass) + ")");
                else
                    txtWhiteNick.setText("상대 대국자");
            } else {
                if (strNick.equals(mGameInfo.mynick))
                    txtBlackNick.setText(strNick + "(" + mGameInfo.GetClasstoString(nClass) + ")");
                else
                    txtBlackNick.setText("상대 대국자");
            }
        } else {
            if (1 == nColor)
                txtWhiteNick.setText(strNick + "(" + mGameInfo.GetClasstoString(nClass) + ")");
            else
                txtBlackNick.setText(strNick + "(" + mGameInfo.GetClasstoString(nClass) + ")");
        }
    }

    public void StoneView_SetCaptured(int nColor, int nCaptured) {
        // 1 sets white's captured count and any other color black's.
        if (1 == nColor)
            btnwhiteimge.setText("" + nCaptured);
        else
            btnblackimge.setText("" + nCaptured);
    }

    @Override
    public void onDestroy() {

        // Frees the enlarged board bitmap, shows an ad to classes below 200, stops the clock
        // threads and drops the ownership values.
        if (bZoomMode) {
            if (bmp_largeboard != null) {
                bmp_largeboard.recycle();           //활용이 끝나면 recycle 해줍니다.
                bmp_largeboard = null;
            }
        }

        if (mDB.rMembershipClass < 200) {
            showInterstitial();
        }

        bThreadEnd = true;
        bEnded = true;
        // Pending CHECK_ALIVE messages are dropped so they don't reach the handler after the
        // activity is destroyed.
        handler.removeMessages(CHECK_ALIVE);

        MainActivity.gtp_engine.ownerships.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back asks before leaving, the same as the exit dialog.
        confirm_forcedexit();
    }


	public void StoneView_SetFocused(int stone, boolean focused) {
		// Highlights one side's timer and stone button; the zoom and fixed layouts use different
		// drawables.
		if (1 == stone) {
			if( true == focused ){
				if( bZoomMode == true )
					whittimer_layout.setBackgroundResource( R.drawable.timer_left_f );
				else
					whittimer_layout.setBackgroundResource( R.drawable.timer_left2_f );
				btnwhiteimge.setBackgroundResource( R.drawable.play_white_f );
						
			}
			else{
				if( bZoomMode == true )
					whittimer_layout.setBackgroundResource( R.drawable.timer_left_n );
				else
					whittimer_layout.setBackgroundResource( R.drawable.timer_left2_n );
				btnwhiteimge.setBackgroundResource( R.drawable.play_white_n );
			}
		} else {
			if( true == focused ){
				if( bZoomMode == true )
					blacktimer_layout.setBackgroundResource( R.drawable.timer_right_f);
				else
					blacktimer_layout.setBackgroundResource( R.drawable.timer_right2_f);
				btnblackimge.setBackgroundResource( R.drawable.play_black_f );
			}
			else {
				if( bZoomMode == true )
					blacktimer_layout.setBackgroundResource( R.drawable.timer_right_n );
				else
					blacktimer_layout.setBackgroundResource( R.drawable.timer_right2_n );
				btnblackimge.setBackgroundResource( R.drawable.play_black_n );
			}
		}
	}
	
	public void StoneView_Restate( int stonecolor){
		// Resets one side's captures and clock labels to their starting text.
		if( 1 == stonecolor ){
			btnwhiteimge.setText( "0" );
			txtWhiteTime.setText( "1: " + "00초");
			txtWhite30Sec.setText( "1개" );
			txtWhite30SecTime.setText( "20초" );
		}
		else{
			btnblackimge.setText( "0" );
			txtBlackTime.setText( "1: " + "00초");
			txtBlack30Sec.setText( "1개" );
			txtBlack30SecTime.setText( "20초" );
		}
	}

	public void StoneView_SetTimeLeft(int stone, double time_left) {
		// The display never goes up: a value above the last one shown is replaced by it. Example:
		// 125.7 seconds shows minute 2 and second 5, without zero padding.
		if (1 == stone) {
			if (time_left > pre_whitelefttime)
				time_left = pre_whitelefttime;

			String strTime;
			int nmin;

			nmin = (int) time_left / 60;
			strTime = nmin + ":";
			int nsec;
			nsec = (int) (time_left - nmin * 60);
			strTime += nsec + "초";
			txtWhiteTime.setText( strTime );
			pre_whitelefttime = time_left;
		} else {
			if (time_left > pre_blacklefttime)
				time_left = pre_blacklefttime;
			String strTime;
			int nmin;
			nmin = (int) time_left / 60;
			strTime = nmin + ":";
			int nsec;
			nsec = (int) (time_left - nmin * 60);
			strTime += nsec + "초";
			txtBlackTime.setText( strTime );
			pre_blacklefttime = time_left;
		}
	}

	public void StoneView_Set30SecTimeLeft(int stone, double time_left) {
		// Negative seconds show as 0, and main time shows as zero during reading.
		if (1 == stone) {
			int nsec;

			nsec = (int) time_left;
			if (nsec < 0)
				nsec = 0;
			txtWhite30SecTime.setText(nsec + "초");

			// shows the remaining count without the one in use
			int nremain = white_30sec_remain - 1;
			if (nremain < 0)
				nremain = 0;
			txtWhite30Sec.setText( nremain + "개" );
			txtWhiteTime.setText( "0:" + "00초" );
		} else {
			int nsec;

			nsec = (int) time_left;
			if (nsec < 0)
				nsec = 0;
			txtBlack30SecTime.setText(nsec + "초");
			int nremain = black_30sec_remain - 1;
			if (nremain < 0)
				nremain = 0;
			txtBlack30Sec.setText( nremain + "개" );
			txtBlackTime.setText( "0:" + "00초" );
		}
	}

	public void StoneView_SetSpareTime(int stone, int spare_time) {
		// Shows the seconds spent past the last period.
		if (1 == stone) {
			txtWhiteSpareTime.setVisibility( View.VISIBLE );
			txtWhiteSpareTime.setText( spare_time + "" );
		} else {
			txtBlackSpareTime.setText( spare_time + "" );
			txtBlackSpareTime.setVisibility( View.VISIBLE );
		}

	}

	public void ClearSpareTime() {
		// Hides both spare-time labels at the start of each turn.
		txtWhiteSpareTime.setVisibility( View.INVISIBLE );
		txtBlackSpareTime.setVisibility( View.INVISIBLE );
	}

	public void ShowHyngse() {
		// Starts the engine's position estimate: board touches are blocked, the wait screen opens,
		// and the move count is noted so a move arriving meanwhile can be applied in HyngseThr.
		synchronized (NetworkPlayActivity.this) {
			mGameInfo.SetWaiting(true);
			bHyngse = true;
			playview.setHyngse(true);
			pre_move_num = move_num;
		}

		Intent intent = new Intent(NetworkPlayActivity.this,
				ProgressActivity.class);
		startActivity(intent);

		new Thread() {
			@Override
			public void run() {
				HyngseThr();
			}
		}.start();

	}

	public void HyngseThr() {
		// A positive engine score means white leads. Example: -4.7 names black with a margin of 4.
		float re;
		int rwinner;

		re = adari.Adr_getScore();
		playview.setHyngse(false);
		mGameInfo.SetWaiting(false);
		bHyngse = false;
		if (re > 0)
			rwinner = 1;
		else
			rwinner = 2;
		int rabsscore = (int) Math.abs(re);
		Intent intent = new Intent(this, ResultActivity.class);
		intent.putExtra("WINER", rwinner);
		intent.putExtra("SCORE", rabsscore);
		intent.putExtra("REASON", 100);
		intent.putExtra("KOMI", g_fkomi);

		intent.putExtra("VIEWER", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);

		// If moves arrived during the estimate and one was held in the game info, it is applied to
		// the engine now and cleared.
		if ((pre_move_num < move_num)) {
			if (mGameInfo.HasTempoMove()) {
				adari.Adr_other_move(mGameInfo.temp_y,
						mGameInfo.temp_x);
				handler.sendEmptyMessage(NOTIFY_TOMOVE);
				playStoneSound();
				playview.getHandler().sendEmptyMessage(0);
				mGameInfo.ResetTempoMove();
			}
		}

	}

	public void CheckMyMoney() {
		// Warns when the balance is below the fee for the class: 250000 up to class 50, 125000 for
		// 100 and 62500 for 200. Other classes are not checked.
		if (mDB.rMembershipClass < 50) {
			if ((mDB.GetRemainPoint() < 250000L)) {
				Toast.makeText(maincon, "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 50) {
			if (mDB.GetRemainPoint() < 250000L) {
				Toast.makeText(maincon, "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 100) {
			if (mDB.GetRemainPoint() < 125000L) {
				Toast.makeText(maincon, "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 200) {
			if (mDB.GetRemainPoint() < 62500L) {
				Toast.makeText(maincon, "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)", Toast.LENGTH_SHORT).show();

				return;
			}
		}

	}


	void updatechatbtn1() {
		// The highlighted icon stays until NOTIFY_UPDATECHATBTN2 is handled, one second later.
		Btn1.setBackgroundResource(R.drawable.btn_msgy_n);
		handler.sendEmptyMessageDelayed(NOTIFY_UPDATECHATBTN2, 1000);
	}

	void updatechatbtn2() {
		// Restores the normal chat icon.
		Btn1.setBackgroundResource(R.drawable.btn_msg_n);
	}

	public void SendMyTime() {
		// Sends this side's clock to the opponent. Main time goes as whole seconds times 100,
		// because the cast applies before multiplying: 45.9 seconds sends 4500. In reading it
		// sends the period's seconds negated, so 13 seconds left sends -13.
		int ntime;

		if (mGameInfo.mycolor == 2) {

			if (black_play_30sec == false)
				ntime = (int) black_timeleft * 100;
			else
				ntime = (int) black_30lefttime * -1;
		} else {
			if (white_play_30sec == false)
				ntime = (int) white_timeleft * 100;
			else
				ntime = (int) white_30lefttime * -1;

		}
		mChatEng.AnswerMyLeftTime(mGameInfo.mycolor, ntime,
				GetMyRemain30Play());

	}

	void SendOtherTime() {
		// Sends the opponent's clock as kept here, for an opponent that came back. In reading it
		// uses the engine's reading time times 100, negated: 12.34 sends -1234. The period count
		// is capped at 2 first.
		int ntime;

		if (mGameInfo.g_otherplayercolor == 2) {
			if (black_play_30sec == false)
				ntime = (int) black_timeleft * 100;
			else
				ntime = (int) ((adari.Adr_Get30SecLeftTime() * 100)) * -1;
			if (black_30sec_remain > 2)
				black_30sec_remain = 2;
			mChatEng.AnswerPlayerTime(2, ntime,
					black_30sec_remain);

		} else {
			if (white_play_30sec == false)
				ntime = (int) white_timeleft * 100;
			else
				ntime = (int) ((adari.Adr_Get30SecLeftTime() * 100)) * -1;
			if (white_30sec_remain > 2)
				white_30sec_remain = 2;
			mChatEng.AnswerPlayerTime(1, ntime,
					white_30sec_remain);

		}

	}

	void SendStoneTime(int obj) {
		// The same as SendOtherTime for a given color: 2 is black and anything else white.
		int ntime;

		if (obj == 2) {
			if (black_play_30sec == false)
				ntime = (int) black_timeleft * 100;
			else
				ntime = (int) ((adari.Adr_Get30SecLeftTime() * 100)) * -1;
			if (black_30sec_remain > 2)
				black_30sec_remain = 2;
			mChatEng.AnswerPlayerTime(2, ntime,
					black_30sec_remain);

		} else {
			if (white_play_30sec == false)
				ntime = (int) white_timeleft * 100;
			else
				ntime = (int) ((adari.Adr_Get30SecLeftTime() * 100)) * -1;
			if (white_30sec_remain > 2)
				white_30sec_remain = 2;
			mChatEng.AnswerPlayerTime(1, ntime,
					white_30sec_remain);

		}

	}

	public void ProcTimeout(int mycolor) {
		// Ends the game on time for the given color: the other color wins, reported with score -10
		// and WINTYPE_TIMEOUT.
		bEnded = true;
		bThreadEnd = true;

		mGameInfo.SetWaiting(true);
		Intent intent = new Intent(this, ProgressActivity.class);
		startActivity(intent);
		adari.Adr_endgame(1);
		int winer;
		if (mycolor == 1)
			winer = 2;
		else
			winer = 1;

		RequestGameResult(winer, -10, WINTYPE_TIMEOUT);
		mGameInfo.SetWaiting(false);

		playview.getHandler().sendEmptyMessage(0);
	}

	public void SetStoneTime_Initialize() {
		// Seeds the last-shown clock values with the full main time. SetTimeLeft's no-increase
		// rule starts from it, and the clock threads compare against it to tell a clock that has
		// not started yet.
		pre_whitelefttime = play_time;
		pre_blacklefttime = play_time;
	}

	void SaveDumpFile() {
		// Writes a text record: header lines for date, players, handicap, move count, winner,
		// score and reason, then one CMD=code,color,x,y line per history entry. The history is
		// cleared afterwards, so a second save holds no moves.
		int i;
		String strColor;

		String sd_directory;
		if (bViewer == false)
			sd_directory = "";
		else
			sd_directory = "/visitor/";

		// getDir provides the private base directory; mkdir below makes only the one-level
		// spectator subfolder.
		File boarddir = new File(getDir("", MODE_PRIVATE) + sd_directory);

		if (!boarddir.exists())
			boarddir.mkdir();

		String abpath = boarddir.getAbsolutePath();

		Log.d("", abpath);

		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1; // January:0 이므로, +1을 더함..
		int date = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		// The name is the white and black nicknames plus date and time to the minute, so two saves
		// in the same minute share a name and the later one replaces the earlier.
		String filename = abpath + "/" + mGameInfo.whitenick + " vs "
				+ mGameInfo.blacknick + "_" + year + "-" + month + "-" + date
				+ "-" + hour + "_" + min + ".WBC";
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			{
				String str = "date=" + year + "-" + month + "-" + date + "_"
						+ hour + "_" + min + "\n";
				fos.write(str.getBytes());
				str = "white id=" + mGameInfo.whiteid + "\n";
				fos.write(str.getBytes());
				str = "white nick=" + mGameInfo.whitenick + "\n";
				fos.write(str.getBytes());
				str = "white class=" + mGameInfo.whiteclass + "\n";
				fos.write(str.getBytes());
				str = "black id=" + mGameInfo.blackid + "\n";
				fos.write(str.getBytes());
				str = "black nick=" + mGameInfo.blacknick + "\n";
				fos.write(str.getBytes());
				str = "black class=" + mGameInfo.blackclass + "\n";
				fos.write(str.getBytes());
				str = "handicap=" + mGameInfo.GetHandicap() + "\n";
				fos.write(str.getBytes());
				str = "move num=" + move_num + "\n";
				fos.write(str.getBytes());
				str = "winner=" + winer_stone + "\n";
				fos.write(str.getBytes());
				str = "score=" + fscore + "\n\n";
				fos.write(str.getBytes());
				str = "reason=" + g_reason + "\n\n";
				fos.write(str.getBytes());
			}

			for (i = 0; i < arHistory.size(); i++) {
				if (arHistory.get(i).stone == 'W')
					strColor = "W";
				else
					strColor = "B";
				String str2 = "CMD=" + arHistory.get(i).cmd + "," + strColor
						+ "," + arHistory.get(i).x + "," + arHistory.get(i).y
						+ "\n";
				fos.write(str2.getBytes());
			}
			arHistory.clear();
			fos.flush();
			fos.close();
			bFileSaved = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void GtpSend() {
		// Rebuilds the GTP engine's position from the history: a new game with this board, komi
		// and handicap, then every move that still stands.
		if( MainActivity.gtp_engine == null ){
			Log.e("NetworkPlayActivity", "GtpSend error");
			return;
		}
		
		String strColor;
		MainActivity.gtp_engine.newGame(board_size, (byte) 1, g_fkomi, mGameInfo.GetHandicap()  );
		// Each BACK entry takes back the entry before it, so only the entries that stand are kept.
		ArrayList<GameHistory> arStand = new ArrayList<GameHistory>();
		for (int i = 0; i < arHistory.size(); i++) {
			if (arHistory.get(i).cmd != CMD_GAME_BACK)	arStand.add(arHistory.get(i));
			else if (arStand.size() > 0)	arStand.remove(arStand.size() - 1);
		}
		for (int i = 0; i < arStand.size(); i++) {
			if (arStand.get(i).stone == 'W')
				strColor = "W";
			else
				strColor = "B";
			// Only CMD_GAME_MOVE entries are replayed. Other commands are skipped.
			if (arStand.get(i).cmd == CMD_GAME_MOVE) {
				Coords coords = new Coords(arStand.get(i).x, arStand.get(i).y);
				// The GTP calls take 1 for black and 2 for white, the reverse of this class's
				// colors.
				if( strColor.equals( "B" ) )
					MainActivity.gtp_engine.playMove( coords, (byte) 1 );
				else
					MainActivity.gtp_engine.playMove( coords, (byte) 2 );
			}
		}
	}
	
	private void AnalyzeScore() {
		// Counts through the GTP engine on a background thread: replay, final score, then the
		// result screen with reason 100. strscore_gap must parse as a number, or the thread
		// throws.
		mGameInfo.SetWaiting(true);
		Intent intent = new Intent(this, ProgressActivity.class);
		startActivity(intent);

		new Thread() {
			@Override
			public void run() {
				int rwinner;
				float re;

				GtpSend();
				MainActivity.gtp_engine.finalScore();
				mGameInfo.SetWaiting(false);
				if( MainActivity.gtp_engine.strWinner.equals("WHITE") )
					rwinner = 1;
				else
					rwinner = 2;
				
				re = Float.valueOf(MainActivity.gtp_engine.strscore_gap);
				int rabsscore = (int) Math.abs(re);
				Intent intent = new Intent(maincon, ResultActivity.class);
				intent.putExtra("WINER", rwinner);
				intent.putExtra("SCORE", rabsscore);
				intent.putExtra("REASON", 100);
				intent.putExtra("KOMI", g_fkomi);
				
				intent.putExtra("VIEWER", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		}.start();
	}
	

	public float Analyze_TerritoryScore() {
		// Counts live and dead stones using the engine board and the GTP dead-stone test, then
		// combines them with the GTP area scores, captures and komi. It returns white minus black,
		// so a positive result means white is ahead.
		int territory_color = 0;
		int last_move = adari.Adr_get_last_move();
		int black_capture = adari.Adr_get_black_capt();
		int white_capture = adari.Adr_get_white_capt();
		int black_dead_stones = 0;
		int white_dead_stones = 0;
		int white_territory = 0, black_territory = 0;

		int f;
		boolean dead;
		int f_value;
		for (int y = 0; y < board_size; y++) {
			for (int x = 0; x < board_size; x++) {
				// f_value adds 128 on the last move and 256 on the point after a stone on the last
				// move. Example: a live black stone on the last move gives 1 + 128 = 129, counts
				// for black and marks the next point; an empty point there gives 256 and clears
				// the mark.
				if (adari.Adr_Pos(y, x) == last_move)
					f = 0x080;
				else
					f = 0x000;
				// isDead takes x before y, unlike the engine calls.
				dead = (true == MainActivity.gtp_engine.isDead( x, y ));
				f_value = adari.Adr_board(y, x) + f + territory_color;
				
				switch (f_value) {
				case 0:// 빈공간.
					territory_color = 0;
					break;
				case 1:// 흑돌
					if (!dead)
						black_territory++;
					else
						black_dead_stones++;
					territory_color = 0;
					break;
				case 2: // 백돌
					if (!dead)
						white_territory++;
					else
						white_dead_stones++;
					territory_color = 0;
					break;
				case 128: // 빈공간에 마지막 수인경우.
					territory_color = 0;
					break;
				case 129:// 흑돌
					if (!dead)
						black_territory++;
					else
						black_dead_stones++;
					territory_color = 256;
					break;
				case 130: // 백돌
					if (!dead)
						white_territory++;
					else
						white_dead_stones++;
					territory_color = 256;
					break;
				case 256: // 여기는 값을 지워야 함.....
					territory_color = 0;
					break;
				case 257:// 흑돌
					if (!dead)
						black_territory++;
					else
						black_dead_stones++;
					territory_color = 0;
					break;
				case 258: // 백돌
					if (!dead)
						white_territory++;
					else
						white_dead_stones++;
					territory_color = 0;
					break;
				}
			}
		}

		// Example: black area 50, white territory 5, white captures 3 and black dead stones 2 give
		// 50 - 5 + 3 + 2 = 50.
		float black_score = MainActivity.gtp_engine.black_area_score - white_territory + white_capture
				+ black_dead_stones;
		float white_score = MainActivity.gtp_engine.white_area_score - black_territory + black_capture
				+ white_dead_stones + g_fkomi;

		float re = white_score - black_score;
		Log.i("Result", "white_territory=" + white_score
				+ ", black_territory=" + black_score + "Re=" + re);
		return re;
	}

	public void NewClockTimer() {

		// Clears the stop flag and starts one clock thread per color.
		bThreadEnd = false;
		new Thread() {
			@Override
			public void run() {
				BlackTimerThread();
			}
		}.start();

		new Thread() {
			@Override
			public void run() {
				WhiteTimerThread();
			}
		}.start();
	}

	private void ShowWarn30View(boolean bShow, int nCountDown) {
		// Sets the board view's reading warning and redraws it.
		playview.nCountDown = nCountDown;
		if (bShow == true)
			playview.bWarn30 = true;
		else
			playview.bWarn30 = false;

		playview.getHandler().sendEmptyMessage(0);

	}

		// 백(1)의 시간을 재는 루프
		public void WhiteTimerThread() {
			
			// Runs every 200 ms until bThreadEnd is set, and counts only while white is to move
			// and time is limited. In main time it reads the engine's time and moves white into
			// reading when it runs out. In reading, tm is the milliseconds since the period
			// started, and fixed windows of tm trigger checks, voices and the end of a period.
			pre_white_t = 0;
			while(false==bThreadEnd) {
				try {
					Thread.sleep(200); // 0.2 초 마다 루프
					// Periods are capped at 2 on every tick.
					if(white_30sec_remain>2) white_30sec_remain=2;
					// 백 차례일 때
					if(mGameInfo.GetNextStone()==1 && true!=bInfiniteTime) {
					if(white_play_30sec==false) {					
						//  현재 백 남은 시간 표시해주기
						white_timeleft = adari.Adr_getTimeLeft(1, mGameInfo.GetNextStone());
						// A non-positive time while the display still shows the full main time
						// means the clock has not started, so the tick is skipped.
						if(white_timeleft <= 0 && pre_whitelefttime == play_time) {
							continue;
						}	
						// Main time ran out: white enters reading, and its first period starts
						// now.
						if(white_timeleft < 0) {
							white_timeleft = 0;
							if(mGameInfo.GetNextStone()==1) {
								Set_30Sec(1);
								white_play_30sec=true;
								
								pre_white_t = System.currentTimeMillis();
							}
						}
						Message msg = handler.obtainMessage(NOTIFY_WHITE_LEFTTIME);
						handler.sendMessage(msg);
					}
					else {
						// 백 30초 비프음 처리
						cur_white_t = System.currentTimeMillis();
						// Set_30Sec asked for a fresh period, so this tick becomes its start.
						if(true==white_30restart) {
							pre_white_t = cur_white_t;
							white_30restart = false;
						}
						long tm = cur_white_t - pre_white_t;
						
						// Example: tm 12300 gives 20 - 12 = 8 seconds shown.
						white_30lefttime = sec_readtime - (tm/1000);
						Message msg = handler.obtainMessage(NOTIFY_WHITE_30LEFTTIME);
						handler.sendMessage(msg);
						
						// About 5 seconds in, the black player's client asks white for its time
						// once per period to stay in step.
						if(tm>=5000&&tm<5500&&b30recheck==false) {
							// 상태 메세지 처리
							if(mGameInfo.mycolor==2)
								mChatEng.RequestLeftTime(mGameInfo.GetOtherID(2));
							b30recheck=true;
						}						
						else if(tm>=8000&&tm<8500) {
							if(bplay_last!=true) {
							if(white_30sec_remain==1) {
								play_30sec_last();
								bplay_last=true;
							}}
						}
						else if(tm>=10000&&tm<10500) {
							if(bplayed_10!=true) {
							if(mGameInfo.mycolor==2)
								mChatEng.RequestLeftTime(mGameInfo.GetOtherID(2));
								
							play_30sec(10);
							bplayed_10=true;
							b30Sec=false;
							}
						}
						else if(tm>=11000&&tm<11500) {
							if(bplayed_9!=true) {
							play_30sec(9);
							bplayed_9=true;
							b30Sec=false;
							}
						}
						else if(tm>=12000&&tm<12500) {
							if(bplayed_8!=true) {
							play_30sec(8);
							bplayed_8=true;
							b30Sec=false;
							}
						}
						else if(tm>=13000&&tm<13500) {
							if(bplayed_7!=true) {
							play_30sec(7);
							bplayed_7=true;
							b30Sec=false;
							}
						}
						else if(tm>=14000&&tm<14500) {
							if(bplayed_6!=true) {
							play_30sec(6);
							bplayed_6=true;
							b30Sec=false;
							}
						}
						else if(tm>=15000&&tm<15500) {
							if(bplayed_5!=true) {
							play_30sec(5);
							bplayed_5=true;
							b30Sec=false;
							}
						}						
						else if(tm>=16000&&tm<16500) {
							if(bplayed_4!=true) {
							play_30sec(4);
							
							// From 16 seconds the white player also sees the warning overlay, with
							// counts 0 to 3.
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 0);
							
							bplayed_4=true;
							b30Sec=false;
							}
						}
						else if(tm>=17000&&tm<17500) {
							if(bplayed_3!=true) {
							play_30sec(3);

							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 1);

							bplayed_3=true;
							b30Sec=false;
							}
						}
						else if(tm>=18000&&tm<18500) {
							if(bplayed_2!=true) {
							play_30sec(2);
							
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 2);
							
							bplayed_2=true;
							b30Sec=false;
							}
						}
						else if(tm>=19000&&tm<19500) {
							if(bplayed_1!=true) {
							play_30sec(1);
							
							if(1==mGameInfo.mycolor)
								ShowWarn30View(true, 3);
							
							bplayed_1=true;
							b30Sec=false;
							}
						}
						else if(tm>=21000&&tm<22000) {
							// At 21 seconds the period is spent. With periods left a new one
							// starts, and Set_30Sec makes the next tick restart tm near 0, so this
							// window fires once. With none left, the white player's own client
							// reports the timeout.
							white_30sec_remain--;
							ShowWarn30View(false, 0);
							
							if(white_30sec_remain<0)
								white_30sec_remain=0;
							if(white_30sec_remain>0) {
								Set_30Sec(1);
							}
							else {
								if(bViewer==false && 1==mGameInfo.mycolor) {
									bThreadEnd=true;
									ProcTimeout(1);							
								}
							}
								
						}
						else if(tm>=22000&&tm<30000) {
							// Between 22 and 30 seconds a player's client, still on white's turn,
							// uses up a period the same way, or shows the seconds past 20 as spare
							// time once none remain.
							if(true==bViewer) continue;
							if(1==mGameInfo.GetNextStone()) {
								white_30sec_remain--;
								ShowWarn30View(false, 0);							
								
								if(white_30sec_remain<0)
									white_30sec_remain=0;
								if(white_30sec_remain>0) {
									Set_30Sec(1);
								}
								else {
									// Example: tm 25000 shows 5 spare seconds.
									white_sparetime = (int)((tm-20000)/1000);
									Message msg2 = handler.obtainMessage(NOTIFY_WHITE_SPARETIME);
									handler.sendMessage(msg2);										
								}
							}
						}
						else if(tm>30000 && tm<=80000) {
							// From 30 to 80 seconds only spare time is shown.
							white_sparetime = (int)((tm-20000)/1000);
							Message msg2 = handler.obtainMessage(NOTIFY_WHITE_SPARETIME);
							handler.sendMessage(msg2);										
						}
						else if(tm>80000) {
							// Past 80 seconds with no periods left, the timeout is reported from
							// this client whatever its color.
							if(white_30sec_remain<0) white_30sec_remain=0;
							if(white_30sec_remain<=0) {
								bThreadEnd=true;
								ProcTimeout(1);
							}
						}
					}					}
				}			
				catch (Exception ex) {
					// An error in one tick is logged, and the loop carries on.
					ex.printStackTrace();
					Log.e("error","white t thread error!!!");
				}
			}		
		} 
		// 흑(2)의 시간을 재는 루프
		public void BlackTimerThread() {
			
			// Mirror of WhiteTimerThread for black (2). Here the 5-second and 10-second time
			// checks are sent by the white player, and the warning overlay shows to the black
			// player.
			pre_black_t = 0;
			while(bThreadEnd!=true) {
				try {
					Thread.sleep(200); // 0.2 초 마다 루프
					if(black_30sec_remain>2) black_30sec_remain=2;
					// 흑 차례일 때
					if(mGameInfo.GetNextStone()==2 && true!=bInfiniteTime) {
						if(black_play_30sec==false) {					
							//  현재 흑 남은 시간 표시해주기
							black_timeleft = adari.Adr_getTimeLeft(2, mGameInfo.GetNextStone());
							if(black_timeleft <= 0 && pre_blacklefttime == play_time) {
								continue;
							}	
							if(black_timeleft < 0) {
								black_timeleft = 0;	
								if(mGameInfo.GetNextStone()==2) {
									Set_30Sec(2);
									black_play_30sec=true;
									
									pre_black_t = System.currentTimeMillis();
								}							
							}
							Message msg = handler.obtainMessage(NOTIFY_BLACK_LEFTTIME);
							handler.sendMessage(msg);
						}
						else {
							// 흑 30초 비프음 처리
							cur_black_t = System.currentTimeMillis();
							if(true==black_30restart) {
								pre_black_t = cur_black_t;
								black_30restart = false;
							}
							long tm = cur_black_t - pre_black_t;
							
							black_30lefttime = sec_readtime - (tm/1000);
							Message msg_ = handler.obtainMessage(NOTIFY_BLACK_30LEFTTIME);
							handler.sendMessage(msg_);
							
							// The once-per-period time check shares b30recheck with white's
							// thread.
							if(tm>=5000&&tm<5500&&b30recheck==false) {
								// 상태 메세지 처리
								if(mGameInfo.mycolor==1)
									mChatEng.RequestLeftTime(mGameInfo.GetOtherID(1));
								b30recheck=true;
							}						
							else if(tm>=8000&&tm<8500) {
								if(bplay_last!=true) {
								if(black_30sec_remain==1) {
									play_30sec_last();
									bplay_last=true;
								}}
							}
							else if(tm>=10000&&tm<10500) {
								if(bplayed_10!=true) {
								if(mGameInfo.mycolor==1)
									mChatEng.RequestLeftTime(mGameInfo.GetOtherID(1));
								play_30sec(10);
								bplayed_10=true;
								b30Sec=false;
								}
							}
							else if(tm>=11000&&tm<11500) {
								if(bplayed_9!=true) {
								play_30sec(9);
								bplayed_9=true;
								b30Sec=false;
								}
							}
							else if(tm>=12000&&tm<12500) {
								if(bplayed_8!=true) {
								play_30sec(8);
								bplayed_8=true;
								b30Sec=false;
								}
							}
							else if(tm>=13000&&tm<13500) {
								if(bplayed_7!=true) {
								play_30sec(7);
								bplayed_7=true;
								b30Sec=false;
								}
							}
							else if(tm>=14000&&tm<14500) {
								if(bplayed_6!=true) {
								play_30sec(6);
								bplayed_6=true;
								b30Sec=false;
								}
							}
							else if(tm>=15000&&tm<15500) {
								if(bplayed_5!=true) {
								play_30sec(5);
								bplayed_5=true;
								b30Sec=false;
								}
							}						
							else if(tm>=16000&&tm<16500) {
								if(bplayed_4!=true) {
								play_30sec(4);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 0);
								
								bplayed_4=true;
								b30Sec=false;
								}
							}
							else if(tm>=17000&&tm<17500) {
								if(bplayed_3!=true) {
								play_30sec(3);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 1);
								
								bplayed_3=true;
								b30Sec=false;
								}
							}							
							else if(tm>=18000&&tm<18500) {
								if(bplayed_2!=true) {
								play_30sec(2);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 2);
								
								bplayed_2=true;
								b30Sec=false;
								}
							}	
							else if(tm>=19000&&tm<19500) {
								if(bplayed_1!=true) {
								play_30sec(1);
								
								if(2==mGameInfo.mycolor)
									ShowWarn30View(true, 3);
								
								bplayed_1=true;
								b30Sec=false;
								}
							}	
							else if(tm>=21000&&tm<22000) {
								// Black's spent period restarts or, with none left, ends the game
								// for the black player's own client.
								black_30sec_remain--;
								ShowWarn30View(false, 0);
								
								if(black_30sec_remain<0)
									black_30sec_remain=0;
								if(black_30sec_remain>0) {
									Set_30Sec(2);
								}											
								else {
									if(bViewer==false && 2==mGameInfo.mycolor) {
										bThreadEnd=true;
										ProcTimeout(2);							
									}
								}
									
							}
							else if(tm>=22000 && tm<30000) { 
								if(true==bViewer) continue;
								
								if(2==mGameInfo.GetNextStone()) {
									black_30sec_remain--;
									ShowWarn30View(false, 0);
									
									if(black_30sec_remain<0)
										black_30sec_remain=0;
									if(black_30sec_remain>0) {
										Set_30Sec(2);
									}
									else {
										black_sparetime = (int)((tm-20000)/1000);
										Message msg2 = handler.obtainMessage(NOTIFY_BLACK_SPARETIME);
										handler.sendMessage(msg2);										
									}
								}
							}
							else if(tm>30000 && tm<=80000) {
								black_sparetime = (int)((tm-20000)/1000);
								Message msg2 = handler.obtainMessage(NOTIFY_BLACK_SPARETIME);
								handler.sendMessage(msg2);										
							}
							else if(tm>80000) {
								if(black_30sec_remain<0) black_30sec_remain=0;
								// Past 80 seconds with no periods left, black's timeout is
								// reported from this client whatever its color.
								if(black_30sec_remain<=0) {
									bThreadEnd=true;
									ProcTimeout(2);
								}
							}
						}
					}
				}			
				catch (Exception ex) {
					ex.printStackTrace();
					Log.e("error","black t thread error!!!");
				}
			}		
		}

		
	public void StoneView_Setwinner(int win_stone) {
	}	
	
	class MyListAdapter extends BaseAdapter
	{
	 	Context maincon;
		ArrayList<MyItem> arSrc;
		int layout;
		LayoutInflater inflater;
		
		public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
			maincon = context;
			arSrc = aarSrc;
			layout = alayout;
			inflater = LayoutInflater.from(maincon);
		}
		
		@Override
		public int getCount() {
			return arSrc.size();
		}
		
		@Override
		public Object getItem(int position) {
			return arSrc.get(position).aText;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			
			// A recycled row is reused; only a missing one is inflated.
			if(convertView==null)
				view = inflater.inflate(layout,parent,false);
			
			String cText = arSrc.get(position).aText;
			TextView tv = (TextView)view.findViewById(R.id.chattext);
			tv.setText(cText);
			
			String cMsg = arSrc.get(position).aMsg;
			TextView tv2 = (TextView)view.findViewById(R.id.chatmsg);
			tv2.setText(cMsg);
			
			return view;
		}	
		
	}	
	
	public void ShutdownApp(int code) {
		// Shows a notice and clears the activity stack. Codes 0 and 1 choose the first line, and
		// other codes leave it empty.
		Intent intent = new Intent(maincon, com.norsalin.adari.WarningDlg.class);
		intent.putExtra("TITLE", "천하기전 알림");
		if(0==code) intent.putExtra("TEXT1", "네트워크 접속이 끊겼습니다.");
		if( 1 == code ) intent.putExtra( "TEXT1", "잘못된 정보입니다" );
		intent.putExtra("TEXT2", "다시 실행하십시오.");
		startActivityForResult( intent,  1 );
		ActivityTaskManager.allclear();
	}	
	
	public void OnAnswerDeniedBet(byte[] message) {
		
	}	
		
	/**
	 * Schedules one heartbeat. The handler calls this again after each check, so one call from
	 * onCreate keeps it going until onDestroy removes the message or a shutdown happens.
	 */
	public void CheckAlive() {
		
		// The check runs 5000 ms later through CHECK_ALIVE.
		Message msg = handler.obtainMessage(CHECK_ALIVE);
		handler.sendMessageDelayed(msg, 5000);		
	}
	
	private void StartAdMob() {
		// Creates the interstitial and starts loading it. onCreate calls this before setting the
		// listener, so the ad object exists from then on.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);
	}	

	private void showInterstitial() {
		// Show the ad if it's ready, otherwise load it again.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		} else {
			startReloadAdMob();
		}
	}	
	
	private void startReloadAdMob() {
		// Loads a new ad only when none is loaded yet.
		if(!mInterstitialAd.isLoaded()) {			
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}


}
