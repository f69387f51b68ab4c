package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Offers the app answers or makes: challenges (J9), the 11-line league match (J29), the type-4 match (J30). */
public class MatchOfferTest extends PeerGameTest {
	/** J9: an incoming challenge is declined, blocked, or accepted into a room. */
	@Test
	public void declinesBlocksAndAccepts() throws Exception {
		SelectRoomActivity lobby = lobby(login("a9", "바둑왕", "1234"), "a9");
		Peer p1 = player("p9a", "흑돌"), p2 = player("p9b", "백돌");

		challenge(p1, "흑돌", "a9", 0);
		WaitDialogActivity ask = next(lobby, WaitDialogActivity.class);
		assertEquals("흑돌(4단)", ((TextView) ask.findViewById(R.id.txtmessage)).getText().toString());
		assertEquals("전적: 3승 2패", ((TextView) ask.findViewById(R.id.txtmessage3)).getText().toString());
		ask.findViewById(R.id.btnCancel).performClick();
		assertEquals("false", p1.await("ResponseAnswerComunity").get("result"));

		challenge(p1, "흑돌", "a9", 0);
		next(lobby, WaitDialogActivity.class).findViewById(R.id.btnprotect).performClick();
		assertEquals("false", p1.await("ResponseAnswerComunity").get("result"));
		// a blocked player's challenge opens nothing: the next dialog is p9b's
		challenge(p1, "흑돌", "a9", 0);
		p1.send(req("RequestJackpotInfo"));
		p1.await("ResponseJackpotInfo");
		challenge(p2, "백돌", "a9", 0);
		ask = next(lobby, WaitDialogActivity.class);
		assertEquals("p9b", ask.getIntent().getStringExtra("ID"));
		for (Intent i; (i = shadowOf(lobby).getNextStartedActivity()) != null;)
			assertNotEquals(WaitDialogActivity.class.getName(), i.getComponent().getClassName());

		ask.findViewById(R.id.btnOk).performClick();
		Map<String, String> accepted = p2.await("ResponseAnswerComunity");
		assertEquals("true", accepted.get("result"));
		NetworkPlayActivity room = next(lobby, NetworkPlayActivity.class);
		assertEquals(2, room.getIntent().getIntExtra("COLOR", -1));
		assertTrue(p1.received.stream().noneMatch(m -> "ResponseAnswerComunity".equals(m.get("head"))));

		ownGame(room, p2, accepted.get("room_number"), "a9");
	}

	/** J9: a challenge that comes while another's dialog is open is declined, and the accepted challenger is the one stored. */
	@Test
	public void secondChallengeLeavesTheFirst() throws Exception {
		SelectRoomActivity lobby = lobby(login("a9c", "바둑왕", "1234"), "a9c");
		Peer p1 = player("p9c", "흑돌"), p2 = player("p9d", "백돌");
		challenge(p1, "흑돌", "a9c", 0);
		WaitDialogActivity ask = next(lobby, WaitDialogActivity.class);
		challenge(p2, "백돌", "a9c", 0);
		assertEquals("false", p2.await("ResponseAnswerComunity").get("result"));
		ask.findViewById(R.id.btnOk).performClick();
		assertEquals("true", p1.await("ResponseAnswerComunity").get("result"));
		next(lobby, NetworkPlayActivity.class);
		assertEquals("p9c 흑돌", GameInfo.getInstance().GetBlackID() + " " + GameInfo.getInstance().GetNickName(GameInfo.BLACK));
	}

