package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J5 and J6: a game against the engine from the menu, to its result, and the position judgement. */
public class AiGameTest extends AppTest {
	private final Adari adari = Adari.getInstance();

	/** Menu → 바둑 → AI → the options screen confirmed with its defaults (user Black, no handicap). */
	private AI_Activity startAiGame() {
		return startAiGame(0);
	}

	/** The same with the colour chosen on the options screen: 0 흑, 1 백. */
	private AI_Activity startAiGame(int colour) {
		MainActivity main = login("a1", "바둑왕", "1234");
		main.findViewById(R.id.btnbaduk).performClick();
		SelectBattleMode mode = next(main, SelectBattleMode.class);
		mode.findViewById(R.id.btnai).performClick();
		AI_Activity ai = next(mode, AI_Activity.class);
		PlayOption_AI option = next(ai, PlayOption_AI.class);
		((android.widget.Spinner) option.findViewById(R.id.stonesel_spin)).setSelection(colour);
		option.findViewById(R.id.btnSend).performClick();
		assertTrue(option.isFinishing());
		shadowOf(ai).receiveResult(option.getIntent(), shadowOf(option).getResultCode(), shadowOf(option).getResultIntent());
		waitFor("options applied", () -> "사용자".equals(text(ai, colour == 0 ? R.id.txtBlackNick : R.id.txtWhiteNick)));
		return ai;
	}

	/** Touches a board view (PlayView or PlayView3_Sahwal) on the point (col, row), as a finger would. */
	static void tap(View board, int col, int row) {
		int w = board.getWidth(), h = board.getHeight();
		float scale = Math.min(w, h) / 716f;
		int x0 = h > w ? 0 : (w - h) / 2, y0 = h > w ? (h - w) / 2 : 0;
		// The views snap a touch, moved back by one stone (37 px), to the stone corners they keep.
		int x = x0 + (int) ((7 + 37 * col) * scale) + 1 + 37, y = y0 + (int) ((7 + 37 * row) * scale) + 37;
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int stones() {
		int n = 0;
		for (int row = 0; row < 19; row++)
			for (int col = 0; col < 19; col++)
				if (adari.Adr_board(row, col) != 0) n++;
		return n;
	}

	@Test
	public void playsTheAiToACountedResult() {
		AI_Activity ai = startAiGame();
		PlayView board = ai.findViewById(R.id.view_play);
		assertTrue(board.getWidth() > 0);

		// The first touch only marks the point; the stone button plays it.
		tap(board, 3, 3);
		assertEquals(3, board.tempX);
		assertEquals(3, board.tempY);
		assertEquals(0, adari.Adr_board(3, 3));
		ai.findViewById(R.id.btnSetStone).performClick();
		assertEquals(2, adari.Adr_board(3, 3));

		// The engine answers with a white stone and the turn comes back.
		waitFor("the AI's answer", () -> stones() == 2 && "2".equals(text(ai, R.id.txtstonenum)));
		assertEquals(2, adari.Adr_get_TomoveStone());

		// Both pass: the board is counted, White wins by komi with no territory on either side.
		ai.findViewById(R.id.btnpass).performClick();
		assertEquals("계가 합니다", ShadowToast.getTextOfLatestToast());
		ResultActivity result = next(ai, ResultActivity.class);
		assertEquals("흑 패 (6.5 집 차)", text(result, R.id.txtresult));
		assertEquals("덤 (6.5집)", text(result, R.id.txtkomi));
		assertTrue(ai.bEnded);
		assertEquals(2, stones());
	}

	@Test
	public void resignationsAreShownAsSuch() {
		AI_Activity ai = startAiGame();
		ai.findViewById(R.id.btnresign).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("대국 중입니다. 기권하시겠습니까?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("흑 기권패", text(next(ai, ResultActivity.class), R.id.txtresult));

		// The engine resigning (gnugo never does on its own) is a resignation win, not a win on time.
		ai.findViewById(R.id.btnretry).performClick();
		assertFalse(ai.bEnded);
		ai.EndGame(2);
		assertEquals("흑 기권승", text(next(ai, ResultActivity.class), R.id.txtresult));
	}

	/** Black walls off the top four lines while White passes: a position Black clearly leads. */
	private void blackLeads(AI_Activity ai) throws Exception {
		leads(ai, 3);
	}

	/** The side to move fills the row, walling off the lines above it, while the other passes. */
	private void leads(AI_Activity ai, int row) throws Exception {
		for (int col = 0; col < 19; col++) {
			adari.Adr_user_move(row, col);
			adari.Adr_pass();
		}
		// The game has reached the 60 moves the judgement asks for.
		java.lang.reflect.Field moves = AI_Activity.class.getDeclaredField("move_num");
		moves.setAccessible(true);
		moves.setInt(ai, 60);
	}

	@Test
	public void judgesThePosition() throws Exception {
		AI_Activity ai = startAiGame();
		blackLeads(ai);
		// The points the app learns from the server in the lobby, the store or a replay screen.
		DBProcess.getInstance().remain_point = server.user("a1").get("point");
		ai.findViewById(R.id.btnfight).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("300000알이 소모됩니다. 계속하시겠습니까?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		ResultActivity result = next(ai, ResultActivity.class);
		assertEquals("형세 판단", text(result, R.id.txtTitle));
		assertTrue(text(result, R.id.txtresult), text(result, R.id.txtresult).matches("흑 우세 \\(\\d+\\.5 집 차\\)"));
		assertFalse(ai.bEnded);
	}

	@Test
	public void judgesThePositionOnWhitesTurn() throws Exception {
		AI_Activity ai = startAiGame(1);
		waitFor("the AI's first stone", () -> stones() == 1 && adari.Adr_get_TomoveStone() == 1);
		// White, the user, leaves Black only the top six lines: a position White clearly leads.
		leads(ai, 6);
		DBProcess.getInstance().remain_point = server.user("a1").get("point");
		ai.findViewById(R.id.btnfight).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count of this position, not one from before the AI's last stone.
		ResultActivity result = next(ai, ResultActivity.class);
		assertEquals("백 우세 (" + (int) Math.abs(adari.Adr_getScore()) + ".5 집 차)", text(result, R.id.txtresult));
	}

	@Test
	public void judgementNeedsSixtyMovesAndThePoints() throws Exception {
		AI_Activity ai = startAiGame();
		ai.findViewById(R.id.btnfight).performClick();
		assertEquals("60수 이상 부터 가능합니다", ShadowToast.getTextOfLatestToast());

		blackLeads(ai);
		DBProcess.getInstance().remain_point = "299999";
		ai.findViewById(R.id.btnfight).performClick();
		PointRequestDialog ask = next(ai, PointRequestDialog.class);
		assertEquals("<300000알 이상 필요합니다>", text(ask, R.id.txtmessage2));
	}
}
