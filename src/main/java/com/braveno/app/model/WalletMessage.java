/*
 * One page of messages: the page number and that page's list of message entries, both read-only.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 消息中心的一页消息
 */
public class WalletMessage {

    private int pageNo;
    private List<WalletItemMessage> data;

    public int getPageNo() {
        return pageNo;
    }

    public List<WalletItemMessage> getData() {
        return data;
    }
}
