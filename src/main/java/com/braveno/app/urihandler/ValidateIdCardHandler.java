/*
 * Starts IdentifyAuthenticationActivity through its validate entry point from the calling
 * Activity, handing over the callback unchanged so that screen answers the request.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.activitys.IdentifyAuthenticationActivity;

/** Handles "validateIdCard": opens the ID-card (real name) screen, which answers the callback. */
public class ValidateIdCardHandler extends UriDispatcherHandler {

    public ValidateIdCardHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        // Called before the request's Activity is used, as in the other handlers that start a
        // screen.
        checkContext(request);
        IdentifyAuthenticationActivity.validate(request.getActivity(), callback);
    }

    @Override
    protected String initModuleName() {
        return "validateIdCard";
    }
}
