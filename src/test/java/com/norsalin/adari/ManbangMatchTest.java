package com.norsalin.adari;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/** J30: a type-4 (manbang) auto match offered by the server is accepted and the game starts. */
public class ManbangMatchTest extends PeerGameTest {
	@Test
	public void acceptsTypeFourMatch() throws Exception {
		SelectRoomActivity lobby = lobby(login("a1", "바둑왕", "1234"), "a1");
		Peer p1 = peer("p1", "백돌");

		server.autoMatch("p1", "a1", 4);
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
		assertEquals("a1", start.get("blackId"));

		TextView black = game.findViewById(R.id.txtBlackNick);
		waitFor("the game start", () -> "바둑왕(10급)".equals(black.getText().toString()));
		assertEquals("백돌(10급)", ((TextView) game.findViewById(R.id.txtWhiteNick)).getText().toString());
		assertEquals(View.VISIBLE, game.findViewById(R.id.btnSetStone).getVisibility());
	}
}
