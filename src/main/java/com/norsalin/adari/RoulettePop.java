/*
 * Shows the result dialog for one roulette spin. onCreate reads the integer extra "TEXT" from the
 * launching Intent and, for each known code, fills the two text views with a heading and a prize
 * message. The close button finishes the activity.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class RoulettePop extends Activity implements View.OnClickListener{

	Button btnCancel;
	TextView txtTitle;
	TextView txttitle;
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();

	/**
	 * Result codes compared with the "TEXT" extra. They must equal the values RouletteSurface puts
	 * into its popup Intent; for example, 900 sent there selects the second branch here.
	 */
	private final int GET5MAN = 899;
	private final int GET10MAN = 900;
	private final int GET50MAN = 901;
	private final int GET100MAN = 902;
	private final int GET200MAN = 903;
	private final int FAIL = 999;

	private int nText = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.roulettepop);
		
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txttitle = (TextView)findViewById(R.id.txttitle);
		btnCancel = (Button)findViewById(R.id.btnClose);
		
		btnCancel.setOnClickListener(this);

		Intent intent = getIntent();
		// A missing extra yields 0, which matches no branch, so both views keep their layout text.
		nText = intent.getIntExtra("TEXT", 0);		
		
		if(GET5MAN == nText){
			txttitle.setText("분발하세요");
			txtTitle.setText("5만알을 획득하였습니다.");
			
		}else if(GET10MAN == nText){
			txttitle.setText("분발하세요");
			txtTitle.setText("10만알을 획득하였습니다.");
		}else if(GET50MAN == nText){
			txttitle.setText("축하합니다");
			txtTitle.setText("50만알을 획득하였습니다.");
		}else if(FAIL == nText){
			txttitle.setText("분발하세요.");
			txtTitle.setText("꽝!!");
		}else if(GET100MAN == nText){
			txttitle.setText("축하합니다");
			txtTitle.setText("100만알을 획득하였습니다.");
		} else if(GET200MAN == nText){
			txttitle.setText("앗싸~~");
			txtTitle.setText("200만알을 획득하였습니다.");
		}
	}

	public void onClick(View v) {
		if(v == btnCancel)
		{
			this.finish();
		}
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		
	}

}
