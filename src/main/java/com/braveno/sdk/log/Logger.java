/*
 * A static logging front end; the overloads differ in tag, level and whether arguments are
 * formatted, and they use the fixed tag when none is passed.
 */
package com.braveno.sdk.log;

import android.util.Log;

/**
 * The app's one debug log, written through android.util.Log. A message with arguments is a
 * String.format pattern; without arguments it is logged as it is. A null message is logged as "null".
 */
public class Logger {
    private static final String TAG = "Braveno";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable t, String msg) {
        // The Throwable goes to Log.e's third argument, so its stack trace is logged as well.
        Log.e(TAG, String.valueOf(msg), t);
    }

    private static String format(String msg, Object... args) {
        // Formats only when arguments are given, so a lone message containing % is logged
        // unchanged: debug("100%") logs 100%, while debug("%d%%", 5) logs 5%.
        return args.length == 0 ? String.valueOf(msg) : String.format(String.valueOf(msg), args);
    }
}
