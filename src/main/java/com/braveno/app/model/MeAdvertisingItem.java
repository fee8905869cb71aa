/*
 * Me-page entry that adds a nested list of MeItem children, stored and returned by reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * “我的”页面运营广告位（503）
 */
public class MeAdvertisingItem extends MeItem {

    private List<MeItem> itemList;

    public List<MeItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<MeItem> itemList) {
        this.itemList = itemList;
    }
}
