package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Game screen for network play. Server messages and local UI events both arrive through one
 * handler and are dispatched on msg.what or on the "head" field of a Hashtable.
 */
public class NetworkPlayActivity extends Activity implements View.OnClickListener {
    //==============================================
    //  Constants
    //==============================================
    private final String MY_SUBFOLDER_PATH  =  "";
    private final String VIEWER_SUBFOLDER_PATH  =  "/visitor/";

    /**
     * WHITE is 1 and BLACK is 2, so 3 minus one colour gives the other. EMPTY and VIEWER share the
     * value 0.
     */
    private final int EMPTY                            = 0;
    private final int VIEWER                        = 0;
    private final int WHITE                            = 1;
    private final int BLACK                            = 2;

    /**
     * These codes share the handler with network messages. Any msg.what not listed here, and not
     * 601, is read as a Hashtable.
     */
    private final int NOTIFY_TOMOVE = 0;
    private final int NOTIFY_FLIP_TO_ZOOM    = 1;
    private final int NOTIFY_MOVE_MY_STONE = 2;
    private final int NOTIFY_GAMESTART       = 3;
    private final int NOTIFY_UPDATECHATBTN1 = 4;
    private final int NOTIFY_UPDATECHATBTN2 = 5;
    private final int NOTIFY_WHITE_LEFTTIME = 701;
    private final int NOTIFY_BLACK_LEFTTIME = 702;
    private final int NOTIFY_WHITE_30LEFTTIME = 703;
    private final int NOTIFY_BLACK_30LEFTTIME = 704;
    private final int NOTIFY_WHITE_30LEFT =705;
    private final int NOTIFY_BLACK_30LEFT =706;
    private final int NOTIFY_STONEVIEW_WINNER = 707;
    private final int NOTIFY_WHITE_SPARETIME = 708;
    private final int NOTIFY_BLACK_SPARETIME = 709;
    private final int SUGGEST_BETTING = 1001;
    private final int NOTIFY_ZOOMOUT = 1002;
    private final int CHECK_ALIVE = 2001;

    private final int ALL_VIEW        = 0;
    private final int ZOOM_VIEW     = 1;

    private final float SCALE_RATIO = 2.78f;

    private final int IM_WIN                    = 1;
    private final int IM_SAME                    = 2;
    private final int IM_LOSE                    = 3;

    private final int CMD_GAME_MOVE        = 1;
    private final int CMD_GAME_PASS         = 2;
    private final int CMD_GAME_RESIGN     = 3;
    private final int CMD_GAME_BACK         = 4;

    /**
     * Per-move time in seconds, chosen by the server's time code from 0 to 3.
     */
    private final int SEC_1MIN = 60;
    private final int SEC_2MIN = 120;
    private final int SEC_5MIN = 300;
    private final int SEC_7MIN = 420;

    private final int PLAYOPT_CODE = 555;
    private final int CONFIRMHANDI_CODE = 556;
    private final int SND_CMD_BACK = 557;
    private final int WRITE_REQUEST_CODE = 608;

    private final int WINTYPE_CALCU = 10;
    private final int WINTYPE_RESIGN = 20;
    private final int WINTYPE_TIMEOUT = 30;
    private final int WINTYPE_MANAGERFORCE = 40;
    /**
     * Expected value of the checksum field in NOTIFY_GAMERESULT.
     */
    private final int CHECKSUM = 88;

    //==============================================
    //  Declarations
    //==============================================
    Intent inprd_re;
    boolean isPageOpen = false;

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
    ArrayList<GameHistory>    arHistory;

    public int winer_stone = -1;

    public float  fscore = 0;

    /**
     * Komi for the 19-line board and for the 11-line board used in mode 3.
     */
    public float  fkomi_19 = (float)6.5;
    public float  fkomi_11 = (float)0.5;
    private float  g_fkomi = 0;

    public boolean bEnded = true;
    boolean bZoomMode = true;
    Bitmap bmp_largeboard = null;

    public int         nReason = 0;
    private int         g_passes = 0;

    private String strWhiteID = "";
    private String strBlackID = "";

    private boolean bAlone = false;

    private boolean bReceivedAllMove = false;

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
    private boolean b30recheck   = false;

    private boolean black_play_30sec = false;
    private boolean white_play_30sec = false;

    /**
     * Byo-yomi periods left per colour. Time reports from the server are clamped to the range 1 to
     * 2.
     */
    private int          black_30sec_remain = 2;
    private int          white_30sec_remain = 2;

    private int                   play_time;
    private double         black_timeleft;
    private double         white_timeleft;

    boolean       boardsize_9 = false;

    /**
     * Seconds a byo-yomi clock is reset to after its side moves. It is also the offset used when
     * backdating a received byo-yomi time.
     */
    int                   sec_readtime = 20;

    private boolean        bThreadEnd = false;
    private int                 iti_num = 0;
    private int                 move_num = 0;
    private int         ad_StartMoveNum = 0;

    private DBProcess          mDB = DBProcess.getInstance();
    ChatENG2            mChatEng;
    GameInfo               mGameInfo  = GameInfo.getInstance();

