package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class NetworkPlayActivity extends Activity implements View.OnClickListener {

    private TextView txtWhiteNick;
    private TextView txtBlackNick;

    private DBProcess mDB;

    public int winer_stone;
    public float fscore;

    Context maincon;
    boolean bZoomMode;
    private ImgViewTouch imageView;

    View mzoomview;
    View mallview;
    PlayView playview;

    private HorizontalScrollView hScroll;
    private ScrollView vScroll;

    private int snd_betting;
    private int snd_stone;
    private int snd_last;
    private SoundPool sound_pool;
    int sndp_id, sndp_bet_id;


    /**
     * Each side starts with 2 byoyomi periods. Black (2) gets focus first, white (1) does not.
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

        handler.sendEmptyMessage(1002);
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

        // Territory ownership from the shared engine is cleared so the last game's marks are not
        // drawn on the new board.
        MainActivity.gtp_engine.ownerships.clear();
    }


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
     * Scales a board point by 2.78 into large-board pixels and centres it in the view. For
     * example, x = 100 gives 278. With a view width of 720, the horizontal target is 278 - 360 =
     * -82.
     */
    void SetScrollToPt(Point pt) {


        int tx = (int) ((float) pt.x * 2.78f);
        int ty = (int) ((float) pt.y * 2.78f);
        int twid = playview.GetWidth() / 2;
        int thgt = playview.GetHeight() / 2;

        hScroll.smoothScrollTo(tx - twid, 0);
        vScroll.smoothScrollTo(0, ty - thgt);
    }

    public void playStoneSound() {
        if (snd_stone != 0)
            sndp_id = sound_pool.play(snd_stone, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    public void playBettingSound() {
        if (snd_betting != 0)
            sndp_bet_id = sound_pool.play(snd_betting, 0.8f, 0.8f, 0, 0, 1.0f);
    }

    /**
     * Board taps come in screen pixels: y is shifted up by 150 (isNote4) or 100 before snapping to
     * the nearest grid line. A tap needs two steps. The first tap at a point shows a temporary
     * stone. A tap at a different point moves that stone. Only a second tap at the same point
     * sends the move.
     */
    public void SetMyStone(int x, int y, boolean bPush_PassBtn) {
        int add = 0;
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


            // Adr_user_premove takes row first, so y goes before x. A return of 0 means the point
            // is not playable and nothing is sent.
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

            // The server gets the next move number, move_num + 1. move_num itself is not changed
            // here.
            mChatEng.RequestMoveStone(StoneColor, "MOVE", pt.x, pt.y, move_num + 1);
            FlipView(0);


        } else {

            mChatEng.GetMyID();

            String StoneColor = "B";
            if (mGameInfo.mycolor == 1)
                StoneColor = "W";

            mChatEng.RequestMoveStone(StoneColor, "PASS", -1, -1, move_num + 1);

            FlipView(0);
            handler.sendEmptyMessage(0);


        }

        // After my move or pass, if either side is in byoyomi, my countdown flags are reset so the
        // voice counts again.
        if (white_play_30sec || black_play_30sec) {
            Set_30Sec(mGameInfo.mycolor);
        }
    }


    /**
     * Same as SetMyStone, but x and y are already board coordinates. There is no pixel offset and
     * no two-tap confirm, and PlayView's temporary stone is hidden before the move is sent.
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

            handler.sendEmptyMessage(0);
        }

        if (white_play_30sec || black_play_30sec) {
            Set_30Sec(mGameInfo.mycolor);
        }
    }


    // 나가기 처리
    public void confirm_forcedexit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (bEnded == false) {
            if (bViewer == false) {
                // Modes 3 and 4 warn that leaving counts as an automatic forfeit.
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

        // A player leaving an unfinished game resigns first. Then the game record is saved, unless
        // bBetPlay is 3 or the file was already saved. The room exit is requested before the
        // engine is destroyed and the game info is cleared.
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
        startActivity(new Intent(this, BetDialog.class));
    }


    /**
     * The current betting users are requested before the bet dialog opens, so it can show them.
     */
    public void confirm_viewrbet(int nMyBet) {
        mChatEng.RequestCurBettingUser();
        startActivity(new Intent(this, BetDialog.class));
    }


    boolean isNote4;
    Bitmap bmp_largeboard;
    private int called_manager;
    private int ad_StartMoveNum;

    String strWinner;
    String strscore_gap;
    private int nPass;


    private int[] snd_time;


    Handler handler;

    private boolean ImTing;
    private int g_reason;

    private int g_passes;

    private boolean bAlone;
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

    private boolean black_play_30sec;
    private boolean white_play_30sec;

    private int black_30sec_remain;
    private int white_30sec_remain;


    private boolean bThreadEnd;
    private int move_num;

    private boolean bViewer;
    private boolean bFileSaved;
    private boolean bDontAskTime;
    private boolean b30Sec;
    private boolean black_30restart;
    private boolean white_30restart;

    private boolean bplay_last;

    TextView txtWhiteSpareTime;
    TextView txtBlackSpareTime;
    Button btnwhiteimge;
    Button btnblackimge;

    int preStoneX, preStoneY, preStoneColor;

    GameInfo mGameInfo;
    ChatENG2 mChatEng;
    Adari adari;

    /**
     * Answering yes sends my own pass, which after the opponent's pass ends play for counting.
     */
    public void DialogAnswerPass() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String strmsg = "";

        strmsg = "상대방이 패쓰 했습니다. 계가 하시겠습니까?";
        builder.setMessage(strmsg);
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

    /**
     * Viewers never report a result.
     */
    public void RequestGameResult(int result, float score, int reason) {
        if (bViewer) {
            return;
        }

        mChatEng.RequestGameResult(result, (short) score, reason, mGameInfo.GetRoomNumber());
    }

    private void ShowProgress() {
        mGameInfo.SetWaiting(true);
        startActivity(new Intent(this, ProgressActivity.class));
    }

    private void HideProgress() {
        mGameInfo.SetWaiting(false);
    }

    /**
     * Viewers only end the engine locally and report nothing. Players get a progress screen while
     * the result is worked out off the UI thread.
     */
    public void EndGame(int g_reason) {
        bEnded = true;
        bThreadEnd = true;

        if (bViewer == true) {
            adari.Adr_endgame(g_reason);
            return;
        }

        ShowProgress();

        this.g_reason = g_reason;
        new Thread() {
            @Override
            public void run() {
                EndGameThr();
            }
        }.start();


    }

    public boolean bEnded;
    public int nReason;

    /**
     * Runs on the thread started by EndGame, not the UI thread. g_reason 0 is a counted finish, 44
     * sends no result, and any other value reports a resignation-style result with code 20.
     */
    public void EndGameThr() {

        if (g_reason == 0) {
            //auto계가

            if (move_num >= 260) {
            } else {
                int[] xx = new int[1];
                int[] yy = new int[1];
                adari.Adr_preAIMove(xx, yy);
                adari.Adr_endgame(g_reason);
            }

        } else {
            adari.Adr_endgame(g_reason);
        }


        if (g_reason == 0) {
            int result;
            result = adari.Adr_whowin();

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

            // RequestGameResult casts the score to short, so 6.5 is sent as 6.
            RequestGameResult(winer_stone, fscore, 10);
        } else if (g_reason == 44) {

        } else {
            // Reason 1 gives the win to the color opposite mine. Reason 2 gives it to my color.
            // With mycolor 1 (white), reason 1 gives 2 (black) and reason 2 gives 1. Other reasons
            // leave winer_stone as it was.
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

            RequestGameResult(winer_stone, fscore, 20);
        }

        // This clears the waiting flag set by ShowProgress. It runs on every path, including
        // reason 44.
        HideProgress();
        playview.getHandler().sendEmptyMessage(0);
    }

    public void parseScore(String strSend) {
        String strTmp;
        int pos;
        strTmp = strSend;

        // "W+" is checked before "B+", so if both appear, BLACK wins. For example, "W+6.5" gives
        // gap "6.5" and winner WHITE. If neither marker appears, both fields keep their old
        // values.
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
        startActivity(new Intent(this, WaitRetryAcceptDlg.class));
    }

    public void ShowNagariDlg(int winpresent) {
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
        Intent intent = new Intent(this, WarningDlg.class);
        intent.putExtra("TITLE", "무효(동점) 처리");

        intent.putExtra("TEXT1", "");
        intent.putExtra("TEXT2", "무효(동점) 처리 합니다. ");


        startActivityForResult(intent, 1);
    }

    public void doResign() {
        mChatEng.GetMyID();

        String StoneColor = "B";
        if (mGameInfo.mycolor == 1)
            StoneColor = "W";

        // A resignation is sent as a move with no coordinates, numbered like any other move.
        mChatEng.RequestMoveStone(StoneColor, "RSGN", -1, -1, move_num + 1);
    }

    // 초읽기 음성. 아직 로드되지 않은 소리는 이번에는 로드만 한다.
    void play_30sec(int nSec) {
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
        if (snd_last != 0)
            sndp_id = sound_pool.play(snd_last, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    /**
     * Clears the per-second "already played" flags so the countdown voices fire again. It sets the
     * restart flag only for color 1 (white) or 2 (black). Other values change only the flags.
     */
    void Set_30Sec(int nColor) {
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

    /**
     * Any color other than 2 is treated as white.
     */
    int GetMyRemain30Play() {
        if (mGameInfo.mycolor == 2)
            return black_30sec_remain;
        return white_30sec_remain;
    }

    // 상대방 차례이고 상대방이 30초 초읽기 중인지
    boolean IsOther30SecMode() {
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
        // In mode 3, only my own nickname (matched by exact string) is shown with its class, and
        // the opponent is shown as a generic label.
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
        if (1 == nColor)
            btnwhiteimge.setText("" + nCaptured);
        else
            btnblackimge.setText("" + nCaptured);
    }

    @Override
    public void onDestroy() {

        if (bZoomMode) {
            if (bmp_largeboard != null) {
                bmp_largeboard.recycle();           //활용이 끝나면 recycle 해줍니다.
                bmp_largeboard = null;
            }
        }

        // An interstitial is shown on exit only for membership classes below 200.
        if (mDB.rMembershipClass < 200) {
            showInterstitial();
        }

        bThreadEnd = true;
        bEnded = true;
        // Pending 2001 messages are dropped so they don't reach the handler after the activity is
        // destroyed.
        handler.removeMessages(2001);

        MainActivity.gtp_engine.ownerships.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        confirm_forcedexit();
    }


}
