/*
 * Shows a web page in the tab. newInstance pulls the page address out of the menu uri into the
 * arguments, and onCreateView loads it in a JavaScript-enabled WebView that refresh can reload.
 */
package com.braveno.app.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.braveno.app.R;

/**
 * Finance tab (menu type 2): shows the page that the menu's uri names in its "url" parameter.
 */
public class FinanceFragment extends BaseFragment {
    @BindView(R.id.finance_webview)
    WebView mWebView;

    public static FinanceFragment newInstance(String uri) {
        Bundle args = new Bundle();
        // A uri whose query has url=y stores y; a uri with no url parameter is stored as given,
        // and a null uri stores null, so nothing loads.
        String url = uri == null ? null : Uri.parse(uri).getQueryParameter("url");
        args.putString("url", url == null ? uri : url);
        FinanceFragment fragment = new FinanceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finance, container, false);
        ButterKnife.bind(this, view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getArguments().getString("url");
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    public void refresh() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }
}
