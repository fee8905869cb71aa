package com.braveno.app.io.entities;

public class AddBankCard extends Response {
    public long cardId;
}
