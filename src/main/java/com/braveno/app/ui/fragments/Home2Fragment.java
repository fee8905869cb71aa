/*
 * Hosts one web page in a custom WebView, with arguments built from the query of an app URI; it
 * loads either a URL or raw HTML. After each page finishes, it can call one named JavaScript
 * handler with data taken from those arguments. It pushes the current login state into the page
 * through restartLogin in two cases: when global refresh flags are set on resume, and after a
 * reload once the fragment is shown again. The file chooser is routed to an app module that picks
 * an image or video, and long-pressing an image offers a save-to-gallery item. Lifecycle hooks
 * attach the fragment to the main controller and report page start and end to TCAgent.
 */
package com.braveno.app.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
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


import org.json.JSONException;
import org.json.JSONObject;

public class Home2Fragment extends BaseFragment implements
        MainController.StoreListener, FileChooserListener, WebViewNavigationListener, WebViewEventListener {

    @BindView(R.id.mMainWebview)
    BravenoSoftWebView mMainWebview;
    @BindView(R.id.mTitlebar)
    Titlebar mTitlebar;

    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;

    private String pageTitle;

    private String pageUrl;
    /**
     * Filled in onPageFinished, not at creation; the values come from the same arguments each
     * time.
     */
    private String jsMethod;
    private String jsData;

    private MainController.MainViewCallback controllerCallback;

    private final LinkedHashMap<Integer, String> pendingValues = new LinkedHashMap<>();

    /**
     * On failure it logs the error and dismisses the navigator's loading indicator. On success it
     * dismisses the indicator only when a non-null result arrives.
     */
    ModuleCallback moduleCallback = new ModuleCallback() {
        @Override
        public void onSuccess(JSONObject object) {
            if (object != null) {
                getNavigator().dismissLoading();
            }
        }

        @Override
        public void onFailed(RequestError error) {
            Logger.error(error.getMessage());

            getNavigator().dismissLoading();
        }
    };


    @Override
    public void setCallbacks(MainController.MainViewCallback callbacks) {
        setControllerCallback(callbacks);
    }


    /**
     * getQueryParameter decodes each value, so a URI whose query carries url and title yields
     * those decoded strings as arguments. Any parameter absent from the query is stored as a null
     * argument.
     */
    public static Home2Fragment newInstance(String uri) {

        Logger.log("Home2Fragment uri == " + uri);
        Uri data = Uri.parse(uri);
        String url = data.getQueryParameter("url");
        String title = data.getQueryParameter("title");
        String method = data.getQueryParameter("jsMethod");
        String dataParam = data.getQueryParameter("data");
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("jsMethod", method);
        args.putString("data", dataParam);
        Home2Fragment fragment = new Home2Fragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so registration and the page-load listener below are set again
        // each time the fragment restarts.
        WebModules.get(getActivity()).register(mMainWebview);

        mMainWebview.setPageLoadStatus(new BravenoSoftWebView.PageLoadListener() {

            @Override
            public void onPageFinished() {
                jsMethod = getArguments().getString("jsMethod");
                jsData = getArguments().getString("data");
                Logger.log("onStart->mJsMethod=" + jsMethod + ">>>data=" + jsData);
                // The listener fires on every page finish, so with a jsMethod argument the handler
                // call repeats after each reload or in-page navigation, not only after the first
                // load.
                if (!StringUtils.isEmpty(jsMethod)) {
                    try {
                        final JsBridge jsb = WebModules.getJsBridge();
                        Logger.log("jsb=" + jsb);
                        final JSONObject retJson = new JSONObject();
                        // Produces {"data": value}. A null data argument leaves the object empty,
                        // because org.json put with a null value removes the key.
                        retJson.put("data", jsData);

                        Logger.log("retJson=" + retJson.toString());
                        // The call is posted to the UI thread, where WebView work belongs. It is
                        // skipped when the fragment no longer has an activity.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    jsb.callHandler(jsMethod, retJson);
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onPageStarted() {

            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home2, container, false);
        // Views must be bound first, because initWebView dereferences mMainWebview, mTitlebar and
        // mProgressBar.
        ButterKnife.bind(this, view);
        initWebView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class's simple name serves as the page name and is matched by the onPageEnd call in
        // onPause.
        TCAgent.onPageStart(getActivity().getApplicationContext(), this.getClass().getSimpleName());
        getMainController().attachUi(this);
        // vipRefresh is checked first. If both flags are set, one resume clears only vipRefresh,
        // and userRefresh triggers another sendRestartLogin on the following resume.
        if (WalletApplication.vipRefresh) {
            /***V通刷新*/
            sendRestartLogin();
            WalletApplication.vipRefresh = false;
        } else if (WalletApplication.userRefresh) {
            /***个人资料刷新*/
            sendRestartLogin();
            WalletApplication.userRefresh = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While the fragment is hidden, no page end is reported here.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), this.getClass().getSimpleName());
        }
        this.getMainController().detachUi(this);
    }

    public void setControllerCallback(MainController.MainViewCallback callback) {
        controllerCallback = callback;
    }


    private MainController getMainController() {
        return WalletApplication.from(getActivity()).getMainController();
    }


    /**
     * Title, URL and title-bar hiding depend on arguments existing, but loading, title setup, the
     * progress listener and context-menu registration run either way.
     */
    private synchronized void initWebView() {

        if (getArguments() != null) {
            mMainWebview.setAttachedTitleBar(mTitlebar);
            mMainWebview.setFileChooserListener(this);

            pageTitle = getArguments().getString("title");
            pageUrl = getArguments().getString("url");

            if (pageUrl != null && pageUrl.contains("?")) {
                try {
                    URL url = new URL(pageUrl);
                    String query = url.getQuery();

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            }
            mMainWebview.getSettings().setSavePassword(true);
            Logger.debug(pageUrl);

            mTitlebar.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTitlebar, View.GONE);


        }
        loadPageUrl();
        mTitlebar.setTitle(pageTitle);

        if (mMainWebview != null) {
            mMainWebview.setAttachedTitle(pageTitle);
        }

        mMainWebview.setWebViewLoadProgress(new BravenoSoftWebView.ProgressListener() {

            @Override
            public void onProgress(WebView view, int newProgress) {
                // At 100 the bar turns INVISIBLE and keeps its layout space. Below 100 it is made
                // visible only if it is not already, then set to the value; for example, 40 fills
                // 40 of the bar's range.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(mProgressBar, View.INVISIBLE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mProgressBar, View.VISIBLE);
                    }
                    mProgressBar.setProgress(newProgress);
                }
            }
        });
        // Needed for long presses on the web view to reach onCreateContextMenu.
        registerForContextMenu(mMainWebview);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        WebView.HitTestResult result = mMainWebview.getHitTestResult();

        // Only image hits, plain or wrapped in a link, get the save item; getExtra then holds the
        // image source.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            String imgUri = result.getExtra();
            // 添加长按图片菜单项
            MenuItem saveImageMenu = menu.add(0, 1001, 0, getString(R.string.webview_save_to_gallery));
            saveImageMenu.setOnMenuItemClickListener(new SaveImageMenuListener(1001, imgUri, getActivity()
                    .getApplicationContext()));
        }
    }


    /**
     * new URL serves only as a validity test. A parseable string is loaded as a URL, while text
     * that fails to parse, such as an HTML fragment without a protocol, is rendered directly as a
     * UTF-8 HTML document.
     */
    private void loadPageUrl() {
        try {
            URL url = new URL(pageUrl);
            // URL要合法
            if (mMainWebview != null) {

                mMainWebview.loadUrl(pageUrl);
                VdsAgent.loadUrl(mMainWebview, pageUrl);

            } else {
                Logger.log("mMainWebView is null");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if (mMainWebview != null) {
                mMainWebview.loadData(pageUrl, "text/html; charset=UTF-8", null);
                VdsAgent.loadData(mMainWebview, pageUrl, "text/html; charset=UTF-8", null);

            } else {
                Logger.log("mMainWebView is null!");
            }
        }
    }


    /**
     * Set by reloadPage and cleared by onHiddenChanged, so login state is pushed once, the next
     * time the fragment is shown after a reload.
     */
    private boolean reloadPending;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && reloadPending) {
            /***当数据刷新后，告诉h5数据已经刷新完毕*/
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendRestartLogin();
                }
            }, 1000);
            reloadPending = false;
        }
    }

    public void reloadPage() {
        // The flag is set even when the web view is null, so a later show still pushes login
        // state.
        reloadPending = true;
        if (mMainWebview != null) {
            mMainWebview.loadUrl(pageUrl);
            VdsAgent.loadUrl(mMainWebview, pageUrl);
        }
    }

    /*******
     * 通知h5刷新数据
     */
    public void notifyReloadWebview() {
        Logger.log("===========home2=reloadWebviewCallback====");
        if (mMainWebview != null) {
            // Runs the page's global reloadWebviewCallback function through a javascript: URL, so
            // the loaded page must define it.
            mMainWebview.loadUrl("javascript:reloadWebviewCallback()");
            VdsAgent.loadUrl(mMainWebview, "javascript:reloadWebviewCallback()");
        }
    }

    @Override
    public MainController.PageType getQueryType() {
        return null;
    }


    @Override
    public void onCloseWebView(JSONObject jsonObject) {

    }

    @Override
    public void onGoBack() {
        // While the error page is showing, web history is bypassed and back goes to the activity.
        if (!mMainWebview.errorPageShown && mMainWebview.canGoBack()) {
            mMainWebview.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }


    @Override
    public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Only the first accept type is examined. Any type containing "video", such as video/mp4,
        // asks for a video; everything else asks for an image.
        String videoStr = fileChooserParams.getAcceptTypes()[0];
        boolean video = videoStr.contains("video");

        // The boolean is appended as text, giving a query of video=true or video=false.
        UriRequest request = UriRequest.create("braveno://Sys.choiceImage" + "?video=" + video, getActivity());

        ModuleDispatcher.dispatch(request, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                // The module's returned path becomes a file Uri, delivered as a one-element array.
                String path = object.optString("path");

                Uri uri = Uri.fromFile(new File(path));

                if (valueCallback != null) {
                    valueCallback.onReceiveValue(new Uri[]{uri});
                } else {
                    Logger.log("valueCallback is null");
                }
            }

            @Override
            public void onFailed(RequestError error) {
                // On failure the chooser still gets an answer: a single Uri.EMPTY.
                valueCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            }
        });

        // Returning true tells WebView that this handler owns the request and will answer through
        // valueCallback.
        return true;
    }


    /**
     * 将登录状态发送给h5
     */
    private void sendRestartLogin() {
        // When logged in, the page receives
        // restartLogin({"data":{"accessToken":token},"status":1}); otherwise it receives
        // restartLogin({"status":0}).
        if (AppState.getInstance().isLogin()) {
            JSONObject allJson = new JSONObject();
            JSONObject tokenjson = new JSONObject();
            String tokenV2 = AppState.getInstance().getUser().getToken();
            try {
                tokenjson.put("accessToken", tokenV2);
                allJson.put("data", tokenjson);
                allJson.put("status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Logger.log("===========home2=restartLogin====");
            if (mMainWebview != null) {
                // The JSON text is inlined as a JavaScript object literal inside the javascript:
                // URL.
                String script = "javascript:restartLogin(" + allJson.toString() + ")";
                mMainWebview.loadUrl(script);
                VdsAgent.loadUrl(mMainWebview, script);
            }
        } else {
            JSONObject allJson = new JSONObject();
            try {
                allJson.put("status", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mMainWebview != null) {
                String script = "javascript:restartLogin(" + allJson.toString() + ")";
                mMainWebview.loadUrl(script);
                VdsAgent.loadUrl(mMainWebview, script);
            }
        }
    }
}
