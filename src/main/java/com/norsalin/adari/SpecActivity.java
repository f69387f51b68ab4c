/*
 * Profile window for another user. The id, nickname, class and room state arrive as intent extras,
 * while the win, loss, point and avatar figures are read from DBProcess's other_* fields. After
 * opening, a handler redraws those figures every 500 ms, four times, and the avatar image stays
 * hidden until the first draw. The buttons close the window, open a gift dialog, store the user in
 * the local FriendDB before showing a confirmation, or open SendMsg for a whisper unless the room
 * state blocks it. The activity registers with ActivityTaskManager and leaves through its pop().
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class SpecActivity extends Activity implements View.OnClickListener
{
	DBProcess mDB = DBProcess.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	String Nickname;
	String Id;
	Button btnClose;
	ImageButton btnFreind;
	ImageButton btnGift;
	ImageButton btnmsg;	
	
	TextView txtTotalRate;
	TextView txtGosuRate;
	TextView txtHasuRate;
	TextView txtBetRate;	

	FriendDB dbAdapter;		
	TextView textNick;
	TextView textHistory;
	TextView textPoint;
	TextView textDiaPoint;
	ImageView imgAvatar;
	int avatar;
	/**
	 * Counts handler ticks; drawing stops once the count passes 4.
	 */
	int ri =0;

	private SoundPool mSoundPool;
	int Click;
	int nclass;
	
	/**
	 * Set from the ROOM extra with a default of 0; the values 1, 3 and 4 block whispering.
	 */
	int user_state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		maincon = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if(mGameInfo.langugage_type == KOREAN)
			setContentView(R.layout.spec_activity);
		else
			setContentView(R.layout.spec_activity_ch);
		
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);  
	    Click = mSoundPool.load(this, R.raw.btn_click, 1); 		
				
		btnClose = (Button)findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		btnGift = (ImageButton)findViewById(R.id.btngift);
		btnGift.setOnClickListener(this);
		btnFreind = (ImageButton)findViewById(R.id.btnfriend);
		btnFreind.setOnClickListener(this);
		btnmsg = (ImageButton)findViewById(R.id.btnmessage);
		btnmsg.setOnClickListener(this);
		
		textNick = (TextView)findViewById(R.id.textNick);
		textHistory = (TextView)findViewById(R.id.textHistory);
		textPoint = (TextView)findViewById(R.id.textPoint);
		textDiaPoint = (TextView)findViewById(R.id.textDiaPoint);

		imgAvatar = (ImageView)findViewById(R.id.imgAvatar);
		// Kept hidden so that no placeholder shows before drawInfo picks a drawable.
		imgAvatar.setVisibility(ImageView.INVISIBLE);
		
		txtTotalRate = (TextView)findViewById(R.id.txtTotalRate);
		txtGosuRate = (TextView)findViewById(R.id.txtGosuRate);
		txtHasuRate = (TextView)findViewById(R.id.txtHasuRate);
		txtBetRate = (TextView)findViewById(R.id.txtBetRate);
				
		Intent intent = getIntent();
		Id = intent.getStringExtra("ID");
		Nickname = intent.getStringExtra("NICKNAME");
		nclass = intent.getIntExtra("CLASS", 0);
		
		user_state = intent.getIntExtra("ROOM", 0);
		
        ActivityTaskManager.push(this);
        
        
        // The first tick, 500 ms from now, starts the refresh loop in handler.
        handler.sendEmptyMessageDelayed(0,500);	   
	}
	
	Handler handler = new Handler()
	{
	@Override
	public void handleMessage(Message msg) {
		
		// ri becomes 1, 2, 3 and 4 on the ticks at 500, 1000, 1500 and 2000 ms, and each of those
		// ticks draws and schedules the next. On the fifth tick ri is 5 and the loop ends without
		// rescheduling.
		ri ++;
		if(ri > 4)
			return;
		
		drawInfo();
		handler.sendEmptyMessageDelayed(0,500);
		
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void onClick(View v) 
	{
		mSoundPool.play(Click, 1, 1, 0, 0, 1);
		
		if(v == btnClose)
		{
			ActivityTaskManager.pop();
		}
		else
		if(v == btnGift)
		{
			Intent intentPPDlg = new Intent(this, PointPresent_Dlg.class);
			intentPPDlg.putExtra("NICK", Nickname);
			intentPPDlg.putExtra("ID", Id);
			intentPPDlg.putExtra("CLASS", nclass);	
			intentPPDlg.putExtra("ITEM", 100);	// PointPresent_Dlg: receiver from ID and NICK
			startActivity(intentPPDlg);
		} 	
		else
		if(v == btnFreind)
		{
			// This runs before the dialog opens, and the dialog opens whether or not the user was
			// already a friend.
			setFriends();
			
			Intent intentPPDlg = new Intent(this, ManagerCall_Ok.class);
			intentPPDlg.putExtra("ITEM", 100);	// ManagerCall_Ok's ADD_FRIEND
			startActivity(intentPPDlg);
			
		}
		else
		if(v == btnmsg)
		{
			   // States 1, 3 and 4 show the same toast and stop. Any other state, including the
			   // default 0, opens SendMsg with this user's id as the recipient.
			   if(user_state == 1)
			   {
					Toast.makeText(this, "\ub300\uad6d\uc911\uc778 \uc720\uc800\uc5d0\uac8c\ub294 \ucabd\uc9c0\ub97c \ubcf4\ub0b4\uc2e4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
				  return;  
			   }
			   else if(user_state == 3){
					Toast.makeText(this, "\ub300\uad6d\uc911\uc778 \uc720\uc800\uc5d0\uac8c\ub294 \ucabd\uc9c0\ub97c \ubcf4\ub0b4\uc2e4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
				   return;
			   }
			   else if(user_state == 4)
			   {
					Toast.makeText(this, "\ub300\uad6d\uc911\uc778 \uc720\uc800\uc5d0\uac8c\ub294 \ucabd\uc9c0\ub97c \ubcf4\ub0b4\uc2e4 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
				   return;					   
			   }
			   
			Intent intent = new Intent(this, SendMsg.class);
			intent.putExtra("TITLE", "WHISPER");
			intent.putExtra("OTHERID", Id);
			startActivityForResult(intent, 1);		
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {                 
	    	ActivityTaskManager.pop();
	        return false;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	private Context maincon;
	private final int KOREAN = 100;
	
	public static String replaceComma(String num) {
		
		long in = Long.parseLong(num);

		DecimalFormat df = new DecimalFormat("#,###");
		String out = df.format(in);
		
		return out;
    }
	public void drawInfo(){
		
		textNick.setText(Nickname+" ("+mGameInfo.GetClasstoString(nclass)+")");
		// Point and count values are shown with thousands separators, so 1234567 appears as
		// 1,234,567.
		textPoint.setText(replaceComma(""+mDB.other_remain_point)+" 알");
		textHistory.setText(mDB.other_nWin+"승  " +mDB.other_nLose+ "패  ");
		textDiaPoint.setText(replaceComma(""+mDB.other_dia)+" 개");
		
		int total = 0; 
		int gosu  = 0;
		int hasu  = 0;
		int bet   = 0;
		{
			// Each rate is a truncated integer percent, and 0 when there are no games: 2 wins and
			// 1 loss give 200/3 = 66%. The product wins*100 is an int, so the result holds only
			// while wins is at most 21,474,836.
			int count_total = mDB.other_nWin + mDB.other_nLose;
			
			if(count_total == 0) total = 0;
			else 				 total = (mDB.other_nWin*100/(mDB.other_nWin + mDB.other_nLose));
			
			
			int count_gosu  = mDB.otherGosu_win + mDB.otherGosu_lose;
			if(count_gosu == 0)	gosu = 0;
			else				gosu = mDB.otherGosu_win*100/(mDB.otherGosu_win + mDB.otherGosu_lose);
			
			
			int count_hasu  = mDB.otherHasu_win + mDB.otherHasu_lose;
			if(count_hasu == 0)	hasu = 0;
			else				hasu = mDB.otherHasu_win*100/(mDB.otherHasu_win + mDB.otherHasu_lose);
	
			
			int count_bet	= mDB.otherBet_win + mDB.otherBet_lose;
			if(count_bet == 0)  bet = 0;
			else				bet =  mDB.otherBet_win*100/(mDB.otherBet_win + mDB.otherBet_lose);			
		}
		
		
		txtTotalRate.setText(total+"%");
		txtGosuRate.setText(gosu+"%");
		txtHasuRate.setText(hasu+"%");
		txtBetRate.setText(bet+"%");
		
		avatar = mDB.otherAvatar;
		// Avatar 0 picks a default by class: 26 and above use avatar_00, 21-25 use avatar_01,
		// 15-20 use avatar_02, 9-14 use avatar_03 and 0-8 use avatar_04. For example, class 17
		// gives avatar_02, and a negative class sets no background.
		if(avatar == 0)
		{
			if(nclass >= 26)
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_00);
			else
				if(nclass < 26 && nclass >= 21)
				{
					imgAvatar.setBackgroundResource(R.drawable.profile_avatar_01);
				}
			else
				if(nclass < 21 && nclass >= 15)
				{
					imgAvatar.setBackgroundResource(R.drawable.profile_avatar_02);
				}	
			else
				if(nclass < 15 && nclass >= 9)
				{
					imgAvatar.setBackgroundResource(R.drawable.profile_avatar_03);
				}				
			else
				if(nclass < 9 && nclass >= 0)
				{
					imgAvatar.setBackgroundResource(R.drawable.profile_avatar_04);
				}					
		}		
		else
		{
			// Ids not listed here, such as 8 or 24, fall back to avatar_00.
			if      (avatar == 1)   imgAvatar.setBackgroundResource(R.drawable.profile_ascetic_m);
			else if (avatar == 2)   imgAvatar.setBackgroundResource(R.drawable.profile_gambler_m);
			else if (avatar == 3)   imgAvatar.setBackgroundResource(R.drawable.profile_magician_m);
			else if (avatar == 4)   imgAvatar.setBackgroundResource(R.drawable.profile_ninja_m);
			
			else if (avatar == 5)   imgAvatar.setBackgroundResource(R.drawable.profile_ninja_f);
			else if (avatar == 6)   imgAvatar.setBackgroundResource(R.drawable.profile_pirate_f);
			else if (avatar == 7)   imgAvatar.setBackgroundResource(R.drawable.profile_prostitute_f);
			
			else if (avatar ==18)   imgAvatar.setBackgroundResource(R.drawable.profile_com00_m);
			else if (avatar ==19)   imgAvatar.setBackgroundResource(R.drawable.profile_com01_m);
			else if (avatar ==20)   imgAvatar.setBackgroundResource(R.drawable.profile_dokdo_m);
			else if (avatar ==21)   imgAvatar.setBackgroundResource(R.drawable.profile_future_f);
			
			else if (avatar ==22)   imgAvatar.setBackgroundResource(R.drawable.profile_par_m);
			else if (avatar ==23)   imgAvatar.setBackgroundResource(R.drawable.profile_udt_m);
			
			else if (avatar == 25)  
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_king);
			else if (avatar == 100) 
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_gm);		
			else
				imgAvatar.setBackgroundResource(R.drawable.profile_avatar_00);
		}
		
		imgAvatar.setVisibility(ImageView.VISIBLE);		
	}
	
	/**
	 * Adds the viewed user to the local friend table unless some row's first column already equals
	 * Id. With an empty table isAfterLast is true at once, so the loop is skipped and the row is
	 * added. Avatar and class are stored as strings. The avatar is whatever drawInfo last read, so
	 * a tap before the first draw stores 0.
	 */
	public void setFriends()
	{
		dbAdapter = new FriendDB(this);
		dbAdapter.open();
		Cursor cursorv = dbAdapter.fetchAllNotes();
		cursorv.moveToFirst();
		
		while(!cursorv.isAfterLast()) 
		{
			String friendId = cursorv.getString(0);
			cursorv.getString(1);
			// The cursor advances before the comparison, which uses the id already read from the
			// current row.
			cursorv.moveToNext();
			
			if(true == Id.equals(friendId)){
				
				// The cursor and the database are both closed on this early return as well as
				// after the insert.
				cursorv.close();
				dbAdapter.close();
				return;
			}
		}
				cursorv.close();
		
				String strclass = Integer.toString(nclass);
				String strava = Integer.toString(avatar);
				dbAdapter.createNote(Id, Nickname, strava, strclass);
		
				dbAdapter.close();
		
	}
}
