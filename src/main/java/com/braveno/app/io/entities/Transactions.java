package com.braveno.app.io.entities;

import com.braveno.app.model.WalletTransaction;

public class Transactions extends Response {
    public WalletTransaction transaction;
}
