/*
 * Asks whether to keep playing with the opponent named in the NICKNAME extra, and closes itself
 * after about eleven seconds if nobody answers. A one-second handler tick counts up in nSec. Ok
 * joins the room from the ROOMNUM extra through the chat engine. Cancel or Back sends a replay
 * rejection and sets the user-list flag.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RelayPlayActivity extends Activity implements View.OnClickListener {
	 
	private TextView txtContent;
	private Button btnOk;
	private Button btnCancel;
	private int roomnum=-1;
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();

	int nSec=0;
	/**
	 * Re-posts itself every 1000 ms. The eleventh tick, about 11 s after onCreate, finishes the
	 * activity instead of posting again.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			nSec++;
			if(nSec>10){
				finish();
			}else{
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.relayplay_activity);

		txtContent = (TextView)findViewById(R.id.txtContent);
		btnOk = (Button)findViewById(R.id.btnOk);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		
		Intent in = getIntent();
		String str = in.getStringExtra("NICKNAME");
		// Defaults to -1 when the extra is missing, and btnOk then closes without joining.
		roomnum = in.getIntExtra("ROOMNUM", -1);

		txtContent.setText("<" + str + ">님과 계속 두시겠습니까?");
		
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onClick(View v) {
		if(v==btnCancel){
			mChatEng.RequestRejectReplay(roomnum);
			// With nSec at 11, the tick still pending sees 12 > 10 and finishes instead of
			// re-posting, so the timer loop stops.
			nSec = 11;
			mGameInfo.SetUserList(true);
			finish();
		}else if(v==btnOk){
			if(roomnum>=0){
				mGameInfo.SetRoomNumber(roomnum);
				mChatEng.RequestJoinRoomExt(roomnum, 0, mGameInfo.GetMyLocation());
			}
			finish();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getRepeatCount() == 0) {
				mChatEng.RequestRejectReplay(roomnum);
				nSec = 11;
				mGameInfo.SetUserList(true);
				finish();
				// Only the first press is handled here and consumed, returning false after finish.
				// Auto-repeat presses go to the default handling.
				return false; 
			}else {
				return super.onKeyDown(keyCode, event);
		    }
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
