// Stand-in for TalkingData's TCAgent (analytics SDK, not served by the registry): every report does nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
    public static boolean LOG_ON = false;

    public static void init(Context context, String appId, String channelId) {
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onLogin(String accountId, TDAccount.AccountType type, String name) {
    }

    public static void onRegister(String accountId, TDAccount.AccountType type, String name) {
    }

    public static void onEvent(Context context, String eventId, String eventLabel) {
    }
}
