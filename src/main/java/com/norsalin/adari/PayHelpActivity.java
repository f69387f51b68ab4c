/*
 * Shows a remote payment help page in a WebView with caching off and JavaScript on, and registers
 * the activity through ActivityTaskManager.push. The back key and the prev image button both leave
 * through ActivityTaskManager.pop.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

public class PayHelpActivity extends Activity implements OnClickListener {
 
    ImageButton prevBtn;
    WebView webview; 
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.payhelpactivity);
         
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true); // 웹페이지 자바스클비트 허용 여부
        webview.loadUrl("http://203.0.113.10/help/payhelp.html");
         
        prevBtn  = (ImageButton) findViewById(R.id.imagePrev);
        prevBtn.setOnClickListener(this);  
         
        ActivityTaskManager.push(this);
    }     
   
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     
        // The repeat count is not checked here, so each back key-down, including repeats from
        // holding the key, calls pop again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityTaskManager.pop();
            return false;
        }  
        return super.onKeyDown(keyCode, event);
    }   

    
	public void onClick(View v) {

		if (v == prevBtn) {
			ActivityTaskManager.pop();
		}		

	}

}
