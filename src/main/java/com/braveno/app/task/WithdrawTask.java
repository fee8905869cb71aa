/*
 * Sends a withdrawal of the given amount to the given card, with the pay password, to the account
 * API in the background; on success the server's result goes out as a "trade_balance" event tagged
 * with the caller's id.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Withdraws from the balance to a bank card, checked with the pay password.
 */
public class WithdrawTask extends BaseTask {
    private final String amount;
    private final String cardId;
    private final String password;

    public WithdrawTask(int callingId, String amount, String cardId, String password) {
        super(callingId);
        this.amount = amount;
        this.cardId = cardId;
        this.password = password;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        // The amount goes out as the string the caller gave, with no parsing or checks here, next
        // to cardId and payPassword.
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("cardId", cardId);
        params.put("payPassword", password);
        return execute(NetworkClient.getInstance().createAccountApi().withdraw(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "trade_balance", result));
    }
}
