/*
 * Fetches the account's bank cards in the background and wraps the returned card list in a
 * WalletBankCard. That wrapper is then dispatched to the calling view as a "bank_list" event,
 * tagged with mCallingId.
 */
package com.braveno.app.task;

import com.braveno.app.contract.EventMessage;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.BankCardList;
import com.braveno.app.model.WalletBankCard;

import java.io.IOException;

/**
 * Loads the user's bank cards.
 */
public class ListTask extends BaseTask {
    private final int pageNo;
    private final int pageSize;

    public ListTask(int callingId, int pageNo, int pageSize) {
        super(callingId);
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    @Override
    public Object doBackgroundCall() throws IOException {
        WalletBankCard bankCard = new WalletBankCard();
        // execute returns Object, so the reply is cast to BankCardList, and only its cards field
        // is kept in the wrapper.
        bankCard.setBankCardList(((BankCardList) execute(NetworkClient.getInstance().createAccountApi().getBankCards())).cards);
        return bankCard;
    }

    @Override
    public void onSuccess(Object result) {
        // The WalletBankCard built in doBackgroundCall is passed on unchanged.
        dispatch(new EventMessage(mCallingId, "bank_list", result));
    }
}
