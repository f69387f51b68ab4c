package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The lobby and what it leads to: the user list, accept options, player info, whispers, gifts, server notices. */
public class LobbyTest extends AppTest {
	Peer peer;

	@After
	public void leave() throws Exception {
		if (peer != null) peer.close();
		ChatENG2.getInstance().disconnect();
		ActivityTaskManager.allclear();
	}

	/** Logs in from the menu and walks into the lobby: btnbaduk, then btnhuman. */
	static SelectRoomActivity lobby(String id, String nick) {
		MainActivity main = login(id, nick, "1234");
		main.findViewById(R.id.btnbaduk).performClick();
		SelectBattleMode mode = next(main, SelectBattleMode.class);
		mode.findViewById(R.id.btnhuman).performClick();
		SelectRoomActivity lobby = next(mode, SelectRoomActivity.class);
		waitFor("own row", () -> row(lobby, nick) >= 0);
		return lobby;
	}

	/** A second player who is in the lobby too, and has shown up in its list. */
	Peer peerInLobby(SelectRoomActivity lobby, String id, String nick) throws Exception {
		server.addUser(id, nick, "pw", 18);
		peer = new Peer(10904);
		peer.login(id);
		waitFor(nick + " listed", () -> row(lobby, nick) >= 0);
		return peer;
	}

	/** The lobby row (as the list draws it) whose name starts with the nickname, or -1. */
	static int row(SelectRoomActivity lobby, String nick) {
		ListView list = lobby.findViewById(R.id.roomlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text(rowView(lobby, i), R.id.text).startsWith(nick + " (")) return i;
		return -1;
	}

	static View rowView(SelectRoomActivity lobby, int i) {
		ListView list = lobby.findViewById(R.id.roomlist);
		return list.getAdapter().getView(i, null, list);
	}

	/** Taps the avatar of a player's row (their info screen). */
	static void tapAvatar(SelectRoomActivity lobby, String nick) {
		rowView(lobby, row(lobby, nick)).findViewById(R.id.btnSpec).performClick();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets the screens' timers run. */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE);
	}

