/*
 * Serializable holder for one branch name, unionName, with a plain getter and setter.
 */
package com.braveno.app.model;

import java.io.Serializable;

/**
 * 开户支行
 */
public class BankModel implements Serializable {

    private String unionName;

    public String getUnionName() {
        return unionName;
    }

    public void setUnionName(String unionName) {
        this.unionName = unionName;
    }
}
