/*
 * Payment option with an id, a channel code, a name, a sub-account number and a per-transaction
 * limit; there are no setters, so nothing in this class changes them.
 */
package com.braveno.app.model;

/**
 * 支付方式（余额或某张银行卡）
 */
public class PaymentMethod {

    private String id;
    private String channelCode;
    private String name;
    private String subAccountNo;
    private long limit;

    public String getId() {
        return id;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getName() {
        return name;
    }

    public String getSubAccountNo() {
        return subAccountNo;
    }

    /** 单笔限额（分） */
    public long getLimit() {
        return limit;
    }
}
