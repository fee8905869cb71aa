package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Asset;
import com.braveno.app.model.WalletAsset;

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
        WalletAsset asset = new WalletAsset();
        asset.setFromService((Asset) execute(NetworkClient.getInstance().createAccountApi().getAsset()));
        return asset;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "get_asset", result));
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
