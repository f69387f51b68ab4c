package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norsalin.gtp.Coords;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class NetworkPlayActivity extends Activity implements
		View.OnClickListener {
	int board_size;
	private int play_time;
	private boolean white_play_30sec;
	private boolean black_play_30sec;
	private int black_30sec_remain;
	private int white_30sec_remain;

	PlayView playview;
	Adari adari;

	Handler handler;
	private boolean bViewer;
	private double black_timeleft;
	private double white_timeleft;
	private double black_30lefttime;
	private double white_30lefttime;
	private double pre_whitelefttime;
	private double pre_blacklefttime;
	private boolean bThreadEnd;

	ArrayList<GameHistory> arHistory;

	private int g_reason;

	public boolean bEnded;
	public int winer_stone;
	public float fscore;

	ChatENG2 mChatEng;

	TextView txtWhiteSpareTime;
	TextView txtBlackSpareTime;

	private boolean bHyngse;

	private DBProcess mDB;

	GameInfo mGameInfo;
	private int move_num;
	private int pre_move_num;

	private boolean bFileSaved;

	boolean bZoomMode;
	Context maincon;

	String strWinner;
	String strscore_gap;

	private TextView txtWhite30Sec;
	private TextView txtWhite30SecTime;
	private TextView txtWhiteTime;
	private TextView txtBlack30SecTime;
	private TextView txtBlack30Sec;
	private TextView txtBlackTime;
	private float g_fkomi;
	Button btnblackimge;
	Button btnwhiteimge;
	

	public void StoneView_SetFocused(int stone, boolean focused) {
		// Stone 1 is white, and any other value is treated as black.
		if (1 == stone) {
			if( true == focused ){
				if( bZoomMode == true )
					whittimer_layout.setBackgroundResource( R.drawable.timer_left_f );
				else
					whittimer_layout.setBackgroundResource( R.drawable.timer_left2_f );
				// Zoom mode only picks which timer background set is used. The stone button is the
				// same in both modes.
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
	
	/**
	 * Resets one side's panel to fixed starting text, without touching the timer fields.
	 */
	public void StoneView_Restate( int stonecolor){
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
		if (1 == stone) {
			// The displayed main time can only go down. A larger value is clamped to the last one
			// shown, so SetStoneTime_Initialize must run first, or every value clamps to 0.
			if (time_left > pre_whitelefttime)
				time_left = pre_whitelefttime;

			String strTime;
			int nmin;

			nmin = (int) time_left / 60;
			strTime = nmin + ":";
			int nsec;
			// 125.9 s gives nmin 2 and nsec 5, shown as "2:5초" with no zero padding.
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
		if (1 == stone) {
			int nsec;

			// A negative byoyomi value shows as 0초, and main time is forced to 0:00 while in
			// byoyomi.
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
		if (1 == stone) {
			// Stays visible until ClearSpareTime hides both sides.
			txtWhiteSpareTime.setVisibility( View.VISIBLE );
			txtWhiteSpareTime.setText( spare_time + "" );
		} else {
			txtBlackSpareTime.setText( spare_time + "" );
			txtBlackSpareTime.setVisibility( View.VISIBLE );
		}

	}

	public void ClearSpareTime() {
		txtWhiteSpareTime.setVisibility( View.INVISIBLE );
		txtBlackSpareTime.setVisibility( View.INVISIBLE );
	}

	public void ShowHyngse() {
		synchronized (NetworkPlayActivity.this) {
			mGameInfo.SetWaiting(true);
			bHyngse = true;
			playview.setHyngse(true);
			// The move count is saved under the lock so HyngseThr can tell whether an opponent
			// move arrived while scoring ran.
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
		float re;
		int rwinner;

		re = adari.Adr_getScore();
		playview.setHyngse(false);
		mGameInfo.SetWaiting(false);
		bHyngse = false;
		// A tie (0) is reported as a black win. The score is truncated toward zero, so -6.5
		// becomes 6.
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

		// A move buffered during the wait is applied only after the result screen is started.
		if ((pre_move_num < move_num)) {
			if (mGameInfo.HasTempoMove()) {
				adari.Adr_other_move(mGameInfo.temp_y,
						mGameInfo.temp_x);
				handler.sendEmptyMessage(0);
				playStoneSound();
				playview.getHandler().sendEmptyMessage(0);
				mGameInfo.ResetTempoMove();
			}
		}

	}

	public void CheckMyMoney() {
		// The point minimum depends on membership class: below 50 and exactly 50 need 250000, 100
		// needs 125000, and 200 needs 62500. Any other class is not checked. It only shows a
		// toast, and callers get no result.
		if (mDB.rMembershipClass < 50) {
			if ((mDB.GetRemainPoint() < 250000L)) {
				String str;
				str = "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)";
				Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 50) {
			if (mDB.GetRemainPoint() < 250000L) {
				String str;
				str = "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)";
				Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 100) {
			if (mDB.GetRemainPoint() < 125000L) {
				String str;
				str = "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)";
				Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		if (mDB.rMembershipClass == 200) {
			if (mDB.GetRemainPoint() < 62500L) {
				String str;
				str = "바둑알이 부족합니다 (현재:" + mDB.GetRemainPoint() + "알)";
				Toast.makeText(maincon, str, Toast.LENGTH_SHORT).show();

				return;
			}
		}

	}

	
	RelativeLayout blacktimer_layout;
	LinearLayout whittimer_layout;
	ImageButton Btn1;
	

	void updatechatbtn1() {
		// The highlighted icon stays until handler message 5 is handled, one second later.
		Btn1.setBackgroundResource(R.drawable.btn_msgy_n);
		handler.sendEmptyMessageDelayed(5, 1000);
	}

	void updatechatbtn2() {
		Btn1.setBackgroundResource(R.drawable.btn_msg_n);
	}

	public void SendMyTime() {
		int ntime;

		if (mGameInfo.mycolor == 2) {

			// Positive means main time, negative means byoyomi. The cast binds before "* 100", so
			// 93.7 s gives 93 then 9300, and the byoyomi value here is not scaled at all.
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
		int ntime;

		if (mGameInfo.g_otherplayercolor == 2) {
			if (black_play_30sec == false)
				ntime = (int) black_timeleft * 100;
			else
				ntime = (int) ((adari.Adr_Get30SecLeftTime() * 100)) * -1;
			// The stored byoyomi count is capped at 2 before sending, so the cap also changes
			// later local displays.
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

	/**
	 * mycolor is the side whose time ran out, and the other side is reported as the winner.
	 */
	public void ProcTimeout(int mycolor) {
		bEnded = true;
		// NewClockTimer clears this again when new timer threads start.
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

		RequestGameResult(winer, -10, 30);
		mGameInfo.SetWaiting(false);

		playview.getHandler().sendEmptyMessage(0);
	}

	public void SetStoneTime_Initialize() {
		pre_whitelefttime = play_time;
		pre_blacklefttime = play_time;
	}

	void SaveDumpFile() {
		int i;
		String strColor;

		String sd_directory;
		// Spectated games are saved in a "visitor" subfolder. mkdir creates only that one level.
		if (bViewer == false)
			sd_directory = "";
		else
			sd_directory = "/visitor/";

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
		// Names have minute precision, so two saves of the same pair in one minute write to the
		// same file.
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
				// Any stone other than 'W' is written as black.
				if (arHistory.get(i).stone == 'W')
					strColor = "W";
				else
					strColor = "B";
				String str2 = "CMD=" + arHistory.get(i).cmd + "," + strColor
						+ "," + arHistory.get(i).x + "," + arHistory.get(i).y
						+ "\n";
				fos.write(str2.getBytes());
			}
			// History is cleared after writing, so a later save or GtpSend sees no moves.
			arHistory.clear();
			fos.flush();
			fos.close();
			// Set only when every write succeeded. On IOException it keeps its old value.
			bFileSaved = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void GtpSend() {
		if( MainActivity.gtp_engine == null ){
			Log.e("NetworkPlayActivity", "GtpSend error");
			return;
		}
		
		String strColor;
		// The engine is rebuilt from scratch on every call, with 1 for black and 2 for white.
		MainActivity.gtp_engine.newGame(board_size, (byte) 1, g_fkomi, mGameInfo.GetHandicap()  );
		for (int i = 0; i < arHistory.size(); i++) {
			if (arHistory.get(i).stone == 'W')
				strColor = "W";
			else
				strColor = "B";
			// Only entries with cmd 1 are replayed. Other commands are skipped.
			if (arHistory.get(i).cmd == 1) {
				Coords coords = new Coords(arHistory.get(i).x, arHistory.get(i).y);
				if( strColor.equals( "B" ) )
					MainActivity.gtp_engine.playMove( coords, (byte) 1 );
				else
					MainActivity.gtp_engine.playMove( coords, (byte) 2 );
			}
		}
	}
	
	private void AnalyzeScore() {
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
				// Any winner text other than "WHITE" counts as black.
				if( MainActivity.gtp_engine.strWinner.equals("WHITE") )
					rwinner = 1;
				else
					rwinner = 2;
				
				// Float.valueOf throws NumberFormatException on non-numeric text. "6.5" gives a
				// score of 6.
				re = Float.valueOf(MainActivity.gtp_engine.strscore_gap);
				int rabsscore = (int) Math.abs(re);
				Intent intent = new Intent(maincon, ResultActivity.class);
				intent.putExtra("WINER", rwinner);
				intent.putExtra("SCORE", rabsscore);
				intent.putExtra("REASON", 100);
				intent.putExtra("KOMI", g_fkomi);
				boolean b;
				b = false;
				
				intent.putExtra("VIEWER", b);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);

			}
		}.start();
	}
	

	public float Analyze_TerritoryScore() {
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
		// Row-major scan, so the 256 carry can pass from the end of one row to the start of the
		// next.
		for (int y = 0; y < board_size; y++) {
			for (int x = 0; x < board_size; x++) {
				if (adari.Adr_Pos(y, x) == last_move)
					f = 0x080;
				else
					f = 0x000;
				// The engine takes (x, y), while adari takes (y, x).
				dead = (true == MainActivity.gtp_engine.isDead( x, y ));
				// Board values are 0 for empty, 1 for black and 2 for white. 128 is added at the
				// last move, and 256 is carried into the next point scanned after a last-move
				// stone, so each value lands in one of the nine cases.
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

		// Empty points are never counted in the loop. Territory comes from the engine's area
		// scores and is adjusted by live stones, captures and dead stones.
		float black_score = MainActivity.gtp_engine.black_area_score - white_territory + white_capture
				+ black_dead_stones;
		float white_score = MainActivity.gtp_engine.white_area_score - black_territory + black_capture
				+ white_dead_stones + g_fkomi;

		// A positive result means white leads, the same sign rule as HyngseThr and the result
		// screen.
		float re = white_score - black_score;
		Log.i("Result", "white_territory=" + white_score
				+ ", black_territory=" + black_score + "Re=" + re);
		return re;
	}

	public void NewClockTimer() {

		// This must be cleared before the threads start, since ProcTimeout sets it true.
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
		// The count and flag are set before the redraw message, so the view draws current values.
		playview.nCountDown = nCountDown;
		if (bShow == true)
			playview.bWarn30 = true;
		else
			playview.bWarn30 = false;

		playview.getHandler().sendEmptyMessage(0);

	}

}
