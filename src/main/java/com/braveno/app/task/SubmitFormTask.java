/*
 * Posts a page's form to the page's url. The form carries a method, an error reference, a pay type
 * and the form data as one string. The reply is read as text, and failures are ignored.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;
import com.braveno.core.exception.ApiException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * Posts a form that a page asks for to the page's url.
 */
public class SubmitFormTask extends BaseTask {
    private final String url;
    private final String method;
    private final String refError;
    private final String payType;
    private final String formData;

    public SubmitFormTask(int callingId, String url, String method, String refError, String payType, String formData) {
        super(callingId);
        this.url = url;
        this.method = method;
        this.refError = refError;
        this.payType = payType;
        this.formData = formData;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // All four values are sent under fixed keys. A null field is still put in, because HashMap
        // accepts null values.
        Map<String, Object> params = new HashMap<>();
        params.put("method", method);
        params.put("refError", refError);
        params.put("payType", payType);
        params.put("formData", formData);
        // The url is used as given, and string() consumes the reply body; the text becomes the
        // result.
        return ((ResponseBody) execute(NetworkClient.getInstance().createCommonApi().post(url, params))).string();
    }

    /**
     * Nobody waits for this answer, so a failure is not reported either.
     */
    @Override
    public void onError(ApiException error) {
    }
}
