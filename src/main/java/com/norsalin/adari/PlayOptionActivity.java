/*
 * Lets the player set options for a game against another player: time limit, bet amount, and a
 * handicap and stone colours derived from both players' classes. onCreate reads the shared
 * GameInfo and DBProcess singletons. It computes the handicap from the class gap and writes the
 * opponent's colour into GameInfo straight away, so the colour is stored even if the player
 * cancels. It then fills the time and bet spinners and hides the bet row when bBetPlay is 0.
 * Pressing send runs SendMsg, which checks the bet against both players' holdings, stores bet,
 * handicap and time in GameInfo and sets an OK result, after which onClick finishes the activity.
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

public class PlayOptionActivity extends Activity implements View.OnClickListener {
	 /**
	  * Preferences file that readMyDB reads the nickname from.
	  */
	 private static final String PREF_DB = "ttmcconquer";
	
	
	Button btnSend;
	Button btnCancel;
	Spinner timesel_spin;
	Spinner betsel_spin;
	
	TextView txt_title;
	TextView txtStoneColor;
	TextView textcisu;
	
	/**
	 * Colour codes handed to GameInfo.SetOtherPlayerColor.
	 */
	private int WHITE = 1;
    private int BLACK = 2;
    /**
     * Zero-based handicap index: the label shows it plus one, and SendMsg passes it plus one to
     * SetHandicap.
     */
    int nstone_num_sel=0;
	    private  short msg_type;
	  	
	    int class_gap=0;
	    GameInfo mGameInfo = GameInfo.getInstance();
	    private DBProcess mDB = DBProcess.getInstance();
	  	private String  Nickname ="";
	  	int bBetMode =0;
	  	 ArrayAdapter<CharSequence> adspin3;
	  	 ArrayAdapter<CharSequence> adspin4;
	  	
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.playoption_activity);
	        
	        
	        getIntent();
	        // Snapshot used only to decide bet-row visibility; SendMsg reads mGameInfo.bBetPlay
	        // again itself.
	        bBetMode = mGameInfo.bBetPlay;
	        
	        readMyDB();
	        
	  	       
	        btnCancel = (Button) findViewById(R.id.btnCancel);
	        btnCancel.setOnClickListener(this);

	      
	        btnSend = (Button) findViewById(R.id.btnSend);
	        btnSend.setOnClickListener(this);
	        
	        txtStoneColor = (TextView)findViewById(R.id.txtStoneColor);
	        textcisu = (TextView)findViewById(R.id.textcisu);
	        
	        
	        // Every two classes of gap above 3 add one handicap stone, with the index capped at 8
	        // (label "9"). For example, classes 12 and 5 give a gap of 7, index 2 and label "3".
	        class_gap = Math.abs(mDB.MyClass - mGameInfo.GetOtherPlayerClass());
	        if(class_gap <= 3 ){
	        	nstone_num_sel = 0;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 3 && class_gap <= 5 ){
	        	nstone_num_sel = 1;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 5 && class_gap <= 7 ){
	        	nstone_num_sel = 2;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 7 && class_gap <= 9 ){
	        	nstone_num_sel = 3;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 9 && class_gap <= 11 ){
	        	nstone_num_sel = 4;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 11 && class_gap <= 13){
	        	nstone_num_sel = 5;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 13 && class_gap <= 15){
	        	nstone_num_sel = 6;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 15 && class_gap <= 17){
	        	nstone_num_sel = 7;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else if(class_gap > 17 && class_gap <= 19){
	        	nstone_num_sel = 8;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }else{
	        	nstone_num_sel = 8;
	        	textcisu.setText(""+(nstone_num_sel + 1));
	        }
	        
	        // When both classes are 8 or below, the index is forced back to 0 whatever the gap.
	        if(mDB.MyClass <= 8 && mGameInfo.GetOtherPlayerClass() <= 8){
	            	nstone_num_sel = 0;
	            	textcisu.setText(""+(nstone_num_sel + 1));
	         }
	        
	        // A strictly higher own class gives the opponent WHITE; equal classes fall into the
	        // else branch, which sets the label to "1" but leaves nstone_num_sel, the value
	        // SendMsg uses, at its gap-based value.
	        if(mDB.MyClass > mGameInfo.GetOtherPlayerClass()){
	        	 txtStoneColor.setText("흑");
	        	 mGameInfo.SetOtherPlayerColor(WHITE);
	        }
	        else{
	        	txtStoneColor.setText("백");
	        	mGameInfo.SetOtherPlayerColor(BLACK);
	        	textcisu.setText("1");
	        }
	        	
	        timesel_spin = (Spinner) findViewById(R.id.timesel_spin);
	        timesel_spin.setPrompt("시간을 선택하세요");
	        adspin3 = ArrayAdapter.createFromResource(this, R.array.timesel_prompt, android.R.layout.simple_spinner_item);
	        adspin3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        timesel_spin.setAdapter(adspin3);
	        // Index 1 is the default; SendMsg passes the spinner position itself, not a time
	        // value, to SetTime.
	        timesel_spin.setSelection(1);

	        betsel_spin = (Spinner) findViewById(R.id.betsel_spin);
	        betsel_spin.setPrompt("배팅액을 선택하세요");
	        adspin4 = ArrayAdapter.createFromResource(this, R.array.betsel_prompt, android.R.layout.simple_spinner_item);
	        adspin4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        betsel_spin.setAdapter(adspin4);
	        
	        // Index 2 maps to 10,000,000 in SendMsg, the same as its default bet.
	        betsel_spin.setSelection(2);
	        
	        TextView textBet = (TextView)findViewById(R.id.textbet);
	        TextView txtMoney = (TextView)findViewById(R.id.textmoney);
	        // Shows the opponent's holdings with thousands separators, followed by the unit text.
	        txtMoney.setText(replaceComma("" + mGameInfo.GetOtherMoney()) + "알");
	        
	        // INVISIBLE keeps the row's layout space; SendMsg also skips the bet spinner when
	        // bBetPlay is 0.
	        if(bBetMode == 0){
	        	textBet.setVisibility(View.INVISIBLE);
	        	betsel_spin.setVisibility(View.INVISIBLE);
	        }
	        	
	    }

	    /**
	     * Parses a decimal string and groups thousands, e.g. "1500000" becomes "1,500,000";
	     * non-numeric input makes Long.parseLong throw NumberFormatException.
	     */
	    public static String replaceComma(String s){
	    	 long numericValue = Long.parseLong(s);
	    	 DecimalFormat decFormat = new DecimalFormat("#,###");
	    	 return decFormat.format(numericValue);
	    	}
	    
		
