/*
 * call is invoked on a background thread, so it posts the whole dispatch to the WebView's thread.
 * There the route is parsed and dispatched, and every reply becomes a script call through
 * callHandler, which posts again. Exceptions thrown synchronously while parsing or dispatching are
 * sent back as an UNEXPECTED error reply.
 */
package com.braveno.app.kits.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's way to the routes: JS calls {@code BravenoBridge.call(route, callbackName)}, the route
 * is dispatched on the main thread with the page's Activity, and every reply calls the page's
 * function {@code callbackName(json)}. A failure replies {@code {"error": {type, code, message}}}.
 */
public class JsBridge {
    public static final String NAME = "BravenoBridge";

    private final Activity activity;
    private final WebView webView;

    public JsBridge(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @JavascriptInterface
    public void call(final String route, final String callbackName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Synchronous throws land in the catch below: CommandException for a malformed
                    // route, RouteNotSupportedException for an unknown module, or anything the
                    // handler throws before returning.
                    ModuleDispatcher.dispatch(UriRequest.create(route, activity), new ModuleCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            callHandler(callbackName, result);
                        }

                        @Override
                        public void onFailed(RequestError error) {
                            callHandler(callbackName, toJson(error));
                        }
                    });
                } catch (RuntimeException e) {
                    // The code is empty, and a null exception message becomes the text "null".
                    callHandler(callbackName, toJson(new RequestError(RequestError.ErrorType.UNEXPECTED, "", String.valueOf(e.getMessage()))));
                }
            }
        });
    }

    /** Calls the page's function with the data; safe from any thread. */
    public void callHandler(String jsFunction, JSONObject data) {
        // The data is written as a JavaScript object literal: "onPay" with {"ok":true} gives the
        // script onPay({"ok":true}), and null data sends {}.
        final String script = jsFunction + "(" + (data == null ? "{}" : data.toString()) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript runs on the WebView's thread; the null callback discards the
                // script's return value.
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * The type becomes the enum name, such as "HTTP"; a null code or message leaves that key out
     * of the detail object.
     */
    private static JSONObject toJson(RequestError error) {
        JSONObject json = new JSONObject();
        try {
            JSONObject detail = new JSONObject();
            detail.put("type", String.valueOf(error.getType()));
            detail.put("code", error.getCode());
            detail.put("message", error.getMessage());
            json.put("error", detail);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
