/*
 * Shows a store screen of item buttons. Every click plays a click sound. If mDB reports a server
 * connection, the click opens a confirmation activity carrying an "ITEM" code, or the charge
 * screen, or for the back button pops through ActivityTaskManager. On create it reads the saved
 * user id from preferences. A background thread then connects the chat engine with that id and the
 * shared handler, requesting user info on success and popping on failure. The handler turns
 * message codes 602 and 603 into a WarningDlg screen, always reusing the single in_warndlg Intent.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

public class StoreItem extends Activity implements View.OnClickListener 
{
	/**
	 * Preferences file name; readMyDB reads the "MYID" key from it.
	 */
	private static final String PREF_DB = "ttmcconquer";
    
    ImageButton btnPrev;
        
    private SoundPool mSoundPool;  
    /**
     * Sound id returned by SoundPool.load in onCreate and passed to play on every click.
     */
    int Click;
    
    /**
     * One Intent is reused for every WarningDlg launch. putExtra overwrites earlier values, so
     * each launch must set TITLE, TEXT1 and TEXT2 or text from the previous warning stays.
     */
    Intent in_warndlg;
    
    ImageButton btn_historyclean;
    ImageButton btn_rename;
    ImageButton btn_quiet;
    ImageButton btn_classreset;
    ImageButton btn_charge1;
    ImageButton btn_1dayfree;
    ImageButton btn_3dayfree;    
    ImageButton btn_vipgold;
    ImageButton btn_vipplat;
    ImageButton btn_vipdia;
    ImageButton btn_vipking;
    ImageButton btn_analyze_3;
    ImageButton btn_analyze_10;
    ImageButton btn_analyze_20;
    ImageButton btn_bokki_item;
    ImageButton btn_trystone_5;
    ImageButton btn_trystone_30;
    
    /**
     * Item codes sent as the "ITEM" extra to ConfirmItem2 by the four VIP buttons in onClick.
     */
    private final int VIP_GOLD = 108;
    private final int VIP_PLAT = 109;
    private final int VIP_DIA = 110;
    private final int VIP_KING = 111;
    private final int VIP_SILVER = 112;
    
    private final int DIA_CHANGE = 111;
    
    private final int CLASS_1 = 9;
    private final int CLASS_2 = 10;
    private final int CLASS_3 = 11;
    private final int CLASS_4 = 12;
    private final int CLASS_5 = 13;
    private final int CLASS_6 = 14;
    private final int CLASS_7 = 15;
    private final int CLASS_8 = 16;
    private final int CLASS_9 = 17;
    private final int CLASS_10 = 18;
    
    private final int CLASS_11 = 19;
    private final int CLASS_12 = 20;
    private final int CLASS_13 = 21;
    private final int CLASS_14 = 22;
    private final int CLASS_15 = 23;
    private final int CLASS_16 = 24;
    private final int CLASS_17 = 25;
    private final int CLASS_18 = 26;
    private final int CLASS_19 = 27;
    private final int CLASS_20 = 28;
    
    
    DBProcess mDB;
    GameInfo mGameInfo;
    ChatENG2 mChatEng; 
    /**
     * Class value handed to mDB.BuyClass when a request-code-3 result comes back OK; it starts at
     * 0 in the constructor.
     */
    int req_class;
    
    /**
     * Empty until readMyDB runs; ConnectServer sends this value to the chat engine.
     */
    String MyId;
    
   
    
    
    /**
     * Fetches the singletons once, so the UI callbacks and the connect thread share the same DB,
     * game-info and chat objects.
     */
    public StoreItem()
    {
    	mDB = DBProcess.getInstance();
		mGameInfo = GameInfo.getInstance();
		mChatEng = ChatENG2.getInstance();
		req_class = 0;
		MyId = "";
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);                    
        requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.store_item);    
        
        // Up to 5 simultaneous streams on the music stream. load is asynchronous, so a click
        // before loading finishes can play nothing.
        mSoundPool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);
    	Click = mSoundPool.load(this, R.raw.btn_click, 1);
    	
    	btnPrev = (ImageButton)findViewById(R.id.btnPrev);
    	btn_historyclean = (ImageButton)findViewById(R.id.btn_historyclean);
    	btn_rename = (ImageButton)findViewById(R.id.btn_rename);
    	btn_quiet = (ImageButton)findViewById(R.id.btn_quiet);
    	btn_classreset =  (ImageButton)findViewById(R.id.btn_classreset);  
    	btn_charge1 =  (ImageButton)findViewById(R.id.btn_charge1);
    	btn_1dayfree =  (ImageButton)findViewById(R.id.btn_1dayfree);
    	btn_3dayfree =  (ImageButton)findViewById(R.id.btn_3dayfree);
    	
    	btn_vipgold =  (ImageButton)findViewById(R.id.btn_vipgold);
    	btn_vipplat =  (ImageButton)findViewById(R.id.btn_vipplat);
    	btn_vipdia =  (ImageButton)findViewById(R.id.btn_vipdia);
    	btn_vipking =  (ImageButton)findViewById(R.id.btn_vipking);
    	
    	btn_analyze_3 =  (ImageButton)findViewById(R.id.btn_analyze_3);
    	btn_analyze_10 =  (ImageButton)findViewById(R.id.btn_analyze_10);
    	btn_analyze_20 =  (ImageButton)findViewById(R.id.btn_analyze_20);
    	btn_bokki_item = (ImageButton)findViewById(R.id.btn_bokki_item);
    	btn_trystone_5 = (ImageButton)findViewById(R.id.btn_trystone_5);
    	btn_trystone_30 = (ImageButton)findViewById(R.id.btn_trystone_30);
    	
    	btnPrev.setOnClickListener(this);    	
    	btn_historyclean.setOnClickListener(this); 
    	btn_rename.setOnClickListener(this);
    	btn_quiet.setOnClickListener(this);  
    	btn_classreset.setOnClickListener(this);
    	btn_charge1.setOnClickListener(this);
    	btn_1dayfree.setOnClickListener(this);
    	btn_3dayfree.setOnClickListener(this);
    	
    	btn_vipgold.setOnClickListener(this);
    	btn_vipplat.setOnClickListener(this);
    	btn_vipdia.setOnClickListener(this);
    	btn_vipking.setOnClickListener(this);
    	
    	btn_analyze_3.setOnClickListener(this);  
    	btn_analyze_10.setOnClickListener(this);
    	btn_analyze_20.setOnClickListener(this);
    	btn_bokki_item.setOnClickListener(this);
    	btn_trystone_5.setOnClickListener(this);
    	btn_trystone_30.setOnClickListener(this);
    	
    	// readMyDB must run before ConnectServer, otherwise the connect thread would send the
    	// empty default id.
    	readMyDB();
    	
    	// Built once here; ShowWarnDlg and the handler only add extras to it before each launch.
    	in_warndlg = new Intent(this, WarningDlg.class);
    	
    	ActivityTaskManager.push(this);
    	
    	ConnectServer();
    	
	}
    
    /**
     * Connects on a new thread so the network call does not block the UI thread. A miniConnect
     * result of 0 counts as connected and leads to a user-info request for MyId. Any other value
     * pops through ActivityTaskManager from this worker thread.
     */
    public void ConnectServer()
	{		
		new  Thread() {
	        public void run() 
	        {			
				int n = mChatEng.miniConnect(mGameInfo.Ch2Addr,	mDB.port1, handler,	MyId);
				
				if (n != 0) 
				{	
					ActivityTaskManager.pop();
				} 
				else 
				{
					mChatEng.RequestGetUserInfo(MyId);					
				}		       

	        }
		}.start();
	}   
    
    public void readMyDB()
	{		
		// Mode 0 is MODE_PRIVATE; a missing "MYID" key yields the empty string.
		SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		MyId = pref.getString("MYID", "");			
	}
    
    

    @Override
	protected void onDestroy() 
	{
		super.onDestroy();		
		// Ends the chat-engine connection opened by ConnectServer when this screen is destroyed.
		mChatEng.disconnect();
		((ViewGroup)btnPrev.getParent()).removeView(btnPrev);
	}    
    
    @Override
    public void onResume()
    {
        super.onResume();           	            
    } 
    
    /**
     * The click sound plays before the connection check, so it sounds even when nothing else
     * happens.
     */
    public void onClick(View v) 
	{
		mSoundPool.play(Click, 1, 1, 0, 0, 1);
		
		// While mDB reports no server connection, every button is ignored, including btnPrev.
		if(!mDB.DBServerConnected()) return;  
		
		if (v == btnPrev) 
		{			
			ActivityTaskManager.pop();
		}
		else if(v == btn_historyclean )
		{
			// Most items open ConfirmItemNew with one of that class's constants as ITEM. The VIP
			// items below use ConfirmItem2 with this class's VIP codes instead.
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.HISTORY_CLEAN);
			startActivity(in_dlg);	
		}
		else if(v == btn_rename )
		{	
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.RENICNAME);
			startActivity(in_dlg);	
		}
		else if(v == btn_charge1 )
		{	
			Intent i = new Intent(StoreItem.this , StoreActivity.class); 
	    	startActivity(i);
		}
		else if(v == btn_1dayfree )
		{	
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.OneDayFree);
			startActivity(in_dlg);	
		}
		else if(v == btn_3dayfree )
		{	
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.TreeDayFree);
			startActivity(in_dlg);	
		}
		
		
		else if(v == btn_vipgold)
		{
			Intent in = new Intent(this, ConfirmItem2.class);
			in.putExtra("ITEM", VIP_GOLD);
			startActivity(in);	
		}
		else if(v == btn_vipplat)
		{
			Intent in = new Intent(this, ConfirmItem2.class);
			in.putExtra("ITEM", VIP_PLAT);
			startActivity(in);	
		}
		else if(v == btn_vipdia)
		{
			Intent in = new Intent(this, ConfirmItem2.class);
			in.putExtra("ITEM", VIP_DIA);
			startActivity(in);	
		}
		else if(v == btn_vipking)
		{
			Intent in = new Intent(this, ConfirmItem2.class);
			in.putExtra("ITEM", VIP_KING);
			startActivity(in);	
		}
		
		else if(v == btn_quiet)
		{
			// Quiet protection needs a remaining balance of at least 20000. A balance of 19999
			// opens PointRequestDialog and returns; 20000 reaches the confirmation below.
			if(mDB.GetRemainPoint()< 20000L )
			{												
				Intent i = new Intent(this, PointRequestDialog.class);								
				i.putExtra("MESSAGE" , "<20,000알이  필요합니다>");									  					  
				startActivity(i);								
				return;				
			}	
			
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.PROTEC_QUIET);
			startActivity(in_dlg);	

		}
		else if(v == btn_classreset)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.RECLASS);
			startActivity(in_dlg);
		}
		else if(v == btn_analyze_3)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.ANALYZE_3);
			startActivity(in_dlg);
		}
		else if(v == btn_analyze_10)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.ANALYZE_10);
			startActivity(in_dlg);
		}
		else if(v == btn_analyze_20)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.ANALYZE_20);
			startActivity(in_dlg);
		}
		else if(v == btn_bokki_item)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.BOKKI_ITEM);
			startActivity(in_dlg);
		}
		else if(v == btn_trystone_5)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.TRYSTONE_5);
			startActivity(in_dlg);
		}
		else if(v == btn_trystone_30)
		{
			Intent in_dlg = new Intent(this, ConfirmItemNew.class);
			in_dlg.putExtra("ITEM", ConfirmItemNew.TRYSTONE_30);
			startActivity(in_dlg);
		}
				
		
	}
    
	
   
	
	public void ChargeBettingChobo()
	{
	}
	
	public void ChargeViewerPlay()
	{		
	}
	
	public void ChargeBettingGoSoo()
	{
	}
	
	public void ChargeBettingGod()
	{
	}
	
	public void ChargeHistoryClean()
	{
	}
	
	
	/**
	 * true shows the current class, taken from mDB.GetClass as a byte and turned into text by
	 * mGameInfo; false shows the remaining points. It launches with request code 1, which
	 * onActivityResult does not act on.
	 */
	public void ShowWarnDlg(boolean classCheck)
	{
		
		if( true == classCheck)
		{
			in_warndlg.putExtra("TITLE", "급수 확인");		
			in_warndlg.putExtra("TEXT1", "현재의 급수 보다 높아야 합니다~");
			in_warndlg.putExtra("TEXT2", "현재 급수:" + mGameInfo.GetClasstoString((byte)mDB.GetClass()));
			
		}
		else
		{
			in_warndlg.putExtra("TITLE", "보유알 확인");		
			in_warndlg.putExtra("TEXT1", "알이 부족합니다.");
			in_warndlg.putExtra("TEXT2", "보유알:"+ mDB.GetRemainPoint());
		}
		
		
		startActivityForResult(in_warndlg , 1);
	
	}
	
	/**
	 * Back pops through ActivityTaskManager and returns false without calling super, so Activity's
	 * own back handling for this key is not run.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) 
        {                
            ActivityTaskManager.pop();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// Only request code 3 with RESULT_OK triggers a purchase. Warnings launched here with code
		// 1 fall through.
		if(requestCode == 3 && resultCode == RESULT_OK)
		{
			mDB.BuyClass(handler, req_class );	
		}
		
	}
    
    /**
     * Created with the no-argument constructor during construction on the main thread, so
     * handleMessage runs there whichever thread sends the message.
     */
    Handler handler = new Handler() 
    {

		@Override
		public void handleMessage(Message msg) 
		{					
			
			// 602: purchase succeeded, 603: purchase failed
			if (msg.what == 602) 
			{
				// All three extras are rewritten so no text from an earlier warning carries over
				// into the shared Intent.
				in_warndlg.putExtra("TITLE", "구매 성공");		
				in_warndlg.putExtra("TEXT1", "구매에 성공했습니다~");
				in_warndlg.putExtra("TEXT2", "");
				startActivityForResult(in_warndlg , 1);
			} 	
			else if (msg.what == 603) 
			{
				
				in_warndlg.putExtra("TITLE", "구매 실패");		
				in_warndlg.putExtra("TEXT1", "구매에 실패했습니다~");
				in_warndlg.putExtra("TEXT2", "");
				startActivityForResult(in_warndlg , 1);
		
				
					
			}
					
			
		}
	};
	
}
