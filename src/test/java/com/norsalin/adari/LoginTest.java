/*
 * Robolectric tests of signing up, logging in, asking for the password by mail and the checks on
 * the login and sign-up forms. Each test starts a MainActivity with no account stored, which opens
 * Login with its form shown; firstStart checks that step. The account the app keeps lives in the
 * shared preferences file read by prefs(), and the server side is checked through the inherited
 * server's user records. The form checks show a toast and leave the screen open, starting nothing.
 */
package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2 sign up, J3 log in, J4 the password by mail, and the checks of the login and sign-up forms. */
public class LoginTest extends AppTest {
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE);
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A first start with no account stored: the menu opens Login, which looks the phone up and shows the form. */
	static Login firstStart(MainActivity main) {
		// With no stored account the menu itself opens Login; the form must be visible for the
		// tests to type into it.
		Login login = next(main, Login.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
		return login;
	}

	@Test
	public void signUpThenNextStartLogsInWithTheStoredAccount() {
		Login login = firstStart(Robolectric.buildActivity(MainActivity.class).setup().get());
		login.findViewById(R.id.btnJoin).performClick();
		Join_Member join = next(login, Join_Member.class);
		type(join, R.id.editNick, "새회원");
		type(join, R.id.editpsw, "abcd");
		type(join, R.id.editpsw2, "abcd");
		join.findViewById(R.id.btnOK).performClick();
		next(join, JoinOk.class);
		assertTrue(join.isFinishing());
		// Sign-up stores the new account's id; the server record under that id holds what was
		// typed.
		String id = prefs().getString("MYID", "");
		Map<String, String> u = server.user(id);
		assertEquals("새회원", u.get("nickname"));
		assertEquals("abcd", u.get("password"));
		// A new account starts at class 14.
		assertEquals("14", u.get("class"));

		// A second start reads the stored account, so Login comes up with the nickname already
		// filled in.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Login again = next(main, Login.class);
		assertEquals("새회원", ((EditText) again.findViewById(R.id.editNick)).getText().toString());
		type(again, R.id.editpsw, "abcd");
		again.findViewById(R.id.btnLogin).performClick();
		// The menu's bLogin flag is set once the login answer arrives, which comes asynchronously.
		waitFor("login", () -> main.bLogin);
		assertTrue(again.isFinishing());
		// The password is saved only after a successful login.
		assertEquals("abcd", prefs().getString("PASSWORD", ""));
	}

	@Test
	public void unknownPhoneLeavesTheFormAndAWrongLoginIsRefused() {
		server.addUser("b1", "흑돌", "1234", 18);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Login login = firstStart(main);
		type(login, R.id.editNick, "흑돌");
		type(login, R.id.editpsw, "9999");
		login.findViewById(R.id.btnLogin).performClick();
		// The refusal toast comes after the server answers, so it is polled for.
		waitFor("refusal", () -> "비밀번호가 틀렸습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(main.bLogin);
		assertFalse(login.isFinishing());
		// A refused login stores no account.
		assertEquals("", prefs().getString("MYID", ""));
	}

	@Test
	public void passwordRequestOpensAMailToSupport() {
		Login login = firstStart(Robolectric.buildActivity(MainActivity.class).setup().get());
		login.findViewById(R.id.btnRequestPassword).performClick();
		Intent mail = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "help@support.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject carries a prefix followed by the sender's details.
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("비밀번호 요청(From:"));
	}

	@Test
	public void loginFormRefusesAShortNicknameOrPassword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Login login = firstStart(main);
		type(login, R.id.editNick, "흑");
		type(login, R.id.editpsw, "1234");
		login.findViewById(R.id.btnLogin).performClick();
		// The nickname is checked first, so a valid password still gets the nickname toast.
		assertEquals("닉네임은 2글자 이상이어야 합니다.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.editNick, "흑돌");
		type(login, R.id.editpsw, "12");
		login.findViewById(R.id.btnLogin).performClick();
		assertEquals("비밀번호는 숫자로 4자~8자입니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(main.bLogin);
	}

	@Test
	public void signUpFormRefusesAnEmptyNicknameOrShortPassword() {
		Login login = firstStart(Robolectric.buildActivity(MainActivity.class).setup().get());
		login.findViewById(R.id.btnJoin).performClick();
		Join_Member join = next(login, Join_Member.class);
		type(join, R.id.editNick, "");
		type(join, R.id.editpsw, "abcd");
		type(join, R.id.editpsw2, "abcd");
		join.findViewById(R.id.btnOK).performClick();
		// The sign-up form checks the nickname before the passwords.
		assertEquals("닉네임은 2글자 이상이여야 합니다.", ShadowToast.getTextOfLatestToast());
		type(join, R.id.editNick, "백돌");
		type(join, R.id.editpsw, "12");
		type(join, R.id.editpsw2, "12");
		join.findViewById(R.id.btnOK).performClick();
		assertEquals("비밀번호는 4자~8자입니다.", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a screen or closed the form.
		assertNull(shadowOf(join).getNextStartedActivity());
		assertFalse(join.isFinishing());
	}
}
