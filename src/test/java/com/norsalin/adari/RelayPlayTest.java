package com.norsalin.adari;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

/** J39: a player whose connection was cut in a game is offered the game again at login and takes his seat back. */
public class RelayPlayTest extends PeerGameTest {
	@Test
	public void resumesCutGame() throws Exception {
		Peer before = peer("a1", "바둑왕"), white = peer("p2", "백돌");
		int room = game(before, "a1", white, "p2", 0);
		stone(before, "B", 3, 3, 1);
		stone(white, "W", 15, 15, 2);
		before.close();
		white.await("NOTIFY_USEREXITROOM");

		SelectRoomActivity lobby = enterLobby("a1", "바둑왕");
		RelayPlayActivity ask = next(lobby, RelayPlayActivity.class);
		assertEquals("<백돌>님과 계속 두시겠습니까?", ((TextView) ask.findViewById(R.id.txtContent)).getText().toString());
		ask.findViewById(R.id.btnOk).performClick();

		NetworkPlayActivity game = next(lobby, NetworkPlayActivity.class);
		assertEquals("2", white.await("REQUEST_PLAYERTIME").get("stonecolor"));
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnSetStone).getVisibility());
		assertEquals("2", moves(game));
		assertEquals(2, Adari.getInstance().Adr_board(3, 3));
		assertEquals(room, GameInfo.getInstance().GetRoomNumber());
	}
}
