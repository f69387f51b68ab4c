/*
 * Shows a server-hosted notice page in a WebView under an OK button. onCreate loads the page with
 * caching off and JavaScript on, then registers the activity through ActivityTaskManager.push. OK
 * and the first back key-down both leave through ActivityTaskManager.pop rather than finish.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class NotiDialogActivity extends Activity implements Button.OnClickListener {

	Button btnOk;								// ok 버튼
	WebView webview;

    private SoundPool 	mSoundPool;       		// 사운드 풀
    int 				Click;					// 클릭 사운드
	
	// 액티비티가 처음 생성될 때 실행되는 함수
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 상단 메뉴바 삭제
		setContentView(R.layout.noti_dialog);
		
		// 사운드 로드.
		mSoundPool = new SoundPool( 5, AudioManager.STREAM_MUSIC, 0);                    // 사운드 풀 생성
		Click = mSoundPool.load(this, R.raw.btn_click, 1);         // 1번 사운드
		
		// 클릭 이벤트.
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);			        
        
        webview = (WebView) findViewById(R.id.webview);
        // LOAD_NO_CACHE makes each opening fetch the page from the network, so an edited notice
        // shows at once, but with no connection there is no cached copy to fall back on.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true); // 자바스크립트 허용.
        webview.loadUrl("http://203.0.113.10/notify/noti.htm");	// 웹 초기화면.

		ActivityTaskManager.push(this);
	}	
	
	@Override
	public void onClick(View v){
	    // The click sound plays for every view routed to this listener, before the OK check.
	    mSoundPool.play(Click, 1, 1, 0, 0, 1);		// 클릭sound
	    
		if( v ==  btnOk){
			ActivityTaskManager.pop();	
		}		
	}	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK
    			&& event.getRepeatCount() == 0) {
			ActivityTaskManager.pop();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }	
};