	/** J29, J30: an offer answered at once closes cleanly once the host stops it, before its sound was due. */
	@Test
	public void offerAnsweredAtOnce() throws Exception {
		SelectRoomActivity lobby = lobby(login("a31", "바둑왕", "1234"), "a31");
		player("p31", "백돌");
		server.autoMatch("p31", "a31", 3);
		WaitAcceptLeagDlg league = next(lobby, WaitAcceptLeagDlg.class);
		league.findViewById(R.id.btnNo).performClick();
		league.onStop();
		server.autoMatch("p31", "a31", 4);
		WaitAcceptManbangDlg manbang = next(lobby, WaitAcceptManbangDlg.class);
		manbang.findViewById(R.id.btnNo).performClick();
		manbang.onStop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	/** J29: the lobby's 1:1 league button finds an opponent, and the game is played on the 11-line board. */
	@Test
	public void leagueMatchOnElevenLines() throws Exception {
		Peer p1 = player("p29", "흑돌");
		SelectRoomActivity lobby = lobby(login("a29", "바둑왕", "1234"), "p29");

		lobby.findViewById(R.id.btn_11leag).performClick();
		Map<String, String> offer = p1.await("ResponseComunityAuto");
		assertEquals("3", offer.get("bBetPlay"));
		p1.send(req("RequestAnswerComunityAuto", "cpId", "a29", "bYes", true, "bBetPlay", 3, "white_id", offer.get("white_id"),
				"black_id", offer.get("black_id"), "bettingmoney", 0, "handicap", 1));
		int room = Integer.parseInt(p1.await("ResponseAnswerComunityAuto").get("room_number"));
		NetworkPlayActivity game = next(lobby, NetworkPlayActivity.class);
		p1.send(req("RequestJoinRoomAuto", "cRoomIndex", room, "StoneColor", 1, "location", 100, "BetMode", 3));
		p1.send(req("RequestRoomLock", "cRoomIndex", room));
		assertEquals("p29", p1.await("NOTIFY_GAMESTART").get("blackId"));

		TextView white = game.findViewById(R.id.txtWhiteNick);
		waitFor("the game start", () -> "바둑왕(10급)".equals(white.getText().toString()));
		assertEquals("상대 대국자", ((TextView) game.findViewById(R.id.txtBlackNick)).getText().toString());
		assertEquals("11", MainActivity.gtp_engine.sendCommand("query_boardsize"));
		stone(p1, "B", 10, 10, 1);
		waitFor("a stone on the 11th line", () -> game.adari.Adr_board(10, 10) == 2);
	}

	/** J30: a type-4 (manbang) auto match offered by the server is accepted and the game starts. */
	@Test
	public void acceptsTypeFourMatch() throws Exception {
		SelectRoomActivity lobby = lobby(login("a30", "바둑왕", "1234"), "a30");
		Peer p1 = player("p30", "백돌");

		server.autoMatch("p30", "a30", 4);
		WaitAcceptManbangDlg ask = next(lobby, WaitAcceptManbangDlg.class);
		assertEquals("호선 / 덤 6.5집", ((TextView) ask.findViewById(R.id.txtChisu)).getText().toString());
		assertEquals("흑", ((TextView) ask.findViewById(R.id.txtStoneColor)).getText().toString());
		assertEquals("5,000,000알", ((TextView) ask.findViewById(R.id.txtBangMoney)).getText().toString());
		ask.findViewById(R.id.btnYes).performClick();

		int room = Integer.parseInt(p1.await("ResponseAnswerComunityAuto").get("room_number"));
		NetworkPlayActivity game = next(lobby, NetworkPlayActivity.class);
		p1.send(req("RequestJoinRoomAuto", "cRoomIndex", room, "StoneColor", 1, "location", 100, "BetMode", 4));
		p1.send(req("RequestRoomLock", "cRoomIndex", room));
		Map<String, String> start = p1.await("NOTIFY_GAMESTART");
		assertEquals("4", start.get("BetMode"));
		assertEquals("a30", start.get("blackId"));

		TextView black = game.findViewById(R.id.txtBlackNick);
		waitFor("the game start", () -> "바둑왕(10급)".equals(black.getText().toString()));
		assertEquals("백돌(10급)", ((TextView) game.findViewById(R.id.txtWhiteNick)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnSetStone).getVisibility());
	}

	/**
	 * Mended slips: a league offer that arrives while another is open is declined to its own sender; offers that reach the
	 * game screen show the sender's class (CLASS read as a byte); the quiet item with none left sends nothing.
	 */
	@Test
	public void offersWhileBusyAndInRoom() throws Exception {
		Peer p1 = player("s1", "흑돌"), p2 = player("s2", "백돌"), p3 = player("s3", "셋돌");
		SelectRoomActivity lobby = lobby(login("s0", "바둑왕", "1234"), "s0");

		p1.send(req("RequestCommunityAuto", "BetMode", 3, "otherId", "s0"));
		WaitAcceptLeagDlg first = next(lobby, WaitAcceptLeagDlg.class);
		p2.send(req("RequestCommunityAuto", "BetMode", 3, "otherId", "s0"));
		challenge(p2, "백돌", "s0", 0);    // declined at once as well: the app has answered s2's league offer by now
		assertEquals("false", p2.await("ResponseAnswerComunity").get("result"));
		// s2's refusal went to s2, so s1's offer still stands
		first.findViewById(R.id.btnYes).performClick();
		assertEquals("true", p1.await("ResponseAnswerComunityAuto").get("result"));
		NetworkPlayActivity room = next(lobby, NetworkPlayActivity.class);

		server.setUser("s0", "item_quiet", 1);    // bought elsewhere; this device still counts none
		room.findViewById(R.id.btnchance).performClick();
		next(room, UseItem.class).findViewById(R.id.btnquiet).performClick();
		assertEquals("훈수금지 아이템이 없습니다.", ShadowToast.getTextOfLatestToast());

		challenge(p3, "셋돌", "s0", 0);
		WaitDialogActivity ask = next(room, WaitDialogActivity.class);
		assertEquals("셋돌(4단)", ((TextView) ask.findViewById(R.id.txtmessage)).getText().toString());
		ask.findViewById(R.id.btnCancel).performClick();
		assertEquals("false", p3.await("ResponseAnswerComunity").get("result"));
		assertEquals("1", server.user("s0").get("item_quiet"));    // the item request, had it gone, came before this answer

		server.autoMatch("s3", "s0", 4);
		WaitAcceptManbangDlg manbang = next(room, WaitAcceptManbangDlg.class);
		assertEquals(18, manbang.cclass);
		manbang.findViewById(R.id.btnNo).performClick();
		server.autoMatch("s3", "s0", 3);
		WaitAcceptLeagDlg league = next(room, WaitAcceptLeagDlg.class);
		assertEquals(18, league.cclass);
		league.findViewById(R.id.btnNo).performClick();
	}
}
