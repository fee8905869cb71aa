/*
 * Wires a WebView to the route handlers by creating a JsBridge for the page's Activity and
 * exposing it to the page's JavaScript. The static field holds the bridge from the most recent
 * register call, shared across all instances.
 */
package com.braveno.app.kits.core.modules;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

import com.braveno.app.kits.webview.JsBridge;

/** Joins a page's WebView to the routes through a JsBridge; the last joined bridge is kept. */
public final class WebModules {
    private static JsBridge jsBridge;
    private final Activity activity;

    private WebModules(Activity activity) {
        this.activity = activity;
    }

    public static WebModules get(Activity activity) {
        return new WebModules(activity);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void register(WebView webView) {
        JsBridge bridge = new JsBridge(activity, webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page sees the bridge as a global named by JsBridge.NAME.
        webView.addJavascriptInterface(bridge, JsBridge.NAME);
        jsBridge = bridge;
    }

    public static JsBridge getJsBridge() {
        return jsBridge;
    }
}
