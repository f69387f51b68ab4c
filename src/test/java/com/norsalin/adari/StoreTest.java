package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

import standin.StandIn;

/** The item store, the charge screen, the diamond exchange and the Janggi button (J16, J17, J18, J42). */
public class StoreTest extends AppTest {
	private static final DBProcess db = DBProcess.getInstance();

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the menu's store and waits until it has the user's info from the server. */
	private static StoreItem openStore(MainActivity main, String id) {
		main.findViewById(R.id.btnmarket).performClick();
		StoreItem store = next(main, StoreItem.class);
		long point = Long.parseLong(server.user(id).get("point")), dia = Long.parseLong(server.user(id).get("dia"));
		waitFor("user info", () -> db.GetRemainPoint() == point && db.myDia == dia);
		return store;
	}

	/** J16: an item is bought with points; one the points no longer cover is refused, and then not offered. */
	@Test
	public void buysItemWithPoints() {
		MainActivity main = login("s16", "상점손님", "1234");
		server.setUser("s16", "point", 30000);
		StoreItem store = openStore(main, "s16");

		store.findViewById(R.id.btn_quiet).performClick();
		ConfirmItemNew confirm = next(store, ConfirmItemNew.class);
		assertEquals("훈수금지", text(confirm, R.id.txtmessage1));
		confirm.findViewById(R.id.btnOk).performClick();
		assertEquals("구매성공하였습니다.", text(next(main, ManagerCall_Ok.class), R.id.txtTitle));
		assertEquals("10000", server.user("s16").get("point"));
		assertEquals("1", server.user("s16").get("item_quiet"));

		// History clean has no check on the device: the server refuses it, 10,000 points no longer cover it.
		server.setUser("s16", "win", 5);
		store.findViewById(R.id.btn_historyclean).performClick();
		next(store, ConfirmItemNew.class).findViewById(R.id.btnOk).performClick();
		assertEquals("구매실패하였습니다.", text(next(main, ManagerCall_Ok.class), R.id.txtTitle));
		assertEquals("10000", server.user("s16").get("point"));
		assertEquals("5", server.user("s16").get("win"));

		// Opened again, the store knows the points and asks for more instead of confirming.
		store.findViewById(R.id.btnPrev).performClick();
		store = openStore(main, "s16");
		shadowOf(store).clearNextStartedActivities();
		store.findViewById(R.id.btn_quiet).performClick();
		PointRequestDialog ask = next(store, PointRequestDialog.class);
		assertEquals("<20,000알이  필요합니다>", text(ask, R.id.txtmessage2));
		assertNull(shadowOf(store).getNextStartedActivity());
	}

	/** J16, VIP: the membership buttons confirm through ConfirmItem2 and pay in diamonds. */
	@Test
	public void buysMembershipWithDiamonds() {
		MainActivity main = login("s16v", "금빛회원", "1234");
		server.setUser("s16v", "dia", 12);
		StoreItem store = openStore(main, "s16v");

		store.findViewById(R.id.btn_vipgold).performClick();
		ConfirmItem2 confirm = next(store, ConfirmItem2.class);
		assertEquals("골드 VIP 회원", text(confirm, R.id.txtmessage1));
		confirm.findViewById(R.id.btnOk).performClick();
		assertEquals("구매성공하였습니다.", text(next(main, ManagerCall_Ok.class), R.id.txtTitle));
		assertEquals("2", server.user("s16v").get("dia"));
		assertEquals("100", server.user("s16v").get("membership_class"));
		assertEquals(String.valueOf(StandIn.START_POINT), server.user("s16v").get("point"));
	}

	/** J17: a charge with money ends unpaid; nothing is credited and the store still answers its buttons. */
	@Test
	public void chargeEndsUnpaid() {
		MainActivity main = login("s17", "충전손님", "1234");
		StoreItem store = openStore(main, "s17");
		store.findViewById(R.id.btn_charge1).performClick();
		StoreActivity charge = next(store, StoreActivity.class);

		shadowOf(charge).clearNextStartedActivities();
		charge.findViewById(R.id.btn10000).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(charge).getNextStartedActivity());
		assertEquals("0", server.user("s17").get("dia"));
		assertEquals(String.valueOf(StandIn.START_POINT), server.user("s17").get("point"));

		charge.findViewById(R.id.btnPrev).performClick();
		assertTrue(charge.isFinishing());
	}

	/** J17: the device's Back key leaves the charge screen, as its prev button does. */
	@Test
	public void backKeyLeavesCharge() {
		MainActivity main = login("s17b", "충전손님", "1234");
		StoreItem store = openStore(main, "s17b");
		store.findViewById(R.id.btn_charge1).performClick();
		StoreActivity charge = next(store, StoreActivity.class);
		charge.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(charge.isFinishing());
	}

	/** J18: diamonds are exchanged for points; an exchange the diamonds don't cover is refused on the spot. */
	@Test
	public void exchangesDiamondsForPoints() {
		MainActivity main = login("s18", "부채손님", "1234");
		server.setUser("s18", "dia", 7);
		StoreItem store = openStore(main, "s18");
		store.findViewById(R.id.btn_charge1).performClick();
		StoreActivity charge = next(store, StoreActivity.class);

		charge.findViewById(R.id.btn_fan5).performClick();
		Pop_changeFan pop = next(charge, Pop_changeFan.class);
		assertEquals("다이아5개로 금부채5개를 구매하시겠습니까? (+오백만알)", text(pop, R.id.txtTitle));
		pop.findViewById(R.id.btnOk).performClick();
		assertEquals("구매성공하였습니다.", text(next(main, ManagerCall_Ok.class), R.id.txtTitle));
		assertEquals("2", server.user("s18").get("dia"));
		assertEquals(String.valueOf(StandIn.START_POINT + 5000000), server.user("s18").get("point"));

		shadowOf(charge).clearNextStartedActivities();
		charge.findViewById(R.id.btn_fan10).performClick();
		ManagerCall_Ok notice = next(charge, ManagerCall_Ok.class);
		assertEquals("보유 다이아가 부족합니다.", text(notice, R.id.txtTitle));
		assertNull(shadowOf(charge).getNextStartedActivity());
		assertEquals("2", server.user("s18").get("dia"));
	}

	/** J42: the Janggi button opens the game's store page when the game is not installed. */
	@Test
	public void janggiButtonOpensStorePage() {
		MainActivity main = login("s42", "장기손님", "1234");
		main.findViewById(R.id.btn_janggi).performClick();
		Intent shown = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals("market://details?id=com.norsalin.janggiguksu", shown.getDataString());
	}

	/** J42, installed: the same button starts the game itself. */
	@Test
	public void janggiButtonStartsInstalledGame() {
		MainActivity main = login("s42i", "장기고수", "1234");
		ComponentName game = new ComponentName("com.norsalin.janggiguksu", "com.norsalin.janggiguksu.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(game);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(game, launcher);

		main.findViewById(R.id.btn_janggi).performClick();
		assertEquals(game, shadowOf(main).getNextStartedActivity().getComponent());
	}
}
