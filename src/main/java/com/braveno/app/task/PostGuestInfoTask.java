/*
 * Copies the app's current headers, adds a callback name, and posts them to a fixed guest-info
 * path. The reply body is read as text, and errors end in the empty onError.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Sends the guest's device headers for a page; the page's callback name goes along.
 */
public class PostGuestInfoTask extends BaseTask {
    private final String callback;

    public PostGuestInfoTask(int callingId, String callback) {
        super(callingId);
        this.callback = callback;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The headers are copied into a new HashMap, so adding callback leaves the map returned by
        // getState().getHeaders() unchanged.
        Map<String, Object> params = new HashMap<String, Object>(getState().getHeaders());
        params.put("callback", callback);
        // string() reads the whole body on the background side and consumes it; the text becomes
        // the result.
        return ((ResponseBody) execute(NetworkClient.getInstance().createCommonApi().post("platform/v1/guestInfo.json", params))).string();
    }

    /**
     * Nobody waits for this answer, so a failure is not reported either.
     */
    @Override
    public void onError(ApiException error) {
    }
}
