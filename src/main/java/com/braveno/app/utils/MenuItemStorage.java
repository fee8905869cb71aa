/*
 * Persists lists of MenuItem as Gson JSON in the private "share_data" SharedPreferences, one entry
 * per key chosen by the caller; loadMenuItems reads back what saveMenuItems wrote.
 */
package com.braveno.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braveno.app.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuItemStorage {

    public static void saveMenuItems(Context context, String key, List<MenuItem> menuItems) {
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // A null or empty list is not written at all, so the list stored earlier under that key is
        // kept.
        if (menuItems != null && menuItems.size() > 0) {
            Gson gson = new Gson();
            String defaultStrJson = gson.toJson(menuItems);
            editor.putString(key, defaultStrJson);
            editor.apply();
        }
    }

    public static List<MenuItem> loadMenuItems(Context context, String key) {
        List<MenuItem> menuItemList = new ArrayList<>();
        SharedPreferences settings = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String strJson = settings.getString(key, null);
        // A missing or empty entry yields a new empty list, never null.
        if (TextUtils.isEmpty(strJson)) {
            return menuItemList;
        }
        Gson gson = new Gson();
        menuItemList = gson.fromJson(strJson, new TypeToken<List<MenuItem>>() {

        }.getType());
        return menuItemList;
    }
}
