/*
 * Shows a gift dialog that sends points to another user: the user picks one of three fixed
 * amounts, and the daily-limit and balance checks run before the chat engine is asked to transfer.
 * onCreate takes the receiver from intent extras and the local send counters from shared
 * preferences. onResume asks the engine to refresh this user's info, and one second later the
 * handler redraws the balance from DBProcess. onClick records the chosen amount. The send button
 * runs its checks in a fixed order and then either opens a warning dialog or calls SendPoint and
 * closes.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PointPresent_Dlg extends Activity implements View.OnClickListener{
	/**
	 * Preferences file that readMyDB reads MYID, NICKNAME and the present counters from; the other
	 * dialogs open the same file.
	 */
	private static final String PREF_DB = "ttmcconquer";
	
	boolean bWhisperMode = false;
	
 	Button btnCancel, btnSend, btnSend10k, btnSend50k, btnSend100k ;
	DBProcess mDB = DBProcess.getInstance();
 	ChatENG2 mChatEng = ChatENG2.getInstance();
 	TextView txtReceiver, txtmypoint, txt_title;
 	
 	Intent in_warndlg;
 	
 	String MyId = "";
 	String Nickname = "";
 	String otherID = "";
 	String otherNickname = "";
 	
 	InputMethodManager mImm;
 	
 	private int nClass = 0;
 	private int nItem = 0;
 	
 	/**
 	 * Set only by the three amount buttons; it stays 0 until one is tapped, and the send button
 	 * refuses 0.
 	 */
 	int Send_Point; 
 	int nSentPoint;
 	/**
 	 * Time in milliseconds of the last present as read from preferences, or 19601210 when that key
 	 * is absent.
 	 */
 	long prepresent_time = 0;
 	int nSent; // 1일에 2회만 보내주자 .. 
 	
 	String other_id =""; 
 	String nick =""; 
 	
 	Context maincon = null; 
 	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		maincon = this; 
		setContentView(R.layout.point_present);
		
		txtReceiver = (TextView)findViewById(R.id.txtReceiver);
		txtmypoint = (TextView)findViewById(R.id.txtmypoint);
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		btnSend10k = (Button)findViewById(R.id.btnSend10k);
		btnSend10k.setOnClickListener(this);	
		btnSend50k = (Button)findViewById(R.id.btnSend50k);
		btnSend50k.setOnClickListener(this);
		btnSend100k = (Button)findViewById(R.id.btnSend100k);
		btnSend100k.setOnClickListener(this);
		
		// The 100k button appears only from membership class 400, the same class from which
		// onClick lifts the twice-a-day limit.
		if(mDB.rMembershipClass >= 400){
			btnSend100k.setVisibility(View.VISIBLE);
		}else{
			btnSend100k.setVisibility(View.INVISIBLE);
		}
		
		// DB Read
		readMyDB();
			

		// Intent로 폼을 맞춘다.
		Intent in = getIntent();
		
		otherNickname = in.getStringExtra("OTHER_NICKNAME");
		otherID = in.getStringExtra("OTHER_ID");
		nClass = in.getIntExtra("CLASS", 0);
		nItem = in.getIntExtra("ITEM", 0);
		
		other_id =in.getStringExtra("ID"); 
		nick = in.getStringExtra("NICK"); 		
		


		// Item 100 means the receiver came in the "ID"/"NICK" extras, so those replace the
		// "OTHER_ID"/"OTHER_NICKNAME" values read above.
		if( nItem == 100){
			otherNickname = nick;
			otherID = other_id;
		}
		
		
		txtReceiver.setText(otherNickname);
		
		
		
		// Built once here; the send path only adds extras and starts it.
		in_warndlg = new Intent(this, WarningDlg.class);
	}
 	/**
 	 * Redraws the balance on the main thread; the message's what value is ignored.
 	 */
 	Handler handler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			 drawmyinfo(); 
		 }
	};
	 @Override
		public void onResume() {
	 		super.onResume();
			mChatEng.RequestUpdateMyInfo(MyId);
			
			
			
			// drawmyinfo runs one second after the refresh request and shows whatever balance
			// DBProcess holds at that moment; it is not tied to the reply.
			handler.sendEmptyMessageDelayed(0, 1000);
			
	 }
 	
 	
 	
 	
	//////////////////////
	// 금액
	/////////////////////
	public static String replaceComma(String str) {
        // Adds thousands separators, e.g. "5000000" becomes "5,000,000"; empty or non-numeric text
        // makes Long.parseLong throw NumberFormatException.
        long longval = Long.parseLong(str);
        DecimalFormat formatter = new DecimalFormat("#,###");
        return formatter.format(longval);
    }
 	
 	
 	
	// DB 읽기
	public void readMyDB(){
		SharedPreferences ttmconquer = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		MyId = ttmconquer.getString("MYID", "");
		Nickname = ttmconquer.getString("NICKNAME", "");	
		// 19601210 is only a default for a missing key; onClick tests for it to start the count at
		// zero.
		prepresent_time = ttmconquer.getLong("PRESENT", 19601210); 
		nSent = ttmconquer.getInt("PRESENTN", 0); 
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event closes; returning false after finish reports the key as
		// unhandled, and repeats of a held key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			// 뒤로가기 백키 클릭시 처리작업 구현
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			finish();
			
		}
		else if(v == btnSend10k){
			
			// Each amount button sets Send_Point and shows the "_a" drawable on itself while
			// restoring the plain one on the other two, so only one amount looks selected.
			Send_Point = 1000000;
			btnSend10k.setBackgroundResource(R.drawable.gift_10000_a);
			btnSend50k.setBackgroundResource(R.drawable.gift_50000);
			btnSend100k.setBackgroundResource(R.drawable.gift_100000);
		}
		else if(v == btnSend50k){
			
			Send_Point = 5000000;
			btnSend10k.setBackgroundResource(R.drawable.gift_10000);
			btnSend50k.setBackgroundResource(R.drawable.gift_50000_a);
			btnSend100k.setBackgroundResource(R.drawable.gift_100000);
		}
		else if(v == btnSend100k){
			
			Send_Point = 10000000;
			btnSend10k.setBackgroundResource(R.drawable.gift_10000);
			btnSend50k.setBackgroundResource(R.drawable.gift_50000);
			btnSend100k.setBackgroundResource(R.drawable.gift_100000_a);
		}		
		
		
		else if(v == btnSend){
			// 선물요청 
			if(Send_Point == 0){
				Toast.makeText(maincon, "보내실 알을 선택해주세요.", Toast.LENGTH_SHORT).show();		
				return ; 
			}
			
			// No recorded present, so the count starts from zero.
			if(prepresent_time == 19601210){
				nSent = 0 ; 
			}
			
			
			
			//하루체크  
				
			long time= System.currentTimeMillis();
			// Only the day of month is compared, in the default time zone: a last present on the
			// 5th and a send on the 6th give "05" and "06", so nSent resets to 0.
			SimpleDateFormat dayTime = new SimpleDateFormat("dd");
			String pre = dayTime.format(new Date(prepresent_time));
			String now = dayTime.format(new Date(time));
			
			// 날짜가 다르면 수량 초기화 
			if(now.equals(pre)==false ){
				nSent = 0 ; 
				
			}


		
			
			// The balance check comes before the daily limit; a balance of exactly 5,000,000 is
			// refused too.
			if(mDB.GetRemainPoint()<=5000000){ // 500만알 이하일때는 sorry
				
				Toast.makeText(this, "보유알이 500만알 이하일 때는 선물을 보낼 수 없어요 !!!", Toast.LENGTH_SHORT).show();
				
				return ; 
			}	
			
			// Below class 400, a count of 2 or more for the day blocks the send; from class 400 up
			// this check never blocks.
			if(mDB.rMembershipClass < 400 &&  nSent >=2  ){ //2회이상 금지~ 
				
				Toast.makeText(this, "하루에 2번 까지 선물보내기가 가능합니다\n* 킹VIP 이상은 무제한 가능합니다 ", Toast.LENGTH_SHORT).show();
				
				return ;
			}
			
			// Reached only with a balance above 5,000,000; an amount above the balance opens the
			// warning with request code 1 and leaves this dialog open.
			if(Send_Point > mDB.GetRemainPoint()) {	
				in_warndlg.putExtra("TITLE", "에러 메세지");
				in_warndlg.putExtra("TEXT1", "보유알이 부족합니다.");
				in_warndlg.putExtra("TEXT2", "--");
				startActivityForResult(in_warndlg, 1);
			}
			else {
				// The dialog closes right after the request is sent, without waiting for a result.
				SendPoint();
				finish();
			}
		}
	}	
	
	public void SendPoint(){
		// Keeps the amount in nSentPoint and sends it to the chat engine with otherID.
		nSentPoint = Send_Point;
		mChatEng.RequestPointToFriend(otherID, nSentPoint);
	}	
	
	public void drawmyinfo( ){
		// Appending "" turns the long balance into text for replaceComma, and a unit suffix is
		// added after it.
		txtmypoint.setText(replaceComma(mDB.GetRemainPoint()+"")+" 개");		
	}

}
