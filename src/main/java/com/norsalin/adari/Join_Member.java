/*
 * Registers a new member: onCreate fills in the device's e-mail-shaped account name and the phone
 * number from DBProcess, then locks the text fields to letters and digits. A tap on OK validates
 * the form, sets the class code and a time-based id, and ConnectServer sends the join request from
 * a background thread through ChatENG2. The reply reaches the handler field through
 * SecureChatClientHandler.joinAct_handler. On success, writeMyInfo saves the id and nickname
 * before JoinOk is started and this screen is finished. The fields filled in onClick (MyId,
 * Nickname, psword, wantclass) are the ones the connect thread reads, so they must be set before
 * ConnectServer runs.
 */
package com.norsalin.adari;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.netty.example.securechat.SecureChatClientHandler;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class Join_Member extends Activity implements View.OnClickListener {
	Context maincontxt;

	/**
	 * Name of the preferences file that writeMyInfo writes the member id, nickname and join time
	 * into.
	 */
	private static final String PREF_DB = "ttmcconquer";

	TextView txtId, txtId2;
	TextView txtemail, txtemail2;
	String PhoneNum = "", Nickname = "";
	EditText editNick, editpsw, editpsw2;
	CheckBox CB;

	Spinner spin;
	private Button btnOk;
	Button btnView;
	String psword, psword2;
	Intent info_act, joinOk_act;

	String possibleEmail = "";
	String MyId = "";

	/**
	 * Class code sent with the join request; onClick always overwrites it from the spinner, so 15
	 * only holds until the first accepted OK tap.
	 */
	int wantclass = 15;

	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	DBProcess mDB = DBProcess.getInstance();

	/**
	 * Rejects an edit by returning "" and accepts it unchanged by returning null; the regex is
	 * applied to the whole source sequence, so one non-alphanumeric character drops the whole
	 * inserted chunk.
	 */
	public InputFilter filterAlphaNum = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
								   Spanned dest, int dstart, int dend) {
			Pattern ps = Pattern.compile("^[a-zA-Z0-9]*$");
			if (!ps.matcher(source).matches()) {

				return "";
			}
			return null;
		}
	};

	ArrayAdapter<CharSequence> adspin;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.join_member);
		maincontxt = this;

		txtId = (TextView) findViewById(R.id.txtId);
		txtId2 = (TextView) findViewById(R.id.txtId2);
		txtemail = (TextView) findViewById(R.id.txtemail);
		txtemail2 = (TextView) findViewById(R.id.txtemail2);
		editNick = (EditText) findViewById(R.id.editNick);
		editpsw = (EditText) findViewById(R.id.editpsw);
		editpsw2 = (EditText) findViewById(R.id.editpsw2);
		CB = (CheckBox) findViewById(R.id.checkBox1);

		spin = (Spinner) findViewById(R.id.myspinner);
		spin = (Spinner) findViewById(R.id.myspinner);
		spin.setPrompt("선택하세요");

		adspin = ArrayAdapter.createFromResource(Join_Member.this,
				R.array.class_prompt2, android.R.layout.simple_spinner_item);

		adspin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adspin);
		spin.setSelection(10);

		btnOk = (Button) findViewById(R.id.btnOK);
		btnOk.setOnClickListener(this);
		btnView = (Button) findViewById(R.id.btnView);
		btnView.setOnClickListener(this);

		CB.setChecked(true);

		info_act = new Intent(this, Personal_Information.class);
		joinOk_act = new Intent(this, JoinOk.class);

		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		// Each account name that matches the e-mail pattern overwrites possibleEmail, so the last
		// match wins; with no match it stays "".
		Account[] accounts = AccountManager.get(this).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				possibleEmail = account.name;
			}
		}

		txtemail2.setText(possibleEmail);
		// The phone number is shown in txtId2 and is also sent as part of the join request.
		PhoneNum = mDB.getPhoneNumber();
		txtId2.setText(PhoneNum);

		editNick.setText(possibleEmail);
		// The filter is installed after setText, so it only checks later typing and pasting, not
		// the prefilled text; any inserted chunk that holds a non-letter-or-digit character is
		// discarded whole.
		editNick.setFilters(new InputFilter[] { new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start,
									   int end, Spanned dest, int dstart, int dend) {
				int i = start;
				while (i < end) {
					if (!Character.isLetterOrDigit(source.charAt(i))) {
						return "";
					}
					i++;
				}
				return null;
			}
		} });
		editpsw.setFilters(new InputFilter[] { filterAlphaNum });
		editpsw2.setFilters(new InputFilter[] { filterAlphaNum });

		// These labels are filled but hidden; the e-mail and phone values are still used through
		// possibleEmail and PhoneNum.
		txtId2.setVisibility(View.INVISIBLE);
		txtId.setVisibility(View.INVISIBLE);
		txtemail.setVisibility(View.INVISIBLE);
		txtemail2.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the ChatENG2 connection whenever this screen is destroyed, whether or not the join
		// succeeded.
		mChatEng.disconnect();
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			Nickname = editNick.getText().toString();
			psword = editpsw.getText().toString();
			psword2 = editpsw2.getText().toString();

			// Checks stop at the first failure, each with its own toast: nickname length and
			// characters, matching passwords, password length of at least 4, password characters,
			// then the consent box.
			if (Nickname.length() < 2) {
				Toast.makeText(maincontxt, "닉네임은 2글자 이상이여야 합니다.",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Nickname
					.matches("[0-9|a-z|A-Z|ㄱ-ㅎ|ㅏ-ㅣ|가-힝]*")) {
				Toast.makeText(maincontxt, "닉네임은 특수문자는 사용할 수 없습니다",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!psword.equals(psword2)) {
				Toast.makeText(maincontxt, "비밀번호가 다릅니다.",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (psword.length() < 4) {
				Toast.makeText(maincontxt, "비밀번호는 4자~8자입니다.",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!psword.matches("[0-9|a-z|A-Z]*")) {
				Toast.makeText(maincontxt, "비밀번호는 특수문자와 한글은 사용할 수 없습니다",
						Toast.LENGTH_SHORT).show();
				return;
			} else if (!CB.isChecked()) {
				Toast.makeText(maincontxt, "동의하기를 눌러주세요.",
						Toast.LENGTH_SHORT).show();

				return;
			}

			// Spinner positions map to class codes offset by 4, e.g. the default selection 10
			// sends 14.
			wantclass = spin.getSelectedItemPosition() + 4;

			// The id is the current epoch time in milliseconds as lowercase hex, e.g. 1000 ms
			// gives "3e8".
			MyId = String.format("%x", System.currentTimeMillis());

			ConnectServer();

		} else if (v == btnView) {
			startActivity(info_act);
		}
	}

	/**
	 * Runs on the UI thread for replies routed here; only a message whose "head" is
	 * AnswerCreateMember is acted on.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Hashtable<String, String> message = (Hashtable<String, String>)
						msg.obj;
				if (message != null) {

					if (message.get("head").equals("AnswerCreateMember"))
					{

						// Result 0 and result -1 each show their own failure toast and leave the
						// form open; any other value is taken as success.
						if (Integer.valueOf(message.get("result")) == 0) {
							Toast.makeText(maincontxt, "이미 가입된 기기입니다",
									Toast.LENGTH_SHORT).show();
						} else if (Integer.valueOf(message.get("result")) == -1) {
							Toast.makeText(maincontxt, "가입에 실패했습니다.",
									Toast.LENGTH_SHORT).show();
						}
						else {
							// The id and nickname are saved before the next screen starts, so
							// JoinOk and later screens can read them from preferences.
							writeMyInfo();

							startActivity(joinOk_act);

							Join_Member.this.finish();
							ActivityTaskManager.allclear();
						}

					}

				}

			}

			catch (Exception e) {
				// A missing "head" or "result" key or a non-numeric result lands here, and the
				// screen closes along with the tracked activities.
				e.printStackTrace();
				Join_Member.this.finish();
				ActivityTaskManager.allclear();
			}
		};
	};

	public void ConnectServer()
	{

		// The static handler is set before the thread starts so that a reply arriving at any point
		// after the connect call is delivered to this screen.
		SecureChatClientHandler.joinAct_handler = handler;

		// Runs the connect call off the UI thread; it reads the fields that onClick set just
		// before.
		new Thread() {
			@Override
			public void run() {

				int port2 = mDB.port2;
				mChatEng.joinConnect(mGameInfo.Ch2Addr, port2, 1, MyId,
						PhoneNum, psword, Nickname, wantclass);

			}
		}.start();
	}

	public void writeMyInfo() {

		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the values are on disk before
		// the success path starts JoinOk.
		SharedPreferences.Editor ed = getSharedPreferences(PREF_DB, 0).edit();
		ed.putString("MYID", MyId);
		ed.putString("NICKNAME", Nickname);
		// Stores the join time in epoch milliseconds under ATTEND.
		ed.putLong("ATTEND", System.currentTimeMillis());
		ed.commit();

	}
}
