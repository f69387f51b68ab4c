package com.norsalin.adari;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandIn;

/** Starts the stand-in servers on loopback, points the app's fixed URLs at them, and plays the host's part. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public abstract class AppTest {
	protected static StandIn server;

	@BeforeClass
	public static void startServer() throws Exception {
		for (int tries = 0; server == null; tries++) {    // another run on this machine may hold the channel ports a while
			try { server = StandIn.start(0); } catch (java.net.BindException e) { if (tries > 600) throw e; Thread.sleep(500); }
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.httpPort()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 30 s. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Waits for the activity to start another screen of the given class, and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] in = new Intent[1];
		waitFor(cls.getSimpleName(), () -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			while (i != null && !cls.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName()))
				i = shadowOf(from).getNextStartedActivity();
			in[0] = i;
			return i != null;
		});
		return Robolectric.buildActivity(cls, in[0]).setup().get();
	}

	/** Stores the account the way a past login leaves it, so that the next start logs in by itself. */
	protected static void storeAccount(String id, String nickname, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("ttmcconquer", Context.MODE_PRIVATE).edit()
				.putString("MYID", id).putString("NICKNAME", nickname).putString("PASSWORD", password).commit();
	}

	/** Starts the app as a member the stand-in knows, and waits until the menu is logged in. */
	protected static MainActivity login(String id, String nickname, String password) {
		server.addUser(id, nickname, password, 18);
		storeAccount(id, nickname, password);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		next(main, Login.class);
		waitFor("login", () -> main.bLogin);
		return main;
	}
}
