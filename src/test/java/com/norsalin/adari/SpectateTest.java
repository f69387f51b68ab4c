package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/** Entering others' games: watching and its bets (J10, J11), a challenge accepted while watching (J9), a manager call (J38), a game cut and resumed (J39). */
public class SpectateTest extends PeerGameTest {
	/** J10 and J11: a bet game watched from the lobby row, its moves so far and a live one, then its bets. */
	@Test
	public void watchesMovesAndBets() throws Exception {
		SelectRoomActivity lobby = lobby(login("a10", "바둑왕", "1234"), "a10");
		Peer black = player("p10b", "흑돌"), white = player("p10w", "백돌"), fan = player("p10f", "구경꾼");
		int room = game(black, "p10b", white, "p10w", 1);
		stone(black, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		fan.send(req("RequestJoinRoom", "cRoomIndex", room, "StoneColor", 0, "location", 100));
		fan.await("ResponseJoinRoom");
		fan.send(req("RequestBet", "stone", 2, "npoint", 500000));
		fan.await("NOTIFY_BET");

		waitFor("p10b playing a bet game", () -> doing(lobby, "p10b") == 3);
		tapRow(lobby, "p10b");
		assertEquals(WaitDialog3.class.getName(), shadowOf(lobby).peekNextStartedActivity().getComponent().getClassName());
		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		waitFor("the moves so far", () -> "2".equals(moves(view)));
		assertEquals(2, view.adari.Adr_board(3, 3));
		assertEquals(1, view.adari.Adr_board(15, 15));
		assertEquals("흑돌(10급)", ((TextView) view.findViewById(R.id.txtBlackNick)).getText().toString());
		stone(black, "B", 16, 3, 3);
		waitFor("a live move", () -> "3".equals(moves(view)));
		assertEquals(2, view.adari.Adr_board(3, 16));

		waitFor("the bets", () -> GameInfo.getInstance().GetBlackBetMoney() == 500000);
		view.findViewById(R.id.btnbet).performClick();
		BetDialog bets = next(view, BetDialog.class);
		assertEquals("500,000 알", ((TextView) bets.findViewById(R.id.Bet_total1)).getText().toString());
		assertEquals("500,000알", ((TextView) bets.findViewById(R.id.txtBlackBet)).getText().toString());
		assertEquals("0알", ((TextView) bets.findViewById(R.id.txtWhiteBet)).getText().toString());
	}

	/** J9: a viewer accepts a challenge; it leaves the watched game for the new room, sets the options, and the game is played. */
	@Test
	public void acceptsChallengeWhileWatching() throws Exception {
		SelectRoomActivity lobby = lobby(login("a15", "바둑왕", "1234"), "a15");
		Peer black = player("p15b", "흑돌"), white = player("p15w", "백돌"), rival = player("p15c", "도전자");
		game(black, "p15b", white, "p15w", 0);
		stone(black, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		waitFor("p15b playing", () -> doing(lobby, "p15b") == 1);
		tapRow(lobby, "p15b");
		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		waitFor("the moves so far", () -> "2".equals(moves(view)));

		challenge(rival, "도전자", "a15", 0);
		next(view, WaitDialogActivity.class).findViewById(R.id.btnOk).performClick();
		Map<String, String> accepted = rival.await("ResponseAnswerComunity");
		NetworkPlayActivity room = next(view, NetworkPlayActivity.class);
		assertTrue(view.isFinishing());
		assertEquals(Integer.parseInt(accepted.get("room_number")), GameInfo.getInstance().GetRoomNumber());
		ownGame(room, rival, accepted.get("room_number"), "a15");
		assertEquals(0, room.adari.Adr_board(3, 3));
	}

	/** J38: a manager called into a room answers the call and enters it as a viewer. */
	@Test
	public void answersManagerCall() throws Exception {
		SelectRoomActivity lobby = lobby(login("gm38", "운영자", "1234"), "gm38");
		Peer black = player("p38b", "흑돌"), white = player("p38w", "백돌");
		int room = game(black, "p38b", white, "p38w", 0);

		server.callManager("gm38", "흑돌", room);
		Manager_Call_Ans call = next(lobby, Manager_Call_Ans.class);
		assertEquals("<흑돌>로부터 운영자 호출이 왔습니다. 들어가시겠습니까?", ((TextView) call.findViewById(R.id.txtTitle)).getText().toString());
		call.findViewById(R.id.btnOk).performClick();

		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		assertEquals(0, view.getIntent().getIntExtra("COLOR", -1));
		Map<String, String> seat;
		do seat = black.await("NOTIFY_USERSETINFO"); while (!"gm38".equals(seat.get("id")));
		assertEquals(String.valueOf(room), seat.get("iroom"));
		assertEquals("15", seat.get("where"));
	}

	/** J37: a manager called into a room takes back the last move; it goes to the players as from its own player. */
	@Test
	public void managerTakesBackLastMove() throws Exception {
		MainActivity main = login("gm37", "운영자", "1234");
		server.setUser("gm37", "membership_class", 600);
		SelectRoomActivity lobby = lobby(main, "gm37");
		Peer black = player("p37b", "흑돌"), white = player("p37w", "백돌");
		int room = game(black, "p37b", white, "p37w", 0);
		stone(black, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		stone(black, "B", 16, 3, 3);

		server.callManager("gm37", "흑돌", room);
		next(lobby, Manager_Call_Ans.class).findViewById(R.id.btnOk).performClick();
		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		waitFor("the moves so far", () -> "3".equals(moves(view)));
		view.findViewById(R.id.btnchance).performClick();
		next(view, UseManagerItem.class).findViewById(R.id.btnBack).performClick();
		waitFor("the move taken back", () -> "2".equals(moves(view)));
		assertEquals(0, view.adari.Adr_board(3, 16));
		assertEquals(1, view.adari.Adr_board(15, 15));
		for (Peer p : new Peer[] { black, white }) {
			Map<String, String> back;
			do back = p.await("ANSWER_MOVESTONE"); while (!"BACK".equals(back.get("cmd")));
			assertEquals("p37b B", back.get("cId") + " " + back.get("stone"));
		}
	}

	/** J39: a player whose connection was cut in a game is offered it again at login and takes his seat back. */
	@Test
	public void resumesCutGame() throws Exception {
		Peer before = player("a39", "바둑왕"), white = player("p39", "백돌");
		int room = game(before, "a39", white, "p39", 0);
		stone(before, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		before.close();
		white.await("NOTIFY_USEREXITROOM");

		SelectRoomActivity lobby = enterLobby("a39", "바둑왕");
		RelayPlayActivity ask = next(lobby, RelayPlayActivity.class);
		assertEquals("<백돌>님과 계속 두시겠습니까?", ((TextView) ask.findViewById(R.id.txtContent)).getText().toString());
		ask.findViewById(R.id.btnOk).performClick();

		NetworkPlayActivity game = next(lobby, NetworkPlayActivity.class);
		assertEquals("2", white.await("REQUEST_PLAYERTIME").get("stonecolor"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnSetStone).getVisibility());
		assertEquals("2", moves(game));
		assertEquals(2, game.adari.Adr_board(3, 3));
		assertEquals(room, GameInfo.getInstance().GetRoomNumber());
	}
}
