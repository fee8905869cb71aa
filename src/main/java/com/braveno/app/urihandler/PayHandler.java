/*
 * Copies the five known string parameters into a map and opens PayDialogActivity with it from the
 * calling Activity; the callback is not answered here.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.activitys.PayDialogActivity;

import java.util.HashMap;
import java.util.Map;

/** Handles "pay" (amount, serviceCode, serviceType, orderNo, payee): opens the pay screen. */
public class PayHandler extends UriDispatcherHandler {
    private static final String[] KEYS = {"amount", "serviceCode", "serviceType", "orderNo", "payee"};

    public PayHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        checkContext(request);
        Map<String, String> params = new HashMap<>();
        for (String key : KEYS) {
            // Absent keys are left out rather than mapped to null: a request with only amount and
            // orderNo yields a map of those two entries.
            if (request.getString(key) != null) {
                params.put(key, request.getString(key));
            }
        }
        PayDialogActivity.pay(request.getActivity(), params);
    }

    @Override
    protected String initModuleName() {
        return "pay";
    }
}
