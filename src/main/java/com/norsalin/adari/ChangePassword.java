/*
 * Lets the user set a new password made only of ASCII letters and digits. The two fields must
 * match and hold at least four characters; then a background thread connects to the chat server
 * and sends the change. The account id is re-read from shared preferences on each resume, and the
 * phone number comes from the DBProcess singleton at creation. The activity finishes as soon as
 * the thread starts, and the thread carries on by itself.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

public class ChangePassword extends Activity implements OnClickListener
{	
    private static final String PREF_DB = "ttmcconquer";
	
	Context maincontxt;
	EditText editPsw;
	EditText editPsw2;
	Button btnChange;
    String password2="", password="";
    String MyId = "", PhoneNum = "";
    
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.changepassword);
        maincontxt = this;
        editPsw = (EditText) findViewById(R.id.editPsw);
		editPsw2 = (EditText) findViewById(R.id.editPsw2);
		btnChange = (Button) findViewById(R.id.btnOk);
		btnChange.setOnClickListener(this);
		editPsw.setFilters(new InputFilter[] { filterAlphaNum });
		editPsw2.setFilters(new InputFilter[] { filterAlphaNum });
		
		editPsw.setText(password);
		editPsw2.setText(password2);
        PhoneNum = mDB.getPhoneNumber();
	}
	 @Override 
	public void onResume()
	{
		 super.onResume();
		 // Re-read on every resume so the next request uses the currently stored id.
		 readMyDB();
	}
	 
	 
	 public void readMyDB()
	 {
		 SharedPreferences sharedPreferences = getSharedPreferences(ChangePassword.PREF_DB,0);
		 MyId = sharedPreferences.getString("MYID", "");
	 }
	 
	@Override
	public void onClick(View v) 
	{
		if(v == btnChange)
		{
			password = editPsw.getText().toString();
			password2 = editPsw2.getText().toString();
			// The mismatch and short-length checks each show a toast and return, so the screen
			// stays open for another try.
			if(password.equals(password2) == false)
			{
				Toast.makeText(maincontxt, "\ufffd\ufffd\u0439\ufffd\u0223\ufffd\ufffd \ufffd\u0678\ufffd\ufffd\u03f4\ufffd.", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.length() < 4)
			{
				Toast.makeText(maincontxt, "\ufffd\ufffd\u0439\ufffd\u0223\ufffd\ufffd 4\ufffd\ufffd~8\ufffd\ufffd\ufffd\u0534\u03f4\ufffd.", Toast.LENGTH_SHORT).show();
				return;
			}
			ConnectServer();
			// Finishing does not wait for the worker thread started just above.
			finish();
		}
	}
	
	/**********************  채팅서버에 접속  *****************************************************************************************************************************************************/
	
    public void ConnectServer() 
    {
    	new Thread()
        {
            @Override
            public void run() 
            {
        		int port2 = mDB.port2;
                // A zero return from miniConnect counts as connected. Only then is the password
                // cached with setTempPassword and the change sent with the id and phone number;
                // any other value sends nothing.
                if( mChatEng.miniConnect( mGameInfo.Ch2Addr, port2, handler, MyId ) == 0 )
                {
                	mDB.setTempPassword(password);
                    mChatEng.ChangePassword(MyId, PhoneNum, password);
                }
            }
        }.start();			
    }

	//메시지전달을 위한 부분
	Handler handler = new Handler()
	{
	    @Override
	    public void handleMessage(Message msg) 
	    {
	    	
		}
    };  

    // 영문자와 숫자만 입력되도록 거르는 필터
    public InputFilter filterAlphaNum = new InputFilter() 
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) 
        {
        	// Each inserted chunk is checked, not the whole text. Pasting "ab12" passes and null
        	// keeps it, while "ab-1" fails and returning "" drops the whole chunk. Deletions give
        	// an empty source, which * accepts.
        	if (!Pattern.compile("^[a-zA-Z0-9]*$").matcher(source).matches())
                return "";
            return null;
        }
    };
 
}
