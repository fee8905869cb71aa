/*
 * Sends the caller's params to queryPayment and dispatches the order found behind the payment code
 * as "qr_code_order".
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.QrCode;

import java.io.IOException;

/**
 * Looks up the order behind a payment code.
 */
public class QueryTask extends BaseTask {
    private final ArrayMap<String, Object> params;

    public QueryTask(int callingId, ArrayMap<String, Object> params) {
        super(callingId);
        this.params = params;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The cast assumes a QrCode reply, and only its order is kept as the result.
        return ((QrCode) execute(NetworkClient.getInstance().createAccountApi().queryPayment(params))).order;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "qr_code_order", result));
    }
}
