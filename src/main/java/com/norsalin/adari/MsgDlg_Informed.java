/*
 * Lets the user pick a canned line from a spinner and send it as room chat under the nickname
 * stored in preferences. The MSG_TYPE extra chooses the string array: STARTMSG and EXITMSG each
 * have their own, and any other value falls back to the play-message list. Send posts the selected
 * item through ChatENG2, and every click, Send or Cancel, closes the dialog.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class MsgDlg_Informed extends Activity implements OnClickListener {

	private final static short START_MSG = 100;
	private final static short EXIT_MSG = 200;
	private final static short PLAY_MSG = 300;
	
	ChatENG2 mChatEng = ChatENG2.getInstance();
	
	private static final String PREF_DB = "ttmcconquer";
	Button btnCancel;
	Button btnSend;
	Spinner spin;
	ArrayAdapter<CharSequence> adspin;

	private String Nickname = "";
	TextView txt_title;
	private short msg_type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.msgdlg_informed);
		
		Intent it = getIntent();
		String strTitle = it.getStringExtra("MSG_TYPE");
		
		readMyDB();
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		spin = (Spinner)findViewById(R.id.myspinner);
		spin.setPrompt("메시지를 선택하세요");
		
		// MSG_TYPE must be present, since equals is called on it directly.
		if(strTitle.equals("STARTMSG"))
		{
			msg_type = START_MSG;
			adspin = ArrayAdapter.createFromResource(this, R.array.startmsg_prompt, android.R.layout.simple_spinner_item);
		}
		else if(strTitle.equals("EXITMSG"))
		{
			msg_type = EXIT_MSG;
			adspin = ArrayAdapter.createFromResource(this, R.array.exitmsg_prompt, android.R.layout.simple_spinner_item);
		}
		else
		{
			msg_type = PLAY_MSG;
			adspin = ArrayAdapter.createFromResource(this, R.array.playmsg_prompt, android.R.layout.simple_spinner_item);
		}
		
		adspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adspin);
		// Preselecting the first entry gives SendMsg a selected item as long as the chosen array
		// is not empty.
		spin.setSelection(0);
		
	}

	public void readMyDB()
	{
		SharedPreferences preferences = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		Nickname = preferences.getString("NICKNAME", "");		
	}
	

	public void onClick(View v) 
	{
	
		if(v == btnCancel)
		{
		}
		else if(v==btnSend)
		{
			SendMsg();
		}
		// Placed after both branches, so Cancel closes without sending and Send closes right after
		// posting.
		finish();
	}
	
	public void SendMsg()
	{
		// Sends the item's display text rather than its position, so the chat line is exactly the
		// array entry.
		mChatEng.RequestChatInRoom(Nickname, spin.getSelectedItem().toString());
	}

}
