/*
 * Calls logout on the auth API and dispatches "logout" from onFinished rather than onSuccess, so
 * the event goes out whether the call succeeded or failed.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;

/**
 * Ends the session on the server; the local logout follows whatever the answer.
 */
public class ResetSessionTask extends BaseTask {

    public ResetSessionTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createAuthApi().logout());
    }

    @Override
    public void onFinished() {
        // The parent's onFinished runs first, so any progress-hide event goes out before "logout".
        super.onFinished();
        dispatch(new EventMessage(mCallingId, "logout", null));
    }
}
