package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

/** J38: a manager called into a room answers the call and enters it as a viewer. */
public class ManagerCallTest extends PeerGameTest {
	@Test
	public void answersCallIntoRoom() throws Exception {
		SelectRoomActivity lobby = lobby(login("gm", "운영자", "1234"), "gm");
		Peer black = peer("p1", "흑돌"), white = peer("p2", "백돌");
		int room = game(black, "p1", white, "p2", 0);

		server.callManager("gm", "흑돌", room);
		Manager_Call_Ans call = next(lobby, Manager_Call_Ans.class);
		assertEquals("<흑돌>로부터 운영자 호출이 왔습니다. 들어가시겠습니까?", ((TextView) call.findViewById(R.id.txtTitle)).getText().toString());
		call.findViewById(R.id.btnOk).performClick();

		NetworkPlayActivity view = next(lobby, NetworkPlayActivity.class);
		assertEquals(0, view.getIntent().getIntExtra("COLOR", -1));
		Map<String, String> seat;
		do seat = black.await("NOTIFY_USERSETINFO"); while (!"gm".equals(seat.get("id")));
		assertEquals(String.valueOf(room), seat.get("iroom"));
		assertEquals("15", seat.get("where"));
	}
}
