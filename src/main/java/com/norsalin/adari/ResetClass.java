/*
 * Lets the user pick an entry from the class_prompt array and buy it as item 207 through
 * DBProcess. Want_reclass stores the chosen position before BuyItemDirectly is called with this
 * activity's handler. That handler turns reply code 602 or 603 into a WarningDlg success or
 * failure dialog, and closes on any other code. A single reusable WarningDlg intent carries the
 * title and text extras.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

public class ResetClass extends Activity implements android.view.View.OnClickListener{
	
	ArrayAdapter<CharSequence> adspin;
	Spinner spin;  
	Button btnSend;

	DBProcess mDB = DBProcess.getInstance();
	Intent in_warndlg;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reset_class);
		
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		
		spin = (Spinner) findViewById(R.id.myspinner);
		spin.setPrompt("선택하세요");
		adspin = ArrayAdapter.createFromResource(this,R.array.class_prompt,
				android.R.layout.simple_spinner_item);
		adspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adspin);
		// Preselects zero-based position 18, the nineteenth entry of class_prompt.
		spin.setSelection(18);
		
		in_warndlg = new Intent(this, WarningDlg.class);
	}


	@Override
	public void onClick(View v) {
		if(v==btnSend){
			int pos = spin.getSelectedItemPosition();
			// The zero-based spinner index is recorded first, so the purchase issued on the next
			// line applies to it.
			mDB.Want_reclass(pos);
			mDB.BuyItemDirectly(handler, (short)207);
		}

		// Runs for any click, right after the purchase request is issued. The result arrives later
		// through handler.
		finish();
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			// Both dialog branches overwrite all three extras on the shared intent, so no text
			// from an earlier message carries over.
			if(msg.what == 602){
				in_warndlg.putExtra("TITLE", "구매 성공");
				in_warndlg.putExtra("TEXT1", "구매에 성공했습니다~");
				in_warndlg.putExtra("TEXT2", "");
				startActivityForResult(in_warndlg, 1);
				finish();
			}else if(msg.what == 603){
				in_warndlg.putExtra("TITLE", "구매 실패");
				in_warndlg.putExtra("TEXT1", "구매에 실패했습니다~");
				in_warndlg.putExtra("TEXT2", "");
				startActivityForResult(in_warndlg, 1);
				finish();
			} else{
				finish();
			}
		}
	};
}
