/*
 * Robolectric tests of the lobby and the screens it opens: the user list, the accept options,
 * player info, whispers, point gifts and server notices. The static lobby() helper logs in through
 * the menu and returns the lobby once its own row is drawn. peerInLobby adds a second player as a
 * Peer connection and records it in peers, so the @After method closes every one, then disconnects
 * the chat client and clears the activity stack before the next test. Rows are found by the text
 * the adapter draws, and started() drains the application's started-activity queue, so it only
 * reports screens opened since its last call.
 */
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** The lobby and what it leads to: the user list, accept options, player info, whispers, gifts, server notices. */
public class LobbyTest extends AppTest {
	/**
	 * Every Peer opened by a test; leave() closes them so no connection carries over to the next
	 * test.
	 */
	final List<Peer> peers = new ArrayList<>();

	@After
	public void leave() throws Exception {
		for (Peer p : peers) p.close();
		// Disconnects the chat client singleton, which would otherwise keep its connection across
		// tests.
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
		// The list is filled from the server, so the lobby is only returned once the user's own
		// row is drawn.
		waitFor("own row", () -> row(lobby, nick) >= 0);
		return lobby;
	}

	/** A second player who is in the lobby too, and has shown up in its list. */
	Peer peerInLobby(SelectRoomActivity lobby, String id, String nick) throws Exception {
		// Class 18 is what the lobby draws as "(10급)", as the first test asserts.
		server.addUser(id, nick, "pw", 18);
		Peer peer = new Peer(10904);
		peers.add(peer);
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
		// A fresh view per call, built with no recycled view, so the text and buttons reflect the
		// adapter's current data.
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

	/** The screens started since the last look, oldest first. */
	static List<String> started() {
		List<String> names = new ArrayList<>();
		// Each call returns the latest intent still queued, so inserting at the front yields
		// oldest first; the queue is emptied as it is read.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			names.add(0, i.getComponent().getClassName());
		return names;
	}

	/** A challenge sent as ChatENG2.RequestCommunity does (bet 0 normal, 1 bet game). */
	static void challenge(Peer from, String fromNick, String toId, int bet) throws Exception {
		// Built by string concatenation, so nicknames and ids must hold no quotes; class, record
		// and money are fixed values.
		from.send("{\"strMyNick\":\"" + fromNick + "\",\"head\":\"RequestCommunity\",\"myClass\":\"18\",\"nwin\":\"0\",\"nlose\":\"0\","
				+ "\"bBetPlay\":\"" + bet + "\",\"myMoney\":\"10000000\",\"otherId\":\"" + toId + "\"}");
	}

	static SharedPreferences prefs() {
		// The same preferences file the app writes its options and account into.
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

		// The setting panel must be opened to reach the checkboxes; closing it is what writes the
		// options checked below.
		lobby.findViewById(R.id.btnSetting).performClick();
		assertEquals(View.VISIBLE, lobby.findViewById(R.id.layout_setting).getVisibility());
		lobby.findViewById(R.id.betplay_checkbtn).performClick();
		lobby.findViewById(R.id.btnSettingClose).performClick();
		assertEquals(View.INVISIBLE, lobby.findViewById(R.id.layout_setting).getVisibility());
		// The defaults passed are the opposite of the expected values, so the asserts only pass if
		// the app wrote both keys.
		assertFalse(prefs().getBoolean("OPT_ACCEPT_BETPLAY", true));
		assertTrue(prefs().getBoolean("OPT_ACCEPT_NORMPLAY", false));
		// a bet challenge is now ignored; a normal one is offered
		challenge(p, "백호", "me7", 1);
		challenge(p, "백호", "me7", 0);
		assertEquals(0, next(lobby, WaitDialogActivity.class).getIntent().getIntExtra("BETTING", -1));
		lobby.findViewById(R.id.btnSetting).performClick();
		assertFalse(((CheckBox) lobby.findViewById(R.id.betplay_checkbtn)).isChecked());

		// Back from the lobby must tell the other players it left, which the peer sees as a
		// RemoveUser naming this id.
		lobby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("me7", p.await("RemoveUser").get("id"));
		waitFor("lobby closed", lobby::isFinishing);
	}

	// J28
	@Test
	public void showsMyInfoAndAnotherPlayersInfo() throws Exception {
		SelectRoomActivity lobby = lobby("me28", "청룡");
		peerInLobby(lobby, "p28", "주작");
		// Records are changed after login, so the screens below only show them if they fetch them
		// again from the server.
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
		// Each poll idles the looper a second, so the screen's timer can fill in the record it
		// fetched.
		waitFor("my record", () -> { later(1000); return text(mine, R.id.textHistory).equals("7승  3패  "); });
		assertEquals("청룡 (10급)", text(mine, R.id.textNick));
		assertEquals("12,345,678 개", text(mine, R.id.textPoint));
		assertEquals("12 개", text(mine, R.id.textDiaPoint));
		// Win rate from 7 wins and 3 losses: 7 / 10 = 70%.
		assertEquals("70%", text(mine, R.id.txtTotalRate));
		mine.findViewById(R.id.btnClose).performClick();
		assertTrue(mine.isFinishing());

		tapAvatar(lobby, "주작");
		SpecActivity spec = next(lobby, SpecActivity.class);
		// Waits on the fetched record in DBProcess, then idles so the info screen's timer draws
		// it.
		waitFor("their record", () -> DBProcess.getInstance().other_nWin == 4);
		later(500);
		assertEquals("주작 (10급)", text(spec, R.id.textNick));
		assertEquals("4승  1패  ", text(spec, R.id.textHistory));
		assertEquals("2,500,000 알", text(spec, R.id.textPoint));
		// Overall 4 wins and 1 loss give 80%; the bet record of 1 win and 3 losses gives 25%
		// below.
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

		// The peer whispers back in the format the lobby handles; the dialog shows it as
		// "nickname:message".
		p.send("{\"mynick\":\"기린\",\"head\":\"RequestWhisperInLobby\",\"msg\":\"좋아요\",\"id\":\"me25\"}");
		Message_Dlg read = next(lobby, Message_Dlg.class);
		assertEquals("기린:좋아요", text(read, R.id.txtTitle));
		read.findViewById(R.id.btnreply).performClick();
		SendMsg answer = next(read, SendMsg.class);
		send(answer, "곧 갈게요");
		assertEquals("곧 갈게요", p.await("NotifyWhisper").get("msg"));
	}

	/** J25: a whisper with quotes reaches the player as typed. */
	@Test
	public void whisperWithQuotesArrivesAsTyped() throws Exception {
		SelectRoomActivity lobby = lobby("me25q", "청룡");
		Peer p = peerInLobby(lobby, "p25q", "백호");
		tapAvatar(lobby, "백호");
		SpecActivity spec = next(lobby, SpecActivity.class);
		spec.findViewById(R.id.btnmessage).performClick();
		send(next(spec, SendMsg.class), "\"한 판\" 어때요?");
		// The quotes survive the trip, so the whisper is escaped when it is packed into the
		// request.
		assertEquals("\"한 판\" 어때요?", p.await("NotifyWhisper").get("msg"));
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
		// This button picks 5,000,000 points, which the server moves from sender to receiver as
		// the two balances below show.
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

		// A jackpot won by another player only shows a toast; the winner's own jackpot also opens
		// MessageJackpot.
		server.jackpot("p40", 777);      // another winner: only the toast
		waitFor("toast", () -> "두루미님 잭팟 당첨되었습니다~ *^^* ".equals(ShadowToast.getTextOfLatestToast()));
		// started() empties the queue, so the MessageJackpot found below was opened by the second
		// jackpot.
		assertFalse(started().contains(MessageJackpot.class.getName()));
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
		// The heart notice is checked on a game screen, showing it reaches a player outside the
		// lobby too.
		server.heart("me40", 3);
		ManagerCall_Ok heart = next(room, ManagerCall_Ok.class);
		assertEquals("위로의 하트가 도착했습니다. 3개\r\n룰렛에서 사용하세요.", text(heart, R.id.txtTitle));
	}

	// the lobby's rules and branches
	@Test
	public void giftNeedsAnAmountAtMostTwoADayAndMoreThanFiveMillion() throws Exception {
		SelectRoomActivity lobby = lobby("me26b", "까치");
		Peer p = peerInLobby(lobby, "p26b", "참새");
		tapAvatar(lobby, "참새");
		SpecActivity spec = next(lobby, SpecActivity.class);
		// Four gift attempts: the first two of 1,000,000 go through, the third is refused by the
		// limit of two a day, the fourth by a balance not above 5,000,000.
		for (int gift = 1; gift <= 4; gift++) {
			// The balance is lowered only on the server, so the dialog must ask for it to show
			// 5,000,000.
			if (gift == 4) server.setUser("me26b", "point", 5000000);    // spent elsewhere; the dialog asks for the balance
			spec.findViewById(R.id.btngift).performClick();
			PointPresent_Dlg dlg = next(spec, PointPresent_Dlg.class);
			// The balance the dialog should show; for example the third attempt sees START_POINT -
			// 2,000,000 after two sends.
			long balance = gift == 4 ? 5000000 : StandIn.START_POINT - (gift - 1) * 1000000;
			waitFor("balance", () -> DBProcess.getInstance().GetRemainPoint() == balance);
			later(1000);
			assertEquals(String.format("%,d 개", balance), text(dlg, R.id.txtmypoint));
			if (gift == 1) {
				dlg.findViewById(R.id.btnSend).performClick();
				// Sending with no amount picked is refused with a toast, before any amount is
				// chosen.
				assertEquals("보내실 알을 선택해주세요.", ShadowToast.getTextOfLatestToast());
			}
			dlg.findViewById(R.id.btnSend10k).performClick();
			dlg.findViewById(R.id.btnSend).performClick();
			if (gift <= 2) {
				assertEquals("1000000", p.await("NotifyPointToFriend").get("point"));
				next(lobby, ManagerCall_Ok.class);
			} else {
				assertFalse(dlg.isFinishing());
				assertEquals(gift == 3 ? "하루에 2번 까지 선물보내기가 가능합니다\n* 킹VIP 이상은 무제한 가능합니다 "
						: "보유알이 500만알 이하일 때는 선물을 보낼 수 없어요 !!!", ShadowToast.getTextOfLatestToast());
				// The refused dialog stays open, so it is closed by hand before the next attempt
				// opens another.
				dlg.finish();
			}
		}
		// Only the two accepted gifts reached the receiver: 2 × 1,000,000.
		assertEquals(String.valueOf(StandIn.START_POINT + 2000000), server.user("p26b").get("point"));
	}

	@Test
	public void listFollowsOthersGamesAndLeavingAndNoWhisperReachesAGame() throws Exception {
		SelectRoomActivity lobby = lobby("me7b", "매");
		Peer a = peerInLobby(lobby, "a7b", "독수리"), b = peerInLobby(lobby, "b7b", "부엉이");
		challenge(a, "독수리", "b7b", 0);
		b.await("ResponseComunity");
		b.send("{\"myId\":\"b7b\",\"answer_name\":\"부엉이\",\"bYes\":\"true\",\"head\":\"RequestAnswerComunity\",\"bBetPlay\":\"0\","
				+ "\"myMoney\":\"10000000\",\"cpId\":\"a7b\"}");
		// The progress image on a row marks a player who is in a game; it appears once b accepts
		// a's challenge.
		waitFor("playing", () -> rowView(lobby, row(lobby, "부엉이")).findViewById(R.id.imgProgress).getVisibility() == View.VISIBLE);
		tapAvatar(lobby, "부엉이");
		next(lobby, SpecActivity.class).findViewById(R.id.btnmessage).performClick();
		assertEquals("대국중인 유저에게는 쪽지를 보내실 수 없습니다.", ShadowToast.getTextOfLatestToast());

		// Closing only a's connection must remove a's row and leave b's.
		a.close();
		waitFor("독수리 gone", () -> row(lobby, "독수리") < 0);
		assertTrue(row(lobby, "부엉이") >= 0);
	}

	@Test
	public void rejectedWhispersStayHidden() throws Exception {
		SelectRoomActivity lobby = lobby("me25b", "학");
		Peer p = peerInLobby(lobby, "p25b", "까마귀");
		// A whisper template; %s takes the message so both whispers share one format.
		String whisper = "{\"mynick\":\"까마귀\",\"head\":\"RequestWhisperInLobby\",\"msg\":\"%s\",\"id\":\"me25b\"}";
		p.send(String.format(whisper, "안녕"));
		// Reject on the first whisper's dialog is what must hide the later whispers.
		next(lobby, Message_Dlg.class).findViewById(R.id.btnReject).performClick();
		p.send(String.format(whisper, "또 안녕"));
		p.send("{\"bUsername\":\"p25b\",\"friend\":\"me25b\",\"point\":\"1000000\",\"head\":\"RequestPointToFriend\"}");
		List<String> seen = new ArrayList<>();
		// The gift is sent after the second whisper, so once its notice opens the whisper has been
		// handled; the screens are collected across polls because started() empties the queue.
		waitFor("gift notice", () -> { seen.addAll(started()); return seen.contains(ManagerCall_Ok.class.getName()); });
		assertFalse(seen.contains(Message_Dlg.class.getName()));
	}
}
