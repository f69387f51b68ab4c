/*
 * Shows a four-button dialog whose taps become requests on the shared ChatENG2 instance: accept or
 * refuse a room title match, take back a move, or switch the current room to type 1. For the room
 * switch, the static NetworkPlayActivity.bInfiniteTime flag is set first. Each button path ends
 * with finish(), so one tap closes the dialog.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

/***********************************************************************************/
// 다이어로그
/***********************************************************************************/
public class UseManagerItem extends Activity implements View.OnClickListener{
		
	private ImageButton btnOk;
	private ImageButton btnCancel;
	private ImageButton btnBack;
	private ImageButton btnOk2;
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_item);
		
		btnOk	= (ImageButton) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		btnCancel	= (ImageButton) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		btnOk2 = (ImageButton)findViewById(R.id.btnOk2);
		btnOk2.setOnClickListener(this);
	}
  
	public void onClick(View v) 
	{
		if(v == btnOk)
		{
			mChatEng.RequestRoomTitleMatch(true);
			finish();
		}else if(v == btnCancel)
		{
			mChatEng.RequestRoomTitleMatch(false);
			finish();
		}else if(v == btnBack)
		{
			String rStone;
			// A mycolor of 1 sends W; any other value sends B.
			if(mGameInfo.mycolor == 1)
				rStone = "W";
			else
				rStone = "B";
			
			// The request is only sent after at least one move. The last argument is the move
			// count plus one, so 12 moves sends 13, with -1 for both coordinates.
			if(mGameInfo.GetStoneMove() > 0 )
				mChatEng.RequestMoveStone(rStone, "BACK", -1, -1, mGameInfo.GetStoneMove() +1);
			else
				Toast.makeText(UseManagerItem.this, "0번째 착수 인데요?	", Toast.LENGTH_SHORT).show(); 
				
			finish();
		}
		else  if(v == btnOk2)
		{
			// The flag is set on the client before the room-type request goes out.
			NetworkPlayActivity.bInfiniteTime = true;
			mChatEng.RequestChangeRoomType(mGameInfo.GetRoomNumber(),1);
			finish();
		}
	}
}
