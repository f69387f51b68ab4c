/*
 * Drives a board view for stepping through a game record and placing trial stones. Record buttons
 * change the view's move_num, kept between the handicap count and total_move_num, or reset it
 * through setFirstNum. The white and black buttons put a trial stone at the view's chosen point
 * (tempX, tempY). Advancing clears every trial stone first. The sound pool exists only between
 * onStart and onStop. Exit, by button or back, asks for confirmation before popping through
 * ActivityTaskManager.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

public class TryStonePlay extends Activity implements View.OnClickListener
{
	private static final String PREF_DB = "ttmcconquer";
	private final String MY_SUBFOLDER_PATH = "/sdcard/ttmbaduk/";
	
	Button whiteimge;
	Button blackimge;
	Button btnexit;
	
	Button btn_try_prev;
	Button btn_org_first;	
	Button btn_org_prev;
	Button btn_org_next;
	
	private PlayView3_Sahwal playview;	
	private SoundPool sound_pool;    
    private int snd_stone;
    
    private final int WHITE = 1;
    private final int BLACK = 2;
    private int to_move = BLACK;
    
    private final byte CMD_GAME_MOVE	= 0x01;		// 돌두기
	private final byte CMD_GAME_PASS	= 0x02;	// 패스
	private final byte CMD_GAME_RESIGN	= 0x03;	//기권하기
	private final byte CMD_GAME_BACK	= 0x04;		//무르기
    
    private final int NOTIFY_TOMOVE = 0;
	private final int NOTIFY_FLIP_TO_ZOOM = 1;
	private final int NOTIFY_MOVE_MY_STONE = 2;
	private final int NOTIFY_GAMESTART = 3;	
	private final int NOTIFY_SHOWSCORE = 5;

    Context maincon;
    int sndp_id;
    int handicap;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        maincon = this;
        
        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing. It becomes the lower bound for stepping back
        // and is copied to the view before init_draw_baseStones.
        handicap = intent.getIntExtra("handicap", 1);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.trystone_play);  
        
        playview = (PlayView3_Sahwal)findViewById(R.id.view_play); 
        
        whiteimge = (Button)findViewById(R.id.whiteimge);  
    	blackimge = (Button)findViewById(R.id.blackimge);
    	btnexit = (Button)findViewById(R.id.btnexit);   
    	
    	btn_try_prev = (Button)findViewById(R.id.btn_try_prev); 
    	btn_org_first = (Button)findViewById(R.id.btn_org_first);
    	btn_org_prev = (Button)findViewById(R.id.btn_org_prev);
    	btn_org_next = (Button)findViewById(R.id.btn_org_next);
    	
    	whiteimge.setOnClickListener(this);
    	blackimge.setOnClickListener(this);
    	btnexit.setOnClickListener(this);
    	
    	btn_try_prev.setOnClickListener(this);
    	btn_org_first.setOnClickListener(this);
    	btn_org_prev.setOnClickListener(this);
    	btn_org_next.setOnClickListener(this);
    	
    	
    	ActivityTaskManager.push(this);
    	
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        
        Toast.makeText(maincon, "**놓아보기는 위치 선택 후 \r\n 하단의 [흑]/[백] 버튼을 클릭하면 됩니다**", Toast.LENGTH_LONG).show(); 
        
        playview.handicap = handicap;
        
        playview.init_draw_baseStones();
        
        
    }
	
	@Override
    protected void onStart()
    {
		super.onStart();
		// Created here and released in onStop, so each visible period gets a fresh pool and
		// snd_stone is reloaded each time.
		sound_pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		
		snd_stone = sound_pool.load(this, R.raw.stone, 1);
    }
    
	
	@Override
    protected void onStop()
    {
		super.onStop();		
		snd_stone = 0;
		sound_pool.release();
		sound_pool = null;			
    }
	
	public void DoExit()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);	    		    	
    	builder.setMessage("나가시겠습니까?");    	

    	builder.setPositiveButton("예", new DialogInterface.OnClickListener() 
    	{
			public void onClick(DialogInterface dialog, int id) 
			{
				// Yes pops through ActivityTaskManager; No only cancels the dialog and leaves the
				// board as it is.
				ActivityTaskManager.pop();
			}
		});

    	builder.setNegativeButton("아니요", new DialogInterface.OnClickListener() 
    	{
			public void onClick(DialogInterface dialog, int id) 
			{
				dialog.cancel();
			}
		});		    	
    	builder.show();
	}
	
	
	/**
	 * Trial stones are removed before move_num is raised, so they do not carry over to the next
	 * record position.
	 */
	public void MoveStone(int n) 
	{		
		playview.RemoveAllTryStone();
		playview.move_num++;
    	playStoneSound(); 
    	playview.getHandler().sendEmptyMessage(0);
			
	}

	public void MoveStone_Back(int n) 
	{
		playview.RemoveAllTryStone();
		playview.move_num--;    	
	}
	

	public void onClick(View v)
	{
		
	
		if(v == btn_org_prev) //한수물리기
		{
			
			// Stepping back stops at handicap. With handicap 3, move_num 3 does nothing and
			// move_num 4 goes back to 3.
			if(playview.move_num <= handicap) return;
			MoveStone_Back(playview.move_num);
			playview.getHandler().sendEmptyMessage(0);
			
			playStoneSound();			
		}
		else if(whiteimge == v)
		{			
			// Uses tempX and tempY, the point last picked on the view; the toast in onCreate tells
			// the user to pick a point before pressing a colour.
			playview.SeTryStone(playview.tempX , playview.tempY, WHITE);
			playStoneSound();
			
		}
		else if(blackimge == v)
		{						
			playview.SeTryStone(playview.tempX , playview.tempY, BLACK);
			playStoneSound();
			
		}
		else if(v==btn_org_first)
		{							
			
			playview.setFirstNum();			
			playview.getHandler().sendEmptyMessage(0);
			playStoneSound();
			
		}
		else if(v==btn_org_next)
		{
			// Forward stops once move_num reaches total_move_num. With handicap 3 and move_num 5
			// the call receives 2; with handicap 1 it receives move_num. Any exception is caught
			// and the click simply ends.
			if(playview.move_num >= playview.total_move_num) return;
			
			try
			{
				if(handicap > 1)
					MoveStone(playview.move_num-handicap);
				else
					MoveStone(playview.move_num);
			}
			catch(Exception e)
			{}	
			
		}
		else if(v==btn_try_prev)
		{
			// Deletes a trial stone through the view, without sound and without changing move_num.
			playview.DeleteTryStone();
		}
		
		else if(v==btnexit) DoExit();
       
	}

	/**
	 * The back button goes through the same confirmation dialog as btnexit.
	 */
	public void onBackPressed()
	{
		DoExit();			
	}
    
	public void playStoneSound()
	{
		Log.d("","PLAY STONE SOUND");
		// Plays at half volume on both channels, priority 1, no loop, normal rate, using the pool
		// created in onStart.
		sndp_id = sound_pool.play(snd_stone, 0.5f, 0.5f, 1, 0, 1);		
	}

	public void StoneView_SetName(int i, String name, byte toticket) {
	}

	public void setFocusView(int i) {
	}

}
