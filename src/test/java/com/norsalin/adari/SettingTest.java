/*
 * Checks the Setting screen reached from the logged-in menu: two toggles saved to the
 * "ttmcconquer" preferences on close, a password change stored on the server and in those
 * preferences, three help pages loaded into web views, and account removal sent as a mail intent.
 * Each test logs in under its own id, s1 to s4, and opens Setting through main's btnsetting.
 * Server and login come from AppTest, and every login reassigns the static main field.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J20 settings, J21 change the password, J22 the help pages, J23 account removal, each from the menu's Setting. */
public class SettingTest extends AppTest {
	/**
	 * Reassigned by every test. passwordChangeIsStoredAndConfirmed looks for the confirmation
	 * notice among the activities this started, not among ChangePassword's.
	 */
	static MainActivity main;

	static Setting setting(String id) {
		main = login(id, "설정" + id, "1234");
		main.findViewById(R.id.btnsetting).performClick();
		return next(main, Setting.class);
	}

	@Test
	public void zoomAndKoreanAreSavedWhenSettingCloses() {
		main = login("s1", "설정s1", "1234");
		main.findViewById(R.id.btnsetting).performClick();
		Intent in;
		// Drains main's started activities until it reaches the Setting intent, since logging in
		// may have started others first. If no Setting intent is left, in is null and the loop
		// throws.
		do in = shadowOf(main).getNextStartedActivity(); while (!Setting.class.getName().equals(in.getComponent().getClassName()));
		// Built through a controller rather than next() so the test can drive pause, stop and
		// destroy itself.
		ActivityController<Setting> host = Robolectric.buildActivity(Setting.class, in).setup();
		Setting s = host.get();
		((ToggleButton) s.findViewById(R.id.toggleButton1)).performClick();
		((ToggleButton) s.findViewById(R.id.toggleButton2)).performClick();
		s.findViewById(R.id.imagePrev).performClick();
		waitFor("Setting to close", s::isFinishing);
		// The preferences are read only after full teardown, so the check passes whichever close
		// step writes them.
		host.pause().stop().destroy();
		// Unset keys default to false, so both assertions fail unless the toggles' state was
		// written.
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE);
		assertTrue(p.getBoolean("ZOOMMODE", false));
		assertTrue(p.getBoolean("FKOREA", false));
	}

	@Test
	public void passwordChangeIsStoredAndConfirmed() {
		Setting s = setting("s2");
		s.findViewById(R.id.btnChangePsw).performClick();
		ChangePassword c = next(s, ChangePassword.class);
		((EditText) c.findViewById(R.id.editPsw)).setText("5678");
		((EditText) c.findViewById(R.id.editPsw2)).setText("5678");
		c.findViewById(R.id.btnOk).performClick();
		assertTrue(c.isFinishing());
		ManagerCall_Ok ok = next(main, ManagerCall_Ok.class);
		assertEquals("변경되었습니다.", ((TextView) ok.findViewById(R.id.txtTitle)).getText().toString());
		// The new password is checked in two places: the server's user record and the locally
		// saved PASSWORD.
		assertEquals("5678", server.user("s2").get("password"));
		assertEquals("5678", RuntimeEnvironment.getApplication().getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE)
				.getString("PASSWORD", ""));
	}

	@Test
	public void helpPayHelpAndPrivacyPagesLoadFromTheServer() {
		Setting s = setting("s3");
		s.findViewById(R.id.btnHelp).performClick();
		assertTrue(MainActivityTest.page((WebView) next(s, HelpActivity.class).findViewById(R.id.webview)).contains("도움말"));
		s.findViewById(R.id.btnPay).performClick();
		assertTrue(MainActivityTest.page((WebView) next(s, PayHelpActivity.class).findViewById(R.id.webview)).contains("결제 도움말"));
		s.findViewById(R.id.btnInfoUse).performClick();
		assertTrue(MainActivityTest.page((WebView) next(s, Personal_Information.class).findViewById(R.id.webview)).contains("개인정보 취급방침"));
	}

	@Test
	public void accountRemovalOpensAMailNamingTheId() {
		Setting s = setting("s4");
		s.findViewById(R.id.btnLogOut).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "unregister@mail.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("회원탈퇴 요청(From:s4)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
