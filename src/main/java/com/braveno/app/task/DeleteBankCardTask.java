/*
 * Sends the card id and pay password to deleteBankCard and dispatches the reply as del_bank_card.
 * A wrong password or other rejection arrives as get_error.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Deletes a bank card, checked with the pay password.
 */
public class DeleteBankCardTask extends BaseTask {
    private final long id;
    private final String password;

    public DeleteBankCardTask(int callingId, long id, String password) {
        super(callingId);
        this.id = id;
        this.password = password;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as text next to the pay password, so 7 becomes "7".
        params.put("cardId", String.valueOf(id));
        params.put("payPassword", password);
        return execute(NetworkClient.getInstance().createAccountApi().deleteBankCard(params));
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "del_bank_card", result));
    }
}
