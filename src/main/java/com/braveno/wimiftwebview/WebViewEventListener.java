/*
 * Two callbacks that a hosting screen implements: closing with a JSON result, and stepping back
 * one page.
 */
package com.braveno.wimiftwebview;

import org.json.JSONObject;

/** A page host that the page can close ("closeWebView" route) or step back ("goBack" route). */
public interface WebViewEventListener {
    void onCloseWebView(JSONObject result);

    void onGoBack();
}
