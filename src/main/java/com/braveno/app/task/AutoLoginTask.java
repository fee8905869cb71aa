/*
 * Logs in again with the token of the user held in state, then dispatches the returned user under
 * whatever action string the caller gave.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Logs the stored user in again with the token; the user comes back under the given action.
 */
public class AutoLoginTask extends BaseTask {
    private final String action;

    public AutoLoginTask(int callingId, String action) {
        super(callingId);
        this.action = action;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Needs a user in state. If getUser returned null, this line would throw before any
        // request is made.
        params.put("token", getState().getUser().getToken());
        return execute(NetworkClient.getInstance().createAuthApi().autoLogin(params));
    }

    @Override
    public void onSuccess(Object result) {
        // Only the user inside the UserInfo reply is dispatched, not the wrapper around it.
        dispatch(new EventMessage(mCallingId, action, ((UserInfo) result).user));
    }
}
