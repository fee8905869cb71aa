/*
 * Fetches one bank card by id and dispatches just the card as bank_card_detail.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.BankCardInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one bank card.
 */
public class BankCardDetailTask extends BaseTask {
    private final long id;

    public BankCardDetailTask(int callingId, long id) {
        super(callingId);
        this.id = id;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as text, so 42 becomes "42".
        params.put("cardId", String.valueOf(id));
        // Unwraps the BankCardInfo reply so that onSuccess receives the card itself.
        return ((BankCardInfo) execute(NetworkClient.getInstance().createAccountApi().getBankCardDetail(params))).card;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "bank_card_detail", result));
    }
}
