/*
 * Robolectric tests that log in, walk from the menu into the lobby and check three extras: adding
 * a friend, the league tables with the countdown to the season's end, and the live-broadcast
 * banner and button. Each test seeds the inherited server with users, points or broadcast state
 * before the app fetches them. Some tests also log in another player as a Peer, so the lobby lists
 * them. The enterLobby helper clicks through the two menu screens and waits for the named players'
 * rows, so the assertions only run on a lobby that already holds the server's data.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** From the lobby: add a friend (J27), the league ranking and time left (J31), the live broadcast (J32). */
public class LobbyExtrasTest extends AppTest {

	/** Menu btnbaduk, then btnhuman: the lobby, once its user list shows these players. */
	private static ActivityController<SelectRoomActivity> enterLobby(MainActivity main, String... ids) {
		main.findViewById(R.id.btnbaduk).performClick();
		next(main, SelectBattleMode.class).findViewById(R.id.btnhuman).performClick();
		Intent[] in = new Intent[1];
		// A one-slot array lets the lambda hand the intent out; each poll consumes one started
		// intent, so screens opened before the lobby are passed over until an intent aimed at
		// SelectRoomActivity appears.
		waitFor("lobby", () -> (in[0] = shadowOf(main).getNextStartedActivity()) != null
				&& SelectRoomActivity.class.getName().equals(in[0].getComponent().getClassName()));
		// The lobby is built from the captured intent so it gets the same extras; setup() runs it
		// through create, start and resume before the list is read.
		ActivityController<SelectRoomActivity> lobby = Robolectric.buildActivity(SelectRoomActivity.class, in[0]).setup();
		ListView list = (ListView) lobby.get().findViewById(R.id.roomlist);
		// The lobby only counts as entered once every requested id has a row, since rows arrive
		// from the server after setup.
		waitFor("user list", () -> {
			for (String id : ids) if (row(list, id) < 0) return false;
			return true;
		});
		return lobby;
	}

