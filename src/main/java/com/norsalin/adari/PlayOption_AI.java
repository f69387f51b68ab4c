/*
 * Lets the player set options for a game against the computer, choosing stone colour, handicap,
 * time limit and, in bet mode, bet amount from four spinners. onCreate fills the spinners from
 * array resources and hides the bet row when GameInfo.bBetPlay is 0. Pressing send runs SendMsg,
 * which checks the bet against both holdings with no allowance. It then writes colour, handicap,
 * time and reserved bet into the shared GameInfo and returns an OK result that also carries the
 * bet index, after which onClick finishes; cancel just finishes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;

public class PlayOption_AI extends Activity implements View.OnClickListener {
	 private static final String PREF_DB = "ttmcconquer";
	
	
	    Button btnSend;
	    Button btnCancel;
	    Spinner stonesel_spin;
	    Spinner stonenumsel_spin;
	    Spinner timesel_spin;
	    Spinner betsel_spin;
	    TextView txt_title;
	    private int WHITE = 1;
	    private int BLACK = 2;
	    int nstone_num_sel=0;
	    private  short msg_type;
	  	
	    int class_gap=0;
	    GameInfo mGameInfo = GameInfo.getInstance();
	    private DBProcess mDB = DBProcess.getInstance();
	  	private String  Nickname ="";
	    int bBetMode =0;
	  	 ArrayAdapter<CharSequence> adspin1;
	  	 ArrayAdapter<CharSequence> adspin2;
	  	 ArrayAdapter<CharSequence> adspin3;
	  	 ArrayAdapter<CharSequence> adspin4;
	  	
	  	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.playoption_ai);
	        
	        
	        getIntent();
	        bBetMode = mGameInfo.bBetPlay;
	        
	        readMyDB();
	        
	        
	        btnCancel = (Button) findViewById(R.id.btnCancel);
	        btnCancel.setOnClickListener(this);

	      
	        btnSend = (Button) findViewById(R.id.btnSend);
	        btnSend.setOnClickListener(this);
	        
	        stonesel_spin = (Spinner) findViewById(R.id.stonesel_spin);
	        stonesel_spin.setPrompt("흑돌 백돌을 선택하세요");
	        adspin1 = ArrayAdapter.createFromResource(this, R.array.stonesel_prompt, android.R.layout.simple_spinner_item);
	        adspin1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        stonesel_spin.setAdapter(adspin1);
	        // Index 0 gives the opponent WHITE in SendMsg; any other index gives BLACK.
	        stonesel_spin.setSelection(0);

	        stonenumsel_spin = (Spinner) findViewById(R.id.stonenumsel_spin);
	        stonenumsel_spin.setPrompt("치수를 선택하세요");
	        adspin2 = ArrayAdapter.createFromResource(this, R.array.stonenumsel_prompt, android.R.layout.simple_spinner_item);
	        adspin2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        stonenumsel_spin.setAdapter(adspin2);
	        // Index 0 becomes handicap 1 in SendMsg.
	        stonenumsel_spin.setSelection(0);
	        
	        timesel_spin = (Spinner) findViewById(R.id.timesel_spin);
	        timesel_spin.setPrompt("시간을 선택하세요");
	        adspin3 = ArrayAdapter.createFromResource(this, R.array.timesel_prompt, android.R.layout.simple_spinner_item);
	        adspin3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        timesel_spin.setAdapter(adspin3);
	        timesel_spin.setSelection(1);

	        betsel_spin = (Spinner) findViewById(R.id.betsel_spin);
	        betsel_spin.setPrompt("배팅액을 선택하세요");
	        adspin4 = ArrayAdapter.createFromResource(this, R.array.betsel_prompt, android.R.layout.simple_spinner_item);
	        adspin4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        betsel_spin.setAdapter(adspin4);
	        // Default index 1 means a 1,000,000 bet in bet mode.
	        betsel_spin.setSelection(1);
	        TextView textBet = (TextView)findViewById(R.id.textbet);
	        TextView txtMoney = (TextView)findViewById(R.id.textmoney);
	        txtMoney.setText(replaceComma("" + mGameInfo.GetOtherMoney()) + "알");
	        
	        if(bBetMode == 0){
	        	textBet.setVisibility(View.INVISIBLE);
	        	betsel_spin.setVisibility(View.INVISIBLE);
	        }
	        	
	    }
	    
	    
	    
	    /**
	     * Same grouping as PlayOptionActivity.replaceComma: "3000000" becomes "3,000,000", and
	     * non-numeric text throws NumberFormatException.
	     */
	    public static String replaceComma(String s){
	    	 long numericValue = Long.parseLong(s);
	    	 DecimalFormat decFormat = new DecimalFormat("#,###");
	    	 return decFormat.format(numericValue);
	    	}
	    
		
