/*
 * One class serves two routes: the name given at construction is both the route returned by
 * initModuleName and the switch between going back and closing. Both act on the request's
 * Activity, which must implement WebViewEventListener.
 */
package com.braveno.app.urihandler;

import android.app.Application;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.wimiftwebview.WebViewEventListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles "closeWebView" (the page's JSON "data" goes to whoever opened the page) and "goBack"
 * from a page whose screen is a WebViewEventListener.
 */
public class WebViewEventHandler extends UriDispatcherHandler {
    public static final String CLOSE = "closeWebView";
    public static final String GO_BACK = "goBack";

    private final String moduleName;

    public WebViewEventHandler(Application application, String moduleName) {
        super(application);
        this.moduleName = moduleName;
    }

    @Override
    public void onReceiveUri(UriRequest request, UriResponseCallback callback) {
        if (!(request.getActivity() instanceof WebViewEventListener)) {
            callback.onFailed(new RequestError(RequestError.ErrorType.UNEXPECTED, "", "not a web page screen"));
            return;
        }
        WebViewEventListener listener = (WebViewEventListener) request.getActivity();
        // goBack ignores any data and leaves the callback unanswered.
        if (GO_BACK.equals(moduleName)) {
            listener.onGoBack();
            return;
        }
        JSONObject data;
        try {
            // A missing data parameter defaults to an empty object, and text that isn't valid JSON
            // is replaced by one, so onCloseWebView always gets a non-null object.
            data = new JSONObject(request.getParam("data", "{}"));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        listener.onCloseWebView(data);
    }

    @Override
    protected String initModuleName() {
        return moduleName;
    }
}
