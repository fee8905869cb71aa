/*
 * Serves a page's request to configure the SDK web activity's title bar and back behaviour. It
 * checks that the request came from BravenoWebViewActivity, applies the settings, installs or
 * clears a back listener, and answers success. The listener keeps the same callback and can answer
 * through it again later.
 */
package com.braveno.sdk.urihandler;

import android.app.Activity;
import android.app.Application;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.sdk.BravenoWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles "setClientInfo" from an SDK page: sets the title bar (title, hasTitleBar, backBtnVisible,
 * backEnable). With back disabled, each tap on back answers the page again with {action: "goBack"}.
 */
public class SetClientInfoHandler extends UriDispatcherHandler {

    public SetClientInfoHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, final UriResponseCallback callback) {
        Activity activity = request.getActivity();
        // Requests from any other activity, or with no activity, fail at once with FROM_SDK_KEY as
        // the error code.
        if (!(activity instanceof BravenoWebViewActivity)) {
            callback.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, BravenoWebViewActivity.FROM_SDK_KEY,
                    "not an sdk page"));
            return;
        }
        BravenoWebViewActivity webActivity = (BravenoWebViewActivity) activity;
        // Each flag defaults to true when it is absent, so an empty request shows the bar with a
        // visible, enabled back button.
        boolean backEnable = request.getParam("backEnable", true);
        webActivity.setTitleBarTitle(request.getString("title"), request.getParam("hasTitleBar", true),
                request.getParam("backBtnVisible", true), backEnable);
        // When back is enabled, a null listener removes any listener left by an earlier call;
        // otherwise the new listener captures this callback.
        webActivity.setBackPressedListener(backEnable ? null : new BackPressedListener() {
            @Override
            public void onBackPressed() {
                callback.onSuccess(answer("action", "goBack"));
            }
        });
        // Answers at once, before any back tap; later goBack answers go through the same callback.
        callback.onSuccess(answer("success", BravenoWebViewActivity.SUCCESS));
    }

    private static JSONObject answer(String key, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    protected String initModuleName() {
        return "setClientInfo";
    }

    public interface BackPressedListener {
        void onBackPressed();
    }
}
