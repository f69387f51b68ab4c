/*
 * Forwards log calls, with a tag, a message and optionally a throwable, to android.util.Log, but
 * only while isDebug is set; otherwise each call does nothing.
 */
package com.norsalin.newspace;

public class Log {
	/**
	 * Package-private and false by default, so nothing is logged until code in this package sets
	 * it; this class has no setter.
	 */
	static boolean isDebug;
    public static boolean isDebug() {
		return isDebug;
	}

	public static void i(String tag, String msgString) {
        if (isDebug)
            android.util.Log.i(tag, msgString);
    }

    public static void e(String tag, String msgString) {
        if (isDebug)
            android.util.Log.e(tag, msgString);
    }

    public static void d(String tag, String msgString) {
        if (isDebug)
            android.util.Log.d(tag, msgString);
    }

    public static void v(String tag, String msgString) {
        if (isDebug)
            android.util.Log.v(tag, msgString);
    }

    public static void w(String tag, String msgString) {
        if (isDebug)
            android.util.Log.w(tag, msgString);
    }

    /**
     * These overloads pass the throwable on, so the platform log also prints its stack trace.
     */
    public static void i(String tag, String msgString, Throwable ex) {
        if (isDebug)
            android.util.Log.i(tag, msgString, ex);
    }

    public static void e(String tag, String msgString, Throwable ex) {
        if (isDebug)
            android.util.Log.e(tag, msgString, ex);
    }

    public static void d(String tag, String msgString, Throwable ex) {
        if (isDebug)
            android.util.Log.d(tag, msgString, ex);
    }

    public static void v(String tag, String msgString, Throwable ex) {
        if (isDebug)
            android.util.Log.v(tag, msgString, ex);
    }

    public static void w(String tag, String msgString, Throwable ex) {
        if (isDebug)
            android.util.Log.w(tag, msgString, ex);
    }
}
