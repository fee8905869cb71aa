/*
 * Passes the caller's map unchanged to bindPush and dispatches the reply under the caller's action
 * string.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;

/**
 * Binds the device's push id to the user; the answer comes back under the given action.
 */
public class BindPushTask extends BaseTask {
    private final String action;
    /**
     * Held by reference, not copied, so any change the caller makes before the background call
     * runs is what gets sent.
     */
    private final HashMap<String, Object> params;

    public BindPushTask(int callingId, String action, HashMap<String, Object> params) {
        super(callingId);
        this.action = action;
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createCommonApi().bindPush(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, action, result));
    }
}
