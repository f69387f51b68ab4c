/*
 * Shows the help page in a full-screen WebView and leaves through ActivityTaskManager.pop(),
 * reached from either the back key or the on-screen previous button.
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

public class HelpActivity extends Activity implements OnClickListener {
   WebView wv;
   ImageButton previousBtn;

   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Must come before setContentView, or Android throws when the feature is requested.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.helpactivity);

      wv = (WebView)findViewById(R.id.webview);
      // No caching, so each visit fetches the page from the network again.
      wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
      wv.getSettings().setJavaScriptEnabled(true); 

      wv.loadUrl("http://203.0.113.10/help/help.htm");
      
      previousBtn = (ImageButton) findViewById(R.id.imagePrev);
      previousBtn.setOnClickListener(this);
      
      // Registers this activity with ActivityTaskManager, the same stack that the back key and the
      // button pop.
      ActivityTaskManager.push(this);
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {       
       if (keyCode == KeyEvent.KEYCODE_BACK) { // 뒤로가기 버튼        
           ActivityTaskManager.pop();
           // Returning false without calling super skips the default back handling, so leaving
           // relies on the pop above.
           return false;
       }
       return super.onKeyDown(keyCode, event);        
   }

	@Override
	public void onClick(View v) {
		if (v == previousBtn){
			ActivityTaskManager.pop();
		}
		
	}
}
