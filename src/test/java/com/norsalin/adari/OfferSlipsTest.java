package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Mended slips on the offers a player answers: a league offer that arrives while another is open is declined to its own
 * sender; offers that reach the game screen show the sender's class; the quiet item with none left sends nothing.
 */
public class OfferSlipsTest extends PeerGameTest {
	@Test
	public void offersWhileBusyAndInRoom() throws Exception {
		Peer p1 = peer("p1", "흑돌"), p2 = peer("p2", "백돌"), p3 = peer("p3", "셋돌");
		SelectRoomActivity lobby = lobby(login("a1", "바둑왕", "1234"), "a1");

		p1.send(req("RequestCommunityAuto", "BetMode", 3, "otherId", "a1"));
		WaitAcceptLeagDlg first = next(lobby, WaitAcceptLeagDlg.class);
		p2.send(req("RequestCommunityAuto", "BetMode", 3, "otherId", "a1"));
		challenge(p2, "백돌", "a1", 0);    // declined at once as well: the app has answered p2's league offer by now
		assertEquals("false", p2.await("ResponseAnswerComunity").get("result"));
		// p2's refusal went to p2, so p1's offer still stands
		first.findViewById(R.id.btnYes).performClick();
		assertEquals("true", p1.await("ResponseAnswerComunityAuto").get("result"));
		NetworkPlayActivity room = next(lobby, NetworkPlayActivity.class);

		server.setUser("a1", "item_quiet", 1);    // bought elsewhere; this device still counts none
		room.findViewById(R.id.btnchance).performClick();
		next(room, UseItem.class).findViewById(R.id.btnquiet).performClick();
		assertEquals("훈수금지 아이템이 없습니다.", ShadowToast.getTextOfLatestToast());

		challenge(p3, "셋돌", "a1", 0);
		WaitDialogActivity ask = next(room, WaitDialogActivity.class);
		assertEquals("셋돌(4단)", ((TextView) ask.findViewById(R.id.txtmessage)).getText().toString());
		ask.findViewById(R.id.btnCancel).performClick();
		assertEquals("false", p3.await("ResponseAnswerComunity").get("result"));
		assertEquals("1", server.user("a1").get("item_quiet"));    // the item request, had it gone, came before this answer

		server.autoMatch("p3", "a1", 4);
		WaitAcceptManbangDlg manbang = next(room, WaitAcceptManbangDlg.class);
		assertEquals(18, manbang.cclass);
		manbang.findViewById(R.id.btnNo).performClick();
		server.autoMatch("p3", "a1", 3);
		WaitAcceptLeagDlg league = next(room, WaitAcceptLeagDlg.class);
		assertEquals(18, league.cclass);
	}
}
