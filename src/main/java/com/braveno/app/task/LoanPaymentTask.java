/*
 * Submits an instalment payment made from the caller's params plus a work key, then turns the
 * TradeResult into one of two events. A reply with an order becomes "trade_order"; otherwise a new
 * Balance holding only the returned amount becomes "trade_balance". The reply handling is the same
 * as in PaymentCodeTask.
 */
package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.TradeResult;

import java.io.IOException;

/**
 * Pays by instalments with the chosen loan plan.
 */
public class LoanPaymentTask extends BaseTask {
    private final ArrayMap<String, Object> params;
    private final String workKey;

    public LoanPaymentTask(int callingId, ArrayMap<String, Object> params, String workKey) {
        super(callingId);
        this.params = params;
        this.workKey = workKey;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The work key is written into the caller's own map, so the caller's map keeps the entry
        // afterwards and any workKey it already held is replaced.
        params.put("workKey", workKey);
        return execute(NetworkClient.getInstance().createAccountApi().loanPay(params));
    }

    @Override
    public void onSuccess(Object result) {
        TradeResult tradeResult = (TradeResult) result;
        // Only a non-null order picks the order branch; a null order always leads to the balance
        // event, with balanceAmount copied as it came.
        if (tradeResult.order != null) {
            dispatch(new EventMessage(mCallingId, "trade_order", tradeResult.order));
        } else {
            Balance balance = new Balance();
            balance.balanceAmount = tradeResult.balanceAmount;
            dispatch(new EventMessage(mCallingId, "trade_balance", balance));
        }
    }
}
