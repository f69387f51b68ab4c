/*
 * Shows a result layout with one OK button, which plays a click sound and finishes the activity.
 * The first press of the back key also finishes it, without the sound.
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

public class Success5Win extends Activity implements View.OnClickListener 
{	
	Button btnOk;
	private SoundPool mSoundPool;  
    int Click;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);                    
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.success5win);  
        
        mSoundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
    	Click = mSoundPool.load(this, R.raw.btn_click, 1);
    	
    	btnOk = (Button) findViewById(R.id.btnOk);
    	btnOk.setOnClickListener(this);
	}
    
    public void onClick(View v) 
    {
    	mSoundPool.play(Click, 1, 1, 0, 0, 1);
    	
    	if(v ==  btnOk )
    	{
    		finish();
    	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
      // A repeat count of 0 limits this to the first down event, so holding back does not call
      // finish again. Returning false skips super's back handling.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
      {
         finish();         
         return false;
      }
      return super.onKeyDown(keyCode, event);
    }
}
