/*
 * Offers to open the store page for this app. Ok launches a market: view intent and then writes
 * REVIEW=true into the "ttmcconquer" preferences. Cancel only closes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class RequestReview extends Activity implements View.OnClickListener {

	private static final String PREF_DB = "ttmcconquer";
	
	private ImageButton btnCancel;
	private ImageButton btnOk;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.request_review);

		btnOk = (ImageButton)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (ImageButton)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==btnOk){
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.norsalin.adari"));
			try {
				// If no app handles the market: URI, the exception is swallowed. The REVIEW flag
				// below is still written either way.
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			writeMyDB();
		}else if(v==btnCancel){
		}
		finish();
	}
	
	/**
	 * commit writes the flag synchronously, under the same preference file name that
	 * RouletteActivity also reads from.
	 */
	public void writeMyDB(){
		SharedPreferences gh = getSharedPreferences(PREF_DB,0);
		Editor editor = gh.edit();
		editor.putBoolean("REVIEW", true);
		editor.commit();
	}
}
