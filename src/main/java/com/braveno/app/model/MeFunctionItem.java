/*
 * Me-page entry with the same single viewList of MeItem children as MeFixedItem, stored by
 * reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * “我的”页面功能入口区域（502）
 */
public class MeFunctionItem extends MeItem {

    private List<MeItem> viewList;

    public List<MeItem> getViewList() {
        return viewList;
    }

    public void setViewList(List<MeItem> viewList) {
        this.viewList = viewList;
    }
}
