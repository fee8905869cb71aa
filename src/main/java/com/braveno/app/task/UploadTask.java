/*
 * Passes the caller's map to the same syncData call that SyncTask uses. The class adds no success
 * or error handling of its own.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;

/**
 * Uploads client data to the server.
 */
public class UploadTask extends BaseTask {
    private final HashMap<String, Object> params;

    public UploadTask(int callingId, HashMap<String, Object> params) {
        super(callingId);
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        return execute(NetworkClient.getInstance().createCommonApi().syncData(params));
    }
}
