/*
 * Asks the auth API to refresh the token, then dispatches the user from the UserInfo reply as
 * "user_info".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.UserInfo;

import java.io.IOException;

/**
 * Renews the session and reloads the user.
 */
public class RefreshTask extends BaseTask {

    public RefreshTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createAuthApi().refreshToken());
    }

    @Override
    public void onSuccess(Object result) {
        // The cast assumes the refresh reply is a UserInfo; only its user field is sent on.
        dispatch(new EventMessage(mCallingId, "user_info", ((UserInfo) result).user));
    }
}
