/*
 * Loads one page of the user's transactions for a user and a message type, starting at jumpNo. The
 * transaction field of the reply is dispatched as "get_transaction".
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.Transactions;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads one page of the user's transactions; jumpNo marks where the page starts.
 */
public class TransactionQueryTask extends BaseTask {
    private final String userId;
    private final int messageType;
    private final String jumpNo;

    public TransactionQueryTask(int callingId, String userId, int messageType, String jumpNo) {
        super(callingId);
        this.userId = userId;
        this.messageType = messageType;
        this.jumpNo = jumpNo;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // messageType is sent as text, for example 3 becomes "3". jumpNo is passed exactly as the
        // caller gave it.
        params.put("messageType", String.valueOf(messageType));
        params.put("jumpNo", jumpNo);
        // The cast assumes a Transactions reply, and only its transaction field becomes the
        // result.
        return ((Transactions) execute(NetworkClient.getInstance().createAccountApi().getTransactions(params))).transaction;
    }

    @Override
    public void onSuccess(Object result) {
        dispatch(new EventMessage(mCallingId, "get_transaction", result));
    }
}
