/*
 * Shows a received message as "nickname:msg" when the ITEM extra equals 700, with three choices.
 * OK closes. Reject sets bRejectMsg on the shared GameInfo before closing. Reply opens SendMsg in
 * whisper mode with the sender's ID and closes; when that ID is empty it shows a toast instead and
 * stays open.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Message_Dlg extends Activity implements OnClickListener{
	
	private final int MESSAGE = 700;
	
	private Button btnOk, btnReject, btnreply;
	private int nItem;
	
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	private int nPoint;
	String nickname = "";
	String msg = "";
	String id = "";
	private TextView txtItem;
	private ImageView txttitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.message_dlg);
        
        txtItem = (TextView)findViewById(R.id.txtTitle);
        // Lets a long message scroll inside the text view, up to 100 lines, instead of growing the
        // dialog.
        txtItem.setMaxLines(100);
        txtItem.setVerticalScrollBarEnabled(true);
        txtItem.setMovementMethod(new ScrollingMovementMethod());
        
        txttitle = (ImageView)findViewById(R.id.txttitle);
        
        btnOk = (Button)findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnReject = (Button)findViewById(R.id.btnReject);
        btnReject.setOnClickListener(this);
        btnreply = (Button)findViewById(R.id.btnreply);
        btnreply.setOnClickListener(this);
        
        Intent it = getIntent();
        nItem = it.getIntExtra("ITEM",0);
        nPoint = it.getIntExtra("POINT",0);
        nickname = it.getStringExtra("NICKNAME");
        id = it.getStringExtra("ID");
        msg = it.getStringExtra("MSG");
        
        // For any other ITEM the text view keeps whatever the layout gave it.
        if(MESSAGE == nItem)
        {
        	txtItem.setText(nickname+ ":"+ msg);
        }
    }
	public void onClick(View v) {
		if(v==btnOk)
		{
			finish();
		}
		else if( v == btnReject)
		{
			mGameInfo.bRejectMsg = true;
			finish();
		}
		else if(v == btnreply)
		{
			// The early return skips finish, so the dialog stays on screen after the toast.
			if(id.equals(""))
			{
				Toast.makeText(this, "서비스 예정입니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent it = new Intent(this, SendMsg.class);
			it.putExtra("TITLE", "WHISPER");
			it.putExtra("OTHERID", id);
			// The extras carry the sender's ID as OTHERID together with the WHISPER title.
			startActivityForResult(it, 1);
			finish();
		}
	}	
}
