/*
 * Sends a uid and an account to the auth API's unbindAccount. The class adds no success or error
 * handling of its own.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Unbinds an outside account from the user.
 */
public class UnbindTask extends BaseTask {
    private final String uid;
    private final String account;

    public UnbindTask(int callingId, String uid, String account) {
        super(callingId);
        this.uid = uid;
        this.account = account;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("account", account);
        return execute(NetworkClient.getInstance().createAuthApi().unbindAccount(params));
    }
}
