/*
 * Fetches the wallet balance in the background and dispatches the reply, untouched, as a
 * "get_balance" event for the calling view.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;

/**
 * Loads the wallet balance.
 */
public class LoadBalanceTask extends BaseTask {

    public LoadBalanceTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The raw reply from execute is the result; its type is left to the event's receivers.
        return execute(NetworkClient.getInstance().createAccountApi().getBalance());
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "get_balance", result));
    }
}
