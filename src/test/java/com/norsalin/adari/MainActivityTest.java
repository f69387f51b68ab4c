/*
 * Robolectric tests of the start screen: reading the config and league lists at login, the version
 * check and upgrade offer, the warning when the config cannot be read, the board button, and the
 * store links of the review and upgrade dialogs. Tests that change the server's version restore it
 * to "1.0" afterwards, since later tests start from it. page() fetches over HTTP the URL a WebView
 * last loaded, so a test can check the page's content rather than just its address.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1 start, J24 the board, J41 rate the app. */
public class MainActivityTest extends AppTest {
	/** The page a WebView of the app loaded, as the stand-in serves it through the proxy settings. */
	static String page(WebView view) {
		try {
			// Opens the URL the WebView last loaded and fetches the page itself.
			HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(view).getLastLoadedUrl()).openConnection();
			assertEquals(200, c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			// I/O failures become assertion errors, so a page that cannot be read fails the test
			// here.
			throw new AssertionError(e);
		}
	}

	@Test
	public void startReadsConfigFillsLeagueListsAndShowsNotice() {
		// Matching the app's own version, so no upgrade is offered and the version label is filled
		// in.
		server.setVersion("1.0");
		server.addUser("old", "지난왕", "1111", 18);
		server.setUser("old", "leag_point", 7);
		// old's points fall in the ended season, new's in the current one.
		server.endLeagueSeason();
		server.addUser("new", "이번왕", "1111", 18);
		server.setUser("new", "leag_point", 3);

		MainActivity a = login("a1", "바둑왕", "1234");
		GameInfo g = GameInfo.getInstance();
		assertEquals("127.0.0.1", g.Ch2Addr);
		assertEquals(250000, g.playpoint);
		assertEquals(50000, g.winpoint);
		DBProcess db = DBProcess.getInstance();
		// League lists load asynchronously after login, so they are polled for.
		waitFor("league lists", () -> db.listLeagRank.size() == 1 && db.listLeagRank_before.size() == 1);
		assertEquals("이번왕", db.listLeagRank.get(0).nickname);
		assertEquals(3, db.listLeagRank.get(0).point);
		assertEquals("지난왕", db.listLeagRank_before.get(0).nickname);

		NotiDialogActivity noti = next(a, NotiDialogActivity.class);
		assertTrue(page((WebView) noti.findViewById(R.id.webview)).contains("오늘의 공지"));
		for (int id : new int[] { R.id.btnbaduk, R.id.btngibo, R.id.btnranking, R.id.btnmarket,
				R.id.btnminigame, R.id.btnbbs, R.id.btnsetting, R.id.btn_janggi })
			assertTrue(a.findViewById(id) instanceof Button);
		assertEquals("Version: 1.0", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
	}

	@Test
	public void newerVersionOnServerAsksForUpgrade() {
		server.setVersion("1.1");
		MainActivity a = login("a2", "새판", "1234");
		UpgradeRequestDialog up = next(a, UpgradeRequestDialog.class);
		// When an upgrade is offered the version label stays empty.
		assertEquals("", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
		assertEquals("새로운 버전이 있습니다.", ((TextView) up.findViewById(R.id.txtmessage1)).getText().toString());
		up.findViewById(R.id.btnOk).performClick();
		Intent store = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.norsalin.adari", store.getDataString());
		assertTrue(up.isFinishing());
		// Puts the version back so later tests are not offered an upgrade.
		server.setVersion("1.0");
	}

	@Test
	public void missingConfigWarnsInsteadOfLoggingIn() {
		// A null version means no config is served; the finally block restores it even when an
		// assertion fails.
		server.setVersion(null);
		try {
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			WarningDlg w = next(a, WarningDlg.class);
			assertEquals("네트워크 접속이 끊겼습니다.", ((TextView) w.findViewById(R.id.txtmessage1)).getText().toString());
		} finally {
			server.setVersion("1.0");
		}
	}

	@Test
	public void boardButtonOpensTheCommunityInTheBrowser() {
		MainActivity a = login("a3", "게시판", "1234");
		a.findViewById(R.id.btnbbs).performClick();
		Intent web;
		// Other screens may have started first, so started intents are drained until the first
		// ACTION_VIEW or until none are left.
		do web = shadowOf(a).getNextStartedActivity(); while (web != null && !Intent.ACTION_VIEW.equals(web.getAction()));
		assertNotNull(web);
		assertEquals("http://m.cafe.naver.com/samplecafe", web.getDataString());
	}

	/** The lobby opens RequestReview by chance when it closes (Random, no input of the app's); opened here as it does. */
	@Test
	public void reviewRequestOpensTheStorePageAndIsRemembered() {
		Context app = RuntimeEnvironment.getApplication();
		// The dialog is built directly because the lobby opens it only at random.
		RequestReview r = Robolectric.buildActivity(RequestReview.class, new Intent(app, RequestReview.class)).setup().get();
		r.findViewById(R.id.btnOk).performClick();
		Intent store = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.norsalin.adari", store.getDataString());
		// The REVIEW flag is saved so the request is remembered.
		assertTrue(app.getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE).getBoolean("REVIEW", false));
		assertTrue(r.isFinishing());
	}

	/** J41, J42 and the upgrade offer on a device with no store app: the store link is skipped, and the review is remembered. */
	@Test
	public void storeLinksWithoutStoreApp() {
		MainActivity main = login("a41", "가게없음", "1234");
		Context app = RuntimeEnvironment.getApplication();
		// From here on, starting an activity that nothing resolves fails, as on a device with no
		// store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.btn_janggi).performClick();
		UpgradeRequestDialog up = Robolectric.buildActivity(UpgradeRequestDialog.class, new Intent(app, UpgradeRequestDialog.class)).setup().get();
		up.findViewById(R.id.btnOk).performClick();
		// The dialog still closes when the store link cannot be opened.
		assertTrue(up.isFinishing());
		RequestReview r = Robolectric.buildActivity(RequestReview.class, new Intent(app, RequestReview.class)).setup().get();
		r.findViewById(R.id.btnOk).performClick();
		assertTrue(app.getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE).getBoolean("REVIEW", false));
		assertTrue(r.isFinishing());
	}
}
