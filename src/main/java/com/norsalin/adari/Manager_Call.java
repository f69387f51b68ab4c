/*
 * Confirmation dialog for calling a manager to the current room. OK sends RequestCallMangaer
 * through the shared chat engine with the room number from GameInfo and closes the dialog; Cancel
 * only closes it.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class Manager_Call extends Activity implements View.OnClickListener
{
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
    private TextView txtItem;	/*txtTitle*/
    private ImageView txttitle;    /*title*/
    private ImageButton btnOk;
    private ImageButton btnCancel; 

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //타이틀 바 제거

        setContentView(R.layout.manager_call);
        txtItem = (TextView) findViewById(R.id.txtTitle);
        txttitle = (ImageView) findViewById(R.id.txttitle);
        btnOk = (ImageButton) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) 
    {
    	if(v == btnOk)
    	{
    		// 매니저 부르자.
    		mChatEng.RequestCallMangaer(mGameInfo.GetRoomNumber());
    		// The dialog closes right after sending and does not wait for any reply.
    		finish();
    		
    	}
    	else if (v ==btnCancel)
    	{
    		finish();
    	}
    }
}
