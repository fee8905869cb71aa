/*
 * Opens the balance screen from the calling Activity through ActivityNavigator.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.ActivityNavigator;

/** Handles "balance": opens the balance screen. */
public class BalanceHandler extends UriDispatcherHandler {

    public BalanceHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        checkContext(request);
        // Nothing is sent to the callback here, neither success nor failure; the handler's only
        // effect is starting the screen.
        new ActivityNavigator(request.getActivity()).openBalance();
    }

    @Override
    protected String initModuleName() {
        return "balance";
    }
}
