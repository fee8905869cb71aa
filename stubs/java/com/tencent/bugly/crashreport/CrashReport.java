package com.tencent.bugly.crashreport;

import android.content.Context;

/** Stand-in for Bugly's crash reporter (a service): keeps the strategy and user id, reports nothing. */
public class CrashReport {
    private static String userId;

    public static void setUserId(String id) {
        userId = id;
    }

    public static class UserStrategy {
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }
}
