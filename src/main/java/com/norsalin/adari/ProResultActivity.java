/*
 * Shows an end-of-game result passed in by Intent extras and closes on OK or Back. The text
 * depends on REASON (0 score, 1 resignation, 2 time, 100 position estimate), WINER compared with
 * WHITE, BLACK and GameInfo's mycolor, and VIEWER. It is prefixed with the MOVE count, and KOMI is
 * shown on its own line.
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

import java.text.DecimalFormat;

public class ProResultActivity extends Activity implements View.OnClickListener{

	Button btnOk;
	private GameInfo mGameInfo = GameInfo.getInstance();
	Adari adari = Adari.getInstance();
	
	TextView txtresult;
	TextView txtkomi;
	TextView txtTitle;
	
	long total_betmoney;
	long win_money;
	long lose_money;
	short win_cc,lose_cc;
	
	private final int WHITE = 1;
	private final int BLACK = 2;
	
	/**
	 * Any message delivered here closes the screen, whatever its what value.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		}
	};
	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.proresult_act);
		
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		txtresult= (TextView)findViewById(R.id.txtresult);
		txtkomi= (TextView)findViewById(R.id.txtkomi);
		txtTitle= (TextView)findViewById(R.id.txtTitle);
		
		Intent intent = getIntent();
		int winer = intent.getIntExtra("WINER", -1);
		int score = intent.getIntExtra("SCORE", 0);
		int reason = intent.getIntExtra("REASON", 0);	//1:기권, 2:시간패
		float komi =intent.getFloatExtra("KOMI",0);
		// VIEWER defaults to true, so without it the winner-side wording is used.
		boolean isviewer = intent.getBooleanExtra("VIEWER", true);
		boolean isDeadEqul= intent.getBooleanExtra("DIADIA", false);
		
		
		
		int m_num = intent.getIntExtra("MOVE", -1);
		// For example MOVE 120 gives "120수  "; an absent MOVE shows -1.
		String strMove =  (m_num)+"수  ";
		
		if(reason==0){
			// Viewers and the winning player see the winner's color; otherwise the loser's text
			// names the other color, e.g. WINER WHITE for a losing player reads 흑 패.
			if(winer==mGameInfo.mycolor || isviewer){
				// score is an integer with ".5" appended, so SCORE 3 reads as a 3.5-point margin.
				if(winer==WHITE)	txtresult.setText(strMove+"백 승 ("+score + ".5 집 차)");
				else	txtresult.setText(strMove+"흑 승 ("+score + ".5 집 차)");
			}else{
				if(winer==WHITE)	txtresult.setText(strMove+"흑 패 ("+score + ".5 집 차)");
				else	txtresult.setText(strMove+"백 패 ("+score + ".5 집 차)");
			}
		}else{
			if(reason==1){
				if(winer==mGameInfo.mycolor || isviewer){
					if(winer==WHITE)	txtresult.setText(strMove+"백 기권승");
					else	txtresult.setText(strMove+"흑 기권승");
				}else{
					if(winer==WHITE)	txtresult.setText(strMove+"흑 기권패");
					else	txtresult.setText(strMove+"백 기권패");
				}
			}else if(reason==2){
				if(winer==mGameInfo.mycolor || isviewer){
					if(winer==WHITE)	txtresult.setText(strMove+"백 불계승");
					else txtresult.setText(strMove+"흑 불계승");
				}else{
					if(winer==WHITE)	txtresult.setText(strMove+"흑 시간패");
					else	txtresult.setText(strMove+"백 시간패");
				}
			}else if(reason==100){
				// Reason 100 changes the title and ignores mycolor and VIEWER.
				txtTitle.setText("형세 판단");
				if(winer==WHITE)	txtresult.setText("백 우세 ("+score + ".5 집 차)");
				else txtresult.setText("흑 우세 ("+score + ".5 집 차)");
			}
		}
		txtkomi.setText("덤 ("+komi+"집)");
				
	}
	  /**
	   * Adds thousands separators: "1234567" becomes "1,234,567"; a non-numeric string makes
	   * parseLong throw NumberFormatException.
	   */
	  public static String replaceComma(String str) {
		  long l = Long.parseLong(str);
	    	
	        DecimalFormat df = new DecimalFormat("#,###");
	        
	        return df.format(l);
	  }
	
	@Override
	public void onClick(View v) {
		
		
		if(v == btnOk){
			finish();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press finishes directly; held-key repeats fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
