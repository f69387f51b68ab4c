/*
 * League lobby screen with three tabs: a live panel, the current ranking and the previous ranking.
 * Only one tab's layout is visible at a time, and the selected tab button gets its active
 * background. Each ranking list is drawn by a MyRankListAdapter that holds the matching DBProcess
 * list directly, and onResume refreshes both so changes made while paused are shown. A handler
 * loop that redraws every second shows the time left until mDB.Leag_LeftTime; onDestroy stops it.
 * Back and the previous button both leave through ActivityTaskManager.pop, which pairs with the
 * push in onCreate.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LeagLoby extends Activity implements View.OnClickListener {

	Context maincon;
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();

	ListView ranListView, before_ranListView;
	MyRankListAdapter MyAdapter, MyAdapter2;
	ImageButton btnLeagLive, btnLeagRank, btnLeagRankBefore, btnPrev;
	TextView txtLeftLeagTime;
	View layoutLive, layoutRanking, layoutRankingBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as the lobby window is shown, so the countdown stays
		// visible.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindowManager().getDefaultDisplay();

		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.leagloby);

		txtLeftLeagTime = (TextView) findViewById(R.id.txtLeftLeagTime);

		layoutLive = findViewById(R.id.layoutLive);
		layoutRanking = findViewById(R.id.layoutRanking);
		layoutRankingBefore = findViewById(R.id.layoutRankingBefore);
		btnLeagLive = (ImageButton) findViewById(R.id.btnLeagLive);
		btnLeagRank = (ImageButton) findViewById(R.id.btnLeagRank);
		btnLeagRankBefore = (ImageButton) findViewById(R.id.btnLeagRankBefore);
		btnPrev = (ImageButton) findViewById(R.id.btnPrev);

		btnLeagLive.setOnClickListener(this);
		btnLeagRank.setOnClickListener(this);
		btnLeagRankBefore.setOnClickListener(this);
		btnPrev.setOnClickListener(this);

		// Both adapters keep a reference to the DBProcess lists rather than a copy, so whatever
		// fills those lists is shown once notifyDataSetChanged is called.
		MyAdapter = new MyRankListAdapter(LeagLoby.this, R.layout.leagranking_row, mDB.listLeagRank);
		ranListView = (ListView) findViewById(R.id.rankiglist);
		ranListView.setAdapter(MyAdapter);

		MyAdapter2 = new MyRankListAdapter(LeagLoby.this, R.layout.leagranking_row, mDB.listLeagRank_before);
		before_ranListView = (ListView) findViewById(R.id.before_rankiglist);
		before_ranListView.setAdapter(MyAdapter2);
		// Starts on the live tab, with the same visibility and background state that tapping
		// btnLeagLive sets.
		TabInit();


		// Registers this screen with ActivityTaskManager; btnPrev and the back key remove it again
		// through pop.
		ActivityTaskManager.push(this);
		// The first tick fires one second after creation, so the countdown label stays blank until
		// then.
		h_leftLeagTime.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws both ranking lists, since the shared DBProcess lists may have changed while the
		// screen was paused.
		MyAdapter.notifyDataSetChanged();
		MyAdapter2.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes any pending tick; the handler reposts itself every time it runs, so without this
		// the loop would keep running after the screen is gone.
		h_leftLeagTime.removeMessages(0);
	}

	private void TabInit() {
		layoutLive.setVisibility(View.VISIBLE);
		layoutRanking.setVisibility(View.INVISIBLE);
		layoutRankingBefore.setVisibility(View.INVISIBLE);
		btnLeagLive.setBackgroundResource(R.drawable.tab_leaglive_a);
		btnLeagRank.setBackgroundResource(R.drawable.tab_leagranking_n);
		btnLeagRankBefore.setBackgroundResource(R.drawable.tab_leagrankbefore_n);
	}

	@Override
	public void onClick(View v) {
		// Each tab branch shows one layout, hides the other two, and sets the active background on
		// the tapped button and the normal one on the rest.
		if (v == btnPrev) {
			ActivityTaskManager.pop();
		} else if (v == btnLeagLive) {
			layoutLive.setVisibility(View.VISIBLE);
			layoutRanking.setVisibility(View.INVISIBLE);
			layoutRankingBefore.setVisibility(View.INVISIBLE);
			btnLeagLive.setBackgroundResource(R.drawable.tab_leaglive_a);
			btnLeagRank.setBackgroundResource(R.drawable.tab_leagranking_n);
			btnLeagRankBefore.setBackgroundResource(R.drawable.tab_leagrankbefore_n);
		} else if (v == btnLeagRank) {
			layoutLive.setVisibility(View.INVISIBLE);
			layoutRanking.setVisibility(View.VISIBLE);
			layoutRankingBefore.setVisibility(View.INVISIBLE);
			btnLeagLive.setBackgroundResource(R.drawable.tab_leaglive_n);
			btnLeagRank.setBackgroundResource(R.drawable.tab_leagranking_a);
			btnLeagRankBefore.setBackgroundResource(R.drawable.tab_leagrankbefore_n);
		} else if (v == btnLeagRankBefore) {
			layoutLive.setVisibility(View.INVISIBLE);
			layoutRanking.setVisibility(View.INVISIBLE);
			layoutRankingBefore.setVisibility(View.VISIBLE);
			btnLeagLive.setBackgroundResource(R.drawable.tab_leaglive_n);
			btnLeagRank.setBackgroundResource(R.drawable.tab_leagranking_n);
			btnLeagRankBefore.setBackgroundResource(R.drawable.tab_leagrankingbefore_a);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats from a held key and all other keys go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			ActivityTaskManager.pop();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void DrawLeagTime()
	{
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowtimestr = sdf2.format(Calendar.getInstance().getTime());
		// subtime is the second count DateUtil.diffOfTimeSecond returns for the current local time
		// against the stored league time.
		long subtime = DateUtil.diffOfTimeSecond(nowtimestr, mDB.Leag_LeftTime);

		// Splits the seconds into days and clock parts, e.g. 90061 gives day 1, hour 25 % 24 = 1,
		// min 1501 % 60 = 1, sec 1, which is shown as "1일 01:01:01".
		long day = subtime / 24 / 60 / 60;
		long hour = subtime / 60 / 60 % 24;
		long min = subtime / 60 % 60;
		long sec = subtime % 60;
		String disp = String.format("%s일 %02d:%02d:%02d", day, hour, min, sec);
		txtLeftLeagTime.setText(disp);
	}

	Handler h_leftLeagTime = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			DrawLeagTime();

			// Reposting itself after each redraw gives a tick of about one second, and it runs
			// until onDestroy removes message 0.
			h_leftLeagTime.sendEmptyMessageDelayed(0, 1000);
		}
	};

	/**
	 * Adapter for one ranking list: it inflates the given row layout and reads each row from the
	 * LeagItem list it holds.
	 */
	class MyRankListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater Inflater;
		ArrayList<LeagItem> arSrc;
		int layout;

		public MyRankListAdapter(Context context, int alayout,
								 ArrayList<LeagItem> aarSrc) {
			maincon = context;
			Inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}

		@Override
		public int getCount() {
			return arSrc.size();
		}

		@Override
		public String getItem(int position) {
			// The item is the row's nickname, and the item id is its rank rather than its list
			// position.
			return arSrc.get(position).nickname;
		}

		@Override
		public long getItemId(int position) {
			return arSrc.get(position).ranking;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below is set on each call; the visibility of both
			// the rank text and the first-place image is set in both branches, so a reused row
			// never keeps stale state.
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}
			TextView txtRank = (TextView) convertView.findViewById(R.id.txtRank);
			txtRank.setText(arSrc.get(position).ranking + "위");

			ImageView image1st = (ImageView) convertView.findViewById(R.id.image1st);
			// Rank 1 shows the first-place image instead of the rank text.
			if (arSrc.get(position).ranking == 1) {
				txtRank.setVisibility(View.INVISIBLE);
				image1st.setVisibility(View.VISIBLE);
			} else {
				txtRank.setVisibility(View.VISIBLE);
				image1st.setVisibility(View.INVISIBLE);
			}
			
			TextView txtPlayer = (TextView) convertView.findViewById(R.id.player);
			String str_class = mGameInfo.GetClasstoString(arSrc.get(position).cclass);
			txtPlayer.setText(arSrc.get(position).nickname + "(" + str_class + ")");

			TextView txtHistory = (TextView) convertView.findViewById(R.id.history);
			txtHistory.setText(arSrc.get(position).point + "점" + "  " +
					arSrc.get(position).win + "승 " + arSrc.get(position).lose + "패");
			
			ImageView imgRankMedal = (ImageView) convertView.findViewById(R.id.imgRankMedal);

			// Medal tiers: ranks 1, 2 and 3 each have their own medal, 4 to 10 share one, 11 to 20
			// share another, and anything else, including 0 or negative ranks, gets
			// medal_ranknone; e.g. rank 15 gets medal_rank5.
			if (arSrc.get(position).ranking == 1) {
				imgRankMedal.setImageResource(R.drawable.medal_rank1);
			} else if (arSrc.get(position).ranking == 2){
				imgRankMedal.setImageResource(R.drawable.medal_rank2);
			} else if (arSrc.get(position).ranking == 3){
				imgRankMedal.setImageResource(R.drawable.medal_rank3);
			}  else if (arSrc.get(position).ranking >= 4 && arSrc.get(position).ranking <= 10){
				imgRankMedal.setImageResource(R.drawable.medal_rank4);
			}  else if (arSrc.get(position).ranking >= 11 && arSrc.get(position).ranking <= 20){
				imgRankMedal.setImageResource(R.drawable.medal_rank5);
			}  else {
				imgRankMedal.setImageResource(R.drawable.medal_ranknone);
			}

			return convertView;
		}
	}

}
