/*
 * Entry screen for choosing how to play. A tap on one of three image buttons plays a click sound,
 * opens the matching activity and finishes this one, so Back from the next screen does not return
 * here. Human play goes to SelectRoomActivity only while DBProcess reports a server connection.
 * Recovery opens RecoveryList, and any other tap opens AI_Activity.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class SelectBattleMode extends Activity implements View.OnClickListener
{
	DBProcess mDB = DBProcess.getInstance();
	private static final String PREF_DB = "ttmcconquer";
	private GameInfo mGameInfo = GameInfo.getInstance();
	private final int KOREAN = 100;
	private ImageButton btnhuman;
	private ImageButton btnai;
	private ImageButton btnRecover;

	private SoundPool mSoundPool;
	int Click;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Any language type other than KOREAN falls through to the _ch layout. Both layouts must
		// define the three button ids, or findViewById returns null and the listener calls below
		// throw.
		if(mGameInfo.langugage_type == KOREAN)
			setContentView(R.layout.select_battle_mode);
		else
			setContentView(R.layout.select_battle_mode_ch);
		
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);  
	    Click = mSoundPool.load(this, R.raw.btn_click, 1); 	 
 
		btnhuman = (ImageButton)findViewById(R.id.btnhuman);
		btnhuman.setOnClickListener(this);
		
		btnai = (ImageButton)findViewById(R.id.btnai);
		btnai.setOnClickListener(this);	
		
		btnRecover = (ImageButton)findViewById(R.id.btnRecover);
		btnRecover.setOnClickListener(this);	
				
		maincontxt = this;
	}
	
	@Override
	public void onClick(View v) 
	{
		// The sound plays before the branch, so a refused human-mode tap still clicks.
		mSoundPool.play(Click, 1, 1, 0, 0, 1);
		if(v == btnhuman)
		{	
			// With no server connection the tap is ignored and this screen stays open.
			if(mDB.DBServerConnected() == false)
				return;
					
			Intent HumanIntent = new Intent(this, SelectRoomActivity.class);
			HumanIntent.putExtra("CLASS", 1);
			startActivity(HumanIntent);
			finish();		
		}
		else
		if(btnRecover == v)
		{
			Intent RecoveryIntent = new Intent(this, RecoveryList.class);
			startActivity(RecoveryIntent);
			finish();	
		}
		else
		{
			Intent AIIntent = new Intent(this, AI_Activity.class);
			startActivity(AIIntent);
			finish();
		}	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {                 
	    	finish(); 
	        return false;
		}		
		return super.onKeyDown(keyCode, event);
	}	
	
	Context maincontxt;	
}
