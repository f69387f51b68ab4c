/*
 * Shows a remote personal-information page in a WebView with JavaScript on and the WebView's
 * default cache mode. The screen closes with finish on the prev image button or on the first back
 * key-down. It does not register with ActivityTaskManager, unlike the other web screens.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;

public class Personal_Information extends Activity implements OnClickListener {
	
	private Personal_Information current;
	WebView webview; 
	ImageButton pre;

	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.personal_information);
	   
	  webview = (WebView) findViewById(R.id.webview);
	  // The cache mode is left at its default, so a previously cached copy of the page may be
	  // shown.
	  webview.getSettings().setJavaScriptEnabled(true); // 웹페이지 자바스클비트 허용 여부
	  webview.loadUrl("http://203.0.113.10/wbc/personal_sec.html");

	  pre  = (ImageButton) findViewById(R.id.imagePrev);
	  pre.setOnClickListener(this); 
	  current = this;

	}
	 
	 @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  if (keyCode == KeyEvent.KEYCODE_BACK
	      && event.getRepeatCount() == 0) {
	     finish();
	     return false;
	  } else {
	     return super.onKeyDown(keyCode, event);
	  }
	 }

	@Override
	public void onClick(View v) {
		if (pre == v){
			finish();
		}
		
		
	}
}
