/*
 * Requests a trade token and the payment methods in one call. The methods are stored in the shared
 * AppState, and the token is added to the same params map. That map is then dispatched, so the
 * next step can take the token from it.
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.PaymentToken;

import java.io.IOException;

/**
 * Asks for a trade token and the payment methods. With checkFee the page is told that the methods are
 * in (the deposit page as it opens, a purchase); without, the token goes straight on to payment (a
 * deposit's amount, a QR order).
 */
public class PaymentTask extends BaseTask {
    private final ArrayMap<String, Object> params;
    private final boolean checkFee;

    public PaymentTask(int callingId, ArrayMap<String, Object> params, boolean checkFee) {
        super(callingId);
        this.params = params;
        this.checkFee = checkFee;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // checkFee is stored as a Boolean, which is why the map holds Object values.
        params.put("checkFee", checkFee);
        return execute(NetworkClient.getInstance().createAccountApi().getPaymentToken(params));
    }

    @Override
    public void onSuccess(Object result) {
        PaymentToken token = (PaymentToken) result;
        // The methods go into AppState rather than into the event, so later screens read them from
        // there; each call replaces the previous list.
        getState().setPaymentMethods(token.methods);
        params.put("token", token.token);
        // The dispatched object is the caller's own map, now holding checkFee and token. With
        // checkFee false the event is "get_token"; with true it is "payment_methods".
        dispatch(new EventMessage(mCallingId, checkFee ? "payment_methods" : "get_token", params));
    }
}
