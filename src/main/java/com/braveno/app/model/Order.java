/*
 * Order data: a public order number and a mutable params map, plus a service code and type read
 * through getters. It also has a payment account and a favourable text, both of which can be set.
 */
package com.braveno.app.model;

import android.support.v4.util.ArrayMap;

/**
 * 订单；params 为支付时提交的参数
 */
public class Order {

    public String orderNo;
    /**
     * Every new Order starts with its own empty map, so entries can be put into it without a null
     * check.
     */
    public ArrayMap<String, Object> params = new ArrayMap<>();

    private String serviceCode;
    private String serviceType;
    private String paymentAccount;
    private String paymentFavorable;

    public String getServiceCode() {
        return serviceCode;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getPaymentAccount() {
        return paymentAccount;
    }

    public String getPaymentFavorable() {
        return paymentFavorable;
    }

    public void setPaymentAccount(String paymentAccount) {
        this.paymentAccount = paymentAccount;
    }

    public void setPaymentFavorable(String paymentFavorable) {
        this.paymentFavorable = paymentFavorable;
    }
}
