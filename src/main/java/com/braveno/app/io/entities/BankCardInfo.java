package com.braveno.app.io.entities;

import com.braveno.app.model.WalletBankCard;

public class BankCardInfo extends Response {
    public WalletBankCard card;
}
