package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;

/** J9: an incoming challenge is declined, blocked, or accepted into a room. */
public class ChallengeAnswerTest extends PeerGameTest {
	@Test
	public void declinesBlocksAndAccepts() throws Exception {
		SelectRoomActivity lobby = lobby(login("a1", "바둑왕", "1234"), "a1");
		Peer p1 = peer("p1", "흑돌"), p2 = peer("p2", "백돌");

		challenge(p1, "흑돌", "a1", 0);
		WaitDialogActivity ask = next(lobby, WaitDialogActivity.class);
		assertEquals("흑돌(4단)", ((TextView) ask.findViewById(R.id.txtmessage)).getText().toString());
		assertEquals("전적: 3승 2패", ((TextView) ask.findViewById(R.id.txtmessage3)).getText().toString());
		ask.findViewById(R.id.btnCancel).performClick();
		assertEquals("false", p1.await("ResponseAnswerComunity").get("result"));

		challenge(p1, "흑돌", "a1", 0);
		next(lobby, WaitDialogActivity.class).findViewById(R.id.btnprotect).performClick();
		assertEquals("false", p1.await("ResponseAnswerComunity").get("result"));
		// a blocked player's challenge opens nothing: the next dialog is p2's
		challenge(p1, "흑돌", "a1", 0);
		p1.send(req("RequestJackpotInfo"));
		p1.await("ResponseJackpotInfo");
		challenge(p2, "백돌", "a1", 0);
		ask = next(lobby, WaitDialogActivity.class);
		assertEquals("p2", ask.getIntent().getStringExtra("ID"));

		ask.findViewById(R.id.btnOk).performClick();
		assertEquals("true", p2.await("ResponseAnswerComunity").get("result"));
		NetworkPlayActivity room = next(lobby, NetworkPlayActivity.class);
		assertEquals(2, room.getIntent().getIntExtra("COLOR", -1));
		next(room, PlayOption_AI.class);
		assertTrue(p1.received.stream().noneMatch(m -> "ResponseAnswerComunity".equals(m.get("head"))));
	}
}
