/*
 * Shows a manager-call prompt naming the caller from the NICK extra, plays an alert sound once and
 * waits for a choice. Accepting stores the ROOMNUM extra in the shared GameInfo, raises its
 * bCallManager flag, asks ChatENG2 to join that room and closes. Cancelling just closes. A Handler
 * ticks about once a second from creation and closes the dialog on its own unless it was accepted.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Manager_Call_Ans extends Activity implements OnClickListener {
   
	private int nRoomnum = 0;
	private String nNick = "";
	
	/**
	 * Both are process-wide singletons, so the flag and room number set here are seen by the rest
	 * of the app.
	 */
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	
	private TextView txtItem;
	private ImageView txttitle;
	private ImageButton btnOk;
	private ImageButton btnCancel; 
	
	/**
	 * nSec counts handler ticks. bSentMsg turns true only on accept and stops the timeout from
	 * closing the dialog.
	 */
	int nSec = 0;
	
	boolean bSentMsg = false;
	
	int sndp_id;
	boolean bAlreadyPlayed = false;
	private SoundPool sound_pool;
    private int snd_msg;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.manager_call_ans);
        
        txtItem = (TextView)findViewById(R.id.txtTitle);
        txttitle = (ImageView)findViewById(R.id.txttitle);
        btnOk = (ImageButton)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnCancel = (ImageButton)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        
        Intent it = getIntent();
        nNick = it.getStringExtra("NICK");
        nRoomnum = it.getIntExtra("ROOMNUM",0);
        txtItem.setText("<" + nNick + ">로부터 운영자 호출이 왔습니다. 들어가시겠습니까?");
        
        // Allows at most two simultaneous streams on the music stream. The sound is loaded here
        // but played from the first handler tick, not directly.
        sound_pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
    	snd_msg = sound_pool.load(this, R.raw.piccolo, 1);    	
    	
    	bSentMsg = false;
    	// The first tick comes after 100 ms and each later tick 1000 ms after the previous one.
    	handler.sendEmptyMessageDelayed(0, 100);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	public void onClick(View v) {
		if(v==btnOk)
		{
			bSentMsg = true;
			// When the stored location is 200, the current room is left before the join request.
			// The location is read again afterwards and passed to the join.
			if(mGameInfo.GetMyLocation()==200)
				mChatEng.RequestExitRoom();
			mGameInfo.bCallManager = true;
			
			mGameInfo.SetRoomNumber(nRoomnum);
			mChatEng.RequestJoinRoomExt(nRoomnum,0,mGameInfo.GetMyLocation());
			
			finish();
		}
		else if(v == btnCancel)
			finish();
	}	
	public void play_msg_sound() 
    {
    	bAlreadyPlayed = true;
    	float volume = 1.0f;
    	sndp_id = sound_pool.play(snd_msg, volume, volume, 0, 0, 1.0f);
    }
	
	// Plays the alert once, then closes the dialog after a few seconds if it was not accepted
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(!bAlreadyPlayed) play_msg_sound();
			
			nSec++;
			// Trace: a tick at 100 ms and then one each second brings nSec to 8 on the eighth
			// tick, about 7.1 s after creation. Only then does this branch run, and the chain
			// stops.
			if(nSec > 7)
			{
				if(!bSentMsg)
				{
					finish();
				}
			}
			else
				handler.sendEmptyMessageDelayed(0, 1000);
		}
	};
}
