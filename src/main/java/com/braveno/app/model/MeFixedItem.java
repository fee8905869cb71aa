/*
 * Me-page entry that adds a viewList of MeItem children, stored and returned by reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * “我的”页面固定入口区域（501）
 */
public class MeFixedItem extends MeItem {

    private List<MeItem> viewList;

    public List<MeItem> getViewList() {
        return viewList;
    }

    public void setViewList(List<MeItem> viewList) {
        this.viewList = viewList;
    }
}
