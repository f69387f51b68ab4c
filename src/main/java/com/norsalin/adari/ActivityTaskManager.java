package com.norsalin.adari;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps the screens that registered themselves, most recent last. pop() closes the most recent
 * one and allclear() closes them all. Callers may be on any thread; each finish runs on the main
 * thread (at once when the caller is already there).
 */
public class ActivityTaskManager {
	private static final ArrayList<Activity> activityList = new ArrayList<Activity>();

	public static synchronized void push(Activity activity) {
		activityList.add(activity);
	}

	public static synchronized void pop() {
		if (activityList.isEmpty())
			return;
		final Activity activity = activityList.remove(activityList.size() - 1);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	public static synchronized void allclear() {
		while (!activityList.isEmpty())
			pop();
	}
}
