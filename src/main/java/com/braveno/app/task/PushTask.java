/*
 * Passes the caller's push-settings map unchanged to the common API's bindPush. The class adds no
 * success or error handling of its own.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sends the push settings.
 */
public class PushTask extends BaseTask {
    private final HashMap<String, Object> params;

    public PushTask(int callingId, HashMap<String, Object> params) {
        super(callingId);
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createCommonApi().bindPush(params));
    }
}
