package com.norsalin.adari;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norsalin.gtp.PachiEngine;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The board rules every board screen rests on, and how PlayView shows the count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class AdariTest {
	private static final int WHITE = 1, BLACK = 2;
	private final Adari adari = Adari.getInstance();

	@Before
	public void newGame() {
		adari.Adr_Init();
	}

	/** Plays (row, col) pairs for the side to move; -1 is a pass. */
	private void play(int... rowCol) {
		for (int i = 0; i < rowCol.length; i += 2) {
			if (rowCol[i] < 0)
				adari.Adr_pass();
			else
				assertEquals("move " + i / 2, 1, adari.Adr_user_move(rowCol[i], rowCol[i + 1]));
		}
	}

	private int[] prisoners() {
		int[] black = new int[1], white = new int[1];
		adari.Adr_getcapture(black, white);
		return new int[] { black[0], white[0] };
	}

	@Test
	public void capturesAndUndoPuttingThemBack() {
		// Black takes two white stones on the edge.
		play(0, 2, 0, 3, 0, 5, 0, 4, 1, 3, 10, 10, 1, 4);
		assertEquals(0, adari.Adr_board(0, 3));
		assertEquals(0, adari.Adr_board(0, 4));
		assertArrayEquals(new int[] { 2, 0 }, prisoners());
		assertEquals(2, adari.Adr_get_white_capt());
		assertEquals(adari.Adr_Pos(1, 4), adari.Adr_get_last_move());
		assertEquals(WHITE, adari.Adr_get_TomoveStone());

		// Off the board or on a stone: refused, nothing changes.
		assertEquals(0, adari.Adr_user_move(-1, 3));
		assertEquals(0, adari.Adr_other_move(19, 0));
		assertEquals(0, adari.Adr_user_move(0, 2));
		assertEquals(WHITE, adari.Adr_get_TomoveStone());

		// Undo puts the captured stones back, with the count, the last move and the turn.
		adari.Adr_back();
		assertEquals(WHITE, adari.Adr_board(0, 3));
		assertEquals(WHITE, adari.Adr_board(0, 4));
		assertEquals(0, adari.Adr_board(1, 4));
		assertArrayEquals(new int[] { 0, 0 }, prisoners());
		assertEquals(adari.Adr_Pos(10, 10), adari.Adr_get_last_move());
		assertEquals(BLACK, adari.Adr_get_TomoveStone());

		// A pass is undone as one step; undo past the start does nothing.
		adari.Adr_pass();
		assertEquals(-1, adari.Adr_get_last_move());
		for (int i = 0; i < 10; i++)
			adari.Adr_back();
		assertEquals(0, adari.Adr_board(0, 2));
		assertEquals(BLACK, adari.Adr_get_TomoveStone());
	}

	@Test
	public void koAndSuicideAreRefused() {
		// Black takes the white stone at (1,1) in a ko.
		play(0, 1, 0, 2, 1, 0, 2, 2, 2, 1, 1, 3, 15, 15, 1, 1, 1, 2);
		assertEquals(0, adari.Adr_board(1, 1));
		// White may not take back at once.
		assertEquals(0, adari.Adr_user_premove(1, 1));
		assertEquals(0, adari.Adr_other_move(1, 1));
		assertEquals(BLACK, adari.Adr_board(1, 2));
		// After a move elsewhere on each side it may.
		play(10, 10, 10, 11);
		assertEquals(1, adari.Adr_user_premove(1, 1));
		play(1, 1);
		assertEquals(0, adari.Adr_board(1, 2));

		// A stone with no liberty that takes nothing is suicide: White may not play into Black's corner.
		adari.Adr_Init();
		play(0, 1, -1, 0, 1, 0, -1, 0);
		play(-1, 0);
		assertEquals(WHITE, adari.Adr_get_TomoveStone());
		assertEquals(0, adari.Adr_user_premove(0, 0));
		assertEquals(0, adari.Adr_user_move(0, 0));
		assertEquals(0, adari.Adr_board(0, 0));
	}

	@Test
	public void handicapStonesStandWhereTheTryStoneBoardDrawsThem() {
		for (int n = 2; n <= 9; n++) {
			adari.Adr_Init();
			adari.Adr_set_handicap(n);
			PlayView3_Sahwal view = new PlayView3_Sahwal(RuntimeEnvironment.getApplication(), null);
			view.handicap = n;
			view.darw_handicapStones();
			int count = 0;
			for (int row = 0; row < 19; row++)
				for (int col = 0; col < 19; col++) {
					assertEquals(n + " stones at " + row + "," + col, view.HaveStone(col, row), adari.Adr_board(row, col));
					if (adari.Adr_board(row, col) == BLACK) count++;
				}
			assertEquals(n, count);
			assertEquals(WHITE, adari.Adr_get_TomoveStone());
		}
		// Undo never takes a handicap stone off, and the engine plays White's first move around them.
		adari.Adr_back();
		assertEquals(BLACK, adari.Adr_board(9, 9));
		int[] x = new int[1], y = new int[1];
		assertEquals(1, adari.Adr_preAIMove(x, y));
		assertEquals(1, adari.Adr_user_premove(y[0], x[0]));

		// One handicap stone means none.
		adari.Adr_set_handicap(1);
		assertEquals(0, adari.Adr_board(15, 3));
		assertEquals(BLACK, adari.Adr_get_TomoveStone());
	}

	/** Records where each bitmap is drawn. */
	private static Map<String, Bitmap> draw(PlayView view) {
		Map<String, Bitmap> drawn = new HashMap<>();
		view.draw(new Canvas(Bitmap.createBitmap(716, 716, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
				drawn.put(dst.left + "," + dst.top, bitmap);
			}
		});
		return drawn;
	}

	@Test
	public void theScoreIsPositiveWhenWhiteLeadsAndDeadStonesAreMarkedWhereTheyStand() {
		assertTrue(adari.Adr_getScore() > 0);
		assertEquals(WHITE, adari.Adr_whowin());

		// A black wall on the fourth line; White's stone at (1,5) behind it is dead.
		for (int col = 0; col < 19; col++)
			play(3, col, col == 0 ? 1 : col == 1 ? 15 : -1, col == 0 ? 5 : 15);
		play(15, 3);
		adari.Adr_endgame(0);
		assertEquals(1, adari.Adr_dragon_status(1, 5));
		assertEquals(0, adari.Adr_dragon_status(5, 1));
		assertEquals(0, adari.Adr_dragon_status(15, 15));
		// Black's 57 points above the wall and the dead stone against komi.
		assertEquals(-51.5f, adari.Adr_getScore(), 0);
		assertEquals(BLACK, adari.Adr_whowin());

		// PlayView marks that stone, and only it, once dead stones are shown.
		if (MainActivity.gtp_engine == null)
			MainActivity.gtp_engine = new PachiEngine(RuntimeEnvironment.getApplication());
		PlayView view = new PlayView(RuntimeEnvironment.getApplication(), null);
		view.SetBoardSize(19);
		view.layout(0, 0, 716, 716);
		view.showdead(0);
		Map<String, Bitmap> alive = draw(view);
		view.showdead(1);
		Map<String, Bitmap> dead = draw(view);
		assertEquals(alive.keySet(), dead.keySet());
		Set<String> changed = new HashSet<>();
		for (String at : alive.keySet())
			if (alive.get(at) != dead.get(at)) changed.add(at);
		// Stone corners: 8 + 37 * col across, 7 + 37 * row down at this size.
		assertEquals(Set.of((8 + 37 * 5) + "," + (7 + 37 * 1)), changed);
	}
}
