/*
 * Reports a failed code to reportCodeError under the key code. The reply is not dispatched by this
 * class, and failures go out as get_error from BaseTask.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells the server that a payment code failed.
 */
public class CodeTask extends BaseTask {
    private final String code;

    public CodeTask(int callingId, String code) {
        super(callingId);
        this.code = code;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        return execute(NetworkClient.getInstance().createAccountApi().reportCodeError(params));
    }
}
