/*
 * Runs the main menu of a board game app. On creation it reads the saved profile from preferences,
 * downloads a line-based server info file on a background thread, starts a local GTP engine thread
 * and begins fetching league rankings. A successful info download posts a message to the shared
 * handler, which opens the login screen. A later login-success message from DBProcess, which was
 * given the same handler, re-reads preferences, shows the tip and version screens and sets bLogin,
 * which gates every menu button. The handler also takes server replies as Hashtables and copies
 * the user's stats into the DBProcess and GameInfo singletons, while ranking fetches run as two
 * chained AsyncTasks, current season first and then the previous one.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalin.gtp.GtpEngine;
import com.norsalin.gtp.GtpThread;
import com.norsalin.gtp.PachiEngine;

import io.netty.example.securechat.SecureChatClientHandler;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
	private Button btngibo, btnbaduk, btnranking, btnmarket, btnsetting, btnbbs, btnminigame, btn_janggi;
	private SoundPool sound_pool; 
	/**
	 * Sound ID returned by SoundPool.load; onClick plays only when it is nonzero, and onStop
	 * resets it to 0.
	 */
	private int snd_click;

    public static String moreEnced = "5162db00e2861320d4bfb413f7db04f1fcd49c2bc0d43189d7979445586899ba502ee9b7ae1cefedd1607b23607dbe752ea43a0404e35ecefbb55f92da242523a2f5ca26d9fb149a787608b53504ae55f938d50b4c036d0501ec518639ff662e37b6fd93c140ee6b6f11471e158a3fa795958e4c6674553d761ef535fca500e3c5485e18cd88f6e15a8656875805defd5310dcd3de6815fad7c4212529b57061facc08d5c3a0b4d53ac4239e81334ff281d982be7662e8bbe5423701e660a82b36c824ce1811f056a8cb5c9ad4a34d8a06185b20d0eac30609e7b9b3811f2745fbebfbe85f0093da19b09ad00fbdf659887fdaaa15c8bb24d6d3e0af9b6d2e8fe423a00e94a635de3fc16f2bf788b8cfc3a1c34a0d895b12381368875bb2b67278dcfc678e12d5cd9623228db4690124b2e8be04e41e100b185ebb3f71a1bf758bdb967f1f8718f2069a11e94a2aef7c0b780cf4f8272c4a9a4fd54580995a9e14a289ec55fca8448dc3b04e8d8e1853e0cc0b40233abb62e1ce997a35e7e14cd27f45821af7237bd232cbc1e2358052";

    private String WBCINFO_URL = "http://203.0.113.10/WBC/WBC_INFO.txt";
    private boolean popcontrol = false;

    /**
     * Both message codes are posted by DownloadWBCInfo and handled in handler.
     */
    private static final int MSG_DOWNLOAD_ERROR = 999;
    private static final int MSG_WBCINFO_OK = 700;
    int MyClass;
    String curVersion, newVersion;
    String Nickname = "", MyId="";

    int nWin = 0, nSame = 0, nLose = 0;
    private static final String PREF_DB = "ttmcconquer";
	private boolean bValid = false;
	/**
	 * Process-wide singletons shared with the other screens; this activity writes server
	 * addresses, points and user stats into them.
	 */
	private GameInfo mGameInfo = GameInfo.getInstance();
	private DBProcess mDB = DBProcess.getInstance();

	Context maincontxt;
	TextView txtVersion;

	Intent in_warndlg, login_act, pop;
	
	long remainpoint;
	int fightpoint;

	ChatENG2 mChatEng;

	private Socket socket;
	private InputStream in;
	private OutputStream out;

    /**
     * Static, so the engine and its thread outlive this activity instance; InitializeGtpEngine
     * stops the old thread before replacing them.
     */
    public static GtpEngine gtp_engine = null;
    private static GtpThread _gtpThread = null;
    private final int KOREAN = 100;
    long prelogin_time = 0;
    /**
     * bLogin becomes true only on DBProcess.MSG_MENULOGIN_OK, and onClick ignores every button
     * until then.
     */
    boolean bZoomMode = false, bFKorMode = false, bLogin = false;

    BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		maincontxt = this;
		readMyDB();

		// Must follow readMyDB, which is what fills MyId from preferences.
		mGameInfo.SetMyID(MyId);
		
		// The saved FKOREA preference forces Korean even when the device locale is something else.
		if(true == bFKorMode) {
			mGameInfo.LanguageType(KOREAN);
		} 
		else {
			// getDisplayLanguage names the language in the device's own locale, so on a Korean
			// device the comparison below matches the Korean word for Korean.
			String lang = getResources().getConfiguration().locale.getDisplayLanguage();
			Log.d("locale", "Local_lang= " + getResources().getConfiguration().locale.getDisplayLanguage().toString());
			if(lang.equals("한국어")) {
				mGameInfo.LanguageType(KOREAN);
			}
		}

		setContentView(R.layout.activity_main);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		btnbaduk = (Button) findViewById(R.id.btnbaduk);
		btngibo = (Button) findViewById(R.id.btngibo);
		btnranking = (Button) findViewById(R.id.btnranking);
		btnmarket = (Button) findViewById(R.id.btnmarket);
		btnminigame = (Button) findViewById(R.id.btnminigame);
		btnbbs = (Button) findViewById(R.id.btnbbs);
		btnsetting = (Button) findViewById(R.id.btnsetting);
        btn_janggi = (Button) findViewById(R.id.btn_janggi);
		txtVersion = (TextView) findViewById(R.id.txtVersion);

		btnbaduk.setOnClickListener(this);
		btngibo.setOnClickListener(this);
		btnmarket.setOnClickListener(this);
		btnranking.setOnClickListener(this);
		btnsetting.setOnClickListener(this);
		btnminigame.setOnClickListener(this);
		btnbbs.setOnClickListener(this);
        btn_janggi.setOnClickListener(this);

		// From here on DBProcess reports to handler, including the login-success message that
		// enables the menu.
		mDB.SetContext(maincontxt, handler);
		ActivityTaskManager.push(this);

		in_warndlg = new Intent(MainActivity.this, WarningDlg.class);
		login_act = new Intent(MainActivity.this, Login.class);
		pop = new Intent(this, ManagerCall_Ok.class);

        // The network chat client's handler also posts into this same handler, so its Hashtable
        // replies land in the final else branch.
        SecureChatClientHandler.Mainmenu_handler = handler;

        // Runs off the main thread because Android throws NetworkOnMainThreadException for HTTP on
        // the UI thread; the result comes back as a handler message.
        new Thread() {
			public void run() {
				DownloadWBCInfo(WBCINFO_URL);
			}
		}.start();

        InitializeGtpEngine();

        // The lists are created only when missing, so rankings kept by the DBProcess singleton
        // from an earlier visit survive until Insertphp clears them.
        if(mDB.listLeagRank == null)
            mDB.listLeagRank = new ArrayList<LeagItem>();

        if(mDB.listLeagRank_before == null)
            mDB.listLeagRank_before = new ArrayList<LeagItem>();

        // Starts the ranking chain: this task fetches the current season, and its completion makes
        // mAfterDown fetch the previous season.
        php_task = new Insertphp();
        php_task.execute(new String[] {"http://203.0.113.10/wbc/send_leagrank.php", "current"});
	}// ======================================

	@Override
	protected void onStart() {
		super.onStart();

		// Created in onStart and released in onStop, so a sound pool exists only while the
		// activity is visible; at most 4 sounds play at once.
		sound_pool = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
		snd_click = sound_pool.load(getApplicationContext(), R.raw.btn_click, 1);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cleared before release so a click arriving after onStop skips play() on the released
		// pool.
		snd_click = 0;
		sound_pool.release();
		sound_pool = null;
	}
    private void InitializeGtpEngine() {
        // stop any previous GTP thread before creating a new engine
        if (_gtpThread != null) {
            if (_gtpThread.isAlive()) {
                _gtpThread.quit();
                try {
                    // Waits for the old thread to end so two engine threads never run at once over
                    // the static engine.
                    _gtpThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Built by reflection through a constructor taking a Context, so a subclass can swap
            // engines by overriding getBotClass.
            gtp_engine = (GtpEngine) getBotClass().getConstructor(Context.class)
                    .newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Gtp get 실패", Toast.LENGTH_SHORT).show();
            // Without an engine the menu cannot work, so the activity closes itself.
            finish();
            return;
        }

        Properties prop = new Properties();
        prop.setProperty("level",Integer.toString(9));
        prop.setProperty("boardsize", Integer.toString(19));
        boolean init_success = gtp_engine.init(prop);
        // On init failure gtp_engine stays assigned but no thread is started and no game is set
        // up.
        if(!init_success) {
            return;
        }
        gtp_engine.setLevel(9);

        // The thread gets the shared handler, so its messages reach handleMessage below.
        _gtpThread = new GtpThread(MainActivity.this.gtp_engine, handler, this.getApplicationContext());

        _gtpThread.start();

        gtp_engine.newGame(9, (byte) 1, 6.5, 1);
    }

    /**
     * Override point used by InitializeGtpEngine; the class must have a public constructor taking
     * a Context.
     */
    protected Class<?> getBotClass() {
        return PachiEngine.class;
    }


    @Override
	public void onDestroy() {
		System.gc();
		ActivityManager am  = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Asks the system to kill this app's background processes, then allclear is applied to the
        // activity stack.
        am.killBackgroundProcesses(getPackageName());
        ActivityTaskManager.allclear();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Resets AI mode each time the menu returns to the foreground.
		mGameInfo.SetAIMode(false);
	}
	
	@Override 
	public void onPause()
	{
		super.onPause();
	}
	public void onClick(View v) {
		// snd_click is 0 after onStop or before the sample is loaded, so no sound is played then.
		if(snd_click != 0) {
			sound_pool.play(snd_click, 1, 1, 0, 0, 1);
		}

		// Before login every button just calls ActivityTaskManager.pop() and returns.
		if(bLogin == false) {
			ActivityTaskManager.pop();
			return;
		}
		
		if (btnbaduk == v) {
			// Login
			if (mDB.DBServerConnected() == false) {
				ActivityTaskManager.pop();
			} else {
				// Re-reads preferences so the battle screen sees the latest saved profile.
				readMyDB();
				
				Intent in_select = new Intent(MainActivity.this,
						SelectBattleMode.class);
				startActivity(in_select);
			}
			
		} else if (btngibo == v) {
			Intent in_select = new Intent(MainActivity.this, ProRecoveryList.class);
			startActivity(in_select);
			
		} else if (btnranking == v) {
			if (mDB.DBServerConnected() == false) {
				ActivityTaskManager.pop();
			} else {
				Intent in_select = new Intent(MainActivity.this,
						RankingActivity.class);
				startActivity(in_select);
				isOnlineExt() ;
			}
		} else if (btnmarket == v) {
			if (mDB.DBServerConnected() == false) {
				ActivityTaskManager.pop();
			} else {
				Intent in_select = new Intent(MainActivity.this, StoreItem.class);
				startActivity(in_select);
			}

		} else if (btnminigame == v) {
			if (mDB.DBServerConnected() == false) {
				ActivityTaskManager.pop();
			} else {
				Intent in_roulette = new Intent(this, RouletteActivity.class);
				// The roulette screen gets the current remaining points under the POINT extra.
				in_roulette.putExtra("POINT", mDB.GetRemainPoint());

				startActivity(in_roulette);
			}
		} else if (btnbbs == v) {
			if (mDB.DBServerConnected() == false) {
				ActivityTaskManager.pop();
			} else {
				// Opens an external web page in whatever app handles ACTION_VIEW.
				Intent in_naver = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.cafe.naver.com/samplecafe"));
				startActivity(in_naver);
			}
		} else if (btnsetting == v) {
			startActivity(new Intent(MainActivity.this, Setting.class));
		} else if (btn_janggi == v) {
			RunJanggi();
		}
    }

	private void RunJanggi () {
        boolean bInstall = false;

        // Lists all launcher activities and scans their packages, to decide whether the companion
        // game is installed.
        Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);

        final PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm
                .queryIntentActivities(main, 0);

        for(ResolveInfo r : list) {
            Log.d("tag", r.activityInfo.packageName);
            if(true == r.activityInfo.packageName.equals("com.norsalin.janggiguksu")) {
                bInstall = true;
                break;
            }
        }

        // If it is not installed, opens its store page; a device with no store app throws
        // ActivityNotFoundException, which is ignored so the click simply does nothing.
        if(false == bInstall) {
            Intent marketLaunch = new Intent(Intent.ACTION_VIEW);
            marketLaunch.setData(Uri.parse("market://details?id=com.norsalin.janggiguksu"));
            try {
                startActivity(marketLaunch);
            } catch (ActivityNotFoundException e) {
            }
        }
        else {
            try {
                Intent runjanggi = getPackageManager().getLaunchIntentForPackage("com.norsalin.janggiguksu");
                startActivity(runjanggi);
            }
            catch(Exception e) {
                ;
            }
        }
    }

	/**
	 * Returns 0 on success and -1 on any failure, but callers rely on the posted MSG_WBCINFO_OK or
	 * MSG_DOWNLOAD_ERROR rather than on the return value.
	 */
	public int DownloadWBCInfo(String strUrl) {
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.setUseCaches(false);

			// A non-200 status is turned into an IOException so it takes the same error path as a
			// timeout or a connection failure.
			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()) {
				InputStreamReader sr = new InputStreamReader(
						urlConnection.getInputStream());
				BufferedReader br = new BufferedReader(sr);

				String line = "";
				while (true) {
					line = br.readLine();
					if (line == null) {
						break;
					}
					// Each line updates GameInfo or DBProcess as a side effect, so all addresses
					// and points are set before MSG_WBCINFO_OK is posted.
					parseWBCInfo(line);
				}
				br.close();
			}
			else
				throw new java.io.IOException("WBC_INFO " + urlConnection.getResponseCode());
			urlConnection.disconnect();

			Message msg = handler.obtainMessage(MSG_WBCINFO_OK);
			Log.d("메시지 ", "메시지 : " + msg);
			handler.sendMessage(msg);
			return 0;
		} catch (Exception ex) {
			Log.d("", "Downloading Error!!!!!!");
			Message msg = handler.obtainMessage(MSG_DOWNLOAD_ERROR);
			handler.sendMessage(msg);
		}
		return -1;
	}
	/**
	 * Created on the main thread during field initialisation, so the no-argument Handler binds to
	 * the main Looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("받은 메시지 ", "메시지 : " + msg.what);
			if (msg.what == MSG_WBCINFO_OK) {
				login_act.putExtra("NICKNAME", Nickname);
				login_act.putExtra("ID", MyId);
				// The login screen receives the nickname and ID that readMyDB loaded from
				// preferences.
				startActivity(login_act);
			}
			else if(msg.what == MSG_DOWNLOAD_ERROR) {
				in_warndlg.putExtra("TITLE", "천하기전 알림");
				in_warndlg.putExtra("TEXT1", "네트워크 접속이 끊겼습니다.");
				in_warndlg.putExtra("TEXT2", "다시 실행하십시오.");
				// The warning dialog is started with request code 1; onActivityResult only retries
				// the download for request code 3.
				startActivityForResult(in_warndlg, 1);
			}
			else if(msg.what == 601)
			{
				// Message 601 saves the current time as the ATTEND value along with remainpoint.
				SharedPreferences.Editor editor = getSharedPreferences(PREF_DB, MODE_PRIVATE).edit();
				editor.putLong("ATTEND", System.currentTimeMillis());
				editor.putLong("REMAINPOINT", remainpoint);
				editor.commit();
			}

			else if(msg.what == 610) {
			}

			else if(msg.what == DBProcess.MSG_MENULOGIN_OK) {
				// Preferences are re-read first so the tip and version screens follow the saved
				// profile; only then are the buttons enabled.
				readMyDB();

				ShowTodayTip();
				CheckVersion();

				bLogin = true;
			}
			else if(msg.what == 604) // 출석보상 팝업
			{
				in_warndlg.putExtra("TITLE", "출석 보상");
				// winpoint comes from the info file parsed in parseWBCInfo.
				in_warndlg.putExtra("TEXT1", "출석보상으로 " + mGameInfo.winpoint + "알 획득했습니다~");
				in_warndlg.putExtra("TEXT2", "");
				startActivityForResult(in_warndlg, 1);
			} else if(msg.what == 605) {
			}
			else {
				try {
					// Every other message code is assumed to carry a Hashtable; a different
					// object, a missing head or a bad number throws and lands in the catch below.
					Hashtable<String, String> receive_msg = (Hashtable<String, String>) msg.obj;
					if (receive_msg != null) {

						if ((receive_msg.get("head")).equals("AnswerChangePassword")) {
							int result = Integer.valueOf((receive_msg.get("result")));
							if (1 == result) {
								// 비밀번호 변경 성공, 내 DB 다시 읽기
								SharedPreferences.Editor editor = getSharedPreferences(PREF_DB, MODE_PRIVATE).edit();
								// The new password is taken from DBProcess's temporary copy and
								// saved only after the server confirms it.
								editor.putString("PASSWORD", mDB.getTempPassword());
								editor.commit();

								// The same popup screen is reused, and the ITEM code picks the
								// success or failure notice.
								pop.putExtra("ITEM", 902);
								startActivity(pop);

								readMyDB();
							} else {
								pop.putExtra("ITEM", 903);
								startActivity(pop);
							}
						} else if ((receive_msg.get("head")).equals("ResponseGetUserInfo")) {
							// All fields are parsed before the ID check, so one missing or
							// non-numeric field aborts the whole update and nothing is copied.
							String nickname = receive_msg.get("nickname");
							String id = receive_msg.get("id");
							long point = Long.valueOf(receive_msg.get("point"));
							int win = Integer.valueOf(receive_msg.get("win"));
							int lose = Integer.valueOf(receive_msg.get("lose"));
							int userclass = Integer.valueOf(receive_msg.get("class"));
							int count = Integer.valueOf(receive_msg.get("count"));
							int vp_item = Integer.valueOf(receive_msg.get("vp_item"));
							int quiet_item = Integer.valueOf(receive_msg.get("item_quiet"));
							int avatar = Integer.valueOf(receive_msg.get("avatar"));
							int membership = Integer.valueOf(receive_msg.get("membership_class"));
							String expire_str = receive_msg.get("member_expr");
							long dia = Long.valueOf(receive_msg.get("dia"));
							int gosu_win = Integer.valueOf(receive_msg.get("gosu_win"));
							int gosu_lose = Integer.valueOf(receive_msg.get("gosu_lose"));
							int hasu_win = Integer.valueOf(receive_msg.get("hasu_win"));
							int hasu_lose = Integer.valueOf(receive_msg.get("hasu_lose"));
							int bet_win = Integer.valueOf(receive_msg.get("bet_win"));
							int bet_lose = Integer.valueOf(receive_msg.get("bet_lose"));
							int week_win = Integer.valueOf(receive_msg.get("week_win"));
							int week_lose = Integer.valueOf(receive_msg.get("week_lose"));

							int freemem = Integer.valueOf(receive_msg.get("freemem"));
							String freememexpr_str = receive_msg.get("freemem_exprtime");

							// Only a reply about this user's own ID updates the local copies.
							if (true == id.equals(MyId)) {
								mDB.remain_point = ""+point;
								// 소유 캐릭터 셋팅
								mDB.ccount = count;
								mDB.nWin = win;
								mDB.nLose = lose;
								mDB.MyClass = userclass;

								mDB.myAvatar = avatar;	// 현재 착용중인 아바타
								mDB.vp_item = vp_item;
								mDB.item_quiet = quiet_item;

								mDB.SetMembershipClass(membership);

								mDB.membershipExpire = expire_str;
								mDB.myDia = dia;
								mDB.myGosu_win = gosu_win;
								mDB.myGosu_lose = gosu_lose;
								mDB.myHasu_win = hasu_win;
								mDB.myHasu_lose = hasu_lose;
								mDB.myBet_win = bet_win;
								mDB.myBet_lose = bet_lose;
								mDB.week_win = week_win;
								mDB.week_lose = week_lose;

								mDB.freemem = freemem;

								// Converts the expiry text to epoch milliseconds in the device's
								// default time zone; a text not in this pattern throws
								// ParseException.
								SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date date = fmt.parse(freememexpr_str);
								long tt = date.getTime();
								mDB.freemem_exprtime = tt;

								mGameInfo.hyungse_n = Integer.parseInt((receive_msg.get("hyungse_n")));
								mGameInfo.bokki_expire = (receive_msg.get("bokki_expire"));
								// Only the exact string true enables the feature; any other value
								// disables it.
								if((receive_msg.get("bCanUseBokki")).equals("true")) {
									mGameInfo.bkibo_use = true;
								}
								else {
									mGameInfo.bkibo_use = false;
								}

								mGameInfo.trystone_n = Integer.parseInt((receive_msg.get("trystone_n")));
							}
						} else if ((receive_msg.get("head")).equals("ResponseBuyItem")) {
							String result = receive_msg.get("result");

							if (result.equals("true")) {
								pop.putExtra("ITEM", 900);
								startActivity(pop);
							} else {
								pop.putExtra("ITEM", 901);
								startActivity(pop);
							}
						}
					}
				} catch (Exception except) {
					except.printStackTrace();
					// Any failure while handling a reply ends in ActivityTaskManager.allclear().
					ActivityTaskManager.allclear();
				}
			}
		}
	};

	/**
	 * Each line is matched by key with indexOf anywhere in the line, and only the first match in
	 * this order is applied. The value starts one character after the key, so substring takes the
	 * key length plus one: for the line winpoint=30, substring(9) gives 30. A line matching no key
	 * is ignored, and a non-numeric point value throws NumberFormatException, which
	 * DownloadWBCInfo reports as a download error.
	 */
	private void parseWBCInfo(String info) {
		if(info.indexOf("Ch1") >= 0) {
			String strIP = info.substring(4);
			mGameInfo.Ch1Addr = strIP;
		}
		else if(info.indexOf("Ch2") >= 0) {
			String strIP = info.substring(4);
			mGameInfo.Ch2Addr = strIP;
		}
		else if(info.indexOf("Ch3") >= 0) {
			String strIP = info.substring(4);
			mGameInfo.Ch3Addr = strIP;
		}
		else if(info.indexOf("Ch4") >= 0) {
			String strIP = info.substring(4);
			mGameInfo.Ch4Addr = strIP;
		}
		else if(info.indexOf("DBS") >= 0) {
			String strIP = info.substring(4);
			mDB.SetDBURL(strIP);
		}

        else if(info.indexOf("playpoint") >= 0) {
            String strPoint = info.substring(10);
            mGameInfo.playpoint = Integer.parseInt(strPoint);
        }
        else if(info.indexOf("winpoint") >= 0) {
            String strPoint = info.substring(9);
            mGameInfo.winpoint = Integer.parseInt(strPoint);
        }
        else if(info.indexOf("losepoint") >= 0) {
            String strPoint = info.substring(10);
            mGameInfo.losepoint = Integer.parseInt(strPoint);
        }
		else if(info.indexOf("betpoint") >= 0) {
            info.substring(9);
        }
        else if(info.indexOf("aipoint") >= 0) {
            String strPoint = info.substring(8);
            mGameInfo.aipoint = Integer.parseInt(strPoint);
        }

        else if(info.indexOf("fightpoint") >= 0) {
            String strPoint = info.substring(11);
            // The fightpoint value is stored in GameInfo.analyzepoint.
            mGameInfo.analyzepoint = Integer.parseInt(strPoint);
        }

		else if(info.indexOf("VER") >= 0)
			newVersion = info.substring(4);
	}
	// 자신의 버전이름을 반환
	public static String getVersionName(Context ctxt) {
		// Reads versionName from this app's own package info; returns null if the package cannot
		// be found.
		try {
			PackageInfo pinfo = ctxt.getPackageManager().getPackageInfo(
					ctxt.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Compares versions as floats: for example, if the server sends 1.5 and the app is 1.4, the
	 * upgrade screen opens and the version label is not set. Both values must parse, so the info
	 * file must have supplied a VER line first.
	 */
	public void CheckVersion() {
		if (Float.parseFloat(newVersion) > Float
				.parseFloat(getVersionName(maincontxt))) {
			// UPDATE VERSION
			startActivity(new Intent(MainActivity.this, UpgradeRequestDialog.class));
		} else
			txtVersion.setText("Version: " + getVersionName(maincontxt));
	}

	/**
	 * Defaults apply when a key is absent, for example on first run: empty ID and nickname, class
	 * 18 and zoom and Korean modes off.
	 */
	public void readMyDB() {
        SharedPreferences pref = getSharedPreferences(PREF_DB, MODE_PRIVATE);

		MyId = pref.getString("MYID", "");
		Nickname = pref.getString("NICKNAME", "");
		MyClass = pref.getInt("CLASS", 18);
		prelogin_time = pref.getLong("ATTEND", 192384);
		bZoomMode = pref.getBoolean("ZOOMMODE", false);
		bFKorMode = pref.getBoolean("FKOREA", false);

		pref.getString("PASSWORD", "");
		
		mGameInfo.bZoomMode = bZoomMode;
	}
	/**
	 * Saves only the nickname; the other profile fields are written elsewhere.
	 */
	public void writeMyDB() {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_DB, MODE_PRIVATE).edit();
		editor.putString("NICKNAME", Nickname);
		editor.commit();
	}

	public void ShowTodayTip() {
		startActivity(new Intent(this, NotiDialogActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request code 3 with RESULT_OK starts a new download of the info file on a fresh
		// thread.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				new Thread() {
					public void run() {
						DownloadWBCInfo(WBCINFO_URL);
					}
				}.start();
			}
		}
	}




    /**
     * Posts a multipart form with a single type field to the URL in urls[0], then fills the
     * current or previous season list from the JSON reply. The reply's own type field, not the one
     * sent, decides which list is filled.
     */
    private class Insertphp extends AsyncTask<String, Integer, String> {
        DataOutputStream dos = null;


        String root_index = MyId;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";

        @Override
        protected String doInBackground(String... urls) {
            StringBuilder jsonHtml1 = new StringBuilder();
            try {

                // Expects exactly two arguments: the server URL and the season type, either
                // current or before.
                String ServerUrl = urls[0];
                String job_type = urls[1];

                URL phpUrl = new URL(ServerUrl);

                HttpURLConnection con = (HttpURLConnection) phpUrl.openConnection();
                if (con != null) {
                    con.setConnectTimeout(10000);
                    con.setUseCaches(false);              // 캐시 사용 X
                    con.setDoInput(true);                 // 서버에서 읽기 모드 지정
                    con.setDoOutput(true);                // 서버로 쓰기 모드 지정
                    con.setUseCaches(false);
                    con.setRequestMethod("POST");
                    con.setRequestProperty("Connection", "Keep-Alive");

                    con.setRequestProperty("ENCTYPE", "multipart/form-data");
                    con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

                    dos = new DataOutputStream(con.getOutputStream());
                    // Runs once, writing the single type part; any value other than current is
                    // sent as before.
                    for (int i = 0; i < 1; i++) {
                        dos.writeBytes(twoHyphens + boundary + lineEnd);
                        dos.writeBytes("Content-Disposition: form-data; name=\"type\"" + lineEnd);
                        dos.writeBytes(lineEnd);

                        if (job_type.equals("current"))
                            dos.writeBytes("current");      // 이번 시즌 랭킹
                        else
                            dos.writeBytes("before");      // 지난 시즌 랭킹
                        dos.writeBytes(lineEnd);
                    }
                    // The closing boundary ends with two extra hyphens, which marks the end of the
                    // multipart body.
                    dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

                    // getResponseCode sends the request and waits for the status line.
                    int responseCode = con.getResponseCode();

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
                        while ((line = br.readLine()) != null) {
                            jsonHtml1.append(line + "\n");
                        }
                        br.close();
                    }
                    con.disconnect();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // Returns an empty string when the request fails or the status is not 200.
            return jsonHtml1.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An empty or non-JSON result throws JSONException here; the lists are left as
                // they were and, for the current season, the follow-up fetch of the previous
                // season never starts.
                JSONObject json = new JSONObject(result);
                String jobtype_result = json.getString("type");

                JSONArray jsonList = json.getJSONArray("list");

                // type이 current이면 현재시즌의 리그레이션조회이므로,
                // listLeagRank에 저장함을 명시
                if(jobtype_result.equals("current")) {
                    // 만일 리그랭킹 데이터가 이미 있었다면
                    if(mDB.listLeagRank != null)
                        mDB.listLeagRank.clear();
                }
                if(jobtype_result.equals("before")) {
                    if(mDB.listLeagRank_before != null)
                        mDB.listLeagRank_before.clear();
                }

                int ilen = jsonList.length();
                for(int i=0;i<ilen;i++)
                {
                    JSONObject c = jsonList.getJSONObject(i);

                    LeagItem item = new LeagItem();
                    // Rank is the 1-based position in the server's list: the third entry gets
                    // ranking 3.
                    item.ranking = i+1;
                    item.id = c.getString("id");
                    item.nickname = c.getString("nick");
                    item.point = Integer.valueOf(c.getString("point"));
                    item.win = Integer.valueOf(c.getString("win"));
                    item.lose = Integer.valueOf(c.getString("lose"));
                    item.cclass = Integer.valueOf(c.getString("class"));

                    // 이번시즌 랭킹만 mDB.listLeagRank에 저장
                    if(jobtype_result.equals("current"))
                    {
                        // listLeagRank is never null here because onCreate creates it before
                        // starting this task.
                        mDB.listLeagRank.add(item);
                    }
                    else
                    {
                        mDB.listLeagRank_before.add(item);
                    }
                }

                // php작업 완료
                if(jobtype_result.equals("current")) {
                    // Only the current-season task triggers mAfterDown, so the previous-season
                    // task ends the chain.
                    Message msg = mAfterDown.obtainMessage(LEAGRANK_PHP_FINISHED);
                    mAfterDown.sendMessage(msg);
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
            }
        }
    }	// ==== task end ====


    Insertphp php_task, php_task2;
    private final int LEAGRANK_PHP_FINISHED = 100;
    /**
     * Runs on the main thread, where the AsyncTask must be executed; it starts the previous-season
     * fetch once the current season is stored.
     */
    Handler mAfterDown = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==LEAGRANK_PHP_FINISHED)
            {
                php_task2 = new Insertphp();
                php_task.cancel(true);

                //지난 시즌 리그레이션 서버접속 시도
                php_task2.execute(new String[] {"http://203.0.113.10/wbc/send_leagrank_before.php", "before"});
            }
        }
    };


    /**
     * Returns true when the system reports any active network, whether or not it is connected.
     */
    private boolean isOnlineExt() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        if(connectivityManager.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }

}
