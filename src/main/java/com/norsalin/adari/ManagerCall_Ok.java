/*
 * Notice dialog that shows one fixed message chosen by the integer ITEM extra, the code for the
 * event being reported. Some codes also fill in values from the NICKNAME, POINT, MSG or HEART
 * extras. The OK button only closes the dialog.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ManagerCall_Ok extends Activity implements View.OnClickListener
{
	/**
	 * The notice codes compared against ITEM; the sender of the intent must use the same numbers
	 * for the right text to appear.
	 */
	private final int ADD_FRIEND = 100;
	private final int GIFT_SUCCESS=200;
	private final int GIFT_FAIL=300;
	private final int NOTI_GIFT=400;
	private final int CHARGE_SUCCESS=500;
	private final int CHARGE_FAIL=600;
	private final int MESSAGE=700;
	private final int FAILDIA=800;
	private final int FAILAL=801;
	private final int FAIL_HEART=802;
	private final int GET_HEART=803;
	private final int SUSSCESS=900;
	private final int FAIL=901;
	private final int CHANGE_PSW=902;
	private final int FAIL_CHANGEPSW=903;
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
    private TextView txtItem;	/*txtTitle*/
    private ImageView txttitle;    /*title*/
    private ImageButton btnOk;
    private ImageButton btnCancel;
    /**
     * Used only by the gift notice and the message notice; other codes ignore it.
     */
    String nickname="";	//아이템 받은 놈이름..다른아이템은 안가짐
    String msg="";
    private int nItem=0;	//알림 종류
    private int nPoint=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀 바 제거

        setContentView(R.layout.managercall_ok);
        
        txtItem = (TextView) findViewById(R.id.txtTitle);
        // Up to 100 lines plus a scrolling movement method let long chat messages scroll inside
        // the dialog.
        txtItem.setMaxLines(100); 
        txtItem.setVerticalScrollBarEnabled(true);
        txtItem.setMovementMethod(new ScrollingMovementMethod()); 
        
        
        txttitle = (ImageView) findViewById(R.id.txttitle);
        btnOk = (ImageButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        
        Intent intent = getIntent();
        // A missing ITEM gives 0, which matches no code, so the layout's own text stays unchanged.
        nItem = intent.getIntExtra("ITEM", 0); 
        nPoint = intent.getIntExtra("POINT", 0); 
        nickname = intent.getStringExtra("NICKNAME");
        msg = intent.getStringExtra("MSG");
        // Every branch sets the same notice title, so only the text differs between codes.
        if(ADD_FRIEND==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("친구 등록을 완료하였습니다.");	
        }
        else if(GIFT_SUCCESS==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("선물보내기를 성공하였습니다.");	
        }
        else if(GIFT_FAIL==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("선물보내기를 실패하였습니다.");	
        }
        else if(NOTI_GIFT==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	// With NICKNAME "abc" and POINT 3 this shows "<abc>님으로부터 3개의 알선물이 왔습니다."; without
        	// NICKNAME the name part shows "null".
        	txtItem.setText("<"+nickname+">님으로부터 "+nPoint+"개의 알선물이 왔습니다.");	
        }
        else if(CHARGE_SUCCESS==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("무료 충전되었습니다.");	
        }
        else if(CHARGE_FAIL==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("무료 충전이 실패하였습니다.");	
        }
        else if(MESSAGE==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	// Shows the sender and message joined by a colon, for example "abc:hi" for NICKNAME
        	// "abc" and MSG "hi".
        	txtItem.setText(nickname+":"+msg);	
        }
        else if(FAILDIA==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("보유 다이아가 부족합니다.");	
        }
        else if(FAILAL==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("보유 알이 부족합니다.");	
        }
        else if(FAIL_HEART==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("하트가 부족합니다.");	
        }
        else if(GET_HEART==nItem)
        {
        	// HEART is read only for this code and defaults to 0; the text breaks onto a second
        	// line at the carriage return and newline.
        	int heart = intent.getIntExtra("HEART", 0); 
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("위로의 하트가 도착했습니다. "+heart+"개\r\n룰렛에서 사용하세요.");	
        }
        else if(SUSSCESS==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("구매성공하였습니다.");	
        }
        else if(FAIL==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("구매실패하였습니다.");	
        }
        else if(CHANGE_PSW==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("변경되었습니다.");	
        }
        else if(FAIL_CHANGEPSW==nItem)
        {
        	txttitle.setBackgroundResource(R.drawable.title_notice);
        	txtItem.setText("실패하였습니다.");	
        }
    }
    
    @Override
    public void onClick(View v) 
    {
    	// Only the OK button is registered, so this is the only click that arrives here.
    	if(v == btnOk)
    	{
    		finish();
    	}
    }
}
