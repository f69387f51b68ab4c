/*
 * Runs an in-game store screen that sells diamond and heart packs through Google Play in-app
 * billing and lets players spend diamonds on fan changes. onCreate wires every button to onClick,
 * reads the saved player id and starts the billing helper asynchronously; once setup succeeds, an
 * inventory query consumes a leftover purchase. A store button sets the shared bRequested flag and
 * launches a purchase flow. Its result comes back through onActivityResult to
 * mPurchaseFinishedListener, which reports the item to the server via BuyItem and then consumes
 * the purchase. The consume, failure and verification paths clear bRequested through
 * setWaitScreen, which reopens onClick to new requests.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;

/**
 * One listener instance serves all thirteen buttons; onClick tells them apart by comparing the
 * view reference against each button field.
 */
public class StoreActivity extends Activity implements View.OnClickListener {
	/**
	 * Name of the private SharedPreferences file that readMyDB reads the stored player id from.
	 */
	private static final String PREF_DB = "ttmcconquer";

	ImageButton btnPrev, btn5000, btn10000, btn30000, btn50000, btn100000;
	ImageButton btn_fan5,btn_fan10,btn_fan30, btn_fan50, btn_heart10, btn_heart20, btn_heart60;
	/**
	 * Sound id returned by SoundPool.load, replayed on every click in onClick.
	 */
	int Click;
	/**
	 * Both intents are built once in onCreate and reused; each launch overwrites the ITEM extra
	 * before startActivity, so the popup receives the last value set.
	 */
	Intent popup = null;
	Intent pop_changefan = null;
	
	/**
	 * Item codes passed to BuyItem, which maps each one to the product name sent to the server;
	 * they must stay distinct across all three groups, since BuyItem takes the first matching
	 * branch.
	 */
	private final int M_10000 = 1000000;
	private final int M_30000 = 1520000;
	private final int M_50000 = 2540000;
	private final int M_100000 = 5010000;
	private final int M_150000 = 7520000;
	private final int M_200000 = 10030000;

	/**
	 * Diamond pack codes; after a successful purchase of the matching dia SKU,
	 * mPurchaseFinishedListener passes one of these to BuyItem, so SKU_30KW, for example, leads to
	 * BuyItem(30).
	 */
	private final int MD_5000 = 5;
	private final int MD_10000 = 10;
	private final int MD_30000 = 30;
	private final int MD_50000 = 50;
	private final int MD_100000 = 100;
	
	/**
	 * Heart pack codes, handled the same way as the diamond codes but for the heart SKUs.
	 */
	private final int HT_5000 = 500;
	private final int HT_10000 = 501;
	private final int HT_30000 = 502;

	private SoundPool mSoundPool;
	
