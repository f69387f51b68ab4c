package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.ArrayList;

public class NetworkPlayActivity extends Activity implements View.OnClickListener {

  /**
   * This is a non-static inner class, so each item keeps a reference to its activity. Holding
   * items beyond the activity's lifetime keeps the activity in memory.
   */
  class MyItem {
    String aText;
    String aMsg;
    MyItem(String Text, String Msg) {
      this.aText = Text;
      this.aMsg = Msg;
    }
  }

  Intent inprd_re, trystoneAct;
  View mallview, mzoomview;
  private ScrollView vScroll;
  private HorizontalScrollView hScroll;
  private ImgViewTouch imageView;
  /**
   * Static, so one value is shared by every instance of this activity and outlives any single
   * instance while the process runs.
   */
  public static boolean bInfiniteTime;
  int nView;
  public int winer_stone;
  public float fscore;
  public float fkomi_19;
  public float fkomi_11;
  public boolean bEnded;
  public int nReason;
  private int g_passes;
  private String strWhiteID, strBlackID;
  private boolean bAlone;
  private boolean bReceivedAllMove;
  private boolean bplayed_10;
  private boolean bplayed_9;
  private boolean bplayed_8;
  private boolean bplayed_7;
  private boolean bplayed_6;
  private boolean bplayed_5;
  private boolean bplayed_4;
  private boolean bplayed_3;
  private boolean bplayed_2;
  private boolean bplayed_1;
  private boolean b30recheck;
  private boolean black_play_30sec, white_play_30sec;
  private int black_30sec_remain, white_30sec_remain;
  private boolean bThreadEnd;
  TextView txtWhiteSpareTime, txtBlackSpareTime;
  private int iti_num;
  private int move_num;
  private DBProcess mDB;
  GameInfo mGameInfo;
  private double white_30lefttime, black_30lefttime;
  private boolean bHyngse;
  private int pre_move_num;
  private boolean bViewer;
  private boolean bFileSaved, bDontAskTime;
  private boolean ImTing;
  private boolean b30Sec;
  private boolean black_30restart, white_30restart;
  private boolean bplay_last;
  int preStoneX, preStoneY, preStoneColor;
  int nRecvedOtherTime_Ting;
  boolean isNote4;
  int black_sparetime;
  int white_sparetime;
  Bitmap bmp_largeboard;
  private int called_manager;
  private int KOREAN;
  boolean bZoomMode;
  int nDie;
  ArrayList<GameHistory> arHistory;
  /**
   * Also non-static, so it keeps the same hold on the enclosing activity as MyItem.
   */
  class GameHistory {
    int cmd;
    char stone;
    int x, y;
    /**
     * Leaves every field at its Java default: cmd, x and y are 0, and stone is the zero char.
     */
    GameHistory() {

    }
    /**
     * Stores the four values as given, with no range check on the coordinates.
     */
    GameHistory(int _cmd, char _stone, int _x, int _y) {
      cmd = _cmd; stone = _stone; x = _x; y = _y;
    }
  }
  int board_size;

  private int ad_StartMoveNum;
  String strWinner ,strscore_gap;
  private int nPass;
  ArrayList<MyItem> arItem;
  boolean boardsize_9;


  int sec_readtime;
  /**
   * These blank finals have no initializer, so Java requires every constructor to assign each one
   * exactly once. Adding a constructor means repeating those assignments there.
   */
  private final String MY_SUBFOLDER_PATH;
  private final String VIEWER_SUBFOLDER_PATH;
  private final int EMPTY;
  private final int VIEWER;
  private final int WHITE;
  private final int BLACK;
  private int to_move;
  private final int NOTIFY_TOMOVE;
  private final int NOTIFY_FLIP_TO_ZOOM;
  private final int NOTIFY_MOVE_MY_STONE;
  private final int NOTIFY_GAMESTART;
  private final int NOTIFY_UPDATECHATBTN1;

  private final int NOTIFY_UPDATECHATBTN2;
  private final int NOTIFY_WHITE_LEFTTIME;
  private final int NOTIFY_BLACK_LEFTTIME;
  private final int NOTIFY_WHITE_30LEFTTIME;
  private final int NOTIFY_BLACK_30LEFTTIME;
  private final int NOTIFY_WHITE_30LEFT;
  private final int NOTIFY_BLACK_30LEFT;
  private final int NOTIFY_STONEVIEW_WINNER;
  private final int NOTIFY_WHITE_SPARETIME;
  private final int NOTIFY_BLACK_SPARETIME;
  private final int SUGGEST_BETTING;
  private final int NOTIFY_ZOOMOUT;
  private final int CHECK_ALIVE;
  private final int ALL_VIEW;
  private final int ZOOM_VIEW;
  private float g_fkomi;
  private final float SCALE_RATIO;

  private final int IM_WIN;
  private final int IM_SAME;
  private final int IM_LOSE;

  private final int CMD_GAME_MOVE;
  private final int CMD_GAME_PASS;
  private final int CMD_GAME_RESIGN;
  private final int CMD_GAME_BACK;

  private final int SEC_1MIN;
  private final int SEC_2MIN;
  private final int SEC_5MIN;
  private final int SEC_7MIN;
  private final int PLAYOPT_CODE;
  private final int CONFIRMHANDI_CODE;

  private final int SND_CMD_BACK;
  private final int WRITE_REQUEST_CODE;
  private final int WINTYPE_CALCU;
  private final int WINTYPE_RESIGN;
  private final int WINTYPE_TIMEOUT;
  private final int WINTYPE_MANAGERFORCE;
  private final int CHECKSUM;
  RelativeLayout blacktimer_layout;
  LinearLayout whittimer_layout;
  Animation translateLeftAnim;
  Animation translateRightAnim;
  Animation translateLeftAnim2;

  boolean isPageOpen;
  LinearLayout slidingPage01;
  FrameLayout mainlayer;

  ImageButton Btn1,Btn2;
  Button btnbet, btnchance, btnresign, btnpass,btnretry;
  Button btnblackimge, btnwhiteimge,btnMsgStart,btnMsgExit,btnMsgChat,btnAnalyze;
  Context maincon;
  Adari adari;
  ImageButton btnSetStone;
  Button btnTryStone;

  /**
   * Holds twenty-six letters, so a zero-based coordinate maps to a letter by index. For example, 0
   * is 'a' and 18 is 's'. Coordinates above 25 have no letter.
   */
  private static final String BOARD_LETTERS = "abcdefghijklmnopqrstuvwxyz";
  int sndp_bet_id,sndp_id;

  PlayView playview;
  private SoundPool sound_pool;


  private long pre_black_t, pre_white_t, cur_black_t, cur_white_t;
  private double black_timeleft, white_timeleft, pre_blacklefttime, pre_whitelefttime;
  MyListAdapter myAdapter;
  ChatENG2 mChatEng;
  private InterstitialAd mInterstitialAd;

  private boolean viewermove = false;

  private float curX, curY;
  private float ix, iy;
  private float mx, my;
  private int g_reason;
  private int remainpoint;

  private TextView txtBlack30SecTime;

  private int snd_click;
  private int snd_stone;
  private int snd_betting;
  private int snd_last;
  private int play_time;
  private int[] snd_time;
  private TextView txtBlack30Sec;
  private TextView txtWhite30SecTime;
  private TextView txtWhite30Sec;
  private TextView txtWhiteTime;
  private TextView txtBlackTime;
  private TextView txtstonenum;

  private TextView txtWhiteNick;
  private TextView txtBlackNick;

  Handler handler;

}
