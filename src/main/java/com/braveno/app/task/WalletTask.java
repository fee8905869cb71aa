/*
 * Fetches the asset overview from the account API in the background and dispatches only its asset
 * field, not the whole Asset, to listeners as a "get_asset" event tagged with the caller's id.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Asset;

import java.io.IOException;

/**
 * Loads the user's asset overview.
 */
public class WalletTask extends BaseTask {
    private String userId;

    public WalletTask(int callingId) {
        super(callingId);
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return ((Asset) execute(NetworkClient.getInstance().createAccountApi().getAsset())).asset;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "get_asset", result));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
