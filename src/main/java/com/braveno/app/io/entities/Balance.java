package com.braveno.app.io.entities;

public class Balance extends Response {
    public long balanceAmount;
}
