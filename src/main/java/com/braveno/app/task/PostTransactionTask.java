/*
 * Posts a page's payment request, made up of a method, a pay type and an amount flag, to the url
 * the page gave. The reply is read as text, and failures are ignored through the empty onError.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Posts a payment that a page asks for to the page's url.
 */
public class PostTransactionTask extends BaseTask {
    private final String url;
    private final String method;
    private final String payType;
    private final int amountEditable;

    public PostTransactionTask(int callingId, String url, String method, String payType, int amountEditable) {
        super(callingId);
        this.url = url;
        this.method = method;
        this.payType = payType;
        this.amountEditable = amountEditable;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("payType", payType);
        // amountEditable goes in as a boxed Integer while the other values are strings, which is
        // why the map holds Object values.
        params.put("amountEditable", amountEditable);
        // The url is used exactly as given. The reply text becomes the result, and string()
        // consumes the body.
        return ((ResponseBody) execute(NetworkClient.getInstance().createCommonApi().post(url, params))).string();
    }

    /**
     * Nobody waits for this answer, so a failure is not reported either.
     */
    @Override
    public void onError(ApiException error) {
    }
}
