/*
 * Answers the "getHttp" URI with the app's current network setup as one JSON object: the gateway
 * and H5 base URLs from NetworkClient, the cookie from AppCookieJar, request headers from AppState
 * and the debug flag from AppConfig. It always reports success.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.io.AppCookieJar;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.state.AppState;
import com.braveno.app.utils.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletHttpHandler extends UriDispatcherHandler {

    public WalletHttpHandler(Application context) {
        super(context);
    }

    @Override
    public void onResponded() {

    }

    @Override
    public void onReceiveUri(UriRequest uri, UriResponseCallback result) {
        AppState appState = AppState.getInstance();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", NetworkClient.gatewayUrl);
            jsonObject.put("h5Ip", NetworkClient.h5Url);
            // Headers are nested as a JSON object built from AppState's headers, not flattened
            // into a string.
            JSONObject headerJson = new JSONObject(appState.getHeaders());
            jsonObject.put("cookie", AppCookieJar.getInstance().getCookie());
            jsonObject.put("header", headerJson);
            jsonObject.put("debug", AppConfig.debug);
        } catch (JSONException e) {
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
        result.onSuccess(jsonObject);
    }

    @Override
    protected String initModuleName() {
        return "getHttp";
    }

}