	private static int row(ListView list, String id) {
		// Matches the adapter's item itself (the user id), not the drawn text; -1 when no row
		// holds the id.
		for (int i = 0; i < list.getAdapter().getCount(); i++) if (id.equals(list.getAdapter().getItem(i))) return i;
		return -1;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J27: a player's avatar, then btnfriend: the player is in FriendDB (once, however often it is pressed). */
	@Test
	public void addsFriend() throws Exception {
		server.addUser("f27b", "바둑친구", "1234", 12);
		Peer friend = new Peer(10904);
		friend.login("f27b");
		MainActivity main = login("f27", "친구찾기", "1234");
		SelectRoomActivity lobby = enterLobby(main, "f27", "f27b").get();

		ListView list = (ListView) lobby.findViewById(R.id.roomlist);
		// getView with no recycled view inflates a fresh row whose avatar button carries the click
		// handler.
		list.getAdapter().getView(row(list, "f27b"), null, list).findViewById(R.id.btnSpec).performClick();
		SpecActivity spec = next(lobby, SpecActivity.class);
		// Pressing twice checks that a repeat press still shows the confirmation, while the count
		// check below proves only one row was stored.
		for (int i = 0; i < 2; i++) {
			spec.findViewById(R.id.btnfriend).performClick();
			ManagerCall_Ok ok = next(spec, ManagerCall_Ok.class);
			assertEquals("친구 등록을 완료하였습니다.", ((TextView) ok.findViewById(R.id.txtTitle)).getText().toString());
		}

		FriendDB db = new FriendDB(RuntimeEnvironment.getApplication());
		db.open();
		Cursor c = db.fetchAllNotes();
		// Exactly one row means the second press did not add a duplicate.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("f27b", c.getString(0));
		assertEquals("바둑친구", c.getString(1));
		// Column 3 holds the class as text, matching the 12 given to addUser.
		assertEquals("12", c.getString(3));
		c.close();
		db.close();
		friend.close();
	}

	/** J31: lobby btnLeagHelp: this season's and last season's tables, and the time to the league's end. */
	@Test
	public void showsLeagueRankingAndTimeLeft() throws Exception {
		server.addUser("l31a", "지난왕", "1234", 3);
		server.addUser("l31b", "이번왕", "1234", 5);
		// l31a's score is set before the season ends, so it lands in last season's table, while
		// l31b's, set afterwards, makes up this season's.
		server.setUser("l31a", "leag_point", 30);
		server.setUser("l31a", "leag_win", 3);
		server.endLeagueSeason();
		server.setUser("l31b", "leag_point", 50);
		server.setUser("l31b", "leag_win", 5);
		server.setUser("l31b", "leag_lose", 1);
		MainActivity main = login("l31", "리그구경", "1234");
		DBProcess db = DBProcess.getInstance();
		// The league lists are loaded at login; waiting here keeps the lobby from opening with
		// empty tables.
		waitFor("league lists", () -> db.listLeagRank.size() == 1 && db.listLeagRank_before.size() == 1);
		SelectRoomActivity lobby = enterLobby(main, "l31").get();

		lobby.findViewById(R.id.btnLeagHelp).performClick();
		LeagLoby leag = next(lobby, LeagLoby.class);
		leag.findViewById(R.id.btnLeagRank).performClick();
		assertEquals(View.VISIBLE, leag.findViewById(R.id.layoutRanking).getVisibility());
		ListView now = (ListView) leag.findViewById(R.id.rankiglist);
		View first = now.getAdapter().getView(0, null, now);
		// The player column is the nickname followed by the class name that GameInfo gives for
		// class 5, in brackets.
		assertEquals("이번왕(" + GameInfo.getInstance().GetClasstoString(5) + ")", text(first, R.id.player));
		assertEquals("50점  5승 1패", text(first, R.id.history));

		leag.findViewById(R.id.btnLeagRankBefore).performClick();
		assertEquals(View.VISIBLE, leag.findViewById(R.id.layoutRankingBefore).getVisibility());
		assertEquals(View.INVISIBLE, leag.findViewById(R.id.layoutRanking).getVisibility());
		ListView before = (ListView) leag.findViewById(R.id.before_rankiglist);
		assertEquals("30점  3승 0패", text(before.getAdapter().getView(0, null, before), R.id.history));

		// Advancing the main looper a second lets the countdown timer write its first value into
		// txtLeftLeagTime.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String left = ((TextView) leag.findViewById(R.id.txtLeftLeagTime)).getText().toString();
		Matcher m = Pattern.compile("(\\d+)일 (\\d\\d):(\\d\\d):(\\d\\d)").matcher(left);
		assertTrue(left, m.matches());
		// Turns "D일 HH:MM:SS" into seconds; for example "2일 03:04:05" gives ((2*24+3)*60+4)*60+5 =
		// 183845.
		long shown = ((Long.parseLong(m.group(1)) * 24 + Long.parseLong(m.group(2))) * 60 + Long.parseLong(m.group(3))) * 60
				+ Long.parseLong(m.group(4));
		long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(db.Leag_LeftTime).getTime();
		// The shown time must lie within 5 seconds of the real time left to Leag_LeftTime, which
		// covers the second idled above and the test's own run time.
		assertEquals((end - System.currentTimeMillis()) / 1000.0, shown, 5);
	}

	/** J32: the lobby shows the server's live broadcast and its title; btnLive opens its page; once it ends, no button. */
	@Test
	public void liveButtonOpensBroadcast() {
		MainActivity main = login("v32", "생중계팬", "1234");
		ActivityController<SelectRoomActivity> controller = enterLobby(main, "v32");
		SelectRoomActivity lobby = controller.get();
		View live = lobby.findViewById(R.id.btnLive);
		TextView banner = (TextView) lobby.findViewById(R.id.txtJackpot);
		waitFor("the live info", () -> "프로 기전 생중계".equals(banner.getText().toString()));
		assertEquals(View.VISIBLE, live.getVisibility());

		live.performClick();
		LiveActivity page = next(lobby, LiveActivity.class);
		assertEquals("http://203.0.113.10/live/live.htm", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		server.endBroadcast();
		// Pausing and resuming the lobby is what this test relies on for the broadcast info to be
		// read again after it ended.
		controller.pause().resume();
		waitFor("the broadcast ended", () -> "방송 준비중 입니다 ......".equals(banner.getText().toString()));
		assertEquals(View.INVISIBLE, live.getVisibility());
	}
}
