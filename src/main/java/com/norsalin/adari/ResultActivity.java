/*
 * Shows the end-of-game summary from intent extras. It sets the money line, the point line and the
 * total-bet line, plus a result line chosen by REASON and by whether WINER matches the player's
 * own colour in GameInfo. Viewers see the winner's side only and have money lines hidden. For
 * viewers a delayed handler message closes the screen after 4 s, while players close it with Ok or
 * Back.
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

public class ResultActivity extends Activity implements View.OnClickListener {
	 
	TextView txtresult;
	TextView txtkomi;
	TextView txtTitle;
	TextView txtmoney;
	TextView txtbang;
	TextView txt_totalbet_money;
	TextView txt_cc;
	Button btnOk;
	
	/**
	 * Colour codes compared with the WINER extra. In the result branches, any winner value other
	 * than WHITE is worded as black.
	 */
	private final int WHITE=1;
	private final int BLACK=2;
	
	private GameInfo mGameInfo = GameInfo.getInstance();
	Adari adari = Adari.getInstance();
	
	long win_money, lose_money;
	short win_cc, lose_cc;
	long total_betmoney;
	int betmode=0, nbang=0;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.result_act);

		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		
		txtresult = (TextView)findViewById(R.id.txtresult);
		txtkomi = (TextView)findViewById(R.id.txtkomi);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtmoney = (TextView)findViewById(R.id.txtmoney);
		txt_totalbet_money = (TextView)findViewById(R.id.txt_totalbet_money);
		txt_cc = (TextView)findViewById(R.id.txt_cc);
		txtbang = (TextView)findViewById(R.id.txtbang);
		
		Intent in = getIntent();
		
		int winer = in.getIntExtra("WINER", -1);
		int score = in.getIntExtra("SCORE", 0);
		int reason = in.getIntExtra("REASON", 0);
		float komi = in.getFloatExtra("KOMI", 0);
		boolean bViewer = in.getBooleanExtra("VIEWER", false);
		win_money = in.getLongExtra("WINMONEY", 0);
		lose_money = in.getLongExtra("LOSEMONEY", 0);
		boolean diadia = in.getBooleanExtra("DIADIA", false);
		total_betmoney = in.getLongExtra("TOTALBETMONEY", 0);
		
		win_cc = in.getShortExtra("WINCC", (short) 0);
		lose_cc = in.getShortExtra("LOSECC", (short) 0);
		
		// BETMODE defaults to 1 and BANG to 1. The room line is shown only when the mode is 4,
		// e.g. BANG 3 gives "방: 3방".
		betmode = in.getIntExtra("BETMODE",1);
		nbang = in.getIntExtra("BANG", 1);
		
		if(betmode != 4)
		{
			txtbang.setVisibility(View.INVISIBLE);
		}
		else{
			
			txtbang.setText("방: " + nbang + "방");
			txtbang.setVisibility(View.VISIBLE);
		}
		
		// Viewers and REASON 3 hide the money, total-bet and point lines. REASON 3 also matches
		// none of the result branches below, so txtresult keeps its layout text.
		if(bViewer || reason == 3)
		{
			txtmoney.setVisibility(View.INVISIBLE);
			txt_totalbet_money.setVisibility(View.INVISIBLE);
			txt_cc.setVisibility(View.INVISIBLE);
		}else
		{
			txt_totalbet_money.setText("총대국액 :" + replaceComma(""+total_betmoney) + "개");
		
			// DIADIA only switches the unit wording. The amount shown is WINMONEY for the winner
			// and LOSEMONEY otherwise.
			if(winer == mGameInfo.mycolor)
			{
				if(diadia == false)	
					txtmoney.setText("얻은 알 : " + replaceComma(""+win_money ) + "알");
				else
					txtmoney.setText("얻은 다이아 : " + replaceComma(""+win_money ) + "개");
				txt_cc.setText("승점 : " + win_cc + " 점");
			}else 
			{
				if(diadia == false)	
					txtmoney.setText("잃은 알 : " + replaceComma(""+lose_money) + "알");
				else
					txtmoney.setText("잃은 다이아 : " + replaceComma(""+lose_money) + "개");
				
				txt_cc.setText("승점 : " + lose_cc + " 점");
			}
		}
		
		
		
		
		// REASON 0 is a counted result. ".5" is appended to the integer SCORE, so SCORE 6 shows
		// "6.5 집 차".
		if(reason == 0)
		{
			// The winner or viewer branch names the winning colour with 승. The other branch names
			// the player's own losing colour, e.g. WHITE wins while the player is black, giving "흑
			// 패".
			if(winer == mGameInfo.mycolor || bViewer)
			{
				if(WHITE == winer)
					txtresult.setText("백 승 (" + score + ".5 집 차)");
				else
					txtresult.setText("흑 승 (" + score + ".5 집 차)");
			}
			else{
				if(WHITE == winer)
					txtresult.setText("흑 패 (" + score + ".5 집 차)");
				else
					txtresult.setText("백 패 (" + score + ".5 집 차)");
			}
		}else if(reason == 1){	//기권
			if(winer == mGameInfo.mycolor || bViewer)
			{
				if(WHITE == winer)
					txtresult.setText("백 기권승");
				else
					txtresult.setText("흑 기권승");
			}
			else{
				if(WHITE == winer)
					txtresult.setText("흑 기권패");
				else
					txtresult.setText("백 기권패");
			}
		}else if(reason == 2){	//시간 초과
			if(winer == mGameInfo.mycolor || bViewer)
			{
				if(WHITE == winer)
					txtresult.setText("백 시간승");
				else
					txtresult.setText("흑 시간승");
			}
			else{
				if(WHITE == winer)
					txtresult.setText("흑 시간패");
				else
					txtresult.setText("백 시간패");
			}
		}else if(reason == 100){	//형세판단
			// The judgement view ignores both the player's colour and the viewer flag, and names
			// only the leading side.
			txtTitle.setText("형세 판단");
			
			if(WHITE == winer)
				txtresult.setText("백 우세 (" + score + ".5 집 차)");
			else
				txtresult.setText("흑 우세 (" + score + ".5 집 차)");
		}
		
		// komi is printed with float's default text, e.g. 6.5f gives "덤 (6.5집)".
		txtkomi.setText("덤 (" + komi + "집)");
		
		if(bViewer == true)
			handler.sendEmptyMessageDelayed(0, 4000);
	}
	
	/**
	 * Parses the text as a long, so a non-numeric string throws NumberFormatException. It then
	 * groups thousands with the default locale's separator, e.g. "1234567" becomes "1,234,567".
	 */
	public static String replaceComma(String inputStr)
	{
		long value = Long.parseLong(inputStr);
	    DecimalFormat fmt = new DecimalFormat("#,###");
	    return fmt.format(value);
	}
	
	@Override
	public void onClick(View v) {
		if(v==btnOk){
			finish();
		}
	}
	
	/**
	 * Only the first Back press is handled here, finishing and returning false. Auto-repeats go to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(event.getRepeatCount() == 0) {
				finish();
				return false; 
			}else {
				return super.onKeyDown(keyCode, event);
		    }
		}
		return super.onKeyDown(keyCode, event);
	}	

}
