/*
 * Collects the page's title-bar settings into a JSON object of strings and hands it, with the
 * callback, to the current screen's titleBarSet; screens that are not NavigationListeners get a
 * failure instead.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.wimiftwebview.NavigationListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles "titleBarSet" from a page (title, backEnable, backID, hasTitleBar, hideTabBar, and menu as
 * a JSON array of {id, title}); each later menu or blocked-back tap answers {menuClicked: id}.
 */
public class TitleBarSetHandler extends UriDispatcherHandler {
    private static final String[] KEYS = {"title", "backEnable", "backID", "hasTitleBar", "hideTabBar", "menu"};

    public TitleBarSetHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        // A null Activity also fails instanceof, so that case answers this failure as well.
        if (!(request.getActivity() instanceof NavigationListener)) {
            callback.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "", "no title bar here"));
            return;
        }
        JSONObject config = new JSONObject();
        try {
            for (String key : KEYS) {
                // Values are copied as strings only and missing keys are skipped; menu therefore
                // arrives as the text of its JSON array, not a parsed array.
                if (request.getString(key) != null) {
                    config.put(key, request.getString(key));
                }
            }
        } catch (JSONException ignored) {
        }
        ((NavigationListener) request.getActivity()).titleBarSet(callback, config);
    }

    @Override
    protected String initModuleName() {
        return "titleBarSet";
    }
}
