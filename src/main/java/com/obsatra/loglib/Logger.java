/*
 * Static helpers that write space-joined message parts to Logcat.
 */
package com.obsatra.loglib;

import android.text.TextUtils;
import android.util.Log;

/**
 * The app's log: each message's parts are joined with spaces and written to android.util.Log.
 */
public class Logger {

    public static void log(String tag, Object... msg) {
        // log and debug both write at debug level; only info writes at another level.
        Log.d(tag, TextUtils.join(" ", msg));
    }

    public static void debug(String tag, Object... msg) {
        Log.d(tag, TextUtils.join(" ", msg));
    }

    public static void info(String tag, Object... msg) {
        Log.i(tag, TextUtils.join(" ", msg));
    }
}
