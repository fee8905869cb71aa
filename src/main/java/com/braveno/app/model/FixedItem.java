/*
 * Home-list entry that adds a list of child HomeItem views, stored and returned by reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 首页固定入口（103）
 */
public class FixedItem extends HomeItem {

    private List<HomeItem> viewList;

    public List<HomeItem> getViewList() {
        return viewList;
    }

    public void setViewList(List<HomeItem> viewList) {
        this.viewList = viewList;
    }
}
