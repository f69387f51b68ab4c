/*
 * Shows a confirmation screen whose OK button or back key closes it. Any click also plays a short
 * sound from a SoundPool loaded at creation.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class JoinOk extends Activity  implements View.OnClickListener
{
	Button btnOk;
private	TextView txtMsg;
    private SoundPool mSoundPool;  
    int Click;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.joinok);
		// The pool allows up to 5 streams; Click holds the sound id that load returns, used by
		// play.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		Click = mSoundPool.load(this, R.raw.btn_click, 1);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		txtMsg = (TextView)findViewById(R.id.txtMsg);
	}
	@Override
	public void onClick(View v) 
	{
		mSoundPool.play(Click, 1, 1, 0, 0, 1);
		if( v == btnOk )
		{
			finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press is handled here; held-key repeats fall through to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			finish();
	        return false;
		}
		return super.onKeyDown(keyCode, event);
		
	}
}