    private boolean       bplay_last = false;
    int    preStoneX = -1;
    int    preStoneY = -1;
    int    preStoneColor = -1;

    private long                   cur_black_t;
    private long                   cur_white_t;
    private long                   pre_black_t;
    private long                   pre_white_t;

    private double                  white_30lefttime = 0.0;
    private double                  black_30lefttime = 0.0;

    private boolean                 bHyngse = false;

    private int          nPass = 0;

    private int to_move  = BLACK;

    private boolean     bViewer = false;
    private boolean    viewermove;

    private int                pre_move_num = 0;
    private boolean                black_30restart = false;
    private boolean                white_30restart = false;

    private boolean                  bFileSaved = false;

    private boolean     bDontAskTime = false;
    private boolean     ImTing = false;
    private boolean    b30Sec = false;

    int     nRecvedOtherTime_Ting = 0;
    boolean isNote4 = false;

    Context maincon;

    int      black_sparetime = 0;
    int      white_sparetime = 0;

    String strWinner = "";
    String strscore_gap = "";

    private int[] snd_time = new int[10];

    //================================
    // Handler & Thread
    //================================

    Handler handler;
    int          board_size;

    private int            called_manager = 0;

    private int                 KOREAN  = 100;

    int                          nDie = 0;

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

    public NetworkPlayActivity()
    {
        // The no-argument Handler binds to the Looper of the thread that constructs the activity,
        // so every branch below runs on that thread, one message at a time.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                try {

                    // Code 601 is checked before the named codes and only refreshes the balance.
                    if (msg.what == 601)
                    {
                        CheckMyMoney();
                    }
                    else if (msg.what == NOTIFY_TOMOVE)
                    {
                        // The side to move comes from GameInfo, and the move counter label shows
                        // move_num, including handicap stones.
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
                        // A spectator never switches to the zoomed board.
                        if(bViewer)
                            return;

                        Point ptFlip = (Point)msg.obj;
                        SetScrollToPt(ptFlip);
                        FlipView(1);
                    }
                    else if (msg.what == NOTIFY_MOVE_MY_STONE)
                    {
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
                        // Modes 3 and 4 never prompt for a bet.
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
                        // Each tick raises nDie and asks the server for a live-state reply, and
                        // ResponseLS sets nDie back to 0. After five unanswered checks, the sixth
                        // tick removes any queued check and shuts the app down.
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
                        // Every code not listed above is treated as a network message carrying a
                        // Hashtable. A null table or ResponseLogin is ignored. A missing "head"
                        // throws into the catch teardown.
                        Hashtable list =(Hashtable)msg.obj;

                        if (list == null || ((String)list.get("head")).equals("ResponseLogin"))
                            return;

                        if ( ((String)list.get("head")).equals("ANSWER_MOVESTONE"))
                        {
                            // Every move notification clears the dead-stone display and the
                            // 30-second warning, and resets the countdown to 3, before any check
                            // can drop it.
                            playview.showdead(0);
                            playview.bWarn30 = false;
                            playview.nCountDown = 3;
                            String cId = (String)list.get("cId");
                            // A command whose sender is neither the white nor the black player is
                            // dropped.
                            if(!mGameInfo.GetWhiteID().equals(cId)&&!mGameInfo.GetBlackID().equals(cId))
                                return;

                            char  stonecolor = ((String)list.get("stone")).charAt(0);
                            String cmd  = (String)list.get("cmd");
                            int         x  =   Integer.valueOf((String) list.get("x"));
                            int         y  =   Integer.valueOf((String) list.get("y"));
                            int         stoneorder =   Integer.valueOf((String) list.get("stoneorder"));

                            int hand = mGameInfo.GetHandicap();
                            // Handicap stones are counted in move_num but not in the sender's
                            // stoneorder, so they are taken off before the repeat check. With
                            // handicap 3 and move_num 5, compare is 2: stoneorder 2 is dropped as
                            // already applied and stoneorder 3 is accepted. A handicap of 1 takes
                            // nothing off, matching the hand >= 2 rule used when the game starts.
                            int compare = move_num;
                            if(hand >= 2)
                                compare = compare - hand;

                            Log.i("", " >>  move_num="+move_num);

                            // BACK skips the order check; every other command must carry an order
                            // strictly greater than compare or it is treated as a repeat and
                            // dropped.
                            if(!cmd.equals("BACK"))
                            {
                                if(stoneorder <= compare) return;
                            }

                            if (cmd.equals("MOVE")) {
                                // A MOVE on the same point with the same colour as the last
                                // accepted command is dropped even when its order is new.
                                // preStoneColor holds the char code and starts at -1, so the first
                                // stone of a game never matches.
                                if(preStoneX == x && preStoneY == y && stonecolor == preStoneColor) {
                                    return;
                                }
                            }
                            // Once the game is marked ended, no command changes the board and the
                            // last-move record keeps its old values.
                            if(bEnded) return;
                            preStoneX = x;
                            preStoneY = y;
                            preStoneColor = stonecolor;

                            // A spectator ignores live commands until NOTIFY_GAMEALLMOVED has
                            // replayed the whole history and set bReceivedAllMove. The last-move
                            // record has already been updated at this point, so a resend of the
                            // same stone is still dropped afterwards.
                            if(bViewer && !bReceivedAllMove)
                            {
                                return;
                            }

                            Point point = new Point();
                            byte mycolor;

                            if(mGameInfo.mycolor == BLACK)
                                mycolor = 'B';
                            else
                                mycolor = 'W';

                            byte move_color;
                            if (stonecolor == (byte) 'B')
                                move_color = BLACK;
                            else
                                move_color = WHITE;

                            // Undo lowers the count before any colour check, and it is the only
                            // command that lowers it.
                            if (cmd.equals("BACK")) { // 무르기 요청
                                move_num--;
                                mGameInfo.SetStoneMove(move_num);
                            }
                            else
                            {
                                // A command from the side that is not to move is dropped. The only
                                // exception is a resignation, which ends the game on a player's
                                // device and does nothing on a spectator's.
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
                                // move_num and the GameInfo copy are changed together under the
                                // activity's lock.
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

                                    long totalmoney = mDB.GetRemainPoint();
                                    totalmoney = totalmoney - half_money;
                                    mDB.remain_point = "" + totalmoney;
                                }
                            }
                            else if (mGameInfo.bBetPlay == 0)
                            {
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

                            // Ads are counted from ad_StartMoveNum, which is the move count at
                            // which a spectator's replay finished, or 0 for a player. Class 200
                            // and above never see them. A spectator who is neither player sees one
                            // every 50 counted moves. A player in a non-bet game sees one when the
                            // count is exactly 2.
                            int _num = move_num - ad_StartMoveNum;
                            if(mDB.rMembershipClass < 200)
                            {
                                if(true == bViewer)
                                {
                                    if(!mGameInfo.myid.equals(mGameInfo.GetWhiteID()) && !mGameInfo.myid.equals(mGameInfo.GetBlackID()))
                                    {
                                        if(_num%50 == 0)
                                            showInterstitial();
                                    }
                                }
                                else
                                {
                                    if(!bViewer)
                                        if(mGameInfo.bBetPlay < 1)
                                        {
                                            if(_num == 2)
                                                showInterstitial();
                                        }
                                }
                            }


                            if (cmd.equals("MOVE"))
                            {
                                point.x = x;
                                point.y = y;

                                if (stonecolor == mycolor)
                                {

                                    System.out.println(" 내컬러와 같다 " + stonecolor);
                                    // 상대방의 시간을 계산한다
                                    adari.Adr_BoyoClockPush(mGameInfo.mycolor);

                                    // A zero from the pre-move check means the local engine
                                    // rejects the point. The engine is rebuilt, and the game is
                                    // marked ended so that later commands are ignored. move_num is
                                    // then zeroed before game info is requested from the server
                                    // again.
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
                                    // The next colour is read back from the engine after the stone
                                    // is placed rather than flipped here, so handicap and pass
                                    // handling stay with the engine.
                                    mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());
                                    // When black is next, white has just moved. If white is in
                                    // byo-yomi its read-time goes back to sec_readtime (20
                                    // seconds) and its display is refreshed. A black byo-yomi
                                    // clock is also reset. The else branch mirrors this with the
                                    // colours swapped.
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

                                    // After my own stone is echoed, from move 2 on, a player asks
                                    // for the opponent's time. When bDontAskTime was set by
                                    // NOTIFY_VIEWER2PLAYER2, the player sends the opponent's time
                                    // instead of asking.
                                    if(move_num > 1 && !bViewer && !bDontAskTime)
                                        mChatEng.RequestLeftTime(mGameInfo.GetOtherID(mGameInfo.mycolor));
                                    else if(bDontAskTime)
                                        SendOtherTime();
                                }
                                else
                                {
                                    // 상대방의 시간을 계산한다
                                    adari.Adr_BoyoClockPush(3 - mGameInfo.mycolor);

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

                                    g_passes = 0;

                                    // ImTing is set when a spectator rejoins as the player who is
                                    // not to move. Until four NOTIFY_PLAYERTIME replies clear it,
                                    // every opponent stone repeats the viewer-to-player request.
                                    if (true == ImTing)
                                    {
                                        mChatEng.RequestViewer2Player(mGameInfo.GetMyStoneColor());
                                    }
                                }

                                // The history entry is added only after the engine accepted the
                                // stone, so a rejected point never reaches arHistory.
                                arHistory.add(new GameHistory(CMD_GAME_MOVE, (char)stonecolor, x, y));

                                handler.sendEmptyMessage(NOTIFY_TOMOVE);

                                playStoneSound();

                                // Message 0 to the board view's handler asks it to redraw from the
                                // engine state that was just changed.
                                playview.getHandler().sendEmptyMessage(0);
                            }
                            else if (cmd.equals("PASS"))
                            {
                                adari.Adr_pass();
                                mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());


                                // g_passes counts passes since the last opponent stone or
                                // resignation. On reaching 2, a player's device adds one more
                                // engine pass and starts end-of-game handling.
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

                                if(bViewer)
                                {
                                    // The two one-element arrays are output slots for
                                    // Adr_preAIMove.
                                    int [] move = new int[1];
                                    int [] mov = new int[1];
                                    adari.Adr_preAIMove(move, mov);
                                    if(g_passes >= 2)
                                    {
                                        adari.Adr_pass();
                                        g_passes++;
                                    }
                                }
                                else
                                {

                                    // nPass counts passes received from move 280 onward. It feeds
                                    // the nPass >= 3 check below.
                                    if(move_num >= 280)
                                        nPass++;
                                    if(stonecolor == mycolor)
                                    {
                                        if(g_passes >= 2)
                                        {
                                            adari.Adr_pass();
                                            g_passes++;

                                            // Mode 3 ends at once with EndGame(0). Otherwise, a
                                            // game shorter than 10 moves also ends with
                                            // EndGame(0). A longer game is frozen behind a
                                            // progress dialog, and only the white player asks the
                                            // server for the final score, so one request is sent
                                            // per game. The reply arrives as NOTIFY_GAMERESULT or
                                            // FailFinalScore.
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
                                        // The opponent's first pass asks this player whether to
                                        // answer it.
                                        if(g_passes < 2)
                                            DialogAnswerPass();
                                        else
                                        {
                                            // From move 280, with at least three passes counted, a
                                            // second consecutive pass is answered with
                                            // SetMyStone(-1, -1, true) instead of going to end
                                            // handling.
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

                                arHistory.add(new GameHistory(CMD_GAME_PASS, (char)stonecolor, x, y));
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
                                    int win_stone;

                                    // A spectator has no colour of its own, so the winner is taken
                                    // straight from the resigning colour: a 'B' resignation makes
                                    // WHITE the winner.
                                    if (stonecolor == 'B')
                                        win_stone = WHITE;
                                    else
                                        win_stone = BLACK;

                                    EndGame(win_stone);

                                }

                                arHistory.add(new GameHistory(CMD_GAME_RESIGN, stonecolor, x, y));
                            }
                            else if (cmd.equals("BACK")) {

                                // The engine undoes the move and says who is to move; move_num was
                                // already lowered above.
                                adari.Adr_back();
                                mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());

                                playview.getHandler().sendEmptyMessage(0);

                                arHistory.add(new GameHistory(CMD_GAME_BACK, stonecolor, x, y));
                                handler.sendEmptyMessage(NOTIFY_TOMOVE);
                            }
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_RETRYGAME")) {
                            String command = (String)list.get("command");
                            String cId = (String)list.get("cId");
                            String otherID = (String)list.get("otherID");
                            String color = (String)list.get("color");
                            int room_num = Integer.valueOf((String) list.get("room_num"));

                            if (bViewer) {
                                return;
                            }

                            // A rematch request is shown only to a player, in this room, addressed
                            // to me, from my current opponent, and only after the game has ended.
                            // Anything else is dropped without a reply.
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

                            // For a bet game the balance must cover the reserved bet plus the
                            // class fee. For example, a reserved bet of 1000000 at class 100 needs
                            // 1150000. Class 300 and above needs only the reserved bet. A short
                            // balance answers "NO" with my own colour letter.
                            if (mGameInfo.bBetPlay == 1) {
                                int half_money = 300000;
                                if(mDB.rMembershipClass < 100)
                                {
                                    if (mDB.GetRemainPoint() < (mGameInfo.rsvd_betpoint + half_money)) {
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

                            // Every check passed, so the player is asked to accept the rematch.
                            DialogAnswerRetry();
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_ANSWERRETRYGAME")) {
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

                            // The waiting flag is cleared for both an accept and a refusal, before
                            // the answer is looked at.
                            mGameInfo.SetWaiting(false);

                            if (command.equals("OK"))
                            {
                                adari.Adr_regame();
                                playview.getHandler().sendEmptyMessage(0);
                                if(bViewer)
                                {
                                    // A spectator's engine always plays as BLACK and never starts
                                    // the game itself.
                                    adari.Adr_set_mystonecolor(BLACK);
                                    return;
                                }
                                // The engine's own colour is set to the opposite of the other
                                // player's colour.
                                if(mGameInfo.g_otherplayercolor == WHITE) {
                                    adari.Adr_set_mystonecolor(BLACK);
                                }
                                else {
                                    adari.Adr_set_mystonecolor(WHITE);
                                }

                                // Only the white player sends the start request, so one start is
                                // issued per rematch. Modes 3 and 4 go through Set_EnterLock
                                // instead.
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
                            boolean bfinished = false;
                            String gamestate = (String)list.get("gamestate");
                            byte        stonecolor  = 'B';

                            // A missing gamestate is treated as a game still being played.
                            if (gamestate != null && !gamestate.equals("playing"))
                                bfinished = true;

                            String recvdata = (String)list.get("data");
                            // Entries are separated by ';'. The first character is the colour
                            // letter, and the characters at indexes 2 and 3 are the x and y
                            // letters. A non-empty entry shorter than four characters throws and
                            // ends in the catch teardown.
                            String[] movedata = recvdata.split(";");

                            // The literal string "null" means no moves have been played yet, and
                            // the replay is skipped.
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

                                    String xCharstring = movedata[i].substring(2, 3);

                                    char xchar = xCharstring.charAt(0);
                                    // Coordinates are letters counted from 'a'. For example, 'd'
                                    // at index 2 and 'p' at index 3 give x = 3 and y = 15.
                                    int x = xchar - 'a';

                                    String yCharstring = movedata[i].substring(3, 4);
                                    char ychar = yCharstring.charAt(0);
                                    int y = ychar - 'a';
                                    int nCmd;

                                    // "zz" is a pass, "yy" ends the game and "xx" is an undo.
                                    // These three all record -1, -1 as the point.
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
                                        // 'B' entries go through the user-move path and all others
                                        // through the other-move path, whichever side this device
                                        // plays.
                                        if (stonecolor == 'B')
                                        {
                                            // A replayed stone the engine rejects makes this
                                            // device leave the room and close the screen, clearing
                                            // the game info and the bet mode.
                                            if ( adari.Adr_user_premove(y, x) == 0)
                                            {
                                                Log.e("", "잘못된 위치: x="+x+", y="+y);
                                                viewermove = false;
                                                bThreadEnd = true;

                                                adari.Adr_Destroy();

                                                mChatEng.RequestExitRoom();
                                                mGameInfo.SetUserList(true);
                                                ActivityTaskManager.pop();

                                                // Clears the player ids, nicknames and classes so
                                                // that the next screen sees no game in progress.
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
                                        adari.Adr_pass();
                                        move_num++;
                                    }
                                    else if (nCmd == CMD_GAME_RESIGN) // 대국종료의 경우
                                    {
                                        bfinished = true;
                                    }
                                    else if (nCmd == CMD_GAME_BACK) {
                                        adari.Adr_back();
                                        move_num++;
                                    }
                                }
                            }


                            Log.d("", "OnNotifyGameAllMove OK ");

                            // After the replay the move count is published, and live commands are
                            // now accepted because bReceivedAllMove is set. bEnded is cleared
                            // first and set again if the history ended in a resignation or the
                            // server reports a state other than "playing".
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
                                if (true != mGameInfo.myid.equals(mGameInfo.whiteid) && true != mGameInfo.myid.equals(mGameInfo.blackid) )
                                {
                                    mChatEng.RequestCurBettingUser();

                                    ad_StartMoveNum = move_num;
                                }
                                else {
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
                            String sender = (String)list.get("sender");
                            int room_number = Integer.valueOf((String) list.get("room_number"));
                            String whiteId = (String)list.get("whiteId");
                            String whiteNickname = (String)list.get("whiteNick");
                            int whiteClass = Integer.valueOf((String)list.get("whiteClass"));
                            String blackId = (String)list.get("blackId");
                            String blackNickname = (String)list.get("blackNick");
                            int blackClass = Integer.valueOf((String)list.get("blackClass"));
                            // BetMode is parsed only so that a malformed value throws; the number
                            // itself is not used.
                            Integer.valueOf((String)list.get("BetMode")).intValue();
                            int handicap   = Integer.valueOf((String)list.get("handicap"));
                            int time      = Integer.valueOf((String)list.get("time"));

                            // Names and my colour are stored before the ended check, so the labels
                            // update even when a start notice arrives for a game already in
                            // progress.
                            mGameInfo.SetBlackInfo(blackId, blackNickname, blackClass);
                            mGameInfo.SetWhiteInfo(whiteId, whiteNickname, whiteClass);

                            StoneView_SetName(BLACK, blackNickname, blackClass);
                            StoneView_SetName(WHITE, whiteNickname, whiteClass);

                            if (blackId.equals(mGameInfo.myid))
                                mGameInfo.SetMyStoneColor(BLACK);
                            else if (whiteId.equals(mGameInfo.myid))
                                mGameInfo.SetMyStoneColor(WHITE);

                            // A second start notice for a running game does nothing further.
                            if (!bEnded)
                            {
                                System.out.println("이미 게임 진행 중이자나요~");
                                return;
                            }

                            // The start must come from one of the two players and for this room.
                            if (!sender.equals(mGameInfo.whiteid) && !sender.equals(mGameInfo.blackid))
                                return;

                            if (room_number != mGameInfo.GetRoomNumber())
                                return;

                            // Mode 3 plays on an 11-line board with komi 0.5; every other mode
                            // uses 19 lines and komi 6.5.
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

                            // Time code 0 maps to 60 seconds, 1 to 120, 2 to 300 and 3 to 420. Any
                            // other code falls back to 60.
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

                            ResetGame();
                            // Both messages are queued on this same handler, so they run after
                            // this branch returns and see the move count and next colour set
                            // below.
                            Message message = handler.obtainMessage(NOTIFY_GAMESTART);
                            handler.sendMessage(message);

                            message = handler.obtainMessage(NOTIFY_TOMOVE);
                            handler.sendMessage(message);

                            playview.getHandler().sendEmptyMessage(0);
                            adari.Adr_setBoyotime(play_time);

                            int tmp_hand = mGameInfo.GetHandicap();

                            adari.Adr_set_handicap(tmp_hand);
                            mGameInfo.SetNextStone(adari.Adr_get_TomoveStone());
                            // With two or more handicap stones, white moves first and move_num
                            // starts at the handicap, matching the offset used in the move-order
                            // check.
                            if (tmp_hand < 2)
                            {
                                adari.Adr_BoyoClockInit(BLACK);
                            }
                            else {
                                move_num = mGameInfo.GetHandicap();
                                adari.Adr_BoyoClockInit(WHITE);
                                playStoneSound();
                            }

                            NewClockTimer();

                            bFileSaved = false;

                            // The opening times are read from the engine after the clock is set up
                            // for the side to move.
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
                            bThreadEnd = true;

                            mGameInfo.SetUserList(true);
                            ActivityTaskManager.pop();
                        }
                        else if (((String)list.get("head")).equals("REQUEST_LEFTTIME"))
                        {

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
                            int remain30play = Integer.valueOf((String)list.get("remain30play"));
                            int stone           = Integer.valueOf((String)list.get("stone"));
                            int left_time = Integer.valueOf((String)list.get("lefttime"));


                            // A player ignores reports of its own time; a spectator accepts both
                            // colours.
                            if (stone == mGameInfo.mycolor && !bViewer) {
                                return;
                            }

                            // A negative time means that colour is in byo-yomi. A non-negative
                            // time takes it out.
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


                            if(stone == BLACK)
                            {
                                // A drop in the remaining period count restarts that colour's
                                // byo-yomi clock before the new count is stored.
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

                            // The byo-yomi clock is backdated only for the colour now to move.
                            // With left_time = -5, pre_white_t ends up 15000 ms before
                            // cur_white_t.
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

                                // Main time is handed to the engine as received; negative values
                                // never reach it here.
                                adari.Adr_setLeftTime(stone, left_time);

                                Log.e("", "Adr_setLeftTime ====> " + left_time + ",stone=" + stone);
                            }

                        }
                        else if (((String)list.get("head")).equals("ANSWER_DENIEDBET"))
                        {

                        }
                        else if (((String)list.get("head")).equals("ResponseCallManager"))
                        {
                            // Each manager-call response opens inprd_re and adds one to
                            // called_manager.
                            startActivity(inprd_re);

                            called_manager++;
                        }
                        else if (((String)list.get("head")).equals("MSG_DBS_ERROR"))
                        {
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
                            // All fields are parsed before the checksum test, so a malformed value
                            // throws into the catch teardown.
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

                            // A player's info refresh is requested even when the checksum test
                            // below rejects the result.
                            if (!bViewer)
                            {
                                String id = mChatEng.GetMyID();
                                mChatEng.RequestUpdateMyInfo(id);
                            }

                            // CHECKSUM is 88, which fits in a byte, so the received value must be
                            // exactly 88; any other value drops the result and the game stays
                            // open.
                            if ((byte) CHECKSUM != checksum) {
                                System.out.println("CHECKSUM 에러 : " + (byte) CHECKSUM);
                                return;
                            }

                            bEnded = true;
                            bThreadEnd = true;

                            // A winstone of 0 opens ShowNagariDlg2 instead of the result screen,
                            // and fscore is left unchanged.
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
                                // and any unknown type, map to 2.
                                if (nwintype == WINTYPE_CALCU)
                                {
                                    intent.putExtra("REASON", 0);
                                }
                                else if (nwintype == WINTYPE_RESIGN)
                                {
                                    intent.putExtra("REASON", 1);
                                }
                                else if (nwintype == WINTYPE_TIMEOUT)
                                {
                                    intent.putExtra("REASON", 2);
                                }
                                else if (nwintype == WINTYPE_MANAGERFORCE)
                                {
                                    intent.putExtra("REASON", 1);
                                }
                                else
                                {
                                    intent.putExtra("REASON", 2);
                                }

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

                                // The server sends white and black values, and they are reordered
                                // into winner and loser for the result screen.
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

                                fscore = (float)nScore;
                            }

                            winer_stone = winstone;
                            handler.sendEmptyMessage(NOTIFY_STONEVIEW_WINNER);

                            // The game record is saved for every mode except 3.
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
                            String nickname = (String)list.get("nickname");
                            String strMsgs = (String)list.get("strMsgs");

                            // Chat is shown as a toast and appended to the list, and the chat
                            // button is refreshed through its own queued message.
                            String strText = nickname+": "+strMsgs;
                            Toast.makeText(maincon, strText, Toast.LENGTH_LONG).show();

                            MyItem item = new MyItem(nickname, strMsgs);
                            arItem.add(item);
                            myAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(NOTIFY_UPDATECHATBTN1);

                        }
                        else if(((String)list.get("head")).equals("REQUEST_CONFIRMHANDICAP") )
                        {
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

                            // My colour is decided only by whether the white id matches mine; any
                            // other id makes me black.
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

                            // Handicap, time and reserved bet are stored before the confirm screen
                            // opens. Its answer returns under CONFIRMHANDI_CODE.
                            startActivityForResult(intent, CONFIRMHANDI_CODE);
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_SETHANDICAP"))
                        {
                            String cAnswer = (String)list.get("cAnswer");
                            String myId = (String)list.get("myId");


                            // The handicap answer counts only after a game has ended and only when
                            // it is addressed to me. "Y" starts the game; anything else leaves the
                            // room.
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
                            String white_id = (String)list.get("white_id");
                            String white_nick = (String)list.get("white_nick");
                            int white_class = Integer.valueOf((String) list.get("white_class"));
                            String black_id = (String)list.get("black_id");
                            String black_nick = (String)list.get("black_nick");
                            int black_class = Integer.valueOf((String) list.get("black_class"));
                            int handicap_stone = Integer.valueOf((String) list.get("handicap_stone"));
                            int nTime = Integer.valueOf((String) list.get("nTime"));
                            int w_30sec = Integer.valueOf((String) list.get("w_30sec"));
                            int w_30remain = Integer.valueOf((((String) list.get("w_30remain"))).charAt(0));
                            int b_30sec = Integer.valueOf((String) list.get("b_30sec"));
                            int b_30remain = Integer.valueOf((((String) list.get("b_30remain"))).charAt(0));

                            // The board is reset before the new players, handicap and time are
                            // stored.
                            ResetGame();

                            mGameInfo.SetWhiteInfo(white_id, white_nick, white_class);
                            mGameInfo.SetBlackInfo(black_id, black_nick, black_class);

                            mGameInfo.SetHandicap(handicap_stone);
                            mGameInfo.SetTime(nTime);

                            // The count starts at the handicap, or at 0 with one or no handicap
                            // stone, and the history replay adds to it.
                            if (handicap_stone > 1)
                                move_num = handicap_stone;
                            else
                                move_num = 0;

                            // The history request is sent before the engine is configured below.
                            // Its reply is handled only after this branch returns, by which point
                            // the board size, handicap and clock are in place.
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

                            // My colour and opponent details are filled only if my id matches one
                            // of the players; a spectator keeps its defaults.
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


                            // A negative 30-second value from the server means that colour is
                            // already in byo-yomi.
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
                        else if (((String)list.get("head")).equals(" ResponseReleaseImTing"))
                        {
                            int stonecolor  = Integer.valueOf((String)list.get("stone"));

                            if (bViewer) {
                                return;
                            }

                            if (stonecolor == mGameInfo.mycolor) {
                                return;
                            }

                            // The opponent released ImTing, so this player goes back to asking for
                            // the opponent's time after each of its own stones.
                            bDontAskTime = false;
                        }
                        else if (((String)list.get("head")).equals("REQUEST_PLAYERTIME"))
                        {
                            int stonecolor  = Integer.valueOf((String)list.get("stonecolor"));

                            if (bViewer) {
                                return;
                            }

                            if (stonecolor == mGameInfo.mycolor) {
                                return;
                            }

                            // The opponent asked for its own time, which this player holds; spare
                            // time is cleared before sending it.
                            ClearSpareTime();

                            SendOtherTime();
                        }
                        else if (((String)list.get("head")).equals("NOTIFY_PLAYERTIME"))
                        {
                            int stone   = Integer.valueOf((String)list.get("stonecolor"));
                            int left_time = Integer.valueOf((String)list.get("timeleft"));
                            int remain30 = Integer.valueOf((String)list.get("remain30"));

                            if (stone != mGameInfo.mycolor || bViewer) {
                                return;
                            }

                            // The period count is kept between 1 and 2. For example, 5 becomes 2,
                            // and 0 or -3 becomes 1.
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

                            // A negative time is my byo-yomi remainder and is passed on as a
                            // positive number. For example, -12 becomes 12.
                            if (left_time < 0)
                            {
                                adari.Adr_set30LeftTime(Math.abs(left_time));
                            }
                            else {

                                adari.Adr_setLeftTime(stone, left_time);

                                Log.e("", "일반 받은  Time ====> " + left_time + ",stone=" + stone);
                            }

                            // Every time report addressed to me is answered with my own time.
                            SendMyTime();

                            if(true == ImTing)
                            {
                                nRecvedOtherTime_Ting++;

                                // The fourth reply received while ImTing is set clears it and
                                // tells the server to release it.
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
                            int stone   = Integer.valueOf((String)list.get("stonecolor"));

                            if (bViewer) {
                                return;
                            }

                            if (stone == mGameInfo.mycolor) {
                                return;
                            }

                            // After the opponent rejoins, this player sends the opponent's time
                            // instead of asking for it.
                            bDontAskTime = true;

                        }
                        else if (((String)list.get("head")).equals("ANSWER_FIGHTMONEY"))
                        {

                        }
                        else if (((String)list.get("head")).equals("NOTIFY_BET"))
                        {
                            String cId = (String)list.get("cId");
                            int stonecolor     = Integer.valueOf((String) list.get("stonecolor"));
                            int betpoint       = Integer.valueOf((String) list.get("betpoint"));

                            mGameInfo.nBetUser = Integer.valueOf((String) list.get("betuser"));
                            mGameInfo.nBetWhite = Integer.valueOf((String) list.get("nwhite"));
                            mGameInfo.nBetBlack = Integer.valueOf((String) list.get("nblack"));
                            mGameInfo.nBetWhiteMoney = Long.valueOf((String) list.get("nwhite_betmoney"));
                            mGameInfo.nBetBlackMoney = Long.valueOf((String) list.get("nblack_betmoney"));


                            String strbetpoint;

                            // Known bet amounts get a short label; any other value is shown as the
                            // raw number.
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
                            // Any live-state reply clears the missed-check counter.
                            nDie = 0;
                            Log.e("wbc", "살았어요~~~");
                        }
                        else if (((String)list.get("head")).equals("ResponseComunity"))
                        {
                            long mymoney = Long.valueOf((String)list.get("point"));

                            int bBetPlay = Integer.valueOf((String)list.get("bBetPlay"));

                            String strOtherID = (String)list.get("myId");
                            String strOtherNick = (String)list.get("strMyNick");
                            byte otherclass = Integer.valueOf((String)list.get("myClass")).byteValue();

                            // A challenge from a blocked id is dropped without an answer.
                            if(true == mGameInfo.IsBadGuy(strOtherID))
                                return;

                            // In mode 0 a challenge is declined when the balance is below the
                            // class fee: 250000, 125000 or 62500. Class below 100 skips the check
                            // for freemem 30 or 50, and only that decline reports the real
                            // balance.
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
                            intent.putExtra("CLASS", (int)otherclass);
                            intent.putExtra("RETRYDLG", false);
                            intent.putExtra("NWIN", Integer.valueOf((String)list.get("win")));
                            intent.putExtra("NLOSE", Integer.valueOf((String)list.get("lose")));
                            intent.putExtra("BETTING", bBetPlay);
                            intent.putExtra("MONEY", mymoney);

                            startActivity(intent);

                        }
                        else if (((String) list.get("head")).equals("ResponseAnswerComunity")) {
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

                            // An owner keeps its state, and a player leaves spectator mode. Any
                            // other type becomes a spectator with an empty board, and game info is
                            // requested again.
                            if( strUserType.equals("owner")  ) {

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

                            String strCPid = (String) (list.get("cpId"));
                            // An automatic challenge counts only when cpId is mine.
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

                            // Mode 4 needs a balance of 5250000 and mode 3 needs 200000. A short
                            // balance declines with the real balance.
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

                            // Only modes 4 and 3 open a wait dialog. Any other type still stores
                            // the opponent and sets the waiting flag.
                            if (nType == 4)
                            {
                                Intent intent = null;
                                intent = new Intent(NetworkPlayActivity.this, WaitAcceptManbangDlg.class);
                                intent.putExtra("ID", strOtherID);
                                intent.putExtra("NICKNAME", strOtherNick);
                                intent.putExtra("CLASS", (int)otherclass);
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
                                Intent intent = null;
                                intent = new Intent(NetworkPlayActivity.this, WaitAcceptLeagDlg.class);
                                intent.putExtra("ID", strOtherID);
                                intent.putExtra("NICKNAME", strOtherNick);
                                intent.putExtra("CLASS", (int)otherclass);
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

                                // The acceptance must name me as black or white, and also as
                                // bangzang_id or accept_id.
                                if (!mGameInfo.myid.equals(list.get("black_id")) && !mGameInfo.myid.equals(list.get("white_id")))
                                {
                                    return;
                                }

                                if (!mGameInfo.myid.equals(list.get("bangzang_id")) && !mGameInfo.myid.equals(list.get("accept_id")))
                                {
                                    return;
                                }

                                // My own side is filled from my nickname and database class, not
                                // from the payload.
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
                            String strUserType = (String)list.get("UserType");

                            // Owner and player both take the bet mode from the reply and enter
                            // through Set_EnterLock. Anyone else joins as a spectator.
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

                            String strA_Id = (String)list.get("id");
                            int                 nHeart = Integer.valueOf((String) list.get("heart")).intValue();

                            // The heart notice opens the manager dialog only on the device whose
                            // id matches.
                            if(true == mGameInfo.myid.equals(strA_Id))
                            {
                                Intent intent = new Intent(NetworkPlayActivity.this.maincon, ManagerCall_Ok.class);
                                intent.putExtra("ITEM", 803);
                                intent.putExtra("HEART", nHeart);
                                NetworkPlayActivity.this.maincon.startActivity(intent);
                            }

                        }
                        else if (((String)list.get("head")).equals("SendOwner")) {
                            String owner=(String)list.get("ownership");
                            Toast.makeText(maincon, "Received Ownership", Toast.LENGTH_LONG).show();

                            Log.i("ProrecoverPlay", "owner:"+owner);

                            // Values are separated by spaces, and the token at index 0 is skipped.
                            // For example, "a 0.5 -1.0" stores 0.5 and -1.0.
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
                            HideProgress();
                            // When the final score fails, the game is ended with EndGame(0) and
                            // the progress dialog is hidden first.
                            EndGame(0);
                        }

                    }
                } catch (Exception e)
                {
                    // Any exception in any branch, including a malformed number, a missing field
                    // or an empty head, leaves the room. The engine is then destroyed, the game
                    // info and bet mode are cleared, and the screen is closed.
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

}
