/*
 * Passes the caller's callback and the backToHome flag, false when missing, to
 * LoginActivity.login, started from the request's Activity.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.activitys.LoginActivity;

/** Handles "login": opens LoginActivity, which answers the callback unless backToHome is "true". */
public class LoginHandler extends UriDispatcherHandler {

    public LoginHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        // Called before the Activity is read, as in the other handlers that start a screen.
        checkContext(request);
        LoginActivity.login(request.getActivity(), callback, request.getParam("backToHome", false));
    }

    @Override
    protected String initModuleName() {
        return "login";
    }
}
