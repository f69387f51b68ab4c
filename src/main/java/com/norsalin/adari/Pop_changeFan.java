/*
 * Shows a confirm dialog for one of four diamond purchase bundles, picked by the "ITEM" extra
 * codes 901 to 904. onCreate sets the notice title and the matching prompt for the code. It then
 * reads MYID from preferences and passes it to the chat engine. OK sends a buy request that pairs
 * a product name with the phone number from DBProcess, and either button closes the dialog.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Pop_changeFan extends Activity implements View.OnClickListener{
	/**
	 * Codes arrive in the "ITEM" extra; each one selects a prompt in onCreate and a product name
	 * in onClick.
	 */
	private final int CHANGE_MONEY5 = 901; //5개
	private final int CHANGE_MONEY10 = 902; //10개
	private final int CHANGE_MONEY30 = 903; //30개
	private final int CHANGE_MONEY50 = 904; //50개
	private static final String PREF_DB = "ttmcconquer";

	
	private ImageView txttitle;
	private TextView txtItem;
	private ImageButton btnOk;
	private ImageButton btnCancel;
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();
	
	private int nItem = 0;		// 아이템 번호
	private int nPoint = 0;
	
	String MyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop_fan);
		
		// A large line limit plus ScrollingMovementMethod let a long prompt scroll inside the text
		// view.
		txtItem = (TextView)findViewById(R.id.txtTitle);
		txtItem.setMaxLines(100);
		txtItem.setVerticalScrollBarEnabled(true);
		txtItem.setMovementMethod(new ScrollingMovementMethod());	
		txttitle = (ImageView)findViewById(R.id.txttitle);
		
		btnOk = (ImageButton)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		btnCancel = (ImageButton)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);		
		

		//Intent
		Intent in = getIntent();
		nItem = in.getIntExtra("ITEM", 0);
		nPoint = in.getIntExtra("POINT", 0);
		
		// An ITEM outside 901 to 904 leaves the layout's default title and text.
		if(CHANGE_MONEY5 == nItem)
		{
			txttitle.setBackgroundResource(R.drawable.title_notice);
			txtItem.setText("다이아5개로 금부채5개를 구매하시겠습니까? (+오백만알)");
		}
		else if(CHANGE_MONEY10 == nItem)
		{
			txttitle.setBackgroundResource(R.drawable.title_notice);
			txtItem.setText("다이아10개로 금부채10개를 구매하시겠습니까? (+천만알)");
		}
		else if(CHANGE_MONEY30 == nItem)
		{
			txttitle.setBackgroundResource(R.drawable.title_notice);
			txtItem.setText("다이아30개로 금부채30개 구매하시겠습니까? (+3천만알)");
		}
		else if(CHANGE_MONEY50 == nItem)
		{
			txttitle.setBackgroundResource(R.drawable.title_notice);
			txtItem.setText("다이아50개로 금부채50개 구매하시겠습니까? (+5천만알)");		
		}

	
		readMyDB();
		
	}
	
	// DB 읽기
	public void readMyDB(){
		SharedPreferences ttmconquer = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		
		MyId = ttmconquer.getString("MYID", "");
		// Runs inside onCreate, so the engine has this ID before OK can send any request.
		mChatEng.SetMyID(MyId);
	}
	
	
	@Override
	public void onClick(View v) {
		// Maps the code to a product name: for example, ITEM 902 sends "al_10000won" with the
		// phone number. Any other code sends nothing, and the dialog closes either way without
		// waiting for a reply.
		if(v == btnOk){			
			//Store 연동
			if(CHANGE_MONEY5 == nItem)
			{
				// 5개
				mChatEng.RequestBuyItem(mDB.getPhoneNumber(), "al_5000won");
			}
			else if(CHANGE_MONEY10 == nItem)
			{
				// 10개
				mChatEng.RequestBuyItem(mDB.getPhoneNumber(), "al_10000won");
			}
			else if(CHANGE_MONEY30 == nItem)
			{
				// 30개
				mChatEng.RequestBuyItem(mDB.getPhoneNumber(), "al_30000won");				
			}	
			else if(CHANGE_MONEY50 == nItem)
			{
				// 50개
				mChatEng.RequestBuyItem(mDB.getPhoneNumber(), "al_50000won");				
			}								
			finish();
		}
		else if(v == btnCancel){
			finish();
		}
	}
}
