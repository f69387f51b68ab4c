/*
 * A lobby screen for a networked two-player game. onCreate wires the views, registers `handler`
 * with the ChatENG2 singleton and opens the connection on a background thread. After that, every
 * server reply arrives in `handler` as a Hashtable keyed by "head". The handler keeps the user
 * list `arItem` in sync through MyListAdapter, screens incoming challenges against the play-accept
 * options and the player's funds, and launches the wait, play and info activities. State is shared
 * across screens through the GameInfo and DBProcess singletons, which this code both reads and
 * writes. Auto-suggestion works in two parts: StartSugest asks one shuffled user, then
 * `progress_handler` ticks once a second and moves on to the next user after eight ticks.
 */
package com.norsalin.adari;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norsalin.newspace.util;

import io.netty.example.securechat.SecureChatClientHandler;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

/**
 * Implements OnClickListener so that the top-bar buttons all go to onClick, which tells them apart
 * by comparing view references rather than ids.
 */
public class SelectRoomActivity extends Activity implements OnClickListener {
	/**
	 * When `handler` receives this what-code, it reads `livemanager.isLive` and either hides
	 * `btnLive` or shows it with the live title. `handler` is the object passed to
	 * `livemanager.getLiveInfo` in onResume.
	 */
	public final static int MSG_LIVEINFO_FINISHED = 500;
	/**
	 * For this what-code, `handler` opens a WarningDlg and then clears every tracked activity
	 * through ActivityTaskManager.allclear.
	 */
	private static final int MSG_NETWORK_EXCEPTION = 444444;
	
	/**
	 * The adapter's `arSrc` is this same `arItem` list object, so the handler changes `arItem`
	 * directly and then calls notifyDataSetChanged to redraw.
	 */
	MyListAdapter MyAdapter;
	ArrayList<MyItem> arItem;
	ListView MyList;
	
	private static final String LOGTAG = "SelectRoomActivity";
	/**
	 * These colour codes are sent as the "COLOR" extra to NetworkPlayActivity and as the role
	 * argument of the join requests; VIEWER 0 is also the "no colour" starting value of `myColor`.
	 */
	private final int WHITE = 1;
	private final int BLACK = 2;
	private final int VIEWER = 0;
	
	/**
	 * Compared with `mGameInfo.langugage_type` to choose the Korean row layout and progress
	 * images; any other value selects the "_ch" resources.
	 */
	private final int KOREAN = 100;
	
	// COMMAND DEFINE
	private final int WH_LOBBY = 0;
	/**
	 * The WH_* values are kept in MyItem.nComu. getView uses them to pick each row's button image,
	 * and the row click treats WH_LOBBY and WH_ROOM_VIEWER as challengeable, and WH_ROOM and
	 * everything from WH_ROOM_BET upward as watchable.
	 */
	private final int WH_ROOM = 1;
	private final int WH_ROOM_VIEWER = 2;
	private final int WH_ROOM_BET = 3;
	private final int WH_ROOM_KINGTITLE = 4;
	private final int WH_ROOM_DIABET = 5;
	private final int WH_ROOM_LEAG = 6;
	private final int WH_ROOM_BANGBET = 7;
	
	/**
	 * Name of the SharedPreferences file shared by every read and write helper in this class.
	 */
	private static final String PREF_DB = "ttmcconquer";
	
	/**
	 * Used as the bet-challenge floor for membership classes 300 and above, that is 5,000,000.
	 */
	private final int MIN_BET_MONEY = 5000000;
	private final int MIN_DIA_BET = 20;
	private final int MIN_WEEK_TITLE_BET_MONEY = 3000000;
	/**
	 * Millisecond durations: for example 4*3600*1000 = 14,400,000 and 50*60*1000 = 3,000,000.
	 */
	private final int HOUR_4 = 4*3600*1000;
	private final int MIN_50 = 50*60*1000;
	private final int MIN_30 = 30*60*1000;
	private final int MIN_1 = 1*60*1000;
	
	private ImageButton btnSetting;
	Intent Live_act;
	private ImageButton btn_myinfo;
	
	/**
	 * This one Intent object is reused for every ManagerCall_Ok dialog. putExtra overwrites only
	 * the keys it sets, so extras from an earlier use, such as NICKNAME and POINT, stay on it.
	 */
	Intent in_dlg;
	/**
	 * Count of point transfers recorded for the current day, loaded and updated by
	 * WritePresentInfo.
	 */
	int nSent;
	
	/**
	 * Comes from the "CLASS" extra, default 2. The connect thread handles only 0 (Ch1Addr/port1)
	 * and 1 (Ch2Addr/port2); any other value starts no connection.
	 */
	int nSelectedClass;
	int displayWidth;
	
	/**
	 * Sound id from SoundPool.load. Zero means no click sound, and every click listener checks for
	 * zero before calling play.
	 */
	public int snd_click;
	public SoundPool sound_pool;
	
	/**
	 * Shows the live broadcast title, or a placeholder text when no broadcast is live.
	 */
	TextView txtJackpot;
	
	/**
	 * Activity context used for toasts and intents inside handler callbacks.
	 */
	Context maincon;
	
	/**
	 * Settings overlay. Its checkboxes mirror the `opt_accept_*` flags and are loaded and saved by
	 * readPlayAcceptOption and writePlayAcceptOption.
	 */
	View layout_setting;
	private CheckBox normplay_checkbtn;
	private CheckBox betplay_checkbtn;
	private CheckBox leagplay_checkbtn;
	
	/**
	 * Visible only while `livemanager` reports a live broadcast; tapping it opens LiveActivity
	 * with the live page URL.
	 */
	private ImageButton btnLive;
	//--------------------------------------------
	private Button btnSettingClose;
	
	Button btnLeagHelp;
	Button btn_11leag;
	//자동 추천용 레이아웃
	View layout_sugest;
	/**
	 * Its maximum is `max_s_user` and its progress is `nSel_user`, the number of users asked so
	 * far in the current suggestion round.
	 */
	ProgressBar progressBar_sugest;
	/**
	 * Singleton through which every server request in this class is sent; replies come back to
	 * `handler` because of setLobyHandle in onCreate.
	 */
	ChatENG2 mChatEng;
	/**
	 * Public; this class reads its isLive, title and page fields after the live-info lookup
	 * completes.
	 */
	public LiveInfo livemanager;
	
	/**
	 * Shown right after onActivityResult sends a manual challenge.
	 */
	private Intent in_requesting;
	Intent in_spec;
	Intent in_pob;
	Intent in_pob2;
	/**
	 * WaitDialog3, started just before each NetworkPlayActivity launch and before a viewer join
	 * request.
	 */
	Intent in_waitdlg;
	Intent msg_dlg;
	Intent	myinfo_act;
	Intent	msg_jackpot;
	Intent inprd;
	Intent inprd_manager;
	
	/**
	 * Identity of the most recent challenger, set from ResponseComunity or ResponseComunityAuto.
	 * The owner branches of the join responses read it again to fill in the black player.
	 */
	byte g_FromClass;
	String g_FromcID = "";
	String g_FromNick;
	
	boolean answer_ok = false;
	
	//현재의 자신의 색깔
	//없을때 : 0
	//백 : 1
	//흑 : 2
	int myColor = 0;
	
	/**
	 * Singleton shared with other screens. It holds the waiting flags, the player location, the
	 * opponent and colour assignment, and the bet mode.
	 */
	GameInfo mGameInfo = GameInfo.getInstance();
	/**
	 * Id of the user whose row button was last tapped; onActivityResult sends the challenge to
	 * this id.
	 */
	String clickedUser = "";
	
	/**
	 * Singleton that holds both this user's stats and the last viewed opponent's stats, filled by
	 * several handler branches.
	 */
	DBProcess mDB = DBProcess.getInstance();
	
	/**
	 * Loaded from the "REMAINPOINT" preference on every onResume.
	 */
	long Startpoint = 0;
	/**
	 * Row button clicks are refused with a toast while this is false. onCreate sets it true right
	 * away, and message 601 sets it again.
	 */
	boolean bDBDnld = false;
	boolean bGameStart = false; 
	long prepresent_time = 0;
	
	/**
	 * When true, getView masks the row text with asterisks. The WH_LOBBY, WH_ROOM and
	 * WH_ROOM_VIEWER branches later in getView set the text again, so the mask lasts only for the
	 * other states.
	 */
	boolean bWeekTitle = false;
	private FriendDB friend_DBAdapter;
	/**
	 * Filled by GetFriendDB, one Friend per database row.
	 */
	public ArrayList<Friend> friend_item;
	
	/**
	 * Loaded from the "REVIEW" preference; it changes the odds of the review prompt in onDestroy.
	 */
	boolean breview = false;
	
	/**
	 * Filters for incoming challenges. They default to true and are overwritten from preferences
	 * by readPlayAcceptOption.
	 */
	boolean opt_accept_normplay = true;
	boolean opt_accept_betplay = true;
	boolean opt_accept_leagplay = true;
	
