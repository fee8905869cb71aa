/*
 * Two overloads take the same settings, either as a raw JSON object or already split into title,
 * back flag, back id, menu array and bar flag.
 */
package com.braveno.wimiftwebview;

import com.braveno.app.kits.core.modules.UriResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page host whose title bar and menu the page sets ("titleBarSet" route); menu clicks answer the callback. */
public interface NavigationListener {
    void titleBarSet(UriResponseCallback callback, JSONObject config);

    void titleBarSet(UriResponseCallback callback, String title, boolean backEnable, int backID, JSONArray menu,
                     boolean hasTitleBar);
}
