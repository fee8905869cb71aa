/*
 * Reloads the logged-in user and dispatches it under an action name the caller chooses, so
 * different views can wait for different events.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;

/**
 * Reloads the logged-in user; the user comes back under the given action.
 */
public class UserInfoTask extends BaseTask {
    private final String action;

    public UserInfoTask(int callingId, String action) {
        super(callingId);
        this.action = action;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createAuthApi().getUserInfo());
    }

    @Override
    public void onSuccess(Object result) {
        // The caller's action string is the event name; the cast assumes a UserInfo reply.
        dispatch(new EventMessage(mCallingId, action, ((UserInfo) result).user));
    }
}