	/**
	 * A Handler built with no Looper argument is bound to the thread that creates it, which for an
	 * Activity field is the main thread, so UI work is allowed here. Plain what-codes are handled
	 * first; any other message must carry a Hashtable with a "head" key.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Hashtable hTable;
			// Only sets the flag; handling then goes on to the Hashtable block, which returns at
			// once when obj is null.
			if (msg.what == 601) {
				Log.i("메시지 확인 ", "메시지 확인 ");
				bDBDnld = true;
			}
			
			//살아있는 라이브 정보 수신 완료 메시지
			if(msg.what == MSG_LIVEINFO_FINISHED)
			{
				// A false isLive hides the button so no empty page can be opened.
				if(livemanager.isLive == false) 
				{
					btnLive.setVisibility(View.INVISIBLE);
					txtJackpot.setText("방송 준비중 입니다 ......");
				}
				else 
				{
					btnLive.setVisibility(View.VISIBLE);
					txtJackpot.setText(livemanager.title);
				}
				return;
			}
			if(msg.what == MSG_NETWORK_EXCEPTION)
			{
				Intent i = new Intent(maincon, WarningDlg.class);
				i.putExtra("TITLE", "천하기전 알림");
				i.putExtra("TEXT1", "네트워크 접속이 끊겼습니다.");
				i.putExtra("TEXT2", "다시 실행하십시오.");
				// Request code 1 is ignored by onActivityResult, which only acts on 100, so
				// nothing happens when this dialog closes.
				startActivityForResult(i, 1);
				
				// Clears the activity stack after the warning is launched, so that the warning
				// dialog is the screen left for the user.
				ActivityTaskManager.allclear();
				return;
			}
			
			
			// Any exception in this block, such as a missing key, a non-numeric string or a date
			// that will not parse, lands in the catch at the end. There it shows an error toast
			// and pops this activity, so one bad message closes the lobby.
			try {
				// A non-Hashtable obj throws ClassCastException here and goes to the catch; a null
				// obj just returns.
				hTable = (Hashtable) msg.obj;
				if (hTable == null) return;

				// A missing "head" makes the equals calls below throw, which also ends in the
				// catch.
				String head = (String) hTable.get("head");
				
				if (head.equals("ResponseLogin")) {
					// A result of 0 opens NotiBattleMode, disconnects and pops the lobby. Every
					// other value goes on to store the login stats.
					int rv = Integer.valueOf((String)hTable.get("result"));
					if (rv == 0) {
						Intent i = new Intent(SelectRoomActivity.this, NotiBattleMode.class);
						startActivity(i);
						mChatEng.disconnect();
						ActivityTaskManager.pop();
						return;
					}
					
					// Copies the login stats into `mDB`. The point is stored as a string, so
					// "point + """ turns 1500 into "1500".
					long point = Long.valueOf((String)hTable.get("point"));
					int nwin= Integer.valueOf((String)hTable.get("win"));
					int nlose = Integer.valueOf((String)hTable.get("lose"));
					int nclass = Integer.valueOf((String)hTable.get("class"));
					int rMembershipClass = Integer.valueOf((String)hTable.get("membership_class"));
					long myDia = Long.valueOf((String)hTable.get("dia"));
					
					int week_win= Integer.valueOf((String)hTable.get("week_win"));
					int week_lose = Integer.valueOf((String)hTable.get("week_lose"));
					
					int freemem = Integer.valueOf((String)hTable.get("freemem"));
					String sFreeMemExpr = (String)hTable.get("freemem_exprtime");
					
					mDB.remain_point = point + "";
					mDB.nWin = nwin;
					mDB.nLose = nlose;
					mDB.MyClass = nclass;
					mDB.rMembershipClass = rMembershipClass;
					mDB.myDia = myDia;
					mDB.week_win = week_win;
					mDB.week_lose = week_lose;
					mDB.freemem = freemem;
					// The pattern is parsed in the device's default time zone and stored as epoch
					// milliseconds; text that does not match throws ParseException.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = format.parse(sFreeMemExpr);
					long expr = date.getTime(); 
					mDB.freemem_exprtime = expr;
					
					
					//relay room number
					int iRelayRoom = Integer.valueOf((String)hTable.get("needrelayplay"));
					// A non-negative room number sends the user to RelayPlayActivity and skips the
					// user-list request; -1 or any other negative value carries on.
					if(iRelayRoom >= 0) {
						String nickname = (String)hTable.get("another_player");
						String lastPlaytime = (String)hTable.get("last_playtime");
						Intent i = new Intent(SelectRoomActivity.this, RelayPlayActivity.class);
						i.putExtra("ROOMNUM", iRelayRoom);
						i.putExtra("NICKNAME", nickname);
						startActivity(i);
						return;
					}
					// The user list is requested only after a successful login with no relay game
					// pending; its reply goes to the ResponseUserList branch.
					mChatEng.RequestUserList();	
				} 
				
				else if (head.equals("ResponseChangeChannel")) {

				}
				
				else if (head.equals("ResponseUserList")) {
					// This replaces the whole list. Items built here do not read membership or
					// weekly counts, so those fields stay 0 in them.
					ArrayList<Hashtable<String, String>>tmp = util.JsontoArrString((String)hTable.get("data"));
					// Clears first, so the list afterwards holds exactly the server's entries; the
					// adapter is told only after the whole loop.
					arItem.clear();
					for (int i = 0; i<tmp.size() ;i++) {
						MyItem item = new MyItem();
						
						item.nStoneNum = Integer.valueOf(tmp.get(i).get("nstone_num"));
						item.nComu = Integer.valueOf(tmp.get(i).get("nComu"));
						// The class is stored as received, without the negative-to-28 clamp or the
						// membership-600 avatar override that AddUser applies.
						item.nclass = Integer.valueOf(tmp.get(i).get("class"));
						item.nickname = tmp.get(i).get("nickname");
						item.id = tmp.get(i).get("id");
						item.iRoom = Integer.valueOf(tmp.get(i).get("room_num"));
						// byteValue keeps the low 8 bits: 5 stays 5, but 300 becomes 44 (300 -
						// 256).
						item.Avatar = Integer.valueOf(tmp.get(i).get("avatar")).byteValue();
						item.isRoom = Boolean.valueOf(tmp.get(i).get("isRoom"));
						item.win = Integer.valueOf(tmp.get(i).get("win"));
						item.lose = Integer.valueOf(tmp.get(i).get("lose"));
						
						arItem.add(item);
					}
					MyAdapter.notifyDataSetChanged();
				}

				else if (head.equals("AddUser")) {
					// Matches by id. If the user is already listed, the message is dropped, so the
					// existing row is not refreshed.
					boolean bFound = false;
					for (int i = 0; i < arItem.size(); i++) {
						if (arItem.get(i).id.equals(hTable.get("id"))) {
							bFound = true;
							break;
						}
					}

					if (bFound) {
						return;
					}
					
					MyItem item = new MyItem();
					item.nStoneNum = Integer.valueOf((String)hTable.get("nstone_num"));
					item.nComu = Integer.valueOf((String)hTable.get("nComu"));
					// Narrowing through byteValue can turn large classes negative: 200 becomes
					// -56, and the next line then sets it to 28.
					item.nclass = Integer.valueOf((String)hTable.get("class")).byteValue();
					if(item.nclass < 0) item.nclass = 28;
					item.id = (String) hTable.get("id");
					item.nickname = (String) hTable.get("nickname");
					item.iRoom = Integer.valueOf((String)hTable.get("room_num"));
					item.Avatar = (Integer.valueOf((String)hTable.get("avatar"))).byteValue();
					item.isRoom = Boolean.valueOf((String)hTable.get("isRoom"));
					
					item.win = Integer.valueOf((String)hTable.get("win"));
					item.lose = Integer.valueOf((String)hTable.get("lose"));
					item.membership_class = Integer.valueOf((String)hTable.get("membership_class"));
					// Membership class 600 forces avatar 100, which getView draws with the
					// wroom_photo_gm image.
					if(item.membership_class == 600) item.Avatar = 100;
					item.week_win = Integer.valueOf((String)hTable.get("week_win"));
					item.week_lose = Integer.valueOf((String)hTable.get("week_lose"));
					
					arItem.add(item);
					MyAdapter.notifyDataSetChanged();
					
					// When this user's own entry arrives, the server's nickname is saved to
					// preferences, and readMyDB loads it on the next start.
					if(true == item.id.equals(MyId)) {
						writeMyDB(item.nickname);
					}
				}
				
				else if (head.equals("AddUserFinished")) {
					// Refreshes this user's full stats once the list is complete; the reply is
					// handled by the ResponseUpdateMyInfo branch.
					mChatEng.RequestUpdateMyInfo(MyId);		
				}
				
				else if (head.equals("RemoveUser")) {
					// Removes rows whose id matches the message id and then redraws.
					for (int i = 0; i<arItem.size(); i++) {
						if (arItem.get(i).id.equals(hTable.get("id")))
							arItem.remove(i);
					}
					MyAdapter.notifyDataSetChanged();
				}

				else if (head.equals("ResponseComunity")) {
					// Incoming challenge. Only one whose target id `cpId` is this user is handled.
					String cpId = (String)hTable.get("cpId");
					if (!cpId.equals(mGameInfo.myid))
					{
						//자신의 아이디가 아니면 대국신청에 응답하지 않음
						return;
					}
					
					// The accept options filter only NORMAL_ROOM and BETTING_ROOM; other bet types
					// get through to the checks below.
					int betTyep = Integer.valueOf((String)hTable.get("bBetPlay"));
					if(betTyep == GameInfo.NORMAL_ROOM && opt_accept_normplay == false) return;
					if(betTyep == GameInfo.BETTING_ROOM && opt_accept_betplay == false) return;
					
					
					// While this user is in a room, the same Hashtable goes to the room handler
					// with what 99999, before the block list, the waiting check and the funds
					// checks.
					if(mGameInfo.GetMyLocation() == GameInfo.LOCATION_ROOM)
					{
						Message msg_ = new Message();
						msg_.obj = hTable;
						msg_.what = 99999;
						SecureChatClientHandler.room_handler.sendMessage(msg_);//룸 관련 프로토콜 처리로 넘긴다.
						return;
					}
					
					// This is the challenger's money. It is passed to the wait dialog as "MONEY"
					// and stored with SetOtherMoney.
					long mymoney = Long.valueOf((String)hTable.get("point"));
					// A challenger on the block list is dropped silently; no answer is sent.
					if(true == mGameInfo.IsBadGuy((String)hTable.get("myId"))) return;
				
					// When a request is already outstanding, any new challenge is turned down
					// automatically with a false answer, before it can replace the pending
					// challenger below.
					if(true == mGameInfo.IsWaitingPlayResponse()) {
						mChatEng.RequestAnswerComunity((String)hTable.get("myId"), mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
						return;
					}
					
					// The challenger is recorded as black and this user as white before the funds
					// checks, so a challenge declined below still overwrites these values.
					g_FromcID = (String)hTable.get("myId");
					g_FromNick = (String)hTable.get("strMyNick");
					g_FromClass = (Integer.valueOf((String)hTable.get("myClass"))).byteValue();
					mGameInfo.SetBlackInfo(g_FromcID, g_FromNick, g_FromClass);
					mGameInfo.SetWhiteInfo(MyId, Nickname, (byte)mDB.GetClass());

					if(betTyep == GameInfo.NORMAL_ROOM) { //일반대국
						// For normal games, class below 100 needs NORMAL_FIGHTMONEY unless
						// `freemem` is 30 or 50; 100 and 200 use their own floors. Classes
						// matching no branch, such as 150 or 300, pass with no money check.
						if(mDB.rMembershipClass < 100){ //무료멤버쉽(소지금액 25만 이상)
							if(mDB.GetRemainPoint() < GameInfo.NORMAL_FIGHTMONEY && mDB.freemem!=30 && mDB.freemem!=50) {
								// A decline sends this user's remaining point and a final 0 to the
								// challenger.
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
						else if(mDB.rMembershipClass == 100){
							if(mDB.GetRemainPoint() < GameInfo.NORMAL_FIGHTMONEY_GOLDVIP) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
						else if(mDB.rMembershipClass == 200){
							if(mDB.GetRemainPoint() < GameInfo.NORMAL_FIGHTMONEY_PLATVIP) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
					}
					else{ // 벳트대국
						// Bet-game floors: class below 100 needs 5,300,000, class 100 needs
						// 5,150,000, class 200 needs 5,075,000, and 300 or more needs
						// MIN_BET_MONEY. For example, class 100 with 5,160,000 passes, and with
						// 5,100,000 it is declined.
						if(mDB.rMembershipClass < 100){
							if(mDB.GetRemainPoint() < 5300000) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
						if(mDB.rMembershipClass == 100){
							if(mDB.GetRemainPoint() < 5150000) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
						if(mDB.rMembershipClass == 200){
							if(mDB.GetRemainPoint() < 5075000) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
						if(mDB.rMembershipClass >= 300){
							if(mDB.GetRemainPoint() < MIN_BET_MONEY) {
								mChatEng.RequestAnswerComunity(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0);
								return;
							}
						}
					}
					
					// From here on, further challenges are declined automatically. The join-room
					// branches and DisableWaitingDlg clear the flag again.
					mGameInfo.SetWaitingPlayResponse(true);
					
					mGameInfo.SetOtherPlayerID(g_FromcID);
					mGameInfo.SetOtherPlayerNick(g_FromNick);
					mGameInfo.SetOtherPlayerClass(g_FromClass);

					// The wait dialog receives the challenger's record and bet type; it is where
					// the user answers the challenge.
					Intent i = new Intent(SelectRoomActivity.this, WaitDialogActivity.class);
					i.putExtra("ID", g_FromcID);
					i.putExtra("NICKNAME", g_FromNick);
					i.putExtra("CLASS", g_FromClass);
					i.putExtra("RETRYDLG", false);
					
					i.putExtra("NWIN", Integer.valueOf((String)hTable.get("win")));
					i.putExtra("NLOSE", Integer.valueOf((String)hTable.get("lose")));
					
					
					i.putExtra("BETTING", betTyep);
					i.putExtra("MONEY", mymoney);					
					
					mGameInfo.SetOtherMoney(mymoney);
					startActivity(i);
					
				}
				
				else if (head.equals("ResponseComunityAuto")) {
					// Auto-suggested challenge. As with ResponseComunity, it is ignored unless it
					// is addressed to this user.
					String cpId = (String)hTable.get("cpId");
					if (!cpId.equals(mGameInfo.myid))
					{
						//자신의 아이디가 아니면 추천신청에 응답하지 않음
						return;
					}
					
					// With league play turned off, the request is dropped without an answer.
					if(opt_accept_leagplay == false) return;
					
					// Unlike ResponseComunity, the waiting check comes before the room forwarding
					// here, so a waiting user is declined even while in a room.
					if(true == mGameInfo.IsWaitingPlayResponse()) {
						mChatEng.RequestAnswerComunityAuto((String)hTable.get("myId"), mGameInfo.mynick, false, mDB.GetRemainPoint(), 0, "", "", 1);
						return;
					}
					if(mGameInfo.GetMyLocation() == GameInfo.LOCATION_ROOM)
					{
						Message msg_ = new Message();
						msg_.obj = hTable;
						msg_.what = 99999;
						SecureChatClientHandler.room_handler.sendMessage(msg_);//룸 관련 프로토콜 처리로 넘긴다.
						return;
					}
					
					int betTyep = Integer.valueOf((String)hTable.get("bBetPlay"));
					
					int bettingmoney = Integer.valueOf((String)hTable.get("bettingmoney"));
					
					String white_id = (String)hTable.get("white_id");
					String black_id = (String)hTable.get("black_id");

					int leag_point = Integer.valueOf((String)hTable.get("leag_point"));
					int handicap = Integer.valueOf((String)hTable.get("handicap"));
					
					g_FromcID = (String)hTable.get("myId");
					g_FromNick = (String)hTable.get("strMyNick");
					g_FromClass = (Integer.valueOf((String)hTable.get("myClass"))).byteValue();
					
					// The server decides the colours. If this user is `white_id`, the challenger
					// becomes black; otherwise this user is black and the challenger white.
					if(white_id.equals(MyId)) {
						mGameInfo.SetBlackInfo(black_id, g_FromNick, g_FromClass);
						mGameInfo.SetWhiteInfo(white_id, Nickname, (byte)mDB.GetClass());
					}
					else
					{
						mGameInfo.SetBlackInfo(black_id, Nickname, (byte)mDB.GetClass());
						mGameInfo.SetWhiteInfo(white_id, g_FromNick, g_FromClass);
					}
					
					
					// MANBANG_LEAG needs 5,250,000 and WEEK_LEAG needs LEAG_FIGHTMONEY. Any other
					// bet type passes with no money check.
					if (betTyep == GameInfo.MANBANG_LEAG)
					{ //만방대국
						if (mDB.GetRemainPoint() < 5250000)
						{
							mChatEng.RequestAnswerComunityAuto(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0, "", "", 1);
							return;
						}
					}
					else if(betTyep == GameInfo.WEEK_LEAG){
						if (mDB.GetRemainPoint() < GameInfo.LEAG_FIGHTMONEY)
						{
							mChatEng.RequestAnswerComunityAuto(g_FromcID, mGameInfo.mynick, false, mDB.GetRemainPoint(), 0, "", "", 1);
							return;
						}
					}
					
					mGameInfo.SetWaitingPlayResponse(true);
					
					mGameInfo.SetOtherPlayerID(g_FromcID);
					mGameInfo.SetOtherPlayerNick(g_FromNick);
					mGameInfo.SetOtherPlayerClass(g_FromClass);

					
					// Each league type has its own accept dialog. Only WEEK_LEAG also passes
					// "LEAGPOINT"; both pass the colour ids and the handicap.
					if(betTyep == GameInfo.MANBANG_LEAG)
					{
						Intent i = new Intent(SelectRoomActivity.this, WaitAcceptManbangDlg.class);
						i.putExtra("ID", g_FromcID);
						i.putExtra("NICKNAME", g_FromNick);
						i.putExtra("CLASS", g_FromClass);
						i.putExtra("RETRYDLG", false);
						
						i.putExtra("NWIN", Integer.valueOf((String)hTable.get("win")));
						i.putExtra("NLOSE", Integer.valueOf((String)hTable.get("lose")));
						
						i.putExtra("BETTING", betTyep);
						
						i.putExtra("BETTINGMONEY", bettingmoney);
						
						i.putExtra("WHITEID", white_id);
						i.putExtra("BLACKID", black_id);
						i.putExtra("HANDICAP", handicap);
						
						startActivity(i);
					}
					else if(betTyep == GameInfo.WEEK_LEAG)
					{
						Intent i = new Intent(SelectRoomActivity.this, WaitAcceptLeagDlg.class);
						i.putExtra("ID", g_FromcID);
						i.putExtra("NICKNAME", g_FromNick);
						i.putExtra("CLASS", g_FromClass);
						i.putExtra("RETRYDLG", false);
						
						i.putExtra("NWIN", Integer.valueOf((String)hTable.get("win")));
						i.putExtra("NLOSE", Integer.valueOf((String)hTable.get("lose")));
						
						i.putExtra("BETTING", betTyep);
						
						i.putExtra("BETTINGMONEY", bettingmoney);
						
						i.putExtra("LEAGPOINT", leag_point);
						i.putExtra("WHITEID", white_id);
						i.putExtra("BLACKID", black_id);
						i.putExtra("HANDICAP", handicap);
						startActivity(i);
					}
				}
				
				else if (head.equals("ResponseAnswerComunity")) {
					// Reply to a challenge this user sent. Inside a room it is forwarded like the
					// incoming challenges.
					if(mGameInfo.GetMyLocation() == GameInfo.LOCATION_ROOM)
					{
						Message msg_ = new Message();
						msg_.obj = hTable;
						msg_.what = 99999;
						SecureChatClientHandler.room_handler.sendMessage(msg_);
						return;
					}
					
					// Clears only the plain waiting flag. The play-response flag stays set until a
					// ResponseJoinRoom branch clears it.
					mGameInfo.SetWaiting(false);
					
					if (((String)hTable.get("result")).equals("true")) {
						int room_number = Integer.valueOf((String)hTable.get("room_number"));
						long point = Long.valueOf( (String)hTable.get("other_point") );
						
						// Where the other player's amount goes depends on the bet mode chosen in
						// onActivityResult: modes below 2 and WEEK_LEAG store it as money,
						// DIA_ROOM stores it as `other_dia`.
						if( mGameInfo.bBetPlay < 2 )
							mGameInfo.SetOtherMoney( point );
						else if( mGameInfo.bBetPlay == GameInfo.DIA_ROOM ) //vip대국
							mDB.other_dia = point;
						else if( mGameInfo.bBetPlay == GameInfo.WEEK_LEAG ) //리그대국
							mGameInfo.SetOtherMoney( point );	
						mGameInfo.SetRoomNumber(room_number);
						// The accepted challenger asks to join the new room as WHITE; the server's
						// ResponseJoinRoom then picks the branch.
						mChatEng.RequestJoinRoomExt(room_number, WHITE, mGameInfo.GetMyLocation()); //방입장번호 요청후 리스퍼스 처리된다.
					}
					else
					{
						Toast.makeText(maincon, "대국 신청 거절 했습니다.", Toast.LENGTH_SHORT).show();
					}
						
					
				}
				
				else if (head.equals("ResponseAnswerComunityAuto")) {
					if(mGameInfo.GetMyLocation() == GameInfo.LOCATION_ROOM)
					{
						Message msg_ = new Message();
						msg_.obj = hTable;
						msg_.what = 99999;
						SecureChatClientHandler.room_handler.sendMessage(msg_);
						return;
					}
					
					// Only an accepted reply is acted on; a refusal does nothing here.
					if (((String)hTable.get("result")).equals("true")) {
						int betting = Integer.parseInt((String)hTable.get("bBetPlay"));
						String white_id = (String)hTable.get("white_id");
						String black_id = (String)hTable.get("black_id");
						int white_class = Integer.parseInt((String)hTable.get("white_class"));
						int black_class = Integer.parseInt((String)hTable.get("black_class"));
						String white_Nick = (String)hTable.get("white_nick");
						String black_Nick = (String)hTable.get("black_nick");
						
						//추천한놈/제의받은놈 한테만 방입장 메세지 날라오게 체크
						if(!mGameInfo.myid.equals(hTable.get("black_id")) && !mGameInfo.myid.equals(hTable.get("white_id")))
							return;
						//만방제의/프리미엄슈퍼리그제의 응답아이디 체크
						if(!mGameInfo.myid.equals(hTable.get("bangzang_id")) && !mGameInfo.myid.equals(hTable.get("accept_id")))
							return;
						// Fills in both colour slots the same way ResponseComunityAuto does, this
						// time using the nicknames and classes from the server.
						if(white_id.equals(MyId)) {
							mGameInfo.SetBlackInfo(black_id, black_Nick, black_class);
							mGameInfo.SetWhiteInfo(white_id, Nickname, (byte)mDB.GetClass());
						}
						else
						{
							mGameInfo.SetBlackInfo(black_id, Nickname, (byte)mDB.GetClass());
							mGameInfo.SetWhiteInfo(white_id, white_Nick, white_class);
						}

						int room_number = Integer.valueOf((String)hTable.get("room_number"));
						mGameInfo.SetRoomNumber(room_number);
						
						// Its reply comes back as ResponseJoinRoomAuto.
						mChatEng.RequestJoinRoomAuto(room_number, WHITE,  betting, mGameInfo.GetMyLocation());
					}
					
				}
				else if (head.equals("ResponseJoinRoom")) {
					// UserType picks the role: "owner" plays black, "player" plays white, and any
					// other value watches. `bBetPlay` is set before the result check, so it
					// changes even when an owner join fails.
					if (((String)hTable.get("UserType")).equals("owner")) {
						myColor = BLACK;
						mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));
						
						if (((String)hTable.get("result")).equals("true")) {
							// The owner learns its room here, as a challenger does from ResponseAnswerComunity.
							mGameInfo.SetRoomNumber(Integer.valueOf((String)hTable.get("room_number")));
							// The wait dialog is started first and NetworkPlayActivity right after
							// it.
							startActivity(in_waitdlg);
							// Sets the same black and white values that were written when the
							// challenge arrived, from `g_From*`.
							mGameInfo.SetBlackInfo(g_FromcID, g_FromNick, g_FromClass);
							mGameInfo.SetWhiteInfo(MyId, Nickname, (byte)mDB.GetClass());
							
							Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);

							myColor = BLACK;
							intent.putExtra("COLOR", myColor);
							// SINGLE_TOP means that if NetworkPlayActivity is already on top, that
							// instance gets the intent through onNewIntent instead of a new one
							// being started.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} 
						// The flag is cleared even on a failed owner join, so new challenges are
						// no longer declined automatically.
						mGameInfo.SetWaitingPlayResponse(false);
					}
					else if (((String)hTable.get("UserType")).equals("player")) {
						mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));
						
						startActivity(in_waitdlg);
						Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);
							
						myColor = WHITE;
						intent.putExtra("COLOR", myColor);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												
						startActivity(intent);
						mGameInfo.SetWaitingPlayResponse(false);
					}
					else {
						// Viewers start no wait dialog here; the row click already started it
						// before the join request.
						mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));
						
						Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);
						myColor = VIEWER;
						intent.putExtra("COLOR", myColor);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						mGameInfo.SetWaitingPlayResponse(false);
					}
					
					// Closes an open LiveActivity through its static context once a game screen is
					// opening. Any failure is only logged.
					try{
						if(LiveActivity.mContext != null) 
							((LiveActivity)LiveActivity.mContext).Close();
					}catch(Exception ex){Log.e("SelectRoom", "LiveActivity close error");}
					
				}
				
				else if (head.equals("ResponseJoinRoomAuto")) {
					// Unlike ResponseJoinRoom, the owner's bet mode is set only on success, and
					// failures leave the waiting flags alone.
					if (((String)hTable.get("UserType")).equals("owner")) {
						myColor = BLACK;
						
						if (((String)hTable.get("result")).equals("true")) {
							startActivity(in_waitdlg);
							mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));
									
							mGameInfo.SetBlackInfo(g_FromcID, g_FromNick, g_FromClass);
							mGameInfo.SetWhiteInfo(MyId, Nickname, (byte)mDB.GetClass());
							
							Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);
							myColor = BLACK;
							intent.putExtra("COLOR", myColor);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);

							// Hides the suggestion panel, clears both waiting flags and stops the
							// pending progress ticks.
							DisableWaitingDlg();
						} 
					}
					else if (((String)hTable.get("UserType")).equals("player")) {
						startActivity(in_waitdlg);
						mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));

						Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);
							
						myColor = WHITE;
						intent.putExtra("COLOR", myColor);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						
						DisableWaitingDlg();
					}
					else {
						mGameInfo.bBetPlay = Integer.valueOf((String)hTable.get("BetPlayMode"));
						Intent intent = new Intent(SelectRoomActivity.this, NetworkPlayActivity.class);
						myColor = VIEWER;
						intent.putExtra("COLOR", myColor);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);						
						//자동추천용 레이아웃 가리기
						DisableWaitingDlg();
					}
					
					try{
						if(LiveActivity.mContext != null) 
							((LiveActivity)LiveActivity.mContext).Close();
					}catch(Exception ex){Log.e("SelectRoom", "LiveActivity close error");}
					
				}
				//매니저 콜 프로토콜
				else if (head.equals("NotifyCallManager")) {
					// Fills and reuses the shared Manager_Call_Ans intent with the caller's
					// nickname and room.
					Log.i("", "Call Manager!!!!!");
					String nick = (String)hTable.get("nickname");
					int roomnum = Integer.valueOf((String)hTable.get("roomnumber"));
					inprd_manager.putExtra("NICK", nick);
					inprd_manager.putExtra("ROOMNUM", roomnum);
					startActivity(inprd_manager);
				}
				
				else if (head.equals("NOTIFY_USERSETINFO")) {
					// Location update for one user. "where" 14 to 20 map to WH_ROOM through
					// WH_ROOM_BANGBET, and any other code puts the user back in the lobby with
					// iRoom -1. For example, 19 becomes WH_ROOM_LEAG.
					int iRoom = Integer.valueOf((String)hTable.get("iroom"));
					int iWhere = Integer.valueOf((String)hTable.get("where"));
					String id = (String)hTable.get("id");
					
					// The count comes from the ListView's adapter, which reads the same `arItem`
					// list; walking backwards visits every index once.
					for(int i = MyList.getCount()-1; i>=0; i--)
					{
						if(arItem.get(i).id.equals(id))
						{
							if		(iWhere == 14)
							{
								arItem.get(i).nComu = WH_ROOM;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else if	(iWhere == 15)
							{
								arItem.get(i).nComu = WH_ROOM_VIEWER;
								arItem.get(i).iRoom = iRoom;
							}
							else if (iWhere == 16)
							{
								arItem.get(i).nComu = WH_ROOM_BET;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else if (iWhere == 17)
							{
								arItem.get(i).nComu = WH_ROOM_KINGTITLE;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else if (iWhere == 18)
							{
								arItem.get(i).nComu = WH_ROOM_DIABET;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else if (iWhere == 19)
							{
								arItem.get(i).nComu = WH_ROOM_LEAG;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else if (iWhere == 20)
							{
								arItem.get(i).nComu = WH_ROOM_BANGBET;
								arItem.get(i).iRoom = iRoom;
								arItem.get(i).nStoneNum = 0;
							}
							else{
								arItem.get(i).nComu = WH_LOBBY;
								arItem.get(i).iRoom = -1;
							}
						}
					}
					
					MyAdapter.notifyDataSetChanged();
				}
				
				else if (head.equals("ResponsePointToFriend")) {
					// The ITEM value tells ManagerCall_Ok which message to show: 200 here, 300 on
					// failure. A success is also recorded by WritePresentInfo.
					String result = (String)hTable.get("result");
					if (result.equals("true")) {
						in_dlg.putExtra("ITEM", 200);
						startActivity(in_dlg);
						
						WritePresentInfo();
					}
					else {
						in_dlg.putExtra("ITEM", 300);
						startActivity(in_dlg);
					}
				}
				
				else if (head.equals("ResponseVIPRecharge")) {
					// Same dialog with ITEM 500 for success and 600 for failure.
					String result = (String)hTable.get("result");
					if (result.equals("true")) {
						in_dlg.putExtra("ITEM", 500);
						startActivity(in_dlg);
					}
					else {
						in_dlg.putExtra("ITEM", 600);
						startActivity(in_dlg);
					}
				}
				
				else if (head.equals("NotifyPointToFriend")) {
					// Received when another user sends points; shown with ITEM 400 plus the
					// sender's nickname and the amount.
					String nickname = (String)hTable.get("nickname");
					int point = Integer.valueOf((String)hTable.get("point"));
					in_dlg.putExtra("ITEM", 400);
					in_dlg.putExtra("NICKNAME", nickname);
					in_dlg.putExtra("POINT", point);
					
					startActivity(in_dlg);
				}
				
				else if (head.equals("NotifyWhisper")) {
					// Whispers are dropped while `bRejectMsg` is true; onCreate resets it to
					// false. A missing id becomes "".
					if(mGameInfo.bRejectMsg == true) return;
					
					String id = (String)hTable.get("id");
					if(id == null) id = "";
					String nickname = (String)hTable.get("nickname");
					String strMsg = (String)hTable.get("msg");
					
					msg_dlg.putExtra("ITEM", 700);
					msg_dlg.putExtra("ID", id);
					msg_dlg.putExtra("NICKNAME", nickname);	
					msg_dlg.putExtra("MSG", strMsg);
					
					startActivity(msg_dlg);
				}
				
				else if (head.equals("ResponseGetUserInfo")) {
					// Every key is parsed before the id check, so a missing field fails the whole
					// message even for another user's info.
					String nickname = (String)hTable.get("nickname");
					String id = (String)hTable.get("id");
					long point = Long.valueOf((String)hTable.get("point"));
					int win = Integer.valueOf((String)hTable.get("win"));
					int lose = Integer.valueOf((String)hTable.get("lose"));
					int nclass = Integer.valueOf((String)hTable.get("class"));
					int count = Integer.valueOf((String)hTable.get("count"));
					int vp_item = Integer.valueOf((String)hTable.get("vp_item"));
					int item_quiet = Integer.valueOf((String)hTable.get("item_quiet"));
					int avatar = Integer.valueOf((String)hTable.get("avatar"));
					
					int membership_class = Integer.valueOf((String)hTable.get("membership_class"));
					if(membership_class == 600) avatar = 100;
					
					String member_expr = (String)hTable.get("member_expr");
					
					long dia = Long.valueOf((String)hTable.get("dia"));
					
					int gosu_win = Integer.valueOf((String)hTable.get("gosu_win"));
					int gosu_lose = Integer.valueOf((String)hTable.get("gosu_lose"));
					int hasu_win = Integer.valueOf((String)hTable.get("hasu_win"));
					int hasu_lose = Integer.valueOf((String)hTable.get("hasu_lose"));
					int bet_win = Integer.valueOf((String)hTable.get("bet_win"));
					int bet_lose = Integer.valueOf((String)hTable.get("bet_lose"));
					
					int week_win = Integer.valueOf((String)hTable.get("week_win"));
					int week_lose = Integer.valueOf((String)hTable.get("week_lose"));
					
					int freemem = Integer.valueOf((String)hTable.get("freemem"));
					String sFreeMemExpr = (String)hTable.get("freemem_exprtime");
					
					
					// For another user, a subset goes into the `other_*` fields and the method
					// returns without reading the item fields below. Weekly and free-membership
					// values are not kept for other users.
					if (id.equals(MyId) != true) {
						mDB.other_remain_point = point + "";
						mDB.other_nWin = win;
						mDB.other_nLose = lose;
						mDB.other_Class = nclass;
						mDB.otherAvatar = avatar;
						mDB.other_dia = dia;
						mDB.otherGosu_win = gosu_win;
						mDB.otherGosu_lose =gosu_lose;
						mDB.otherHasu_win = hasu_win;
						mDB.otherHasu_lose = hasu_lose;
						mDB.otherBet_win = bet_win;
						mDB.otherBet_lose = bet_lose;
						return;
					}
					else
					{
						mDB.remain_point = point + "";
						mDB.ccount = count;
						mDB.nWin = win;
						mDB.nLose = lose;
						mDB.MyClass = nclass;
						mDB.myAvatar = avatar;
						mDB.vp_item = vp_item;
						mDB.item_quiet = item_quiet;
						mDB.SetMembershipClass( membership_class );
						mDB.membershipExpire = member_expr;
						mDB.myDia = dia;
						mDB.myGosu_win = gosu_win;
						mDB.myGosu_lose =gosu_lose;
						mDB.myHasu_win = hasu_win;
						mDB.myHasu_lose = hasu_lose;
						mDB.myBet_win = bet_win;
						mDB.myBet_lose = bet_lose;
						
						mDB.week_win = week_win;
						mDB.week_lose = week_lose;
						
						mDB.freemem = freemem;
						//SimpleDateFormat 날자받기
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						Date date = format.parse(sFreeMemExpr);
						long expr = date.getTime(); 
						mDB.freemem_exprtime = expr;
						
					}
					
					// These item fields have their own try, so a missing or bad key here is
					// ignored and does not close the lobby.
					try{
						mGameInfo.hyungse_n = Integer.parseInt((String)hTable.get("hyungse_n"));
						mGameInfo.bokki_expire = (String)hTable.get("bokki_expire");
						if(((String)hTable.get("bCanUseBokki")).equals("true")) mGameInfo.bkibo_use = true;
						else mGameInfo.bkibo_use = false;
						mGameInfo.trystone_n = Integer.parseInt((String)hTable.get("trystone_n"));
					}catch(Exception e){}
				}
				else if (head.equals("ResponseUpdateSun")) {

				}
				else if (head.equals("ResponseUpdateMyInfo")) {
					// Same parsing as ResponseGetUserInfo, but replies for other ids are dropped
					// and the item fields are not read.
					String nickname = (String)hTable.get("nickname");
					String id = (String)hTable.get("id");
					long point = Long.valueOf((String)hTable.get("point"));
					int win = Integer.valueOf((String)hTable.get("win"));
					int lose = Integer.valueOf((String)hTable.get("lose"));
					int nclass = Integer.valueOf((String)hTable.get("class"));
					int count = Integer.valueOf((String)hTable.get("count"));
					int vp_item = Integer.valueOf((String)hTable.get("vp_item"));
					int item_quiet = Integer.valueOf((String)hTable.get("item_quiet"));
					int avatar = Integer.valueOf((String)hTable.get("avatar"));
					
					int membership_class = Integer.valueOf((String)hTable.get("membership_class"));
					if(membership_class == 600) avatar = 100;
					
					String member_expr = (String)hTable.get("member_expr");
					
					long dia = Long.valueOf((String)hTable.get("dia"));
					
					int gosu_win = Integer.valueOf((String)hTable.get("gosu_win"));
					int gosu_lose = Integer.valueOf((String)hTable.get("gosu_lose"));
					int hasu_win = Integer.valueOf((String)hTable.get("hasu_win"));
					int hasu_lose = Integer.valueOf((String)hTable.get("hasu_lose"));
					int bet_win = Integer.valueOf((String)hTable.get("bet_win"));
					int bet_lose = Integer.valueOf((String)hTable.get("bet_lose"));
					
					int week_win = Integer.valueOf((String)hTable.get("week_win"));
					int week_lose = Integer.valueOf((String)hTable.get("week_lose"));
					
					int freemem = Integer.valueOf((String)hTable.get("freemem"));
					String sFreeMemExpr = (String)hTable.get("freemem_exprtime");
					
					
					if (id.equals(MyId) != true) {
						return;
					}
					
					mDB.remain_point = point + "";
					mDB.ccount = count;
					mDB.nWin = win;
					mDB.nLose = lose;
					mDB.MyClass = nclass;
					mDB.myAvatar = avatar;
					mDB.vp_item = vp_item;
					mDB.item_quiet = item_quiet;
					mDB.SetMembershipClass( membership_class );
					mDB.membershipExpire = member_expr;
					mDB.myDia = dia;
					mDB.myGosu_win = gosu_win;
					mDB.myGosu_lose =gosu_lose;
					mDB.myHasu_win = hasu_win;
					mDB.myHasu_lose = hasu_lose;
					mDB.myBet_win = bet_win;
					mDB.myBet_lose = bet_lose;
					
					mDB.week_win = week_win;
					mDB.week_lose = week_lose;
					
					mDB.freemem = freemem;
					
					//SimpleDateFormat 날자받기
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = format.parse(sFreeMemExpr);
					long expr = date.getTime(); 
					mDB.freemem_exprtime = expr;
				}					
				else if (head.equals("ResponseJackpotInfo")) {
				}
				else if (head.equals("NOTIFY_JACKPOT")) {
					// A non-numeric jackpot throws inside replaceComma, which sends the message to
					// the catch.
					String pre_jackpot_winner	= (String)hTable.get("pre_jackpot_winner");
					String jackpot				= (String)hTable.get("jackpot");
					String winner_id			= (String)hTable.get("winner_id");
					
					jackpot = replaceComma(jackpot);
					// Only the winner sees the MessageJackpot dialog; every user gets the toast
					// naming the previous winner.
					if(true == MyId.equals(winner_id))
					{
						msg_jackpot.putExtra("JACKPOT", jackpot + "알");
						startActivity(msg_jackpot);					
					}
					
					
					Toast.makeText(maincon, pre_jackpot_winner +"님 잭팟 당첨되었습니다~ *^^* ", Toast.LENGTH_LONG).show();
				}
				else if (head.equals("CHATINLOBBY")){
				}
				
				
			} catch(Exception e) {
				 // Catch-all for every Hashtable branch: after the error toast, the lobby pops
				 // itself.
				 e.printStackTrace();
				 Toast.makeText(maincon, "에러가 발생하였습니다.", Toast.LENGTH_SHORT).show();
				ActivityTaskManager.pop();
				return;
			}
		}
	};
	
	
	/**
	 * Suggestion state: a shuffled copy of `arItem` taken when the round starts, so that later
	 * list changes do not shift the indexes the round is walking.
	 */
	ArrayList<MyItem> listUsers = new ArrayList<MyItem>();
	/**
	 * Index in `listUsers` of the user asked most recently; the next search starts one past it.
	 */
	int cur_suggest_nuser = 0;
	/**
	 * How many users have been asked this round; the round stops once this reaches `max_s_user`.
	 */
	int nSel_user = 0;
	/**
	 * True while a request from this round is pending; false after a run of searching finds no one
	 * to ask.
	 */
	boolean bSuggestOk = false;
	int suggest_betmode = 3;
	int max_s_user = 0; //추천확률용 배열개수
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the lobby is shown.
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay();
		
