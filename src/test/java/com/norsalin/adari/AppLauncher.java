package com.norsalin.adari;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Runs the app under Robolectric against a stand-in that is already running (README: -Dhttp.proxyHost/Port name it).
 * It plays the host's part only: starts MainActivity, starts each screen the app starts, closes the ones the app
 * finishes, and prints the visible texts of each screen. It ends when the app has started nothing for 15 s.
 * Not a test: surefire runs it only when named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class AppLauncher {
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Test
	public void run() throws Exception {
		System.out.println("proxy " + System.getProperty("http.proxyHost") + ":" + System.getProperty("http.proxyPort"));
		start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 15000; Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; quiet = System.currentTimeMillis()) {
				ComponentName c = i.getComponent();
				if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName()))
					start(Class.forName(c.getClassName()).asSubclass(Activity.class), i);
				else
					System.out.println("== outside the app: " + i + (i.getExtras() == null ? "" : " " + i.getExtras()));
			}
			for (ActivityController<? extends Activity> s : new ArrayList<>(screens))
				if (s.get().isFinishing()) {
					screens.remove(s);
					System.out.println("== closed: " + s.get().getClass().getSimpleName());
					s.pause().stop().destroy();
				}
		}
	}

	private void start(Class<? extends Activity> cls, Intent i) {
		ActivityController<? extends Activity> s = Robolectric.buildActivity(cls, i).setup();
		screens.add(s);
		System.out.println("== " + cls.getSimpleName());
		print(s.get().getWindow().getDecorView());
	}

	private static void print(View v) {
		if (!v.isShown()) return;
		CharSequence t = null;
		if (v instanceof TextView) t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
		else if (v instanceof WebView) t = "[page " + shadowOf((WebView) v).getLastLoadedUrl() + "]";
		else if (v.getContentDescription() != null) t = "[" + v.getContentDescription() + "]";
		if (t != null && t.length() > 0) System.out.println("   " + t);
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
	}
}
