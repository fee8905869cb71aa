/*
 * Holds one credit score, kept as a string and exposed only through a getter.
 */
package com.braveno.app.model;

/**
 * 信用账户
 */
public class WalletCreditAccount {

    private String creditScore;

    public String getCreditScore() {
        return creditScore;
    }
}