/**
 * Loads NICKNAME from the preferences file, with "" when it is absent.
 */
public void readMyDB() 
{
	Nickname = getSharedPreferences(PREF_DB, 0).getString("NICKNAME", "");
	
}

	    
	    @Override
	    public void onClick(View v) {
	        // Cancel finishes without setting a result; send finishes only when SendMsg succeeds.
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
	     * Returns false after opening a warning dialog, so the options screen stays open; returns
	     * true after GameInfo is updated and the OK result is set.
	     */
	    public boolean  SendMsg(){

	    	int betsel =0;
	    	int timselect =0;
	    	// This default is kept when the bet index falls outside 0 to 5.
	    	int nbetpoint=10000000;
	    	
	    	timselect = timesel_spin.getSelectedItemPosition();
			
	    	
	    	if(mGameInfo.bBetPlay ==1){
	    		betsel = betsel_spin.getSelectedItemPosition();	
	    		//배팅convert    
				if(betsel == 0){
		    		nbetpoint = 1500000;
				}else if( betsel == 1){
					nbetpoint = 5000000;
				}else if( betsel == 2){
					nbetpoint = 10000000;
				}else if( betsel == 3){
					nbetpoint = 30000000;
				}else if( betsel == 4){
					nbetpoint = 50000000;
				}else if( betsel == 5){
					nbetpoint = 100000000;
				}
				
				//보유알보다 300000알까지 초과한 배팅을 허용한다
				if(mDB.GetRemainPoint()+300000L < nbetpoint){
					// Reached when own points plus the 300,000 allowance are below the bet:
					// 9,600,000 points fail a 10,000,000 bet (9,900,000 < 10,000,000), while
					// 9,800,000 points pass.
					Intent it = new Intent(this,WarningDlg.class);
					it.putExtra("TITLE", "에러 메세지");
	        		it.putExtra("TEXT1", "보유알이 부족합니다.");
	        		it.putExtra("TEXT2", "보유알="+mDB.GetRemainPoint() + "알");
	        		// Request code 1; this class does not override onActivityResult.
	        		startActivityForResult(it, 1);
	        		return false;
				}
				else if(mGameInfo.GetOtherMoney() + 300000L < nbetpoint){
					//배팅금보다 적다면
					Intent it = new Intent(this,WarningDlg.class);
					// Reached only if the own check passed; the opponent gets the same 300,000
					// allowance.
					it.putExtra("TITLE", "에러 메세지");
	        		it.putExtra("TEXT1", "상대방  보유알이 부족합니다.");
	        		it.putExtra("TEXT2", "상대방  보유알="+mGameInfo.GetOtherMoney()+"알");
	        		startActivityForResult(it, 1);
	        		return false;
				}
	    	
				// The bet is reserved only after both holdings checks pass.
				mGameInfo.SetReservedBetPoint(nbetpoint);
	        	
	    	}else if (mGameInfo.bBetPlay ==0){
	    		// With bBetPlay 0 no bet is reserved; values other than 0 and 1 leave the reserved
	    		// bet unchanged.
	    		mGameInfo.SetReservedBetPoint(0);
	    	}
	    	
	    	// Handicap is stored one-based, e.g. index 2 becomes 3.
	    	mGameInfo.SetHandicap(nstone_num_sel+1);
	    	mGameInfo.SetTime(timselect);
	    	
	    	
	    	Intent  intent = new Intent();
			
			// The caller receives RESULT_OK with RESULT_CODE 100; the game settings themselves
			// travel through GameInfo.
			intent.putExtra("RESULT_CODE", 100);
			setResult(Activity.RESULT_OK, intent);	
	        

	         
			return true;
	    	
	    }

}