	static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.editText1)).setText(text);
		screen.findViewById(R.id.btnSend).performClick();
	}

	// J7
	@Test
	public void entersLobbySeesUsersSetsAcceptedChallengesAndLeaves() throws Exception {
		SelectRoomActivity lobby = lobby("me7", "흑룡");
		Peer p = peerInLobby(lobby, "p7", "백호");
		assertEquals("백호 (10급)", text(rowView(lobby, row(lobby, "백호")), R.id.text));

		lobby.findViewById(R.id.btnSetting).performClick();
		assertEquals(View.VISIBLE, lobby.findViewById(R.id.layout_setting).getVisibility());
		lobby.findViewById(R.id.betplay_checkbtn).performClick();
		lobby.findViewById(R.id.btnSettingClose).performClick();
		assertEquals(View.INVISIBLE, lobby.findViewById(R.id.layout_setting).getVisibility());
		assertFalse(prefs().getBoolean("OPT_ACCEPT_BETPLAY", true));
		assertTrue(prefs().getBoolean("OPT_ACCEPT_NORMPLAY", false));
		lobby.findViewById(R.id.btnSetting).performClick();
		assertFalse(((CheckBox) lobby.findViewById(R.id.betplay_checkbtn)).isChecked());

		// a bet challenge is now ignored; a normal one is offered
		for (String bet : new String[] { "1", "0" })
			p.send("{\"strMyNick\":\"백호\",\"head\":\"RequestCommunity\",\"myClass\":\"18\",\"nwin\":\"0\",\"nlose\":\"0\","
					+ "\"bBetPlay\":\"" + bet + "\",\"myMoney\":\"10000000\",\"otherId\":\"me7\"}");
		assertEquals(0, next(lobby, WaitDialogActivity.class).getIntent().getIntExtra("BETTING", -1));

		lobby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("me7", p.await("RemoveUser").get("id"));
		waitFor("lobby closed", lobby::isFinishing);
	}

	// J28
	@Test
	public void showsMyInfoAndAnotherPlayersInfo() throws Exception {
		SelectRoomActivity lobby = lobby("me28", "청룡");
		peerInLobby(lobby, "p28", "주작");
		server.setUser("me28", "win", 7);
		server.setUser("me28", "lose", 3);
		server.setUser("me28", "point", 12345678);
		server.setUser("me28", "dia", 12);
		server.setUser("p28", "win", 4);
		server.setUser("p28", "lose", 1);
		server.setUser("p28", "point", 2500000);
		server.setUser("p28", "bet_win", 1);
		server.setUser("p28", "bet_lose", 3);

		lobby.findViewById(R.id.Myinfo).performClick();
		MyInfo mine = next(lobby, MyInfo.class);
		waitFor("my record", () -> { later(1000); return text(mine, R.id.textHistory).equals("7승  3패  "); });
		assertEquals("청룡 (10급)", text(mine, R.id.textNick));
		assertEquals("12,345,678 개", text(mine, R.id.textPoint));
		assertEquals("12 개", text(mine, R.id.textDiaPoint));
		assertEquals("70%", text(mine, R.id.txtTotalRate));
		mine.findViewById(R.id.btnClose).performClick();
		assertTrue(mine.isFinishing());

		tapAvatar(lobby, "주작");
		SpecActivity spec = next(lobby, SpecActivity.class);
		waitFor("their record", () -> DBProcess.getInstance().other_nWin == 4);
		later(500);
		assertEquals("주작 (10급)", text(spec, R.id.textNick));
		assertEquals("4승  1패  ", text(spec, R.id.textHistory));
		assertEquals("2,500,000 알", text(spec, R.id.textPoint));
		assertEquals("80%", text(spec, R.id.txtTotalRate));
		assertEquals("25%", text(spec, R.id.txtBetRate));
	}

	// J25
	@Test
	public void whispersToAPlayerAndAnswersTheirWhisper() throws Exception {
		SelectRoomActivity lobby = lobby("me25", "현무");
		Peer p = peerInLobby(lobby, "p25", "기린");
		tapAvatar(lobby, "기린");
		SpecActivity spec = next(lobby, SpecActivity.class);
		spec.findViewById(R.id.btnmessage).performClick();
		SendMsg write = next(spec, SendMsg.class);
		send(write, "한 판 두실래요?");
		assertTrue(write.isFinishing());
		Map<String, String> got = p.await("NotifyWhisper");
		assertEquals("한 판 두실래요?", got.get("msg"));
		assertEquals("현무", got.get("nickname"));

		p.send("{\"mynick\":\"기린\",\"head\":\"RequestWhisperInLobby\",\"msg\":\"좋아요\",\"id\":\"me25\"}");
		Message_Dlg read = next(lobby, Message_Dlg.class);
		assertEquals("기린:좋아요", text(read, R.id.txtTitle));
		read.findViewById(R.id.btnreply).performClick();
		SendMsg answer = next(read, SendMsg.class);
		send(answer, "곧 갈게요");
		assertEquals("곧 갈게요", p.await("NotifyWhisper").get("msg"));
	}

	// J26
	@Test
	public void giftsPointsToAPlayer() throws Exception {
		SelectRoomActivity lobby = lobby("me26", "봉황");
		Peer p = peerInLobby(lobby, "p26", "해태");
		tapAvatar(lobby, "해태");
		SpecActivity spec = next(lobby, SpecActivity.class);
		spec.findViewById(R.id.btngift).performClick();
		PointPresent_Dlg gift = next(spec, PointPresent_Dlg.class);
		assertEquals("해태", text(gift, R.id.txtReceiver));
		gift.findViewById(R.id.btnSend50k).performClick();
		gift.findViewById(R.id.btnSend).performClick();
		assertTrue(gift.isFinishing());

		Map<String, String> got = p.await("NotifyPointToFriend");
		assertEquals("봉황", got.get("nickname"));
		assertEquals("5000000", got.get("point"));
		assertEquals(String.valueOf(StandIn.START_POINT - 5000000), server.user("me26").get("point"));
		assertEquals(String.valueOf(StandIn.START_POINT + 5000000), server.user("p26").get("point"));
		ManagerCall_Ok done = next(lobby, ManagerCall_Ok.class);
		assertEquals("선물보내기를 성공하였습니다.", text(done, R.id.txtTitle));
	}

	// J40
	@Test
	public void showsJackpotGiftAndHeartNotices() throws Exception {
		SelectRoomActivity lobby = lobby("me40", "백로");
		Peer p = peerInLobby(lobby, "p40", "두루미");

		server.jackpot("me40", 1234567);
		MessageJackpot jackpot = next(lobby, MessageJackpot.class);
		assertEquals("1,234,567알", text(jackpot, R.id.textPoint));
		assertEquals("백로님 잭팟 당첨되었습니다~ *^^* ", ShadowToast.getTextOfLatestToast());

		p.send("{\"bUsername\":\"p40\",\"friend\":\"me40\",\"point\":\"1000000\",\"head\":\"RequestPointToFriend\"}");
		ManagerCall_Ok gift = next(lobby, ManagerCall_Ok.class);
		assertEquals("<두루미>님으로부터 1000000개의 알선물이 왔습니다.", text(gift, R.id.txtTitle));

		// hearts reach a player in a room
		NetworkPlayActivity room = Robolectric.buildActivity(NetworkPlayActivity.class,
				new Intent().putExtra("COLOR", 0)).setup().get();
		server.heart("me40", 3);
		ManagerCall_Ok heart = next(room, ManagerCall_Ok.class);
		assertEquals("위로의 하트가 도착했습니다. 3개\r\n룰렛에서 사용하세요.", text(heart, R.id.txtTitle));
	}
}