		mChatEng = ChatENG2.getInstance();
		// The handler must be registered before connect runs, or early replies such as
		// ResponseLogin would not reach it.
		mChatEng.setLobyHandle(this, handler);
			
		maincon = this;
		// Window features have to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.roomact);
		
		btnLeagHelp = (Button)findViewById(R.id.btnLeagHelp);
		btnLeagHelp.setOnClickListener(this);
		
		btn_myinfo = (ImageButton)findViewById(R.id.Myinfo);
		btn_myinfo.setOnClickListener(this);
		btnLive = (ImageButton)findViewById(R.id.btnLive);
		btnLive.setOnClickListener(this);
		//-------------------------
		btnSetting = (ImageButton)findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(this);
		
		btn_11leag = (Button)findViewById(R.id.btn_11leag);
		btn_11leag.setOnClickListener(this);
		
		//자동추천용 레이아웃
		layout_sugest = findViewById(R.id.layout_sugest);
		progressBar_sugest = (ProgressBar)findViewById(R.id.progressBar);
		
		Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
		progressBar_sugest.setProgressDrawable(drawable);
		nSelectedClass = getIntent().getIntExtra("CLASS", 2);

		arItem = new ArrayList<MyItem>();
		// The adapter is built with the Korean row layout or the alternative one, depending on the
		// language setting.
		if(mGameInfo.langugage_type == KOREAN){
			MyAdapter = new MyListAdapter(this,R.layout.roomlist_row, arItem);
		}
		else{
			MyAdapter = new MyListAdapter(this,R.layout.roomlist_row_ch, arItem);	
		}

