/*
 * Pays with the chosen method, using the caller's params plus a work key. The TradeResult is split
 * into two possible events: an order becomes "trade_order", and a reply without an order becomes
 * "trade_balance" carrying a new Balance with only the returned amount.
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.TradeResult;

import java.io.IOException;

/**
 * Pays with the chosen payment method: a purchase gives its order, a deposit the new balance.
 */
public class PaymentCodeTask extends BaseTask {
    private final ArrayMap<String, Object> params;
    private final String workKey;

    public PaymentCodeTask(int callingId, ArrayMap<String, Object> params, String workKey) {
        super(callingId);
        this.params = params;
        this.workKey = workKey;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The key goes into the caller's own ArrayMap, so that map keeps workKey after the call
        // and loses any earlier value under that key.
        params.put("workKey", workKey);
        return execute(NetworkClient.getInstance().createAccountApi().pay(params));
    }

    @Override
    public void onSuccess(Object result) {
        TradeResult tradeResult = (TradeResult) result;
        // For example, a purchase reply with an order dispatches that order. A deposit reply with
        // order null dispatches a Balance whose balanceAmount is copied from the reply.
        if (tradeResult.order != null) {
            dispatch(new EventMessage(mCallingId, "trade_order", tradeResult.order));
        } else {
            Balance balance = new Balance();
            balance.balanceAmount = tradeResult.balanceAmount;
            dispatch(new EventMessage(mCallingId, "trade_balance", balance));
        }
    }
}
