/*
 * Static helpers for connectivity and notification state, plus one shared static field; the
 * connectivity check is passed on to CommonUtils.
 */
package com.braveno.app.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NetworkUtils {

    /** The extras of the last push notification that arrived, read once the settings screen returns. */
    public static String pendingData;

    public static boolean isConnected(Context context) {
        return CommonUtils.isNetworkConnected(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        // Reports whether notifications are turned on for this app, through the support library's
        // NotificationManagerCompat.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
