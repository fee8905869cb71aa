/*
 * Looks up one bank card and dispatches the reply as "check_bank_card_info". The lookup key is
 * either the card id or, when the id is the marker -1, the card number.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks a bank card up by its id, or by its number when the id is -1.
 */
public class QueryCardTask extends BaseTask {
    private final int cardId;
    private final String cardNo;

    public QueryCardTask(int callingId, int cardId, String cardNo) {
        super(callingId);
        this.cardId = cardId;
        this.cardNo = cardNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // Only one key is ever sent. For example, cardId -1 sends just cardNo, while cardId 42
        // sends just "42" and cardNo is ignored.
        if (cardId == -1) {
            params.put("cardNo", cardNo);
        } else {
            params.put("cardId", String.valueOf(cardId));
        }
        return execute(NetworkClient.getInstance().createAccountApi().queryBankCard(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "check_bank_card_info", result));
    }
}
