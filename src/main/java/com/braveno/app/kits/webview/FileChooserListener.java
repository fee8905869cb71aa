/*
 * Lets the WebView's owner answer a page's file input: return true and later call the value
 * callback, or return false to decline.
 */
package com.braveno.app.kits.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Answers a page's file input in place of the WebView's own chooser. */
public interface FileChooserListener {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);
}
