package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import standin.StandIn;

/** The roulette (J19): hearts from sendheart.php, a spin, the prize, the result in updateheart.php. */
@Config(shadows = RouletteTest.DisplaySurface.class)
public class RouletteTest extends AppTest {
	/** The host's display: a surface that gives a canvas to draw on (Robolectric's own gives none). */
	@Implements(SurfaceView.class)
	public static class DisplaySurface extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

			@Override
			public Canvas lockCanvas() {
				return canvas;
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** Opens the menu's roulette with these hearts, gives it its surface as the host does, waits for the download. */
	private static RouletteActivity openRoulette(String id, int hearts) {
		MainActivity main = login(id, "룰렛손님", "1234");
		server.setUser(id, "heart", hearts);
		main.findViewById(R.id.btnminigame).performClick();
		RouletteActivity roulette = next(main, RouletteActivity.class);
		RouletteSurface wheel = (RouletteSurface) roulette.findViewById(R.id.surf_roulette);
		SurfaceHolder holder = wheel.getHolder();
		for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		}
		waitFor("hearts", () -> roulette.findViewById(R.id.progcircle).getVisibility() == View.INVISIBLE);
		shadowOf(roulette).clearNextStartedActivities();
		return roulette;
	}

	private static void pressStart(RouletteActivity roulette) {
		roulette.findViewById(R.id.surf_roulette).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 400, 0));
	}

	private static void pressBack(RouletteActivity roulette) {
		roulette.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** J19: each spin costs a heart and stores what it won; a prize shows in RoulettePop; Back waits for the wheel. */
	@Test
	public void spinsForPrize() {
		RouletteActivity roulette = openRoulette("r19", 20);
		assertEquals(20, RouletteActivity.amount_heart);

		Intent prize = null;
		for (int left = 19; prize == null; left--) {
			assertTrue("no prize in 20 spins", left >= 0);
			pressStart(roulette);
			pressBack(roulette);
			assertFalse(roulette.isFinishing());
			String stored = String.valueOf(left);
			waitFor("spin result stored", () -> stored.equals(server.user("r19").get("heart")));
			assertEquals(String.valueOf(StandIn.START_POINT + RouletteActivity.added_point), server.user("r19").get("point"));
			prize = shadowOf(roulette).getNextStartedActivity();
		}
		assertEquals(RoulettePop.class.getName(), prize.getComponent().getClassName());
		RoulettePop pop = Robolectric.buildActivity(RoulettePop.class, prize).setup().get();
		String won = ((TextView) pop.findViewById(R.id.txtTitle)).getText().toString();
		assertEquals(RouletteActivity.added_point / 10000 + "만알을 획득하였습니다.", won);
		pressBack(roulette);
		assertTrue(roulette.isFinishing());
	}

	/** J19, no hearts: the spin is refused with the notice and nothing is stored. */
	@Test
	public void noHeartsOpensNotice() {
		RouletteActivity roulette = openRoulette("r19n", 0);
		pressStart(roulette);
		ManagerCall_Ok notice = next(roulette, ManagerCall_Ok.class);
		assertEquals("하트가 부족합니다.", ((TextView) notice.findViewById(R.id.txtTitle)).getText().toString());
		assertFalse(((RouletteSurface) roulette.findViewById(R.id.surf_roulette)).bStart);
		assertEquals("0", server.user("r19n").get("heart"));
		assertEquals(String.valueOf(StandIn.START_POINT), server.user("r19n").get("point"));
	}
}
