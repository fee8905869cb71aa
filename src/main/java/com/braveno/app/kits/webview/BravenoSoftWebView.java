/*
 * Installs its own WebViewClient and WebChromeClient in init, so setting other clients later
 * replaces these hooks. Each hook forwards to a listener field, and while that field is null the
 * event is dropped. The page's title reaches the attached title bar only while no fixed title has
 * been set.
 */
package com.braveno.app.kits.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.widget.Titlebar;

/**
 * The app's WebView: reports progress, page start/finish and the page's file input to its
 * listeners, and shows the page's own title on the attached title bar when no title was given.
 */
public class BravenoSoftWebView extends WebView {
    /** True while the last main-frame load failed. */
    public static boolean errorPageShown;

    private FileChooserListener fileChooserListener;
    private ProgressListener progressListener;
    private PageLoadListener pageLoadListener;
    private Titlebar attachedTitleBar;
    private String attachedTitle;

    public BravenoSoftWebView(Context context) {
        super(context);
        init();
    }

    public BravenoSoftWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // DOM storage is enabled so that pages using localStorage work.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Cleared at every page start, so the flag describes only the current load;
                // because it is static, all instances share it.
                errorPageShown = false;
                if (pageLoadListener != null) {
                    pageLoadListener.onPageStarted();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (pageLoadListener != null) {
                    pageLoadListener.onPageFinished();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of subresources such as images leave the flag unchanged.
                if (request.isForMainFrame()) {
                    errorPageShown = true;
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressListener != null) {
                    progressListener.onProgress(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title given through setAttachedTitle wins: the page title is shown only while
                // StringUtils.isEmpty(attachedTitle) holds. A later setAttachedTitle only stores
                // the value and does not update the bar.
                if (attachedTitleBar != null && StringUtils.isEmpty(attachedTitle)) {
                    attachedTitleBar.setTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returns true only when a listener exists and accepts the request; that listener
                // must then answer filePathCallback.
                return fileChooserListener != null
                        && fileChooserListener.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    public void setFileChooserListener(FileChooserListener listener) {
        this.fileChooserListener = listener;
    }

    public void setAttachedTitleBar(Titlebar titleBar) {
        this.attachedTitleBar = titleBar;
    }

    public void setAttachedTitle(String title) {
        this.attachedTitle = title;
    }

    /**
     * Only stores the listener; progress arrives as the WebChromeClient's 0 to 100 value.
     */
    public void setWebViewLoadProgress(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setPageLoadStatus(PageLoadListener listener) {
        this.pageLoadListener = listener;
    }

    public interface ProgressListener {
        void onProgress(WebView view, int progress);
    }

    public interface PageLoadListener {
        void onPageStarted();

        void onPageFinished();
    }
}
