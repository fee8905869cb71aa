// Stand-in for JPush's JPushInterface (push service, not served by the registry). No server is reached: the
// registration id is made once per install and kept in SharedPreferences, and registering or setting an alias
// is answered at once through the app's JPushMessageReceiver (a broadcast with ACTION_RECEIVE_MESSAGE).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ACTION_EXTRA = "cn.jpush.android.NOTIFICATION_ACTION_EXTRA";

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_OPERATION = "cn.jpush.android.OPERATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

    private static final String PREFS = "jpush_stand_in";

    /**
     * Ignores the flag here, whereas JPush's setDebugMode switches the SDK's debug logging.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
        send(context, new Intent()
                .putExtra(EXTRA_OPERATION, "register")
                .putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context)));
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        send(context, new Intent()
                .putExtra(EXTRA_OPERATION, "alias")
                .putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ALIAS, alias));
    }

    private static void send(Context context, Intent intent) {
        intent.setAction(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
