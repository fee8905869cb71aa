package com.braveno.app.task;

import android.support.v4.util.ArrayMap;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.api.ApiCodes;
import com.braveno.app.io.entities.Balance;
import com.braveno.app.io.entities.TradeResult;
import com.braveno.app.model.Order;

import java.io.IOException;

/**
 * Pays with the chosen payment method: a deposit gives the new balance, a purchase its order.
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
        params.put("workKey", workKey);
        return execute(NetworkClient.getInstance().createAccountApi().pay(params));
    }

    @Override
    public void onSuccess(Object result) {
        TradeResult tradeResult = (TradeResult) result;
        if (ApiCodes.ServiceType.RECHARGE.toString().equals(tradeResult.serviceType)) {
            Balance balance = new Balance();
            balance.balanceAmount = tradeResult.balanceAmount;
            dispatch(new EventMessage(mCallingId, "trade_balance", balance));
        } else {
            Order order = new Order();
            order.setFromService(tradeResult);
            dispatch(new EventMessage(mCallingId, "trade_order", order));
        }
    }
}
