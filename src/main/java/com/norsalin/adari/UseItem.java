/*
 * Shows an item dialog with a single button that asks the chat engine to use the quiet item in the
 * current game. A tap checks the held count in DBProcess and the VIEWER flag from the launching
 * intent. It then either sends RequestUseItem(QUIET_ITEM) through the shared ChatENG2 instance or
 * shows a toast, and in every case the dialog closes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

public class UseItem extends Activity implements View.OnClickListener
{
	private ImageButton btnquiet;
	
	private final int BETTING_GOD = 100;
	private final int BETTING_MASTER = 101;
	private final int BETTING_ROOKIE = 102;
	private final int QUIET_ITEM = 103;
	
	private static final String PREF_DB = "ttmcconquer";
	
	DBProcess mDB = DBProcess.getInstance();
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	Context maincontxt;
	boolean bviewer = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chance_item_act);
        btnquiet = (ImageButton) this.findViewById(R.id.btnquiet);
        btnquiet.setOnClickListener(this);
        // A missing VIEWER extra counts as false, so the request is allowed as it is for a player.
        bviewer = getIntent().getBooleanExtra("VIEWER", false);
        maincontxt = this;
	}
	
	Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
			
			}
		}
	};
	
	 public void onClick(View v) 
	 {
		 if(btnquiet == v)
		{
			// The count is tested before the viewer flag, so a viewer who holds no item sees the
			// no-item toast.
			if(mDB.item_quiet <= 0)
				Toast.makeText(UseItem.this, "훈수금지 아이템이 없습니다.", Toast.LENGTH_SHORT).show();
			
			else if(!bviewer)
				mChatEng.RequestUseItem(QUIET_ITEM);	
			else
				Toast.makeText(UseItem.this, "관전자는 사용할 수 없는 기능입니다", Toast.LENGTH_SHORT).show();
		}
		 finish();
	 }
	 
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
			{ 
				finish();
				return false; 
			}
			 return super.onKeyDown(keyCode, event);
	 }
}
