/*
 * Shows the proposed game terms from the shared GameInfo singleton: players by color, handicap,
 * time and bet. The user can accept or refuse. Refusing sends an exit answer to the opponent
 * through the chat engine. Accepting first checks that the user holds enough for the bet, then
 * returns RESULT_OK with RESULT_CODE 100. The screen closes either way, unless a balance check
 * fails and opens a warning dialog instead.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ConfirmHandicapActivity extends Activity implements OnClickListener{
	Button btnCancel;
	Button btnOK;
	TextView textWhiteNickname;
	TextView textBlackNickname;
	TextView textHandicap;
	TextView textTime;
	TextView textbet_point;

	private short msg_type;

	private static final short START_MSG = 100;
	private static final short EXIT_MSG = 200;
	private static final short PLAY_MSG = 300;
    private static final String PREF_DB = "ttmcconquer";

	ChatENG2	mChatEng = ChatENG2.getInstance();
	GameInfo	mGameInfo = GameInfo.getInstance();
	private     DBProcess mDB = DBProcess.getInstance();
	private String  myNickname = "";

	/**
	 * Copy of GameInfo.bBetPlay taken in onCreate for display. Mode 0 hides the bet lines, 1 and 3
	 * show the stake in 알, and 2 shows it in 다이아. Mode 3 also masks the opponent's nickname.
	 */
	int			bBetMode = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_handicap_act);
		readMyDB();

		//내부의 클롤벌 갱신
		bBetMode = mGameInfo.bBetPlay;
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(this);
		textWhiteNickname = (TextView) findViewById(R.id.textWhiteNickname);
		textBlackNickname = (TextView) findViewById(R.id.textBlackNickname);
		textHandicap = (TextView) findViewById(R.id.textHandicap);
		textTime = (TextView) findViewById(R.id.textTime);
		textbet_point = (TextView) findViewById(R.id.textbet_point);
		
		// Color 1 puts the opponent on the white label and the user ("나") on black; any other
		// value swaps them.
		if (mGameInfo.g_otherplayercolor == 1) {

			if(bBetMode == 3)
				textWhiteNickname.setText("******");
			else
				textWhiteNickname.setText(mGameInfo.g_otherplayernick);
			textBlackNickname.setText("나");

		} 
		else {

			if(bBetMode == 3)
				textBlackNickname.setText("******");
			else
				textBlackNickname.setText(mGameInfo.g_otherplayernick);
			textWhiteNickname.setText("나");
		}
		String hanidcap[] = getResources().getStringArray(R.array.stonenumsel_prompt);
		// The handicap array is indexed from one, so handicap 1 shows entry 0; the time array
		// below is indexed directly by GetTime.
		textHandicap.setText(hanidcap[mGameInfo.GetHandicap() - 1]);

		String time[] = getResources().getStringArray(R.array.timesel_prompt);
		textTime.setText(time[mGameInfo.GetTime()]);

		TextView textbet = (TextView) findViewById(R.id.textbet);
		
		if(bBetMode == 0){
			textbet.setVisibility(View.INVISIBLE);
			textbet_point.setVisibility(View.INVISIBLE);
		}
		else if (bBetMode == 1) {
			textbet_point.setText(replaceComma(""+mGameInfo.rsvd_betpoint) + " 알");
		}
		else if (bBetMode == 2) {
			textbet_point.setText(replaceComma(""+mGameInfo.rsvd_betpoint) + " 다이아");	
		}	
		else if(bBetMode == 3){
			textbet_point.setText(replaceComma(""+mGameInfo.rsvd_betpoint) + " 알");	
		}
	}
	
	/**
	 * Parses the digits as a long and adds grouping separators, e.g. "1234567" becomes "1,234,567"
	 * under a comma-grouping locale. Non-numeric input throws NumberFormatException.
	 */
	public static String replaceComma(String rel_input){
		long input;
		String reval;
		DecimalFormat formatter = new DecimalFormat("#,###");		
		input = Long.parseLong(rel_input);
		reval = formatter.format(input);
		
		return reval;
	}
	
    public void readMyDB()
  	{  
		SharedPreferences sharedPreferences = getSharedPreferences(ConfirmHandicapActivity.PREF_DB,0);		
		myNickname = sharedPreferences. getString("NICKNAME", "");
  	}
	
	@Override
	public void onClick(View v) {
		
		if(v == btnCancel) {
			mChatEng.AnswerSetHandicap(mGameInfo.g_otherplayerid, EXIT_MSG, mGameInfo.GetRoomNumber());			
		}
		else if (v == btnOK) {
			
			// This reads the live GameInfo.bBetPlay, not the bBetMode copy. Modes 1 and 2 compare
			// the stake with the point balance and the diamond count. When the user is short, a
			// WarningDlg opens and the method returns, so this screen stays open.
			if(mGameInfo.bBetPlay == 1){ //베팅모드가 알일때의 검산.
				if(mDB.GetRemainPoint() < mGameInfo.rsvd_betpoint){					
					Intent intent1 = new Intent(this, WarningDlg.class);
					intent1.putExtra("TITLE", "에러 메세지");
					intent1.putExtra("TEXT1", "보유알이 부족합니다.");
					intent1.putExtra("TEXT2", "보유알=" + mDB.GetRemainPoint() + "알");
					startActivityForResult(intent1, 1);
					return;
				}
			}
			else if(mGameInfo.bBetPlay == 2){ //베팅모드가 다이아일때의 검산.				
				if(mDB.myDia < mGameInfo.rsvd_betpoint){
					Intent intent1 = new Intent(this, WarningDlg.class);
					intent1.putExtra("TITLE", "에러 메세지");
					intent1.putExtra("TEXT1", "다이아가 부족합니다.");
					intent1.putExtra("TEXT2", "보유다이아 " + mDB.myDia + "개");
					startActivityForResult(intent1, 1);
					return;
				}
			}
			
			Intent intent = new Intent();
			intent.putExtra("RESULT_CODE", 100);
			setResult(RESULT_OK, intent);
		}
		// Cancel reaches here without setResult, so the caller sees RESULT_CANCELED.
		finish();
	}
	

}