	/**
	 * Shared singletons: mDB supplies the connection state, phone number and diamond balance, and
	 * mChatEng sends the buy request to the server.
	 */
	DBProcess mDB = DBProcess.getInstance();
	ChatENG2 mChatEng = ChatENG2.getInstance();
	GameInfo mGameInfo = GameInfo.getInstance();
	String MyId = "";
	/**
	 * Product name set by BuyItem and sent to the server; it keeps its previous value when BuyItem
	 * gets a code that matches no branch.
	 */
	String SelectedMoney = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.store_dialog);

		// The pool allows up to five overlapping sounds; the click sound is loaded once here and
		// played by its id in onClick.
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); // 동시에 ??리할 사운드의 개수
		Click = mSoundPool.load(this, R.raw.btn_click, 1); // 사용할 음원

		popup = new Intent(this, ManagerCall_Ok.class);
		pop_changefan = new Intent(this, Pop_changeFan.class);

		btnPrev = (ImageButton) findViewById(R.id.btnPrev);
		btn5000 = (ImageButton) findViewById(R.id.btn5000);
		btn10000 = (ImageButton) findViewById(R.id.btn10000);
		btn30000 = (ImageButton) findViewById(R.id.btn30000);
		btn50000 = (ImageButton) findViewById(R.id.btn50000);
		btn100000 = (ImageButton) findViewById(R.id.btn100000);
		
		btn_fan5 = (ImageButton) findViewById(R.id.btn_fan5);
		btn_fan10 = (ImageButton) findViewById(R.id.btn_fan10);
		btn_fan30 = (ImageButton) findViewById(R.id.btn_fan30);
		btn_fan50 = (ImageButton) findViewById(R.id.btn_fan50);
		
		btn_heart10 = (ImageButton) findViewById(R.id.btn_heart10);
		btn_heart20 = (ImageButton) findViewById(R.id.btn_heart20);
		btn_heart60 = (ImageButton) findViewById(R.id.btn_heart60);

		btnPrev.setOnClickListener(this);
		btn5000.setOnClickListener(this);
		btn10000.setOnClickListener(this);
		btn30000.setOnClickListener(this);
		btn50000.setOnClickListener(this);
		btn100000.setOnClickListener(this);
		
		btn_fan5.setOnClickListener(this);
		btn_fan10.setOnClickListener(this);
		btn_fan30.setOnClickListener(this);
		btn_fan50.setOnClickListener(this);
		
		btn_heart10.setOnClickListener(this);
		btn_heart20.setOnClickListener(this);
		btn_heart60.setOnClickListener(this);
		
		// 여기서부터 DB를 내정보에 맞춘다.
		readMyDB();

		// Registers this screen with the app's task stack, so that ActivityTaskManager.pop() in
		// the back-button branch can close it.
		ActivityTaskManager.push(this);

		Log.d(TAG, "Creating IAB helper.");
		// The helper is built with a key decrypted from a value kept in MainActivity; a decryption
		// exception is logged here.
		try {
			mHelper = new IabHelper(this, AES128.decrypt(MainActivity.moreEnced));
		} catch (Exception e) {
			Log.e(TAG, "ecc error!!!");
		}
		mHelper.enableDebugLogging(false); // 로그 사용 안하기

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup runs asynchronously; the listener queries inventory only after a successful setup,
		// and only while onDestroy has not yet disposed of the helper.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Have we been disposed of in the meantime? If so,
				// quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				// Results arrive in mGotInventoryListener, which consumes a leftover purchase of
				// the SKUs it checks.
				mHelper.queryInventoryAsync(mGotInventoryListener); // 초기 인벤토리
																	// 쿼리 시작
			}
		});
	}

	public void readMyDB() {
		
		// Yields an empty id when no MYID entry has been stored.
		SharedPreferences prefs = getSharedPreferences(PREF_DB, MODE_PRIVATE);
		MyId = prefs.getString("MYID", "");
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		// Every billing callback checks for mHelper == null, so once the helper is disposed and
		// nulled here, callbacks that arrive after destruction return early; exceptions from
		// dispose are ignored.
		if (mHelper != null) {
			try {
				mHelper.dispose();
				mHelper = null;
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Translates an item code into a product name and sends it, with the phone number, to the
	 * server through mChatEng. Example: a completed SKU_HEART_10KW purchase calls BuyItem(501),
	 * which matches HT_10000 and sends "heart_20".
	 */
	public void BuyItem(int item) { // 물품 구매 요청

		if (item == M_10000)
			SelectedMoney = "al_10000won";
		else if (item == M_30000)
			SelectedMoney = "al_30000won";
		else if (item == M_50000)
			SelectedMoney = "al_50000won";
		else if (item == M_100000)
			SelectedMoney = "al_100000won";
		else if (item == M_150000)
			SelectedMoney = "al_150000won";
		else if (item == M_200000)
			SelectedMoney = "al_200000won";

		// ======================================
		else if (item == MD_5000)
			SelectedMoney = "dia_5000won";
		else if (item == MD_10000)
			SelectedMoney = "dia_10000won";
		else if (item == MD_30000)
			SelectedMoney = "dia_30000won";
		else if (item == MD_50000)
			SelectedMoney = "dia_50000won";
		else if (item == MD_100000)
			SelectedMoney = "dia_100000won";

		// 하트 구매
		else if (item == HT_5000)
			SelectedMoney = "heart_10";
		else if (item == HT_10000)
			SelectedMoney = "heart_20";
		else if (item == HT_30000)
			SelectedMoney = "heart_60";
		
		mChatEng.RequestBuyItem(mDB.getPhoneNumber(), SelectedMoney);
	}

	@Override
	public void onClick(View v) {
		// The click sound plays before any check, so it is heard even when the click is then
		// ignored.
		mSoundPool.play(Click, 1, 1, 0, 0, 1); // ??리할 음원, ??, 오른쪽, 우선순위, 반복여부, ??속도
		
		// Ignores every button, including back, while the server is not connected.
		if (!mDB.DBServerConnected()) {
			return;
		}

		// A pending purchase blocks every button until setWaitScreen clears the flag. Both of
		// these checks come before the btnPrev branch, so back navigation is also ignored in these
		// states.
		if (bRequested)
			return;

		if (v == btnPrev) {
			ActivityTaskManager.pop();
			return;
		} else if (v == btn5000) {
			Log.d(TAG, "Launching purchase flow for AL.");
			// flagEndAsync resets the helper's in-progress marker, so launchPurchaseFlow is not
			// refused because of an async operation still marked as running.
			if (mHelper != null)
				mHelper.flagEndAsync();
			// Set before launching so that a second tap cannot start a parallel flow; RC_REQUEST
			// lets onActivityResult route the result to the helper. Each purchase branch below
			// repeats this same sequence with its own SKU.
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_5KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn10000) {

			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_10KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn30000) {
			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_30KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn50000) {
			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_50KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn100000) {
			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_100KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																											// 위해
																											// 각
																											// 구매
																											// 액션
																											// 입력
		} 
		//====================
		else if (v == btn_heart10) {
			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_HEART_5KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn_heart20) {

			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_HEART_10KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} else if (v == btn_heart60) {
			Log.d(TAG, "Launching purchase flow for AL.");
			if (mHelper != null)
				mHelper.flagEndAsync();
			bRequested = true;
			String payload = "AL";
			mHelper.launchPurchaseFlow(this, SKU_HEART_30KW, RC_REQUEST, mPurchaseFinishedListener, payload);// 결제요청을
																										// 위해
																										// 각
																										// 구매
																										// 액션
																										// 입력
		} 
		else if (v == btn_fan5) {
			// Fan changes check the local diamond balance against 5, 10, 30 or 50 for the four
			// buttons. When the balance is short, ManagerCall_Ok opens with ITEM 800; for example,
			// myDia 7 on btn_fan10 gives 7 < 10 and shows that popup. Otherwise Pop_changeFan
			// opens with 901 to 904. These paths never touch bRequested.
			if(mDB.myDia < 5){
				popup.putExtra("ITEM", 800);
				startActivity(popup);
				return;
			}
			
			pop_changefan.putExtra("ITEM", 901);
			startActivity(pop_changefan);
			
		}else if (v == btn_fan10) {
			if(mDB.myDia < 10){
				popup.putExtra("ITEM", 800);
				startActivity(popup);
				return;
			}
			
			pop_changefan.putExtra("ITEM", 902);
			startActivity(pop_changefan);
		}else if (v == btn_fan30) {
			if(mDB.myDia < 30){
				popup.putExtra("ITEM", 800);
				startActivity(popup);
				return;
			}
			
			pop_changefan.putExtra("ITEM", 903);
			startActivity(pop_changefan);
		}else if (v == btn_fan50) {
			if(mDB.myDia < 50){
				popup.putExtra("ITEM", 800);
				startActivity(popup);
				return;
			}
			
			pop_changefan.putExtra("ITEM", 904);
			startActivity(pop_changefan);
		}

	}

	static final String TAG2 = "OnConsumeFinishedListener Called";

	// The helper object
	IabHelper mHelper;

	static final String TAG = "Store Item";

	// 구입할 아이템 목록
	// Please refer the SKU code of the in-app item (dev console)
	static final String SKU_5KW = "dia5_new";
	/**
	 * The diamond buttons launch these SKUs in order, from btn5000 with SKU_5KW up to btn100000
	 * with SKU_100KW.
	 */
	static final String SKU_10KW = "dia10_new";
	static final String SKU_30KW = "dia30_new";
	static final String SKU_50KW = "dia50_new";
	static final String SKU_100KW = "dia100_new";
	
	/**
	 * Heart SKUs use the same strings that BuyItem sends to the server for hearts; btn_heart10,
	 * btn_heart20 and btn_heart60 launch SKU_HEART_5KW, SKU_HEART_10KW and SKU_HEART_30KW
	 * respectively.
	 */
	static final String SKU_HEART_30KW = "heart_60";
	static final String SKU_HEART_5KW = "heart_10";
	static final String SKU_HEART_10KW = "heart_20";

	// 결제요청을 위해 각 구매 액션 구분하기 위한 코드
	static final int RC_REQUEST = 10001;

	// true while a purchase request is pending.
	static boolean bRequested;

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// The result depends only on the length of the purchase token; the other values read here
		// do not affect it.
		@SuppressWarnings("unused")
		String payload = p.getDeveloperPayload();// 등록한 개발자의 코드를 추출
		p.getOriginalJson();
		p.getSignature();

		// only purchases with a token of at least 100 characters are accepted
		return p.getToken().length() >= 100;
	}

	// Callback for when a purchase is finished
	// 구매 처리가 완료된 후, 요청에 대한 응답 처리 핸들러
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		
		// Runs after the helper handles the activity result of a purchase flow started in onClick.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.e(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Both early exits clear bRequested so that the store accepts new taps.
			if (result.isFailure()) { // 구매에 실패했다면
				complain("Error purchasing: " + result);
				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				setWaitScreen(false);
				return;
			}

			Log.e(TAG, "Purchase successful.");
			// Each known SKU reports its item code to the server through BuyItem before
			// consumption starts; consuming lets the SKU be bought again and ends in
			// mConsumeFinishedListener, which clears bRequested.
			if (purchase.getSku().equals(SKU_5KW)) {
				BuyItem(MD_5000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_10KW)) {
				BuyItem(MD_10000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_30KW)) {
				BuyItem(MD_30000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_50KW)) {
				BuyItem(MD_50000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_100KW)) {
				BuyItem(MD_100000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_HEART_5KW)) {
				BuyItem(HT_5000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_HEART_10KW)) {
				BuyItem(HT_10000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} else if (purchase.getSku().equals(SKU_HEART_30KW)) {
				BuyItem(HT_30000);
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} 

		}
	};

	// Listener that's called when we finish querying the items we own;
	// leftover purchases are consumed here.
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished."); // 로그 작성

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) { // 작업 실패시
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful."); // 작업 성공시
			// Checks SKU_10KW, SKU_30KW and SKU_50KW in that order, consumes only the first owned
			// one that passes verifyDeveloperPayload and returns right after; this path makes no
			// BuyItem call, so it only consumes.
			Purchase SKU5KWItem = inventory.getPurchase(SKU_10KW);
			if (SKU5KWItem != null && verifyDeveloperPayload(SKU5KWItem)) {
				Log.e(TAG, "We have betting rukie. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU_10KW),
						mConsumeFinishedListener);
				return;
			}

			Purchase AL_30KWItem = inventory.getPurchase(SKU_30KW);
			if (AL_30KWItem != null && verifyDeveloperPayload(AL_30KWItem)) {
				Log.e(TAG, "We have al_30kw. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU_30KW),
						mConsumeFinishedListener);
				return;
			}

			Purchase item = inventory.getPurchase(SKU_50KW);
			if (item != null && verifyDeveloperPayload(item)) {
				Log.e(TAG, "We have al_50kw. Consuming it.");
				mHelper.consumeAsync(inventory.getPurchase(SKU_50KW),
						mConsumeFinishedListener);
				return;
			}

			// Reached when none of the checked SKUs is owned or passes the token check.
			Log.d(TAG, "Initial inventory query finished; enabling main UI.");

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		
		// Ends every consume started in this screen, whether it came from the purchase path or the
		// inventory path.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.e(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");
				// items are granted through BuyItem when the purchase finishes
				if (purchase.getSku().equals(SKU_5KW)) {
				} else if (purchase.getSku().equals(SKU_10KW)) {
				} else if (purchase.getSku().equals(SKU_30KW)) {
				} else if (purchase.getSku().equals(SKU_50KW)) {
				} else if (purchase.getSku().equals(SKU_100KW)) {
				} 
				else if (purchase.getSku().equals(SKU_HEART_5KW)) {
					
				} else if (purchase.getSku().equals(SKU_HEART_10KW)) {
					
				} else if (purchase.getSku().equals(SKU_HEART_30KW)) {
					
				} 

			} else {
				complain("Error while consuming: " + result);
			}

			// Runs on success and on failure alike, releasing the pending-purchase lock.
			setWaitScreen(false);
		}
	};

	// 구매 처리 후 요청 상태를 해제한다.
	void setWaitScreen(boolean set) {
		// Ignores its argument and clears the flag; since bRequested is static, the flag is shared
		// by every instance of this screen.
		bRequested = false;
	}

	/**
	 * Has an empty body, so messages passed in by the billing callbacks are neither shown nor
	 * logged.
	 */
	void complain(String message) {
	}

	public boolean onKeyDown(int nKeyCode, KeyEvent event) {
		// A fresh back press goes through onClick(btnPrev), so it is subject to the same
		// connection and pending-request gates; repeat events from a held key fall through to the
		// default handling.
		if ( (nKeyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) )
		{
			onClick(btnPrev);
			// Reports the event as not consumed even though onClick has handled it.
			return false;
		}
		return super.onKeyDown(nKeyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 작업 결과 핸들러
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Pass on the activity result to the helper for
		// handling
		if (mHelper == null)
			return;

		// handleActivityResult returns false for results it does not own, such as request codes
		// other than RC_REQUEST, and those go to the default Activity handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves
			super.onActivityResult(requestCode, resultCode, data);
		}

		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}

}
