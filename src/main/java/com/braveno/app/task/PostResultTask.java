/*
 * Posts a single "data" field to the given url through the common API and reads the reply as text.
 * Failures go to the empty onError, and no success event is dispatched.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Posts a body to a url: the launch report and the posts that pages ask for.
 */
public class PostResultTask extends BaseTask {
    private final String url;
    private final String body;

    public PostResultTask(int callingId, String url, String body) {
        super(callingId);
        this.url = url;
        this.body = body;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, Object> params = new HashMap<>();
        // The whole body travels as one string under the "data" key, so the caller must shape it
        // before passing it in.
        params.put("data", body);
        // The cast assumes the common post returns a ResponseBody; string() consumes it, so the
        // body can be read only once.
        return ((ResponseBody) execute(NetworkClient.getInstance().createCommonApi().post(url, params))).string();
    }

    /**
     * Nobody waits for this answer, so a failure is not reported either.
     */
    @Override
    public void onError(ApiException error) {
    }
}
