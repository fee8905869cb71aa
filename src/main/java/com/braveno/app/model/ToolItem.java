/*
 * Home-list entry that adds a list of child HomeItem views, stored and returned by reference.
 */
package com.braveno.app.model;

import java.util.List;

/**
 * 首页工具栏（102）
 */
public class ToolItem extends HomeItem {

    private List<HomeItem> viewList;

    public List<HomeItem> getViewList() {
        return viewList;
    }

    public void setViewList(List<HomeItem> viewList) {
        this.viewList = viewList;
    }
}
