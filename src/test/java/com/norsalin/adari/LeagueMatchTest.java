package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/** J29: the lobby's 1:1 league button finds an opponent, and the game is played on the 11-line board. */
public class LeagueMatchTest extends PeerGameTest {
	@Test
	public void matchesOnElevenLines() throws Exception {
		Peer p1 = peer("p1", "흑돌");
		SelectRoomActivity lobby = lobby(login("a1", "바둑왕", "1234"), "p1");

		lobby.findViewById(R.id.btn_11leag).performClick();
		Map<String, String> offer = p1.await("ResponseComunityAuto");
		assertEquals("3", offer.get("bBetPlay"));
		p1.send(req("RequestAnswerComunityAuto", "cpId", "a1", "bYes", true, "bBetPlay", 3, "white_id", offer.get("white_id"),
				"black_id", offer.get("black_id"), "bettingmoney", 0, "handicap", 1));
		int room = Integer.parseInt(p1.await("ResponseAnswerComunityAuto").get("room_number"));
		NetworkPlayActivity game = next(lobby, NetworkPlayActivity.class);
		p1.send(req("RequestJoinRoomAuto", "cRoomIndex", room, "StoneColor", 1, "location", 100, "BetMode", 3));
		p1.send(req("RequestRoomLock", "cRoomIndex", room));
		assertEquals("p1", p1.await("NOTIFY_GAMESTART").get("blackId"));

		TextView white = game.findViewById(R.id.txtWhiteNick);
		waitFor("the game start", () -> "바둑왕(10급)".equals(white.getText().toString()));
		assertEquals("상대 대국자", ((TextView) game.findViewById(R.id.txtBlackNick)).getText().toString());
		assertEquals("11", MainActivity.gtp_engine.sendCommand("query_boardsize"));
		stone(p1, "B", 10, 10, 1);
		waitFor("a stone on the 11th line", () -> Adari.getInstance().Adr_board(10, 10) == 2);
	}
}
