/*
 * Opens a partner web page with a token, and stores the caller's callback on
 * BravenoWebViewActivity so that screen can answer it later.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.sdk.BravenoWebViewActivity;

import org.json.JSONObject;

/** Handles "createSdkView": opens a partner page (url, title) in BravenoWebViewActivity with the user's token. */
public class SdkWebViewHandler extends UriDispatcherHandler {

    public SdkWebViewHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        checkContext(request);
        User user = AppState.getInstance().getUser();
        // A token in the request wins; otherwise the logged-in user's token, or null when nobody
        // is logged in.
        String token = request.getParam("token", user != null ? user.getToken() : null);
        // Set before loadWeb so the callback is already in place when the screen starts.
        BravenoWebViewActivity.setUriResponseCallback(callback);
        BravenoWebViewActivity.loadWeb(request.getActivity(), request.getString("url"), token,
                request.getString("title"), true, new JSONObject());
    }

    @Override
    protected String initModuleName() {
        return "createSdkView";
    }
}
