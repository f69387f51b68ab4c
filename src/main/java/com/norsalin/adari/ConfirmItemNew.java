/*
 * Confirmation dialog for one store item: onCreate reads the item code from the intent and shows
 * the name getItemName gives for it. On OK, onClick sets the saved user id on the shared ChatENG2
 * and then sends the purchase request. Both buttons close the dialog. Subclasses such as
 * ConfirmItem2 change only the name lookup and keep the same flow.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Confirms buying a store item. The ITEM extra is one of the codes below; OK sends it with
 * RequestBuyExtItem and closes. The server's ResponseBuyItem is shown by the main menu's handler.
 */
public class ConfirmItemNew extends Activity implements View.OnClickListener {
	/**
	 * The first four codes reuse DBProcess's item constants so the number sent matches that class;
	 * codes 300 to 307 are defined only here.
	 */
	public static final int RENICNAME = DBProcess.RENICKNAME_ITEM;		// 200
	public static final int HISTORY_CLEAN = DBProcess.HISTORYCLEAN_ITEM;	// 202
	public static final int PROTEC_QUIET = DBProcess.QUIET_ITEM;			// 203
	public static final int RECLASS = DBProcess.RECLASS_ITEM;				// 207
	public static final int OneDayFree = 300;
	public static final int TreeDayFree = 301;
	public static final int ANALYZE_3 = 302;
	public static final int ANALYZE_10 = 303;
	public static final int ANALYZE_20 = 304;
	public static final int BOKKI_ITEM = 305;
	public static final int TRYSTONE_5 = 306;
	public static final int TRYSTONE_30 = 307;

	private static final String PREF_DB = "ttmcconquer";

	private Button btnCancel;
	private Button btnOk;
	/**
	 * The single ChatENG2 instance, fetched when the dialog is constructed, so the id set here is
	 * the one the request uses.
	 */
	ChatENG2 mChatEng = ChatENG2.getInstance();

	private int nItem = 0;		// 아이템 번호

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmbuyitem);

		// With no ITEM extra the code is 0, which no case matches, so the message line gets
		// getItemName's default.
		nItem = getIntent().getIntExtra("ITEM", 0);

		((TextView) findViewById(R.id.txttitle)).setText("아이템 구매");
		((TextView) findViewById(R.id.txtmessage1)).setText(getItemName(nItem));
		((TextView) findViewById(R.id.txtmessage2)).setText("구매하시겠습니까?");

		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);

		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
	}

	/**
	 * Package-private and not final so ConfirmItem2 can replace the names; any code without a case
	 * gets the empty default.
	 */
	String getItemName(int item) {
		switch (item) {
		case RENICNAME: return "닉네임 변경";
		case HISTORY_CLEAN: return "전적 초기화";
		case PROTEC_QUIET: return "훈수금지";
		case RECLASS: return "급수 재설정";
		case OneDayFree: return "1일 무료 이용권";
		case TreeDayFree: return "3일 무료 이용권";
		case ANALYZE_3: return "형세 판단 3회";
		case ANALYZE_10: return "형세 판단 10회";
		case ANALYZE_20: return "형세 판단 20회";
		case BOKKI_ITEM: return "복기 이용권";
		case TRYSTONE_5: return "시험수 5회";
		case TRYSTONE_30: return "시험수 30회";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		// Cancel and any other click skip the request and only close.
		if (v == btnOk) {
			// The id goes with the request, as in Pop_changeFan.
			mChatEng.SetMyID(getSharedPreferences(PREF_DB, MODE_PRIVATE).getString("MYID", ""));
			mChatEng.RequestBuyExtItem(nItem);
		}
		// Runs after the request has been sent; no reply is awaited here.
		finish();
	}
}
