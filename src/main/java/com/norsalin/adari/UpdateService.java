package com.norsalin.adari;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class UpdateService extends Service
{
	/**
	 * 5 × 60,000 ms = 300,000 ms, which is five minutes.
	 */
	private final int MIN_5 = 5 * (60000);
	private boolean bStillScreenOff = false;
	private boolean bScreenOff = false;
	
	BroadcastReceiver mReceiver;
	GameInfo mGameInfo;
	
	public UpdateService()
	{
		mGameInfo = GameInfo.getInstance();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
	}
	
	@Override
	public void onStart(Intent intent, int _startid)
	{
		// true means the screen is off. A missing extra, or the null intent of a sticky restart,
		// counts as screen on.
		boolean state = intent != null && intent.getBooleanExtra("screen_state", false);
		
		if(state == false)
		{
			Log.i("SERVICE###","Screen On");
			bStillScreenOff = false;
		}
		else
		{
			Log.i("SERVICE###","Screen Off");
			bStillScreenOff = true;
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		Log.i("SERVICE###","Service Killed");		
	}
	
	/**
	 * After waiting MIN_5, clears every activity only if the screen is still off. A screen-on
	 * event during the wait prevents the clear.
	 */
	private void KillProcess()
	{
		new  Thread() 
        {
            public void run() 
            {
            	try
            	{	
            		Thread.sleep(MIN_5);	            		
            		if(bStillScreenOff == true)
            		{
            			ActivityTaskManager.allclear();	            			
            		}
            	} 
            	catch(Exception e)			
				{}
            }
        }.start();
	}
}
