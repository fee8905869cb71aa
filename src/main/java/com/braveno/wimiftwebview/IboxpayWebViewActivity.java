package com.braveno.wimiftwebview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.braveno.app.R;
import com.braveno.sdk.log.Logger;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.core.modules.WebModules;
import com.braveno.app.kits.core.modules.CommandException;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.webview.FileChooserListener;
import com.braveno.app.kits.webview.BravenoSoftWebView;
import com.braveno.app.kits.widget.Titlebar;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加载h5页面的activity，uri请求通过dispatch分发
 */
public class IboxpayWebViewActivity extends AppCompatActivity implements ModuleCallback,
        FileChooserListener, NavigationListener,WebViewEventListener {
    /**
     * Intent extra keys written by loadWeb and read by initFromIntent, so both sides must use
     * these same constants.
     */
    public static final String URL = "url_key";
    public static final String TITLE = "title_key";
    /**
     * Although the key string says hide, the extra holds true to show the title bar, and
     * initFromIntent treats a missing extra as true.
     */
    public static final String HAS_TITLE_BAR = "hide_title_bar_key";
    public static final String TOKEN = "token_key";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String SYNC_COOKIE ="sync_cookie";
    /**
     * Static hand-off slot that setUriResponseCallback fills before launch and initFromIntent
     * empties, so only the next instance to be created receives the callback.
     */
    private static UriResponseCallback pendingUriCallback;

    private Titlebar mTitlebar;
    private BravenoSoftWebView mMainWebview;
    private String mUrl;
    private String mTitle;
    /**
     * 是否显示标题栏,默认显示标题
     */
    private boolean mHasTitleBar;
    private boolean mHasSavePwd;
    private ProgressBar mProgressBar;
    /**
     * Fired at most once, with the close payload in onCloseWebView, and then cleared.
     */
    private UriResponseCallback mUriResponseCallback;
    private String mToken;

    /**
     * Set only from the "hideTabBar" key in the JSON form of titleBarSet.
     */
    private int mHideTabBar = 0 ;


    /**
     * 加载带标题的h5页面
     * @param context
     * @param url
     * @param token
     * @param title
     * @param hasTitleBar
     */
    public static synchronized void loadWeb(Context context ,String url,String token,String title,boolean hasTitleBar,boolean hasSavePwd ,ConcurrentHashMap parameters ,boolean isSyncCookie){
        Intent i =new Intent(context ,IboxpayWebViewActivity.class);
        i.putExtra(TITLE,title).putExtra(URL,url).putExtra(TOKEN,token).putExtra(HAS_TITLE_BAR,hasTitleBar).putExtra(SAVE_PASSWORD,hasSavePwd).putExtra(SYNC_COOKIE,isSyncCookie);
        // A non-Activity context such as the Application has no task to start into, so Android
        // requires FLAG_ACTIVITY_NEW_TASK there or startActivity throws.
        if (!(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The overloads chain down to the full form, and each one fills in a default; for example,
     * loadWeb(ctx, url, token) ends up with title null, hasTitleBar false, hasSavePwd false,
     * parameters null and cookie sync true.
     */
    public static void loadWeb(Context context ,String url,String token,String title,boolean hasTitleBar,boolean hasSavePwd ,ConcurrentHashMap parameters){
        loadWeb(context,url,token,title,hasTitleBar,hasSavePwd,parameters,true);
    }


    public static void loadWeb(Context context,String url,String token,String title,boolean hasTitleBar,boolean hasSavePwd){
        loadWeb(context,url,token,title,hasTitleBar,hasSavePwd,null);
    }


    public static void loadWeb(Context context,String url,String token,String title,boolean hasTitleBar){
        loadWeb(context,url,token,title,hasTitleBar,false);
    }

    public static void loadWeb(Context context,String url,String token,boolean hasTitleBar){
        loadWeb(context,url,token,null,hasTitleBar,false);
    }

    /**
     * This form and the three-argument form pass hasTitleBar false, so the title bar stays hidden
     * even when a title is given.
     */
    public static void loadWeb(Context context ,String url,String token,String title){
        loadWeb(context,url,token,title,false);
    }

    public static void loadWeb(Context context ,String url,String token){
        loadWeb(context,url,token,null);
    }


    /**
     * Must run before the launched activity reaches onCreate, because initFromIntent takes the
     * callback there; it holds the same class lock as the synchronized loadWeb.
     */
    public static synchronized void setUriResponseCallback(UriResponseCallback pendingUriCallback) {
        if(IboxpayWebViewActivity.pendingUriCallback != null){
            IboxpayWebViewActivity.pendingUriCallback = null;
        }
        IboxpayWebViewActivity.pendingUriCallback = pendingUriCallback;
    }

    /**
     * 清理当前webview中的cookie信息
     */
    @SuppressWarnings("deprecation")
    public static synchronized void removeCookie(Application application) {
        // a WebView instance is created before the CookieManager is used
        new WebView(application);
        CookieManager mgr = CookieManager.getInstance();
        // From Lollipop on, removal is asynchronous and its Boolean result is logged from the
        // callback; older versions use the deprecated synchronous call. Only session cookies are
        // removed, and persistent cookies stay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mgr.removeSessionCookies(new ValueCallback() {
                @Override
                public void onReceiveValue(Object o) {
                    logCookieRemoved((Boolean) o);
                }

                public void logCookieRemoved(Boolean removed) {
                    Logger.info("webview cookie Removed:" + removed);
                }
            });
        } else {
            mgr.removeSessionCookie();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; requesting them after the
        // content is set throws.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview_activity_iboxpay_web_view);
        mMainWebview = findViewById(R.id.webview);
        mTitlebar = findViewById(R.id.titlebar);
        mTitlebar.setCloseListener(new Titlebar.OnCloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        mProgressBar = findViewById(R.id.progressbar);
        // Hands the title bar to the web view and sends its file chooser requests to
        // onShowFileChooser here.
        mMainWebview.setAttachedTitleBar(mTitlebar);
        mMainWebview.setFileChooserListener(this);

        // Must run after the views are looked up, because it configures mMainWebview, mTitlebar
        // and mProgressBar.
        initFromIntent();

        Logger.info("------onCreate");

    }



    /**
     * 注册所有原生API
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, after onCreate has built the web view, so native APIs are
        // registered whenever the page becomes visible.
        WebModules.get(this).register(mMainWebview);
    }


    /**
     * 激活webview中的onResume事件
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMainWebview.onResume();
    }


    /**
     * 暂停webview中的pause事件
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMainWebview.onPause();


    }

    /**
     * webview的长按菜单
     *
     * @param menu
     * @param v
     * @param menuInfo
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The hit test reports what the long press landed on; only image and image-link hits get
        // the save item, and getExtra then holds the image URL.
        WebView.HitTestResult result = mMainWebview.getHitTestResult();

        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            final String url = result.getExtra();
            // The id 1001 is passed to both the listener and the menu item, so they must stay
            // equal.
            MenuItem.OnMenuItemClickListener listeners =  new SaveImageMenuListener(1001 ,url,this.getApplicationContext());
            menu.add(0, 1001, 0,getString(R.string.webview_save_to_gallery)).setOnMenuItemClickListener(listeners);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Returns true so the options menu exists; the page-defined entries are added each time in
        // onPrepareOptionsMenu.
        return true;
    }


    /**
     * Page-defined entries, mapping id to title, kept in insertion order so the first entry is the
     * one pinned to the action bar; titleBarSet clears and refills it.
     */
    private final LinkedHashMap<Integer, String> mAttachMenu = new LinkedHashMap<>();
    /**
     * When false, a back press is reported to the page as menuClicked = mBackClickId instead of
     * navigating.
     */
    private boolean mIsBackEnable= true;
    /**
     * Stays -1 until a page disables back and supplies a backID.
     */
    private int mBackClickId=-1;
    private UriResponseCallback mMenuClickResponseCallback;

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // The VdsAgent calls at entry and exit report the selection and its handled result, with
        // the handling in between.
        VdsAgent.onOptionsItemSelected(this, item);
        int id = item.getItemId();
        // 右上角按钮
        if (item.getGroupId() == -1) {
            if (id == R.id.webview_refresh) {
                mMainWebview.clearCache(true);
                mMainWebview.reload();
            } else if (id == -999) {
                finish();
            }
        }else if(mMenuClickResponseCallback!=null){
            JSONObject jb= new JSONObject();
            try {
                jb.put("menuClicked", item.getItemId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mMenuClickResponseCallback.onSuccess(jb);
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every invalidate, so earlier page entries are removed first or they would be
        // duplicated.
        menu.removeGroup(Menu.FIRST);
        if(mAttachMenu.size()>0) {
            // When page entries exist, the -999 item goes to the overflow, only the first entry is
            // shown as an action, and the rest overflow; for example, {1:"A",2:"B"} puts A on the
            // bar and B in the overflow.
            MenuItem item= menu.findItem(-999);
            if(item!=null){
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            }
            int i=0;
            for (Map.Entry<Integer, String> entry : mAttachMenu.entrySet()) {
                item =menu.add(Menu.FIRST, entry.getKey(), Menu.FIRST, entry.getValue());
                if(i==0){
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }else {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                }
                i++;
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The back press is swallowed: the page receives {"menuClicked": mBackClickId} if a click
        // callback exists, and the activity stays open either way.
        if(!mIsBackEnable) {
            JSONObject jb= new JSONObject();
            try {
                jb.put("menuClicked",mBackClickId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mMenuClickResponseCallback != null) {
                mMenuClickResponseCallback.onSuccess(jb);
            }
            return;
        }
        onGoBack();
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the field is nulled, loadPageUrl logs instead of loading if an asynchronous module
        // reply arrives after destruction.
        mMainWebview.destroy();
        mUriResponseCallback = null;
        mMainWebview=null;

        Logger.info("------destroy");


    }

    /**
     * 增加一个关闭webview页面的操作
     *
     * @param jsonObject
     */
    @Override
    public void onCloseWebView(JSONObject jsonObject) {
        // Delivers the payload to the launcher's callback at most once, and then closes the
        // activity.
        if (mUriResponseCallback != null) {
            mUriResponseCallback.onSuccess(jsonObject);
            mUriResponseCallback = null;
        }
        finish();
    }

    private synchronized void initFromIntent() {
        Logger.log("========333");
        // Takes over the parked callback and clears the static slot so a later launch does not
        // inherit it.
        mUriResponseCallback = pendingUriCallback;
        pendingUriCallback = null;
        Intent intent = getIntent();
        // Stays true when the intent carries no extras, so cookie sync still runs.
        boolean syncCookie = true;
        if (intent != null && intent.getExtras() != null) {
            mTitle = intent.getStringExtra(TITLE);
            mToken=intent.getStringExtra(TOKEN);
            mUrl = intent.getStringExtra(URL);
            // An empty URL closes the activity at once, and the return skips all loading setup.
            if(TextUtils.isEmpty(mUrl)){
                finish();
                return;
            }

            if(!mUrl.contains("?")) {
                if(!StringUtils.isEmpty(mToken)) mUrl += "?token=" + mToken;
            }else {
                try {
                    java.net.URL url= new java.net.URL(mUrl);
                    if(url.getQuery() != null){
                        if(!StringUtils.isEmpty(mToken)){
                            mUrl+=(mUrl.endsWith("?") ? "token=" : "&token=")+mToken;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            // Both flags default to true when their extras are missing.
            mHasTitleBar = intent.getBooleanExtra(IboxpayWebViewActivity.HAS_TITLE_BAR, true);
            mHasSavePwd = intent.getBooleanExtra(IboxpayWebViewActivity.SAVE_PASSWORD,true);
            syncCookie = intent.getBooleanExtra(SYNC_COOKIE,true);

            mMainWebview.getSettings().setSavePassword(mHasSavePwd);
            // log the url without the appended token
            Logger.info(intent.getStringExtra(URL));

            int visibility = mHasTitleBar ? View.VISIBLE: View.GONE;
            mTitlebar.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mTitlebar, visibility);
        }


        System.out.println("URL=" + URL);
        // With sync on, the page is loaded from this activity's onSuccess or onFailed once the
        // module replies. A CommandException from the dispatch falls back to loading directly, so
        // the page still appears.
        if(syncCookie) {
            try {
                ModuleDispatcher.dispatch(UriRequest.create("braveno://getHttp", this), this);
            } catch (CommandException e) {
                loadPageUrl();
            }
        }else {
            loadPageUrl();
        }

        // mTitle is null when the launcher gave no title.
        mTitlebar.setTitle(mTitle);
        if(mMainWebview !=null) {
            mMainWebview.setAttachedTitle(mTitle);
        }
        // At 100 the bar is hidden; below that it is shown and updated, so progress 40 shows the
        // bar at 40.
        mMainWebview.setWebViewLoadProgress(new BravenoSoftWebView.ProgressListener() {
            @Override
            public void onProgress(WebView webView, int progress) {
                if (progress == 100) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(mProgressBar, View.INVISIBLE);
                } else {
                    if (mProgressBar.getVisibility() != View.VISIBLE) {
                        mProgressBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mProgressBar, View.VISIBLE);
                    }
                    mProgressBar.setProgress(progress);
                }
            }
        });

        // Without this registration, a long press would never reach onCreateContextMenu.
        registerForContextMenu(mMainWebview); // 注册长按事件，保存图片到本地
    }


    @Override
    public void onGoBack() {
        //如果当前可以回退
        if(!BravenoSoftWebView.errorPageShown && mMainWebview.canGoBack()){
            mMainWebview.goBack();

        }else {//否则直接关闭
            super.onBackPressed();
        }
    }

    @Override
    public void titleBarSet(UriResponseCallback uriResponseCallback, JSONObject jsonObject) {
            // Each call clears the page entries and replaces the click callback, and only keys
            // that are present change other state. For example, {"backEnable":false,"backID":7}
            // makes back send {"menuClicked":7}, while backEnable false without backID keeps the
            // previous id.
            mAttachMenu.clear();
            mMenuClickResponseCallback =uriResponseCallback;
        if(jsonObject.has("title")){
            String title=jsonObject.optString("title");
            mTitlebar.setTitle(title);
            if(mMainWebview !=null) {
                mMainWebview.setAttachedTitle(title);
            }
        }
        if(jsonObject.has("backEnable")){
            mIsBackEnable=jsonObject.optBoolean("backEnable",true);
            if(!mIsBackEnable){
                mBackClickId=jsonObject.optInt("backID",mBackClickId);
            }
        }
        if(jsonObject.has("hasTitleBar")){
            mHasTitleBar=jsonObject.optBoolean("hasTitleBar",true);
            int visibility = mHasTitleBar?View.VISIBLE:View.GONE;
            mTitlebar.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mTitlebar, visibility);
        }
        if(jsonObject.has("hideTabBar")){
            mHideTabBar = jsonObject.optInt("hideTabBar",0);
        }
        // optString returns the value's text, so both a JSON array and a string containing one
        // parse here; malformed text is logged and treated as no menu.
        JSONArray menu=null;
        try {
            if (jsonObject.has("menu")) {
                menu = new JSONArray(jsonObject.optString("menu"));
            }
        } catch (JSONException e) {
            Logger.info("no menu setting");
        }
        // Invalidates even without a menu so the cleared entries disappear.
        if(menu==null){
            supportInvalidateOptionsMenu();
            return;
        }

        // The loop stops at the first element that is not an object, dropping the ones after it. A
        // missing id becomes 0, and a repeated id overwrites the title but keeps its first
        // position.
        for(int i=0;i<menu.length();i++){
            JSONObject menuEntry = menu.optJSONObject(i);
            if(menuEntry==null){
                break;
            }
            int id = menuEntry.optInt("id");
            String attachTitle = menuEntry.optString("title");
            mAttachMenu.put(id,attachTitle);
        }
        supportInvalidateOptionsMenu();

    }

    @Override
    public void titleBarSet(UriResponseCallback uriResponseCallback, String title, boolean backEnable, int backID, JSONArray menu,boolean hasTitleBar) {
        // Here hasTitleBar can only show the bar and never hides it. An empty title falls back to
        // the page's own title when the bar is requested, and otherwise leaves the title
        // unchanged.
        if(hasTitleBar) {
            mTitlebar.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTitlebar, View.VISIBLE);
        }
        mAttachMenu.clear();
        mMenuClickResponseCallback =uriResponseCallback;
        if (TextUtils.isEmpty(title)) {
            if(hasTitleBar) {
                mTitlebar.setTitle(mMainWebview.getTitle());

                if(mMainWebview !=null) {
                    mMainWebview.setAttachedTitle(mMainWebview.getTitle());
                }
            }

        }else{
            mTitlebar.setTitle(title);
            if(mMainWebview !=null) {
                mMainWebview.setAttachedTitle(title);
            }
        }
        // Unlike the JSON form, backEnable is always applied, while backID is taken only when back
        // is disabled.
        mIsBackEnable=backEnable;
        if(!mIsBackEnable){
            mBackClickId=backID;
        }
        // A null or empty menu still invalidates, so the entries cleared above are removed.
        if(menu==null||menu.length()==0){
            supportInvalidateOptionsMenu();
            return;
        }
        for(int i=0;i<menu.length();i++){
            JSONObject menuEntry = menu.optJSONObject(i);
            if(menuEntry==null){
                break;
            }
            int id = menuEntry.optInt("id");
            String attachTitle = menuEntry.optString("title");
            mAttachMenu.put(id,attachTitle);
        }
        supportInvalidateOptionsMenu();
    }

    /**
     * Reply to the getHttp request: each string in "cookie" is set for the "ip" value, and on
     * Lollipop and later flush writes them to storage. Without a cookie array, the page loads
     * without cookies.
     */
    @Override
    public void onSuccess(JSONObject jsonObject) {
        // 从jsonObject中取出cookie信息
        JSONArray jsonArray = jsonObject.optJSONArray("cookie");
        if(null != jsonArray) {
            String[] cookieStrings = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                cookieStrings[i] = jsonArray.optString(i);
            }

            // 将cookie写入webview
            String ip = jsonObject.optString("ip");
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookieString : cookieStrings) {
                cookieManager.setCookie(ip, cookieString);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            }
        }
        loadPageUrl();
    }

    @Override
    public void onFailed(RequestError requestError) {
        // A failed cookie request is logged, and the page loads anyway.
        Logger.error(requestError.getMessage());
        loadPageUrl();
    }


    /**
     * 当webview申请打开获取文件时调用
     * @param webView
     * @param valueCallback
     * @param fileChooserParams
     * @return
     */

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ModuleDispatcher.dispatch(
                UriRequest.create(
                        "braveno://Sys.choiceImage?video="+
                                fileChooserParams.getAcceptTypes()[0].contains("video"),this),
                new ModuleCallback() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {

                        String path =jsonObject.optString("path");
                        Logger.log("==============path"+path);
                        // The returned path is handed back to the page as a file Uri.
                        Uri uri = Uri.fromFile(new File(path));
                        if(valueCallback !=null) {
                            valueCallback.onReceiveValue(new Uri[]{uri});
                        }else {
                            Logger.error("valueCallback is null");
                        }
                    }

                    @Override
                    public void onFailed(RequestError requestError) {
                        // On failure the page's request is answered with Uri.EMPTY so it does not
                        // stay pending.
                        valueCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
                    }
                });

        return true;
    }


    private void loadPageUrl() {
        try {

            // The URL object is built only to validate mUrl; if parsing fails, the catch loads
            // mUrl itself as HTML markup through loadData.
            new java.net.URL(mUrl);
            if(mMainWebview !=null) {
                // URLs with this one prefix are loaded with a fixed Referer header; all others
                // load plainly. Each load is mirrored to VdsAgent with the same arguments.
                if(mUrl.startsWith("https://wx.tenpay.com")){
                    Map<String,String> eHeaders = new HashMap<String,String>();
                    eHeaders.put("Referer", "http://www.baidu.com");
                    mMainWebview.loadUrl (mUrl, eHeaders);
                    VdsAgent.loadUrl (mMainWebview, mUrl, eHeaders);
                } else {
                    mMainWebview.loadUrl (mUrl);
                    VdsAgent.loadUrl (mMainWebview, mUrl);
                }
            }else {
                Logger.error("mMainWebView is null");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            if(mMainWebview !=null) {
                mMainWebview.loadData(mUrl, "text/html; charset=UTF-8", null);
                VdsAgent.loadData (mMainWebview, mUrl, "text/html; charset=UTF-8", null);
            }else {
                Logger.error("mMainWebView is null!");
            }
        }
    }

}
