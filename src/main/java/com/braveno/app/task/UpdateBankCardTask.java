/*
 * Sends a card id and a default flag to updateBankCard. The class adds no success or error
 * handling of its own.
 */
package com.braveno.app.task;

import com.braveno.app.io.NetworkClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes a bank card the default one ("1") or not.
 */
public class UpdateBankCardTask extends BaseTask {
    private final long id;
    private final String isDefault;

    public UpdateBankCardTask(int callingId, long id, String isDefault) {
        super(callingId);
        this.id = id;
        this.isDefault = isDefault;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as text under "cardId", and isDefault goes as given; for example,
        // "1" marks the card as the default.
        params.put("cardId", String.valueOf(id));
        params.put("isDefault", isDefault);
        return execute(NetworkClient.getInstance().createAccountApi().updateBankCard(params));
    }
}
