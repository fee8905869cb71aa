/*
 * Turns a dispatched request into a web page launch: the token, the context that starts the page
 * and the response callback are chosen here, then the activity is started with the request's url
 * and title.
 */
package com.braveno.app.urihandler;

import android.app.Application;
import android.content.Context;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

/** Handles "createWebView": opens the page (url, title) in IboxpayWebViewActivity, which answers when the page closes it. */
public class WebViewHandler extends UriDispatcherHandler {

    public WebViewHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        User user = AppState.getInstance().getUser();
        // An explicit "token" parameter wins; otherwise the logged-in user's token is sent, or
        // null when nobody is logged in.
        String token = request.getParam("token", user != null ? user.getToken() : null);
        // Without an activity on the request, the Application context starts the page instead.
        Context context = request.getActivity() != null ? request.getActivity() : mApplication;
        // The callback is registered before loadWeb, so it is in place by the time the page is
        // launched.
        IboxpayWebViewActivity.setUriResponseCallback(callback);
        IboxpayWebViewActivity.loadWeb(context, request.getString("url"), token, request.getString("title"), true);
    }

    @Override
    protected String initModuleName() {
        return "createWebView";
    }
}