		MyList = (ListView) findViewById(R.id.roomlist);
		MyList.setAdapter(MyAdapter);
		
		// onResume reloads the list only when this flag is true; other screens can set it to ask
		// for a refresh.
		mGameInfo.SetUserList(false);

		in_requesting = new Intent(this, WaitDialogActivity2.class);
		inprd = new Intent(this, PointRequestDialog.class);
		in_spec = new Intent(this, SpecActivity.class);
		in_pob = new Intent(this, PlayOption_Bet.class);
		in_pob2 = new Intent(this, Playoption_DiaBet.class);

		in_waitdlg = new Intent(this, WaitDialog3.class);
		in_dlg = new Intent(this, ManagerCall_Ok.class);
		myinfo_act = new Intent(this, MyInfo.class);
		msg_dlg = new Intent(this, Message_Dlg.class);
		msg_jackpot = new Intent(this, MessageJackpot.class);
		
		Live_act = new Intent(this, LiveActivity.class);
		
		layout_setting = findViewById(R.id.layout_setting);
		// The checkboxes are looked up before readMyDB, which calls readPlayAcceptOption and sets
		// their checked state.
		normplay_checkbtn = (CheckBox)findViewById(R.id.normplay_checkbtn); 
		betplay_checkbtn = (CheckBox)findViewById(R.id.betplay_checkbtn);
		leagplay_checkbtn = (CheckBox)findViewById(R.id.leagplay_checkbtn);
		btnSettingClose = (Button)findViewById(R.id.btnSettingClose);
		btnSettingClose.setOnClickListener(this);
			
