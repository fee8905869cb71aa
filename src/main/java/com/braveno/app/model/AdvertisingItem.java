/*
 * Home-list entry that adds a nested list of HomeItem children, stored and returned by reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 首页广告位（101）
 */
public class AdvertisingItem extends HomeItem {

    private List<HomeItem> itemList;

    public List<HomeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<HomeItem> itemList) {
        this.itemList = itemList;
    }
}
