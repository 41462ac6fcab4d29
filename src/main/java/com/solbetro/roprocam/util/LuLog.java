package com.solbetro.roprocam.util;

import android.util.Log;

public class LuLog {
    /**
     * On when the debug preference is "open"; the splash then copies logcat to logpath.
     */
    public static boolean isLogcatMode = false;
    public static String logpath = null;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
