/*
 * Shows a dialog-style screen with a bet button and a cancel button, and plays a click sound on
 * each press. Choosing bet returns RESULT_OK with RESULT_CODE 333 to the caller and closes; cancel
 * or the back key closes without setting a result, so the caller receives the default canceled
 * result.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

public class Playoption_DiaBet extends Activity implements OnClickListener
{
	private Button btnbet, btnnormal, btnCancel;
	
	private SoundPool mSoundPool;
	int Click;
	
	
	DBProcess mDB = DBProcess.getInstance();
	
	GameInfo mGameInfo = GameInfo.getInstance();
	
	Intent success;
	Intent fail;
	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.playoption_diabet );

	 
	
		//버튼 사운드
    	mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    	// SoundPool loads asynchronously, so a click before loading finishes may play nothing.
    	Click = mSoundPool.load(Playoption_DiaBet.this, R.raw.btn_click, 1);

    	success = new Intent(Playoption_DiaBet.this, Success5Win.class);
    	fail    = new Intent(Playoption_DiaBet.this, Fail5Win.class);
    			    
	
		btnbet = (Button) findViewById( R.id.btnbet );
		btnbet.setOnClickListener( this );
		
		btnCancel = (Button) findViewById( R.id.btnCancel );
		btnCancel.setOnClickListener( this );		
			
	}
	
	
	
	// onClick
	@Override
	public void onClick( View v ) //버튼을 눌렀을 때 현재 봐줬던 부분을 사라지게 한다. 소리추가 
	{
		//버튼사운드
    	mSoundPool.play(Click, // Sound ID
				1.0F, // Left Volumn
				1.0F, // Right Volumn
				0, // Priority
				0, // loop 0 = no loop, -1 = loop forever
				1.f);
    	
		// Any click other than btnbet, including cancel, just closes the screen.
		if( v == btnbet )
		{
			
			Intent bet = new Intent();
            bet.putExtra("RESULT_CODE", 333);
            setResult(RESULT_OK, bet);
			
			finish();		
		}
		else                               //취소버튼을 눌렀을 때
		{
			
			finish();	
		}
	}
	
	//백키
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event)
	{
		// The first back press closes the screen and returns false; repeated presses fall through
		// to the default handling.
		if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
			
			return false;
		}
		else return super.onKeyDown( keyCode, event );
	}

}
