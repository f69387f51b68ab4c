/*
 * Shows a help page from the server in a WebView with caching off, so each visit reloads it, and
 * with JavaScript enabled. The screen registers itself with ActivityTaskManager when created, and
 * both the back key and the previous button call ActivityTaskManager.pop.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class CashoutHelpActivity extends Activity implements View.OnClickListener{
	WebView webview;
	ImageButton prevBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.cashouthelp);
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		
		webview.loadUrl("http://203.0.113.10/help/cashouthelp.html");
		
		prevBtn = (ImageButton)findViewById(R.id.imagePrev);
		prevBtn.setOnClickListener(this);
		
		ActivityTaskManager.push(this);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	        ActivityTaskManager.pop();
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	public void onClick(View v) {
		if(v == prevBtn){
			ActivityTaskManager.pop();
		}
	}

}
