package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;

/** J10 and J11: watch a bet game between two players from the lobby, its moves so far and live ones, and its bets. */
public class WatchGameTest extends PeerGameTest {
	@Test
	public void watchesMovesAndBets() throws Exception {
		SelectRoomActivity lobby = lobby(login("a1", "바둑왕", "1234"), "a1");
		Peer black = peer("p1", "흑돌"), white = peer("p2", "백돌"), fan = peer("p3", "구경꾼");
		int room = game(black, "p1", white, "p2", 1);
		stone(black, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		fan.send(req("RequestJoinRoom", "cRoomIndex", room, "StoneColor", 0, "location", 100));
		fan.await("ResponseJoinRoom");
		fan.send(req("RequestBet", "stone", 2, "npoint", 500000));
		fan.await("NOTIFY_BET");

		waitFor("p1 playing a bet game", () -> doing(lobby, "p1") == 3);
		tapRow(lobby, "p1");
		next(lobby, WaitDialog3.class);
		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		Adari board = Adari.getInstance();
				waitFor("the moves so far", () -> "2".equals(moves(view)));
		assertEquals(2, board.Adr_board(3, 3));
		assertEquals(1, board.Adr_board(15, 15));
		assertEquals("흑돌(10급)", ((TextView) view.findViewById(R.id.txtBlackNick)).getText().toString());

		stone(black, "B", 16, 3, 3);
		waitFor("a live move", () -> "3".equals(moves(view)));
		assertEquals(2, board.Adr_board(3, 16));

		waitFor("the bets", () -> GameInfo.getInstance().GetBlackBetMoney() == 500000);
		view.findViewById(R.id.btnbet).performClick();
		BetDialog bets = next(view, BetDialog.class);
		assertEquals("500,000 알", ((TextView) bets.findViewById(R.id.Bet_total1)).getText().toString());
		assertEquals("500,000알", ((TextView) bets.findViewById(R.id.txtBlackBet)).getText().toString());
		assertEquals("0알", ((TextView) bets.findViewById(R.id.txtWhiteBet)).getText().toString());
	}
}