public void readMyDB() 
{
	Nickname = getSharedPreferences(PREF_DB, 0).getString("NICKNAME", "");
	
}

	    
	    @Override
	    public void onClick(View v) {
	        if (v == btnCancel) {
	            finish();
	        }
	        else if ( v == btnSend )
	        {
	        	if( true == SendMsg())
	        	{
	        		finish();
	        	}
	        	
	        }
	            
	      
	    }
	    
	   
	    
	    /**
	     * Returns false after a warning dialog when a holdings check fails, keeping the screen
	     * open; otherwise it updates GameInfo, sets the result and returns true.
	     */
	    public boolean  SendMsg(){

	    	int betsel =0;
	    	int timselect =0;
	    	int colorsel =0;
	    	int stonenum = 0;
	    	// Kept when the bet index is outside 0 to 5.
	    	int nbetpoint = 500000;
	    	
	    	// Reset on every send attempt, including ones that fail the bet checks.
	    	mGameInfo.AIBoardSize = 0;
	    	
	    	colorsel = stonesel_spin.getSelectedItemPosition();	
	    	stonenum = stonenumsel_spin.getSelectedItemPosition();
		    timselect = timesel_spin.getSelectedItemPosition();
			// Read even when the bet row is hidden, because it is also returned as BETVALUE.
			betsel = betsel_spin.getSelectedItemPosition();
			
			
			if(mGameInfo.bBetPlay ==1){
				if(betsel == 0){
		    		nbetpoint = 500000;
				}else if( betsel == 1){
					nbetpoint = 1000000;
				}else if( betsel == 2){
					nbetpoint = 3000000;
				}else if( betsel == 3){
					nbetpoint = 5000000;
				}else if( betsel == 4){
					nbetpoint = 10000000;
				}else if( betsel == 5){
					nbetpoint = 30000000;
				}
				
				// There is no allowance here, unlike PlayOptionActivity: 999,999 points fail a
				// 1,000,000 bet.
				if( mDB.GetRemainPoint() < nbetpoint){
					Intent it = new Intent(this,WarningDlg.class);
					it.putExtra("TITLE", "에러 메세지");
	        		it.putExtra("TEXT1", "보유알이 부족합니다.");
	        		it.putExtra("TEXT2", "보유알="+mDB.GetRemainPoint() + "알");
	        		// Request code 1; no onActivityResult is defined in this class.
	        		startActivityForResult(it, 1);
	        		return false;
				}
				else if(mGameInfo.GetOtherMoney()  < nbetpoint){
					//배팅금보다 적다면
					Intent it = new Intent(this,WarningDlg.class);
					// Reached only when own points suffice; GetOtherMoney must cover the bet in
					// full.
					it.putExtra("TITLE", "에러 메세지");
	        		it.putExtra("TEXT1", "상대방  보유알이 부족합니다.");
	        		it.putExtra("TEXT2", "상대방  보유알="+mGameInfo.GetOtherMoney()+"알");
	        		startActivityForResult(it, 1);
	        		return false;
				}
				
				
				// The bet is reserved only after both checks pass; in non-bet mode it is reset to
				// 0.
				mGameInfo.SetReservedBetPoint(nbetpoint);
			}
			else{
				mGameInfo.SetReservedBetPoint(0);
			}
	    	

	    	if(colorsel == 0){
	        	mGameInfo.SetOtherPlayerColor(WHITE);
	        }else{
	        	mGameInfo.SetOtherPlayerColor(BLACK);
	        }
	    	
	    	// Spinner index 0 becomes handicap 1.
	    	mGameInfo.SetHandicap(stonenum+1);
	    	mGameInfo.SetTime(timselect);
	    	

	    	Intent  intent = new Intent();
			intent.putExtra("RESULT_CODE", 100);
			// BETVALUE is the spinner index, not the amount: index 2 sends 2 while the reserved
			// bet is 3,000,000.
			intent.putExtra("BETVALUE", betsel);
			setResult(Activity.RESULT_OK, intent);	
	        
	        
			return true;
	    	
	    }

}
