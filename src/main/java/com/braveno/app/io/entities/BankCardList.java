package com.braveno.app.io.entities;

import com.braveno.app.model.WalletBankCard;

import java.util.List;

public class BankCardList extends Response {
    public List<WalletBankCard> cards;
}
