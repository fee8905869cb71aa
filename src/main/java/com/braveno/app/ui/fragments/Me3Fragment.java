/*
 * Shows a web page in a BravenoSoftWebView and links it to native login state, analytics and file
 * picking. fromUri packs the url, title, jsMethod and data query parameters into the fragment
 * arguments. onCreateView binds the views and initWebView loads the page. onStart registers the
 * web view with WebModules and hooks page-finished to call the named JS handler with the data.
 * onResume attaches to the presenter and pushes the login status into the page, and onPause
 * detaches. reloadPage and onHiddenChanged re-send that status after a reload, and applyPageConfig
 * lets a page change the title, back handling, title bar and menu.
 */
package com.braveno.app.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.core.modules.WebModules;
import com.braveno.app.kits.webview.FileChooserListener;
import com.braveno.app.kits.webview.JsBridge;
import com.braveno.app.kits.webview.BravenoSoftWebView;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.sdk.log.Logger;
import com.braveno.wimiftwebview.SaveImageMenuListener;
import com.braveno.wimiftwebview.WebViewEventListener;
import com.braveno.wimiftwebview.WebViewNavigationListener;


import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Me3Fragment extends BaseFragment implements AppPresenter.WebPageView,
        FileChooserListener, WebViewNavigationListener,
        WebViewEventListener {
    @BindView(R.id.mMainWebview)
    BravenoSoftWebView mMainWebview;
    @BindView(R.id.mTitlebar)
    Titlebar mTitlebar;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    private AppPresenter.PageActions viewCallbacks;
    /**
     * Maps menu id to title, in the order of the config's menu array; applyPageConfig clears it on
     * every call.
     */
    private final LinkedHashMap<Integer, String> menuItems = new LinkedHashMap<>();
    private UriResponseCallback presenter;
    private boolean titleBarVisible;
    private boolean backGestureEnabled = true;
    private boolean backEnabled = true;
    /**
     * Stays -1 unless a page config sets backEnable to false and supplies backID.
     */
    private int backId = -1;
    private String title;
    private String url;
    private String jsMethod;
    private String data;
    /**
     * Set when the page is reloaded; the login status is sent to the page again once the
     * fragment becomes visible.
     */
    private boolean needsReload;

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        setViewCallbacks(callbacks);
    }

    public static Me3Fragment fromUri(String uriString) {
        Logger.debug("Home2Fragment uri == " + uriString);
        Uri uri = Uri.parse(uriString);
        String url = uri.getQueryParameter("url");
        String title = uri.getQueryParameter("title");
        String jsMethod = uri.getQueryParameter("jsMethod");
        String data = uri.getQueryParameter("data");
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("jsMethod", jsMethod);
        args.putString("data", data);
        final Me3Fragment fragment = new Me3Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so mMainWebview is already bound here.
        WebModules.get(getActivity()).register(mMainWebview);
        mMainWebview.setPageLoadStatus(new BravenoSoftWebView.PageLoadListener() {
            @Override
            public void onPageStarted() {
            }

            @Override
            public void onPageFinished() {
                // The arguments are read again on every page finish, so the handler fires after
                // reloads and in-page navigations too; this relies on arguments having been set,
                // as fromUri does.
                jsMethod = getArguments().getString("jsMethod");
                data = getArguments().getString("data");
                Logger.debug("onStart->mJsMethod=" + jsMethod + ">>>data=" + data);
                if (!StringUtils.isEmpty(jsMethod)) {
                    try {
                        final JsBridge bridge = WebModules.getJsBridge();
                        Logger.debug("jsb=" + bridge);
                        // The payload is {"data": data}; org.json drops a key put with a null
                        // value, so missing data sends {}.
                        final JSONObject retJson = new JSONObject();
                        retJson.put("data", data);
                        Logger.debug("retJson=" + retJson.toString());
                        if (getActivity() != null) {
                            // The bridge call is posted to the UI thread, and it is skipped when
                            // the fragment has no activity.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    bridge.callHandler(jsMethod, retJson);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me3, container, false);

        ButterKnife.bind(this, view);

        // Must follow ButterKnife.bind, because initWebView uses the bound views.
        initWebView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getClass().getSimpleName());
        getPresenter().attachUi(this);
        // The login status is pushed on every resume, so the page sees logins and logouts that
        // happened while the fragment was paused.
        sendLoginStatus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end analytics event is sent only while the fragment is not hidden.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getClass().getSimpleName());
        }
        getPresenter().detachUi(this);
    }

    public void setViewCallbacks(AppPresenter.PageActions viewCallbacks) {
        this.viewCallbacks = viewCallbacks;
    }

    private AppPresenter getPresenter() {
        return WalletApplication.from(getActivity()).getUserController();
    }

    ModuleCallback emptyCallback = new ModuleCallback() {

        @Override
        public void onFailed(RequestError requestError) {
        }

        @Override
        public void onSuccess(JSONObject jsonObject) {
        }
    };

    /**
     * When arguments exist, this wires the title bar and file chooser, reads title and url, and
     * hides the title bar. It then always loads the page, sets the title and installs the progress
     * and context-menu hooks.
     */
    private synchronized void initWebView() {
        if (getArguments() != null) {
            mMainWebview.setAttachedTitleBar(mTitlebar);
            mMainWebview.setFileChooserListener(this);
            title = getArguments().getString("title");
            url = getArguments().getString("url");
            if (url != null && url.contains("?")) {
                try {
                    URL mUrl = new URL(url);
                    mUrl.getQuery();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }
            mMainWebview.getSettings().setSavePassword(true);
            Logger.debug(url);
            // Starts hidden; a page config with hasTitleBar true shows it again.
            mTitlebar.setVisibility(View.GONE);
        }
        loadPageUrl();
        mTitlebar.setTitle(title);
        if (mMainWebview != null) {
            mMainWebview.setAttachedTitle(title);
        }

        mMainWebview.setWebViewLoadProgress(new BravenoSoftWebView.ProgressListener() {
            @Override
            public void onProgress(WebView view, int progress) {
                // At 100 the bar becomes INVISIBLE, which keeps its layout space. Any other value,
                // for example 40, makes it visible and sets its progress to 40.
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    mProgressBar.setProgress(progress);
                }
            }
        });
        // Needed so a long press reaches onCreateContextMenu.
        registerForContextMenu(mMainWebview);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = mMainWebview.getHitTestResult();
        // Only images and image links get the menu item; its id is 1001, and it saves the URL that
        // getExtra returns for the hit.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType()
                == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String url = result.getExtra();
            menu
                    .add(0, 1001, 0,
                            getString(R.string.webview_save_to_gallery))
                    .setOnMenuItemClickListener(
                            new SaveImageMenuListener(1001,
                                    url, getActivity().getApplicationContext()));
        }
    }

    /**
     * A string that parses as a URL is loaded as an address. If new URL throws, the string is
     * treated as HTML markup: "<p>hi</p>" has no protocol, so it is rendered through loadData.
     */
    private void loadPageUrl() {
        try {
            new URL(url);
            if (mMainWebview != null) {
                mMainWebview.loadUrl(url);
            } else {
                Logger.log("mMainWebView is null");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (mMainWebview != null) {
                mMainWebview.loadData(url, "text/html; charset=UTF-8", null);
            } else {
                Logger.log("mMainWebView is null!");
            }
        }
    }

    @Override
    public void onCloseWebView(JSONObject callbackData) {
    }

    @Override
    public void onGoBack() {
        // Hands back to the activity when BravenoSoftWebView's static errorPageShown flag is set
        // or the web view has no history; otherwise it steps back in the web history.
        if (BravenoSoftWebView.errorPageShown || !mMainWebview.canGoBack()) {
            getActivity().onBackPressed();
        } else {
            mMainWebview.goBack();
        }
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, final ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {

        // The picked path comes back as a file Uri. On failure an array holding Uri.EMPTY is
        // delivered instead, so the chooser callback is still completed.
        ModuleCallback moduleCallback = new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String value = result.optString("path");
                Uri uri = Uri.fromFile(new File(value));
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(new Uri[] {uri});
                } else {
                    Logger.log("valueCallback is null");
                }
            }

            @Override
            public void onFailed(RequestError requestError) {
                filePathCallback.onReceiveValue(new Uri[] {Uri.EMPTY});
            }
        };

        boolean isVideo = fileChooserParams.getAcceptTypes()[0].contains("video");
        ModuleDispatcher.dispatch(
                UriRequest.create("braveno://Sys.choiceImage?video=" + isVideo, getActivity()),
                moduleCallback);
        return true;
    }

    /**
     * Logged in, the page gets restartLogin({"data":{"accessToken":token},"status":1}); logged out
     * it gets restartLogin({"status":0}).
     */
    private void sendLoginStatus() {
        if (AppState.getInstance().isLogin()) {
            JSONObject result = new JSONObject();
            JSONObject data = new JSONObject();
            String token = AppState.getInstance().getUser().getToken();
            try {
                data.put("accessToken", token);
                result.put("data", data);
                result.put("status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug("===========me3=restart====");
            if (mMainWebview != null) {
                mMainWebview.loadUrl("javascript:restartLogin(" + result.toString() + ")");
            }
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mMainWebview != null) {
                mMainWebview.loadUrl("javascript:restartLogin(" + result.toString() + ")");
            }
        }
    }

    public void applyPageConfig(UriResponseCallback presenter, JSONObject config) {
        // Cleared first, so a config without a menu key leaves no menu.
        menuItems.clear();
        this.presenter = presenter;
        if (config.has("title")) {
            String title = config.optString("title");
            mTitlebar.setTitle(title);
            if (mMainWebview != null) {
                mMainWebview.setAttachedTitle(title);
            }
        }
        if (config.has("backEnable")) {
            // backId changes only when back is disabled, and optInt falls back to the current
            // value. For example {"backEnable":false,"backID":3} gives backEnabled false and
            // backId 3.
            this.backEnabled = config.optBoolean("backEnable", true);
            if (!this.backEnabled) {
                this.backId = config.optInt("backID", this.backId);
            }
        }
        if (config.has("hasTitleBar")) {
            this.titleBarVisible = config.optBoolean("hasTitleBar", true);
            if (this.titleBarVisible) {
                mTitlebar.setVisibility(View.VISIBLE);
            } else {
                mTitlebar.setVisibility(View.GONE);
            }
        }

        JSONArray menuArray = null;

        try {
            if (config.has("menu")) {
                // The menu value is a JSON string that is parsed again. A parse failure is only
                // logged and leaves menuItems empty.
                String menuJson = config.optString("menu");
                menuArray = new JSONArray(menuJson);
            }
        } catch (JSONException e) {
            Logger.debug("no menu setting");
        }

        if (menuArray == null) {
            return;
        }

        for (int i = 0; i < menuArray.length(); i++) {
            JSONObject menuConfig = menuArray.optJSONObject(i);
            // The loop stops at the first entry that is not an object. For
            // [{"id":1,"title":"A"},5,{"id":2}] only 1→"A" is stored.
            if (menuConfig == null) {
                break;
            }

            // A missing id becomes 0 and a missing title becomes ""; a repeated id overwrites the
            // earlier title but keeps its original position.
            int menuId = menuConfig.optInt("id");
            String title = menuConfig.optString("title");
            menuItems.put(menuId, title);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // After reloadPage, becoming visible sends the login status once, one second later,
        // presumably to give the page time to load. The flag is cleared right away, so a second
        // show does not repeat it.
        if (!hidden && needsReload) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendLoginStatus();
                }
            }, 1000);
            needsReload = false;
        }
    }

    public void reloadPage() {
        // Only takes effect through onHiddenChanged, when the fragment is next shown.
        needsReload = true;
        if (mMainWebview != null) {
            // Calls loadUrl directly rather than loadPageUrl.
            mMainWebview.loadUrl(url);
        }
    }

    /**
     * Calls javascript:reloadWebviewCallback() on the loaded page.
     */
    public void notifyWebviewReloaded() {
        Logger.debug("===========me3=reloadWebviewCallback====");
        if (mMainWebview != null) {
            mMainWebview.loadUrl("javascript:reloadWebviewCallback()");
        }
    }
}
