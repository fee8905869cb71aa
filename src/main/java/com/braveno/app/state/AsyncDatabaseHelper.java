/*
 * Contract for per-user storage of the menu and home lists. Saves take the list and a user id and
 * return nothing, while queries hand their list to a ResultCallback instead of returning it.
 */
package com.braveno.app.state;

import com.braveno.app.model.HomeItem;
import com.braveno.app.model.MenuItem;

import java.util.List;

/**
 * 按用户保存菜单和首页列表的本地数据库；读写在后台进行，结果在主线程回调
 */
public interface AsyncDatabaseHelper {

    void saveMenuItems(List<MenuItem> menuItems, String userId);

    void queryMenuItems(String userId, ResultCallback<List<MenuItem>> callback);

    void saveHomeItemList(List<HomeItem> homeItems, String userId);

    void queryHomeItemList(String userId, ResultCallback<List<HomeItem>> callback);

    /**
     * Single-method callback that receives a query's result; its type parameter serves both list
     * kinds.
     */
    interface ResultCallback<T> {
        void onResult(T result);
    }
}
