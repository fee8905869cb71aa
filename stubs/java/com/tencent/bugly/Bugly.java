package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * Stand-in for Bugly's entry point (a crash-reporting and upgrade service). The served library's classes fail
 * bytecode verification on this app's host (Robolectric), and its service is not reached from here: init does nothing.
 */
public class Bugly {
    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
