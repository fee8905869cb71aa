/*
 * Hosts a page in an in-app WebView started through the loadWeb overloads, which pack title, URL,
 * token, title-bar flag and JSON parameters into extras that initView reads once. A one-shot
 * result callback passed in through the static setUriResponseCallback moves into the instance at
 * creation and hears how the page was left: success with action closeWebView on backing out,
 * failure when the close button is tapped. Back taps and the back key walk WebView history first,
 * and setTitleBarTitle can hand them to a page-supplied listener. Activity results go once to each
 * registered listener, and file choosing is routed through the module dispatcher.
 */
package com.braveno.sdk;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.core.modules.WebModules;
import com.braveno.app.kits.webview.FileChooserListener;
import com.braveno.app.kits.webview.BravenoSoftWebView;
import com.braveno.app.kits.widget.ImageCompressor;
import com.braveno.sdk.listener.ActivityResultListener;
import com.braveno.sdk.util.DialogHelper;
import com.braveno.sdk.log.Logger;
import com.braveno.sdk.urihandler.SetClientInfoHandler;
import com.braveno.sdk.view.ui.widget.TitleBar;


import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BravenoWebViewActivity extends AppCompatActivity implements FileChooserListener {
    private static final String TAG = "BravenoWebViewActivity";

    public static final String SDK_VERSION_KEY = "SDKVersion";
    public static final String SDK_VERSION_CODE = "v1.1.0";
    public static final String JSON_PARAMS = "json_params";

    /**
     * Holds a callback between setUriResponseCallback and the next onCreate, where initView moves
     * it into the instance and clears this slot.
     */
    private static UriResponseCallback sTempCallback;

    public static final String URL_KEY = "url_key";
    public static final String TITLE = "title_key";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String HAS_TITLE_BAR = "hide_title_bar_key";
    public static final String SUCCESS = "1";
    public static final String FAIL = "0";

    private static final String ERROR_URL = "file:///android_asset/error.html";

    public static final String FROM_SDK_KEY = "fromSDK";
    public static final String FTP_TOKEN = "tpfToken";
    public static final String IS_PUSH_CREATE_WEB_VIEW = "isPushCreateWebView";

    private boolean mHasTitleBar;
    private boolean mHasSavePwd;
    /**
     * Both back flags start true and are overwritten by setTitleBarTitle, whose third and fourth
     * arguments set mHasBackBtn and mBackEnable.
     */
    private boolean mBackEnable = true;
    private boolean mHasBackBtn = true;
    private String mTitle;
    private String mUrl;
    /**
     * WebView容器
     */
    private BravenoSoftWebView mMainWebview;
    private TitleBar mTitlebar;
    /**
     * Consulted only while mBackEnable is false; null there means backing out reports closeWebView
     * and nothing else.
     */
    private SetClientInfoHandler.BackPressedListener h5BackPressedListener;
    protected ProgressDialog mProgressDialog;
    private String jsonParams; //json字符串参数
    private String tpfToken;

    /**
     * list保存addOnActivityResultListener添加的监听
     */
    private final List<ActivityResultListener> mOnActivityListeners
            = new LinkedList<>();
    /**
     * 回退监听器
     */
    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With back enabled, a title-bar tap behaves like the system back: history first, then
            // close.
            if (mBackEnable) {
                onBackPressed();
            } else {
                // When back is disabled through setTitleBarTitle, the page's listener set with
                // setBackPressedListener handles the tap instead; without one, as with the back
                // key, only closeWebView is reported.
                if (null == h5BackPressedListener) {
                    onCloseWebView();
                    return;
                }
                h5BackPressedListener.onBackPressed();
            }
        }
    };
    /**
     * Cleared after the first closeWebView report and in onDestroy, so the page's caller hears
     * about closing at most once from this instance.
     */
    private UriResponseCallback mUriResponseCallback;

    public BravenoWebViewActivity() {
    }

    /**
     * No HAS_TITLE_BAR extra is added here, so initView reads false and the title bar stays hidden
     * despite the fixed title.
     */
    public static void loadWeb(Context context, final String url, String ftpToken) {
        Intent intent = new Intent(context, BravenoWebViewActivity.class);
        intent.putExtra(TITLE, "帮你还")
                .putExtra(URL_KEY, url)
                .putExtra(FTP_TOKEN, ftpToken);
        context.startActivity(intent);
    }

    public static void loadWeb(Context context, final String url, String ftpToken, JSONObject jsonParams) {
        // jsonParams must be non-null; it is serialised to a string because the extra is read back
        // as a string.
        String params = jsonParams.toString();
        Intent intent = new Intent(context, BravenoWebViewActivity.class);
        intent.putExtra(TITLE, "帮你还")
                .putExtra(URL_KEY, url)
                .putExtra(FTP_TOKEN, ftpToken)
                .putExtra(JSON_PARAMS, params);
        context.startActivity(intent);
    }

    /**
     * No TITLE extra is added, so mTitle is null and the title bar is given a null title.
     */
    public static void loadWeb(Context context, final String url, String ftpToken,boolean hasTitle){
        Intent intent = new Intent(context,BravenoWebViewActivity.class);
        intent.putExtra(URL_KEY,url).
                putExtra(FTP_TOKEN,ftpToken).
                putExtra(HAS_TITLE_BAR,hasTitle);
        context.startActivity(intent);
    }
    public static void loadWeb(Context context, final String url, String ftpToken, String title, boolean hasTitle, JSONObject jsonParams){
        String params = jsonParams.toString();
        Intent intent = new Intent(context,BravenoWebViewActivity.class);
        intent.putExtra(TITLE, title).
                putExtra(URL_KEY,url).
                putExtra(FTP_TOKEN,ftpToken).
                putExtra(HAS_TITLE_BAR,hasTitle).
                putExtra(JSON_PARAMS, params);
        context.startActivity(intent);

    }

    /**
     * 设置BravenoWebViewActivity回调，此回调对于BravenoWebViewActivity是一次性的，不可重复使用
     *
     * @param callback
     */
    public static synchronized void setUriResponseCallback(UriResponseCallback callback) {
        // A later call replaces any callback not yet taken, so if two are set before one launch
        // only the second is delivered.
        if (sTempCallback != null) {
            sTempCallback = null;
        }
        sTempCallback = callback;
    }

    //生命周期方法onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.braveno_activity_webview);

        mTitlebar = findViewById(R.id.web_view_title_bar);
        mMainWebview = findViewById(R.id.webview_main);

        DialogHelper.inWebView = true;

        initView();
    }


    //生命周期方法onStart
    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on every onStart, so the WebView is registered again each time the
        // activity comes back to the foreground.
        WebModules.get(this).register(mMainWebview);
    }

    //生命周期方法onResume
    @Override
    protected void onResume() {
        // The WebView is resumed before, and paused before, the activity's own handling.
        mMainWebview.onResume();
        super.onResume();
    }

    //生命周期方法onPause
    @Override
    protected void onPause() {
        mMainWebview.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no history left is closeWebView reported, after which
        // super.onBackPressed closes the activity.
        if (mMainWebview.canGoBack()) {
            mMainWebview.goBack();
        } else {
            onCloseWebView();
            super.onBackPressed();
        }
    }

    /**
     * WebView关闭响应回调
     */
    private void onCloseWebView() {
        // Success is reported once, then the callback is dropped; if building the JSON throws, the
        // callback is kept and a later close can try again.
        if (mUriResponseCallback != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("action", "closeWebView");
                mUriResponseCallback.onSuccess(json);
                mUriResponseCallback = null;
            } catch (JSONException jsonExp) {
                Logger.log(jsonExp.getMessage());
            }
        }
    }

    /*接管onKeyDown，拦截返回键，自定义返回效果*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history and a visible back button, back goes back while enabled; while disabled it
        // goes to the page listener or only reports closeWebView, without navigating. With the
        // back button hidden, back always goes back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mMainWebview.canGoBack()) {
            if (mHasBackBtn) {
                if (mBackEnable) {
                    mMainWebview.goBack();
                } else {
                    if (null == h5BackPressedListener) {
                        onCloseWebView();
                        return true;
                    }
                    h5BackPressedListener.onBackPressed();
                }
            } else {
                mMainWebview.goBack();
            }
            return true;
        }
        // With no history the key only reports closeWebView and returns true; finish is not called
        // here, unlike onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            onCloseWebView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 获取网络进度条
     *
     * @param message
     * @return
     */
    public ProgressDialog buildProgressDialog(String message) {
        // The dialog is kept in mProgressDialog so dismissProgressDialog can close it; a second
        // build replaces the reference, leaving the earlier dialog beyond this method's reach.
        mProgressDialog = DialogHelper.createProgressDialog(this, message, true);
        return mProgressDialog;
    }

    public ProgressDialog buildProgressDialog(boolean lockPaging) {
        mProgressDialog = DialogHelper.createProgressDialog(this, lockPaging);
        return mProgressDialog;
    }

    /**
     * dismiss加载等待框
     */
    public void dismissProgressDialog() {
        // Both checks let this be called before any dialog is built, or twice, with no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 页面重置，重新加载当前url
     */
    public void onFresh() {
        // Reloads the URL from the launch intent, not whatever page the user has navigated to
        // since.
        mMainWebview.loadUrl(mUrl);
    }

    /**
     * onActivityResult时依次回调并移除已添加的监听
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 遍历mOnActivityListeners反馈
        Iterator<ActivityResultListener> iterator = new LinkedList<>(mOnActivityListeners).iterator();
        while (iterator.hasNext()) {
            ActivityResultListener listener = iterator.next();
            // Each listener is removed before it is called, so it fires at most once. A listener
            // that needs the next result must register again. The loop walks a copy, so it may.
            mOnActivityListeners.remove(listener);
            listener.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the callback here means no closeWebView or other report reaches it after
        // destruction.
        mUriResponseCallback = null;
    }

    /**
     * 添加ActivityResultListener监听
     *
     * @param listener
     */

    public void addOnActivityResultListener(ActivityResultListener listener) {
        // Duplicates are ignored, so a listener registered twice before one result is still called
        // once.
        synchronized (mOnActivityListeners) {
            if (!mOnActivityListeners.contains(listener)) {
                mOnActivityListeners.add(listener);
            }
        }
    }

    /**
     * 移除ActivityResultListener监听
     *
     * @param listener
     */
    public void removeResultListener(ActivityResultListener listener) {
        if (mOnActivityListeners.contains(listener)) {
            mOnActivityListeners.remove(listener);
        }
    }

    /**
     * 初始化数据
     */
    private void initView() {
        // Takes the callback set by setUriResponseCallback and clears the static field. The
        // callback goes only to the next instance created, and a later launch starts with none
        // unless it is set again.
        mUriResponseCallback = sTempCallback;
        sTempCallback = null;

        Intent intent = getIntent();
        // Without extras, title and URL stay null and the WebView's save-password setting is left
        // as it was.
        if (null != intent && null != intent.getExtras()) {
            mTitle = intent.getStringExtra(TITLE);
            mUrl = intent.getStringExtra(URL_KEY);
            mHasTitleBar = intent.getBooleanExtra(HAS_TITLE_BAR, false);
            // Saving passwords defaults to on; none of the loadWeb overloads sets this extra.
            mHasSavePwd = intent.getBooleanExtra(SAVE_PASSWORD, true);
            String jsonStrParams = intent.getStringExtra(JSON_PARAMS);
            String tokenStr = intent.getStringExtra(FTP_TOKEN);
            setTpfToken(tokenStr);
            setJsonParams(jsonStrParams);
            mMainWebview.getSettings().setSavePassword(mHasSavePwd);
        }

        // Applies the default back flags (both true) until the page changes them through
        // setTitleBarTitle.
        setTitleBarTitle(mTitle, mHasTitleBar, mHasBackBtn, mBackEnable);
        mTitlebar.setBackBtnClickListener(mBackListener);
        mTitlebar.setRightBtn(getResources().getString(R.string.braveno_close), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports a BUSINESS failure tagged fromSDK and sdkWebviewExit
                // instead of closeWebView; the callback is not nulled here, and onDestroy clears
                // it afterwards.
                if (mUriResponseCallback != null) {
                    mUriResponseCallback.onFailed(new RequestError(RequestError.ErrorType.BUSINESS, FROM_SDK_KEY, "sdkWebviewExit"));
                }
                finish();
            }
        });
        // The chooser listener is attached before the first load, so a page that asks for a file
        // at once is already covered.
        mMainWebview.setFileChooserListener(this);
        mMainWebview.loadUrl(mUrl);
    }

    /**
     * A hidden back button is made INVISIBLE, keeping its layout space, and also changes how the
     * back key behaves in onKeyDown.
     */
    public void setTitleBarTitle(final String title, final boolean hasTitle, final boolean visibility, boolean enable) {
        mTitlebar.setTitle(title);
        mTitlebar.setVisible(hasTitle);
        mTitlebar.setBackBtnVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
        mHasBackBtn = visibility;
        mBackEnable = enable;
    }

    /**
     * Replaces any earlier listener; passing null restores the closeWebView-only behaviour while
     * back is disabled.
     */
    public void setBackPressedListener(SetClientInfoHandler.BackPressedListener backPressedListener) {
        this.h5BackPressedListener = backPressedListener;
    }

    /**
     * 返回host
     *
     * @param url
     * @return
     */
    private String getHost(String url) {
        // A malformed URL yields the host of a fixed fallback URL instead of an exception.
        try {
            URL u = new URL(url);
            return u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return getDefaultHost();
        }
    }

    private String getDefaultHost() {
        try {
            URL u = new URL("https://www.baidu.com");
            return u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached only if the fixed URL fails to parse.
        return null;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
    }

    public String getTpfToken() {
        return tpfToken;
    }

    public void setTpfToken(String tpfToken) {
        this.tpfToken = tpfToken;
    }

    /**
     * 移除cookie
     *
     * @param application
     */
    public static synchronized void removeCookie(Application application) {
        //注意要用getApplicationContext
        new WebView(application);

        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21 removal is asynchronous and logs its result; earlier versions use the
        // synchronous call. Only session cookies are removed in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Logger.info("webview cookie Removed:" + value);
                }
            });
        } else {
            cookieManager.removeSessionCookie();
        }
    }


    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        boolean isVideo = false;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes[0];
        if (acceptType.contains("video")) {
            isVideo = true;
        }
        ModuleDispatcher.dispatch(UriRequest.create("braveno://Sys.choiceImage?video=" + isVideo, BravenoWebViewActivity.this), new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    String path = json.optString("path");
                    // The picked path is compressed into a new temp .jpg with the fixed arguments
                    // 480 and 640, and that file's URI is what the page receives.
                    File file = ImageCompressor.compress(path, File.createTempFile("compress", ".jpg").getPath(), 480, 640);
                    Uri photoUri = Uri.fromFile(file);
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(new Uri[]{photoUri});
                    } else {
                        Logger.log("valueCallback is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure answers the page with a single Uri.EMPTY, so the chooser
                    // callback still gets a reply.
                    valueCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
                }
            }

            @Override
            public void onFailed(RequestError error) {
                valueCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            }
        });

        // True is returned whatever the dispatch outcome; the answer reaches valueCallback later
        // from the module callback.
        return true;
    }
}