		//-------------------------
		
		readMyDB();
		
		// Gives `DBProcess` the same handler, so messages it sends reach the branches above.
		mDB.SetRoomHandle( handler );
		
		txtJackpot = (TextView)findViewById(R.id.txtJackpot);
		
		// Tracked so that ActivityTaskManager.pop and allclear can close this screen on back, on
		// errors or on a network failure.
		ActivityTaskManager.push(this);
		
		// The volume keys then control the music stream, the same stream the click SoundPool plays
		// on.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// Connects off the main thread, because connect performs network I/O; the channel address
		// and port follow `nSelectedClass`.
		Thread t = new Thread() {
			public void run() {
				if (nSelectedClass == 0) {
					mChatEng.connect(mGameInfo.Ch1Addr, mDB.port1, nSelectedClass, mGameInfo.myid, mDB.getPhoneNumber());
				}
				else if (1 == nSelectedClass) {
					mChatEng.connect(mGameInfo.Ch2Addr, mDB.port2, nSelectedClass, mGameInfo.myid, mDB.getPhoneNumber());
				}
			}
		};
		
		t.start();
		
		// Set right away, so row buttons work before message 601 arrives.
		bDBDnld = true;
		
		inprd_manager = new Intent(this, Manager_Call_Ans.class);
		
