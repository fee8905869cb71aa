/*
 * Plain holder used at two levels. A page object fills page, queryTime and itemList, and each
 * entry in itemList is itself a WalletTransaction that uses only the single-record fields. Only
 * getters are declared, so the class itself never assigns its fields. The one exception is
 * clearMemoryCache, which empties the list in place.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 交易记录：一页的查询信息和已加载的记录（每条记录也是一个 WalletTransaction）
 */
public class WalletTransaction {

    private int page;
    private String queryTime;
    private List<WalletTransaction> itemList;

    // 单条记录
    private String title;
    private String createTime;
    private String amount;
    private String orderNo;
    private String status;
    private String remark;
    private String cardNo;

    public int getPage() {
        return page;
    }

    public String getQueryTime() {
        return queryTime;
    }

    public List<WalletTransaction> getItemList() {
        return itemList;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    public String getCardNo() {
        return cardNo;
    }

    /**
     * 清空已加载的记录
     */
    public void clearMemoryCache() {
        // itemList may be null when nothing was loaded. The list is cleared in place, so any code
        // holding the reference from getItemList also sees it empty.
        if (itemList != null) {
            itemList.clear();
        }
    }
}
