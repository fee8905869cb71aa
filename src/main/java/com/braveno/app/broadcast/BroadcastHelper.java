/*
 * A single shared instance that sends one kind of push request through JPushInterface and writes
 * the push service's replies to Logcat. A caller fills a BroadcastMessage and passes it with a
 * sequence number to send. The JPush SDK later delivers a JPushMessage for that request, and the
 * matching on...Result method here only logs it. Nothing is stored between a send and its result.
 */
package com.braveno.app.broadcast;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * Sends the push alias and tag operations, each under its own sequence number, and logs the
 * push service's answers that MyJPushReceiver hands on.
 */
public class BroadcastHelper {
    private static final String TAG = "BroadcastHelper";
    /** Message type: set the alias to the user's mobile number. */
    public static final int ACTION_SET_ALIAS = 2;

    /** The sequence number of the last operation sent; callers bump it before each send. */
    public static int sequence;

    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static final BroadcastHelper INSTANCE = new BroadcastHelper();

    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Only ACTION_SET_ALIAS leads to a call, and any other type returns without sending. The alias
     * value is the message's mobileNo, and the sequence given here is what JPush reports back in
     * the result for this request.
     */
    public void send(Context context, int sequence, BroadcastMessage message) {
        if (message.type == ACTION_SET_ALIAS) {
            // The application context is passed so the SDK call holds no reference to a
            // short-lived context such as an Activity.
            JPushInterface.setAlias(context.getApplicationContext(), sequence, message.mobileNo);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "tag result " + message);
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "check tag result " + message);
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "alias result " + message);
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
        Log.i(TAG, "mobile number result " + message);
    }

    /**
     * A mutable carrier that the caller fills before send; type chooses the operation and mobileNo
     * is the alias value.
     */
    public static class BroadcastMessage {
        public int type;
        public String mobileNo;
        public boolean needsRefresh;
    }
}