		mGameInfo.bRejectMsg = false;
		
		//라이브 정보 얻기
		livemanager = new LiveInfo();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		

		// Up to 4 sounds can play at once; load runs in the background and returns the id that is
		// used later by play.
		sound_pool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		snd_click = sound_pool.load(getApplicationContext(), R.raw.btn_click, 1);	
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		// The id is set to zero before release, so any click that comes later skips play on the
		// released pool.
		snd_click = 0;
		sound_pool.release();
		sound_pool = null;
	}
	
	/**
	 * Reads columns 0 to 3 of every friend row into `friend_item`, in the order id, nickname,
	 * avatar, class. Any exception is swallowed, leaving whatever rows were read.
	 */
	public void GetFriendDB() {
		friend_item = new ArrayList<Friend>();
		
		friend_DBAdapter = new FriendDB(this);
		friend_DBAdapter.open();
		try {
			Cursor cursor = friend_DBAdapter.fetchAllNotes();
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String strId =cursor.getString(0);
				String strNickname = cursor.getString(1);
				String strAvatar = cursor.getString(2);
				String strNclass = cursor.getString(3);
				
				Friend f = new Friend(strId, strNickname, strAvatar, strNclass);
				friend_item.add(f);
				cursor.moveToNext();
			}
			
			cursor.close();
		} catch(Exception e) {
			
		}
	}
	
	//클래스 아이템
	class Friend {
		String id;
		String nickname;
		String nclass;
		String avatar;
		
		public Friend(String id, String nickname, String avatar, String nclass) {
			this.id = id;
			this.nickname = nickname;
			this.nclass = nclass;
			this.avatar = avatar;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Launches a review prompt on destroy. The chance is 1 in 100 when `breview` is set and 1
		// in 20 otherwise, since only iRand == 1 triggers it.
		Random r = new Random();
		int iRand = 0;
		if(breview == true) iRand = r.nextInt(100);
		else iRand = r.nextInt(20);
		
		if(iRand == 1)
		{
			Intent i = new Intent(this, RequestReview.class);
			startActivity(i);
		}
	}
	/**
	 * Loads the saved id and nickname, both defaulting to "", and pushes them into GameInfo before
	 * any server message is handled.
	 */
	public void readMyDB() {
		SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		MyId = pref.getString("MYID", "");
		Nickname = pref.getString("NICKNAME", "");
		
		mGameInfo.SetMyID(MyId);
		mGameInfo.SetMyNick(Nickname);
		
		breview = pref.getBoolean("REVIEW", false);
		
		readPlayAcceptOption();
	}
	
	/**
	 * commit writes the nickname synchronously.
	 */
	public void writeMyDB(String nick) 
	{
		SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("NICKNAME", nick);
		edit.commit();		
	}
	
	String MyId = "";	
	String Nickname = "";

	/**
	 * Copies the three saved options, each defaulting to true, into the fields and onto the
	 * checkboxes. The checkboxes must already have been looked up.
	 */
	public void readPlayAcceptOption()
	{
		SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		
		opt_accept_normplay = pref.getBoolean("OPT_ACCEPT_NORMPLAY", true);
		opt_accept_betplay = pref.getBoolean("OPT_ACCEPT_BETPLAY", true);
		opt_accept_leagplay = pref.getBoolean("OPT_ACCEPT_LEAGPLAY", true);
		
		normplay_checkbtn.setChecked(opt_accept_normplay);
		betplay_checkbtn.setChecked(opt_accept_betplay);
		leagplay_checkbtn.setChecked(opt_accept_leagplay);
	}
	
	/**
	 * Saves the checkbox states, then applies them to the filters used by the challenge branches.
	 */
	public void writePlayAcceptOption()
	{
		SharedPreferences pref = getSharedPreferences(PREF_DB, 0);
		SharedPreferences.Editor edit = pref.edit();
		
		edit.putBoolean("OPT_ACCEPT_NORMPLAY", normplay_checkbtn.isChecked());
		edit.putBoolean("OPT_ACCEPT_BETPLAY", betplay_checkbtn.isChecked());
		edit.putBoolean("OPT_ACCEPT_LEAGPLAY", leagplay_checkbtn.isChecked());
		
		edit.commit();
		
		opt_accept_normplay = normplay_checkbtn.isChecked();
		opt_accept_betplay = betplay_checkbtn.isChecked();
		opt_accept_leagplay = leagplay_checkbtn.isChecked();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Marks the lobby as the current location, so the challenge branches stop forwarding to
		// the room handler. onResume also asks `livemanager` for live info, with `handler` as the
		// callback.
		mGameInfo.SetMyLocation(GameInfo.LOCATION_LOBBY);
		mGameInfo.bCallManager = false;
		SharedPreferences sp = getSharedPreferences(PREF_DB, 0);
		Startpoint = sp.getLong("REMAINPOINT", 0);
		
		// When another screen has flagged the list as stale, it is emptied and requested again;
		// ResponseUserList rebuilds it.
		if (true == mGameInfo.GetUserList()) {
			arItem.clear();
			MyAdapter.notifyDataSetChanged();
			
			mChatEng.RequestUserList();
			mGameInfo.SetUserList(false);
			
		}
		
		//살아있는 라이브 정보 얻기
		livemanager.getLiveInfo(handler);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		if (0 != snd_click) {
			sound_pool.play(snd_click, 1, 1, 0, 0, 1);
		}
		
		v.getId();
		
		if (v == btn_myinfo) {
			// Requests fresh stats before opening MyInfo; the reply updates `mDB` later, through
			// ResponseGetUserInfo.
			mChatEng.RequestGetUserInfo(MyId);
			
			myinfo_act.putExtra("ID", MyId);
			myinfo_act.putExtra("NICKNAME", Nickname);
			myinfo_act.putExtra("CLASS", mDB.MyClass);
			
			startActivity(myinfo_act);		
			return;
		}
		
		else if (v == btnSetting) {
			// Reloads the saved options, so toggles made in a panel closed without saving do not
			// remain.
			readPlayAcceptOption();
			layout_setting.setVisibility(View.VISIBLE);
			return;
		}
		else if (v == btnLive) {
			Live_act.putExtra("URL", livemanager.page);
			startActivity(Live_act);
			return;
		}
		else if (v == btnSettingClose) {
			writePlayAcceptOption();
			layout_setting.setVisibility(View.INVISIBLE);
			return;
		}
		else if (v == btnLeagHelp) {
			Intent in = new Intent(this, LeagLoby.class);
			startActivity(in);
			return;
		}
		else if (v == btn_11leag) {
			// League suggestion needs at least LEAG_FIGHTMONEY; otherwise a toast is shown and no
			// round starts.
			long mymoney = mDB.GetRemainPoint();
			if(mymoney < GameInfo.LEAG_FIGHTMONEY)
			{
				Toast.makeText(maincon, "20만알 이상있어야 합니다", Toast.LENGTH_SHORT).show();
				return;
			}
			
			StartSugest(GameInfo.WEEK_LEAG);
			return;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch(keyCode) { 
			case KeyEvent.KEYCODE_BACK:
				// Only the first press acts: it disconnects and pops the lobby, and returns false.
				// Repeat events go to the default handling.
				if (event.getRepeatCount() == 0) {
					mChatEng.disconnect();
					ActivityTaskManager.pop();
			        return false;
			    }
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only acts on the PlayOption_Bet result (request 100) and only when it returned
		// RESULT_OK.
		if (requestCode != 100) return;
		if (resultCode != RESULT_OK) return;
		
		int nBetPlay = 0;//0은 일반대국 1은 벳트대국
		
		// RESULT_CODE 333 selects a bet game; any other value, including a missing one (-1),
		// selects a normal game.
		int what = data.getIntExtra("RESULT_CODE", -1);
		//소지금
		long mymoney;
		// 벳트대국
		if (what == 333) { 
			mymoney = mDB.GetRemainPoint();
			// A bet game needs at least 5,300,000 points.
			if(mymoney < 5300000)
			{
				Intent i = new Intent(this, WarningDlg.class);
				StringBuilder sb = new StringBuilder();
				sb.append("최소 베틀 대국알  700만알");
				sb.append(" 이 부족합니다.");
				i.putExtra("TITLE", "에러 메세지");
				i.putExtra("TEXT1", sb.toString());
				i.putExtra("TEXT2", "보유알=" + mDB.GetRemainPoint() + "알");
				
				startActivityForResult(i, 1);
				return;
			}
			int online_win = mDB.GetWin();
			int online_lose = mDB.GetLose();
			// Both players need at least 10 games. For example, 6 wins and 3 losses add up to 9,
			// so the request is refused.
			if( (online_win + online_lose) < 10 )
			{
				Intent i = new Intent(this, WarningDlg.class);
				i.putExtra("TITLE", "베틀대국 전적 에러");
				i.putExtra("TEXT1", "본인의 전적이 10전 이상되어야");
				i.putExtra("TEXT2", " 베틀대국 가능합니다.");
				
				startActivityForResult(i, 1);
				return;
			}
			// This value is win plus lose from the tapped row, stored when the row button was
			// pressed.
			int opponent_win = mGameInfo.Get_g_otherplayer_history();
			if( opponent_win < 10 )
			{
				Intent i = new Intent(this, WarningDlg.class);
				i.putExtra("TITLE", "베틀대국 전적 에러");
				i.putExtra("TEXT1", "상대방 전적이 10전 이상되어야 ");
				i.putExtra("TEXT2", "베틀대국 가능합니다.");
				
				startActivityForResult(i, 1);
				return;
			}
			
			nBetPlay = GameInfo.BETTING_ROOM;
			
			mGameInfo.bBetPlay = nBetPlay;
		}
		else {
			mymoney = mDB.GetRemainPoint();
			if(mymoney < GameInfo.NORMAL_FIGHTMONEY)
			{
				Intent i = new Intent(this, WarningDlg.class);
				StringBuilder sb = new StringBuilder();
				sb.append("대국알 ");
				sb.append(GameInfo.NORMAL_FIGHTMONEY);
				sb.append("알 이 부족합니다.");
				i.putExtra("TITLE", "에러 메세지");
				i.putExtra("TEXT1", sb.toString());
				i.putExtra("TEXT2", "보유알=" + mDB.GetRemainPoint() + "알");
				
				startActivityForResult(i, 1);
				return;
			}
			
			nBetPlay = GameInfo.NORMAL_ROOM;
			mGameInfo.bBetPlay = nBetPlay;
		}
		
		// Both flags are set before sending, so challenges arriving meanwhile are declined
		// automatically.
		mGameInfo.SetWaitingPlayResponse(true);
		mGameInfo.SetWaiting(true);
		// For DIA_ROOM the amount sent is the diamond count; for all other modes it is the
		// remaining point.
		if(nBetPlay == GameInfo.DIA_ROOM){ //VIP대국
			mChatEng.RequestCommunity(clickedUser, Nickname, (byte)mDB.GetClass(), mDB.GetWin(), mDB.GetLose(), (byte)nBetPlay, mDB.myDia);
		}
		else{ //일반대국, 벳트대국
			mChatEng.RequestCommunity(clickedUser, Nickname, (byte)mDB.GetClass(), mDB.GetWin(), mDB.GetLose(), (byte)nBetPlay, mDB.GetRemainPoint());
		}
		
		// WaitDialogActivity2 is shown while waiting for ResponseAnswerComunity.
		startActivity(in_requesting);
	}

	/**
	 * Binds ChatItem rows into the chattext and chatmsg views; getItem returns the nickname and
	 * the id is the position.
	 */
	class ChatListAdapter extends BaseAdapter {
		Context maincon;
		LayoutInflater inflater;
		ArrayList<ChatItem> arSrc;
		int layout;
		
		public ChatListAdapter(Context context, int alayout, ArrayList<ChatItem> aarSrc) {
			maincon = context;
			arSrc = aarSrc;
			layout = alayout;
			inflater = LayoutInflater.from(maincon);
		}
		
		public int getCount() {
			return arSrc.size();
		}

		public Object getItem(int position) {
			return arSrc.get(position).nickname;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates a new row only when the ListView has no view to reuse.
				convertView = inflater.inflate(layout, parent, false);
			}
			
			String strTemp = arSrc.get(position).nickname;
			TextView tv = (TextView) convertView.findViewById(R.id.chattext);
			tv.setText(strTemp);
			
			strTemp = arSrc.get(position).chat;
			tv = (TextView) convertView.findViewById(R.id.chatmsg);
			tv.setText(strTemp);
			
			return convertView;
		}
	}
	
	//채팅을 위한 아이템
	class ChatItem {
		String nickname;
		String chat;
		
		ChatItem(){}
		
		ChatItem(String nickname, String chat) {
			this.nickname = nickname;
			this.chat = chat;
		}
	}
	
	/**
	 * Binds MyItem rows. Each bind sets the text, the state image, the progress image and the
	 * avatar, and attaches click listeners that capture the row position.
	 */
	class MyListAdapter extends BaseAdapter{
		Context maincon ;
		LayoutInflater Inflater;
		ArrayList<MyItem> arSrc;
		int layout;
		
		public MyListAdapter(Context context, int alayout, ArrayList<MyItem> aarSrc) {
			maincon = context;
			Inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = aarSrc;
			layout = alayout;
		}
		public int getCount() {
			return arSrc.size();
		}
	
		/**
		 * Returns the user id at that position, not the item itself.
		 */
		public String getItem(int position) {
			return arSrc.get(position).id;
		}
	
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * The listeners read `arSrc.get(pos)` when clicked, not when bound, so they always see
		 * whatever entry is at that index at the moment of the click.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = Inflater.inflate(layout, parent, false);
			}
			
			TextView tv = (TextView) convertView.findViewById(R.id.text);
			TextView tvStar = (TextView) convertView.findViewById(R.id.textstar);
			
			if(bWeekTitle == true) {
				tv.setText("*******");
			}
			else {
				tv.setText(arSrc.get(pos).nickname + " (" + mGameInfo.GetClasstoString(arSrc.get(pos).nclass) + ")");
			}
			tvStar.setVisibility(View.INVISIBLE);
			
			Button bwaiting = (Button) convertView.findViewById(R.id.btnComu);
			
			ImageView imgProgress = (ImageView) convertView.findViewById(R.id.imgProgress);
			
			// The state picks the button image and whether the progress image is shown. A state
			// with no branch here keeps whatever a reused view had before.
			int nValue = arSrc.get(pos).nComu;
			if (nValue == WH_LOBBY) {
				bwaiting.setBackgroundResource(R.drawable.btn_waiting_n);
				tv.setText(arSrc.get(pos).nickname + " (" + mGameInfo.GetClasstoString(arSrc.get(pos).nclass) + ")");
				imgProgress.setVisibility(View.INVISIBLE);
			}else if (WH_ROOM == nValue) {
				bwaiting.setBackgroundResource(R.drawable.btn_playing_n);
				tv.setText(arSrc.get(pos).nickname + " (" + mGameInfo.GetClasstoString(arSrc.get(pos).nclass) + ")");
				imgProgress.setVisibility(View.VISIBLE);
			}else if (WH_ROOM_VIEWER == nValue) {
				bwaiting.setBackgroundResource(R.drawable.btn_viewer_n);
				tv.setText(arSrc.get(pos).nickname + " (" + mGameInfo.GetClasstoString(arSrc.get(pos).nclass) + ")");
				imgProgress.setVisibility(View.INVISIBLE);
			}else if (WH_ROOM_BET == nValue) {
				bwaiting.setBackgroundResource(R.drawable.btn_bet_n);
				imgProgress.setVisibility(View.VISIBLE);
			} else if(WH_ROOM_LEAG == nValue) { 
				bwaiting.setBackgroundResource(R.drawable.btn_weekleag);
				imgProgress.setVisibility(View.VISIBLE);
			} else if(WH_ROOM_BANGBET == nValue) { 
				bwaiting.setBackgroundResource(R.drawable.btn_bangbet);
				imgProgress.setVisibility(View.VISIBLE);
			}else if (WH_ROOM_KINGTITLE == nValue) {
				bwaiting.setBackgroundResource(R.drawable.btn_kingtitle);
				imgProgress.setVisibility(View.VISIBLE);
			}
			
			int nProgressState = arSrc.get(pos).nStoneNum;
			// The stone count picks one of three stages: 0 to 60 is stage 1, 61 to 130 is stage 2,
			// anything else, negatives included, is stage 3. For example, 75 gives stage 2.
			if(nProgressState>=0 && nProgressState<=60) {
				if(mGameInfo.langugage_type == KOREAN)
					imgProgress.setBackgroundResource(R.drawable.progress_1);
				else
					imgProgress.setBackgroundResource(R.drawable.progress_1_ch);
			}
			else if(nProgressState>=61 && nProgressState<=130){
				if(mGameInfo.langugage_type == KOREAN)
					imgProgress.setBackgroundResource(R.drawable.progress_2);
				else
					imgProgress.setBackgroundResource(R.drawable.progress_2_ch);
			}
			else{
				if(mGameInfo.langugage_type == KOREAN)
					imgProgress.setBackgroundResource(R.drawable.progress_3);
				else
					imgProgress.setBackgroundResource(R.drawable.progress_3_ch);
			}
			
			bwaiting.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (0 != snd_click) {
						sound_pool.play(snd_click, 1, 1, 0, 0, 1);
					}
					
					if (bDBDnld == false) {
						Toast.makeText(maincon, "잠시만 기다려 주세요", Toast.LENGTH_SHORT).show();
						return;
					}

					int nValue = arSrc.get(pos).nComu;
					// Users in the lobby or watching can be challenged; the user's own row is
					// ignored. PlayOption_Bet returns to onActivityResult with request 100.
					if ((WH_LOBBY == nValue) || (WH_ROOM_VIEWER == nValue)) {
						clickedUser = arSrc.get(pos).id;
						if (clickedUser.equals(MyId)) return;

						in_pob.putExtra("CLICKEDUSER", clickedUser);
						in_pob.putExtra("NICKNAME", Nickname);
						startActivityForResult(in_pob, 100);
						
						
						// The opponent is recorded right after the option screen is launched; its
						// result comes back asynchronously, so it is stored in time for
						// onActivityResult.
						mGameInfo.SetOtherPlayerID(clickedUser);
						mGameInfo.SetOtherPlayerNick(arSrc.get(pos).nickname);
						mGameInfo.SetOtherPlayerClass(arSrc.get(pos).nclass);
						mGameInfo.Set_g_otherplayer_history( (arSrc.get(pos).win + arSrc.get(pos).lose) );

					}
					else if (WH_ROOM == nValue || WH_ROOM_BET <= nValue) {
						startActivity(in_waitdlg);
						myColor = VIEWER;
						int nRoomNum = arSrc.get(pos).iRoom;
						mGameInfo.SetRoomNumber(nRoomNum);
						
						mChatEng.RequestJoinRoomExt(nRoomNum, myColor, mGameInfo.GetMyLocation());
					}
				
				}
			});
			
			ImageButton ibtnSpec = (ImageButton) convertView.findViewById(R.id.btnSpec);
			byte avatar = arSrc.get(pos).Avatar;
			int nclass = arSrc.get(pos).nclass;
			
			// For avatar 0 the image follows the class band: 26 and up gives photo_00, 21–25 gives
			// 01, 15–20 gives 02, 9–14 gives 03 and 0–8 gives 04. For example, class 17 shows
			// photo_02.
			if (avatar == 0) {
				if(nclass >= 26)
					ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_00);
				else if(nclass < 26 && nclass >= 21)
					ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_01);
				else if(nclass < 21 && nclass >= 15)
					ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_02);
				else if(nclass < 15 && nclass >= 9)
					ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_03);
				else if(nclass < 9 && nclass >= 0)
					ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_04);
			}
			else if (avatar == 1) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_ascetic_m);
			}
			else if (avatar == 2) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_gambler_m);
			}
			else if (avatar == 3) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_magician_m);
			}
			else if (avatar == 4) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_ninja_m);
			}
			else if (avatar == 5) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_ninja_f);
			}
			else if (avatar == 6) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_pirate_f);
			}
			else if (avatar == 7) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_prostitute_f);
			}
			else if (avatar == 18) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_com00_m);
			}
			else if (avatar == 19) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_com01_m);
			}
			else if (avatar == 20) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_dokdo_m);
			}
			else if (avatar == 21) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_future_f);
			}
			else if (avatar == 22) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_par_m);
			}
			else if (avatar == 23) {
				ibtnSpec.setBackgroundResource(R.drawable.wroom_udt_m);
			}
			else if(avatar == 25){
				ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_king);
			}else if(avatar == 100){
				ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_gm);
			}
			else{
				ibtnSpec.setBackgroundResource(R.drawable.wroom_photo_00);
			}
			
			// Requests the tapped user's info, then opens MyInfo for this user's own row or
			// SpecActivity for anyone else.
			ibtnSpec.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (0 != snd_click) {
						sound_pool.play(snd_click, 1, 1, 0, 0, 1);
					}
					
					mChatEng.RequestGetUserInfo(arSrc.get(pos).id);

					byte selectedAvatar = arSrc.get(pos).Avatar;
					if (arSrc.get(pos).id.equals(MyId)) {
						myinfo_act.putExtra("ID", arSrc.get(pos).id);
						myinfo_act.putExtra("NICKNAME", arSrc.get(pos).nickname);
						myinfo_act.putExtra("CLASS", arSrc.get(pos).nclass);
						
						startActivity(myinfo_act);
					}
					else {
						// `arItem` is the same list as `arSrc`, so this reads the tapped row's
						// state.
						in_spec.putExtra("ROOM", arItem.get(pos).nComu);
						in_spec.putExtra("ID", arSrc.get(pos).id);
						in_spec.putExtra("NICKNAME", arSrc.get(pos).nickname);
						in_spec.putExtra("CLASS", arSrc.get(pos).nclass);
						in_spec.putExtra("AVATAR", (int)(selectedAvatar));
						
						in_spec.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(in_spec);
					}
				}
			});
			
			return convertView;
		}
	}
	
	//클래스 아이템
	class MyItem {
		/**
		 * One lobby user row. `nComu` holds a WH_* state, `iRoom` the room number or -1, and
		 * `nStoneNum` the stone count that selects the progress image.
		 */
		String id;
		String nickname;
		int nclass;
		byte Avatar;
		int win;
		int lose;
		int nComu;
		int iRoom;
		
		int nStoneNum;
		boolean isRoom;
		
		int membership_class;
		int week_win;
		int week_lose;
		
		MyItem(){}
		
		/**
		 * The shotcount argument is stored as `nStoneNum`; the weekly counts are not set by this
		 * constructor.
		 */
		MyItem(String id, String nickname, byte nclass, byte avatar, int comu, int room, int shotcount, boolean isRoom,int membership_class) {
			this.id = id;
			this.nickname = nickname;
			this.nclass = nclass;
		
			this.Avatar = avatar;
			
			nComu = comu;
			iRoom = room;
			nStoneNum = shotcount;
			this.isRoom = isRoom;
			this.membership_class = membership_class;
		}
	}
	
	/**
	 * Records a point transfer: it stores the current time and adds one to the day's count, or
	 * restarts the count at 1 when the day differs. Only the day of month is compared: stored day
	 * 05 and current day 05 raise 2 to 3, while current day 06 resets it to 1.
	 */
	public void WritePresentInfo() {
		SharedPreferences sp = getSharedPreferences(PREF_DB, Activity.MODE_PRIVATE);
		
		prepresent_time = sp.getLong("PRESENT", 19601210);
		nSent = sp.getInt("PRESENTN", 0);
		
		SharedPreferences.Editor editor = sp.edit();
		long curTime = System.currentTimeMillis();

		editor.putLong("PRESENT", curTime);
		
		SimpleDateFormat defaultFormat = new SimpleDateFormat("dd");
		String strPre = defaultFormat.format(prepresent_time);
		String strCur = defaultFormat.format(curTime);
		
		if (strCur.equals(strPre) == false) {
			nSent = 1;
		}
		else {
			nSent++;
		}
		
		editor.putInt("PRESENTN", nSent);
		editor.commit();
	}

	/**
	 * Adds thousands separators; for example, "1234567" becomes "1,234,567". Non-numeric text
	 * throws NumberFormatException.
	 */
	public static String replaceComma(String strJackpot) {
		
		long l_strJackpot	= Long.parseLong(strJackpot);
		
		DecimalFormat df	= new DecimalFormat("#,###");
		
		String str			= df.format(l_strJackpot);
		
		return	str;
	}
	
	/**
	 * Always returns false.
	 */
	public boolean IsWeekTitleMode() {
		return false;
	}
	
	public void RequestPlay(int nBetPlay) {}
	
	/**
	 * Sets both waiting flags, so incoming challenges are declined automatically, and shows the
	 * suggestion panel with empty progress.
	 */
	void EnableWaitingDlg()
	{
		mGameInfo.SetWaiting(true);
		mGameInfo.SetWaitingPlayResponse(true);
		
		layout_sugest.setVisibility(View.VISIBLE);
		progressBar_sugest.setProgress(0);
	}
	
	/**
	 * Removing the pending what-0 messages stops the `progress_handler` loop; otherwise its next
	 * tick would go on asking users.
	 */
	void DisableWaitingDlg()
	{
		mGameInfo.SetWaiting(false);
		mGameInfo.SetWaitingPlayResponse(false);
		
		layout_sugest.setVisibility(View.INVISIBLE);
		progressBar_sugest.setProgress(0);
		progress_handler.removeMessages(0);
	}
	
	/**
	 * Starts an auto-suggestion round. It copies and shuffles the user list and caps the round at
	 * the smaller of the list size and MAX_SUGGESTING. It then asks the first user in the lobby or
	 * watching who is not this user, and starts the one-second ticks. With 3 listed users and a
	 * larger cap, `max_s_user` is 3.
	 */
	void StartSugest(int betmode)
	{
		cur_suggest_nuser = 0;
		nSel_user=0;
		bSuggestOk = false;
		
		if(listUsers != null && listUsers.size() > 0)	
			listUsers.clear();
		
		listUsers.addAll(arItem);
		
		Collections.shuffle(listUsers);//리그대국 추천대국은 랜덤으로 한명씩 신청한다.
		suggest_betmode = betmode;
		// The cap counts every listed user, this user and users busy in a game included.
		max_s_user = listUsers.size() < GameInfo.MAX_SUGGESTING ? listUsers.size() : GameInfo.MAX_SUGGESTING;
		progressBar_sugest.setMax(max_s_user);
		
		EnableWaitingDlg();
		
		for(int i = 0; i<listUsers.size(); i++)
		{
			if(listUsers.get(i).nComu == WH_LOBBY || listUsers.get(i).nComu == WH_ROOM_VIEWER)
			{
				if(listUsers.get(i).id.equals(mGameInfo.myid))
				{
					continue;
				}
				mChatEng.RequestCommunityAuto(listUsers.get(i).id, betmode);
				cur_suggest_nuser = i;
				nSel_user++;
				progressBar_sugest.setProgress(nSel_user);
				
				Log.i("wbc", "대국신청("+nSel_user+")==>"+listUsers.get(i).nickname);
				bSuggestOk = true;
				nSec = 0;
				progress_handler.sendEmptyMessageDelayed(0, 1000);
				break;
			}
		}
		// If no one could be asked, the panel is closed at once.
		if(bSuggestOk == false)
			DisableWaitingDlg();
	}
	
	/**
	 * Seconds since the last request of the round; reset to 0 each time a new user is asked.
	 */
	int nSec = 0;
	//1초마다 호출되며 8초 동안 성사되지 않으면 다음 유저에게 대국신청한다
	Handler progress_handler = new Handler() {
		public void handleMessage(Message msg) {
				
			nSec++;
			Log.i("wbc", "nSec="+nSec);
	    	if( nSec >=8)
	    	{
	    		bSuggestOk = false;
	        	// Once the cap is reached (for example, `nSel_user` 3 of `max_s_user` 3), no
	        	// search runs, `bSuggestOk` stays false and the round ends below.
	        	if(nSel_user < max_s_user) {
					for(int i = cur_suggest_nuser+1; i<listUsers.size(); i++)
					{
						if(listUsers.get(i).nComu == WH_LOBBY || listUsers.get(i).nComu == WH_ROOM_VIEWER)
						{
							if(listUsers.get(i).id.equals(mGameInfo.myid))
							{
								continue;
							}
							mChatEng.RequestCommunityAuto(listUsers.get(i).id, suggest_betmode);
							cur_suggest_nuser = i;
							nSel_user++;
							progressBar_sugest.setProgress(nSel_user);
							Log.i("wbc", "대국신청("+nSel_user+")==>"+listUsers.get(i).nickname);
							bSuggestOk = true;
							nSec = 0;
							progress_handler.sendEmptyMessageDelayed(0, 1000);
							break;
						}
					}
	        	}
				if(bSuggestOk == false)
	        	{
					progressBar_sugest.setMax(max_s_user);
			        DisableWaitingDlg();
	        	}
	    	}
	    	else
	    	{
				if( mGameInfo.IsWaiting() == false )
				{
					DisableWaitingDlg();
				}
				else
				{
			    	progress_handler.sendEmptyMessageDelayed(0, 1000);
				}
	    	}
		}
	};
}
