/*
 * Shows a one-button notice and closes it with finish on OK or back, without touching
 * ActivityTaskManager. The launching Intent's TEXT extra picks the message. Only DIA_NULL (100)
 * replaces the layout's text; any other value keeps it, including the default 0 when TEXT is
 * absent.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class NotiBattleMode extends Activity implements Button.OnClickListener {

	Button btnOk;								// ok 버튼
	private TextView txtMsg;					// 안내 메시지

    private SoundPool 	mSoundPool;       		// 사운드 풀
    int 				Click;					// 클릭 사운드
	
    /**
     * Code a caller passes as TEXT to request the no-diamonds message.
     */
    private final int DIA_NULL = 100;
    private int nText = 0;
    
    // 액티비티가 처음 생성될 때 실행되는 함수
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 상단 메뉴바 삭제
		setContentView(R.layout.noti_battlemode);
		
		// 사운드 로드.
		mSoundPool = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0);                    // 사운드 풀 생성
		Click = mSoundPool.load(this, R.raw.btn_click, 1);         // 1번 사운드
		
		// 클릭 이벤트.
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);	
			
		txtMsg = (TextView)findViewById(R.id.txtMsg);
		
        Intent intent = getIntent();
        nText = intent.getIntExtra("TEXT", 0);
        
        // 보유한 다이아가 없다고 띄움.
        if (DIA_NULL == nText) {
        	txtMsg.setText("보유한 다이아가 없습니다.");	
        }
		
	}	
	
	@Override
	public void onClick(View v){
	    mSoundPool.play(Click, 1, 1, 0, 0, 1);		// 클릭sound
	    
		if( v ==  btnOk){
			finish();	
		}		
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first back key-down closes the screen; repeats from holding the key go to the
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK
    			&& event.getRepeatCount() == 0) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }	
	
};
