package com.braveno.app.ui.activitys;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jaeger.library.StatusBarUtil;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.dialog.FirstOpenDialog;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.Titlebar;
import com.braveno.app.model.MenuItem;
import com.braveno.app.model.WalletUpgradeInfo;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.DownloadReceiver;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.fragments.FinanceFragment;
import com.braveno.app.ui.fragments.Home2Fragment;
import com.braveno.app.ui.fragments.HomeFragment;
import com.braveno.app.ui.fragments.Me2Fragment;
import com.braveno.app.ui.fragments.MeFragment;
import com.braveno.app.ui.views.TabBar;
import com.braveno.app.utils.NetworkUtils;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.sdk.log.Logger;
import com.braveno.wimiftwebview.NavigationListener;

import github.nisrulz.easydeviceinfo.base.EasyDeviceMod;
import github.nisrulz.easydeviceinfo.base.EasyIdMod;

import java.util.List;


import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseWalletActivity implements MainController.SideMenuView, TabBar.TabSelectListener, NavigationListener {

    @BindView(R.id.mContainer)
    FrameLayout mContainer;
    @BindView(R.id.mTitlebar)
    Titlebar mTitlebar;
    @BindView(R.id.mTabBar)
    TabBar mTabBar;
    /**
     * Set by the controller through setCallbacks; onTabSelected and reportPhoneInfo check it for
     * null before using it.
     */
    private MainController.MainViewCallback callbacks;
    String phoneStatusPermission = Manifest.permission.READ_PHONE_STATE;
    /**
     * Request code sent with the phone-state permission request in needToActiveTouTiao.
     */
    private final int phoneStateRequestCode = 118;

    /**
     * URI from the launch intent's external_uri extra; onResume replays it once when the intent
     * was marked as push-created, then sets it to empty so later resumes skip it.
     */
    private String externalUri;

    /**
     * Together with callbackName and jsData, filled from the query of the last runJavascript URI;
     * setSideMenuItems adds callbackName and jsData to the tab whose title equals this value.
     */
    private String pageTitle;
    private String callbackName;
    private String jsData;
    /**
     * The "share_config" preferences, which hold the firstOpen flag.
     */
    private SharedPreferences preferences;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always fall outside the 2-second window.
     */
    private long lastBackPressTime = 0L;


    // 是否是 push 启动的 webview
    private boolean pushCreateWebView = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, because initStatusBar uses the bound mContainer.
        initStatusBar();
        mTitlebar.setCloseListener(new Titlebar.OnCloseListener() {
            @Override public void onClose() {
                finish();
            }
        });
        mTabBar.setFrameLayoutId(R.id.main_container);
        mTabBar.setTabSelectListener(this);

        externalUri = getIntent().getStringExtra("external_uri");
        pushCreateWebView = getIntent().getBooleanExtra("isPushCreateWebView", false);

        preferences = getSharedPreferences("share_config", MODE_PRIVATE);
        // firstOpen defaults to true, so a fresh install sees the dialog; the flag is cleared only
        // on accept, so after a reject the dialog appears again on the next launch.
        if (preferences.getBoolean("firstOpen", true)) {
            new FirstOpenDialog(this, new FirstOpenDialog.FirstOpenCallback() {
                @Override public void onAccept() {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("firstOpen", false);
                    editor.apply();
                    // Both paths end in showPopRewardAlert, but on a first launch it waits for
                    // acceptance.
                    showPopRewardAlert();
                }

                @Override public void onReject() {
                    finish();
                }
            }).show();
        } else {
            showPopRewardAlert();
        }
    }

    /**
     * Handles the URI kept from the launch intent; called only from the delayed task in onResume.
     */
    private void loadExternalUri() {
        handleExternalUri(externalUri);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The VdsAgent hook runs before super, on every new intent.
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // type chooses the action; a missing extra gives 0, which falls to the last branch and
        // treats the intent as carrying a new external_uri.
        int type = intent.getIntExtra("type", 0);
        Logger.debug("=======type==" + type);
        if (type == 1) {
            // Type 1 carries the tab as a string key passed to selectTab.
            String index = intent.getStringExtra("index");
            if (!TextUtils.isEmpty(index)) {
                mTabBar.selectTab(index);
            }
        } else if (type == 2) {
            // Type 2 carries an int position instead, and selection is posted with a 1000 ms delay
            // on a Handler for the current (main) thread.
            final int tabIndex = intent.getIntExtra("index", 0);

            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    mTabBar.selectTabAt(tabIndex);

                }
            }, 1000);
        } else if (type == 3) {
            mTabBar.refreshFragments();
        } else if (type == 4) {
            // Type 4 refreshes like type 3 and then selects the tab keyed "0".
            mTabBar.refreshFragments();
            mTabBar.selectTab("0");
        } else {
            // setIntent must come first, because loadIntentUri reads getIntent() and would
            // otherwise see the intent that started the activity.
            setIntent(intent);
            loadIntentUri();
        }
    }

    private void loadIntentUri() {
        handleExternalUri(getIntent().getStringExtra("external_uri"));
    }

    private void handleExternalUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // Nothing happens now; the stored values are used the next time setSideMenuItems builds
        // the tabs.
        if (uri.contains("braveno://runJavascript")) {
            Uri realUri = Uri.parse(uri);
            callbackName = realUri.getQueryParameter("callbackName");
            pageTitle = realUri.getQueryParameter("title");
            jsData = realUri.getQueryParameter("data");
        } else if (uri.contains("braveno://goMain")) {
            mTabBar.selectTab("");
        } else if (uri.contains("braveno://reloadTabByIndex")) {
            Uri realUri = Uri.parse(uri);
            String index = realUri.getQueryParameter("index");
            if (!TextUtils.isEmpty(index)) {
                selectTabByIndex(index);
            }
        } else if (!TextUtils.isEmpty(uri) && uri.contains("braveno://")) {
            getNavigator().dispatchUri(uri);
        }
    }


    /**
     * 根据下标，切换到某个tab
     *
     * @param indexText 序号
     */
    private void selectTabByIndex(String indexText) {
        // Text that is not a number throws NumberFormatException, which is swallowed, and
        // positions at or past the tab count are ignored; for example "1" with three tabs selects
        // position 1, while "5" does nothing.
        try {
            int index = Integer.parseInt(indexText);
            if (index < mTabBar.getTabCount()) {
                mTabBar.selectTabAt(index);
            }
        } catch (Exception e) {
        }
    }

    private void initStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, mContainer);
    }

    @Override protected void onStart() {
        super.onStart();
    }


    @Override protected void onResume() {
        super.onResume();
        // Page tracking starts under the class's simple name and is ended with the same name in
        // onPause.
        TCAgent.onPageStart(this, getClass().getSimpleName());
        // Paired with detachUi in onPause, so the controller holds this view only between resume
        // and pause.
        getMainController().attachUi(this);
        // Only for push-created launches with a non-empty URI; after the 1000 ms delay the URI is
        // handled once, and clearing both fields makes later resumes skip it.
        if (pushCreateWebView && !TextUtils.isEmpty(externalUri)) {
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    loadExternalUri();
                    pushCreateWebView = false;
                    externalUri = "";
                }
            }, 1000);
        }
    }

    private void showPopRewardAlert() {
        // The alert text is kept on the shared user in AppState; it is set to null after the popup
        // is requested, so it is shown at most once, and both popup callbacks ignore the result.
        if (!TextUtils.isEmpty(AppState.getInstance().getUser().getPopRewardAlert())) {
            getNavigator().showPopup(AppState.getInstance().getUser().getPopRewardAlert(), new ModuleCallback() {
                @Override public void onSuccess(JSONObject data) {

                }

                @Override public void onFailed(RequestError error) {

                }
            });
            AppState.getInstance().getUser().setPopRewardAlert(null);
        }
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 两次退出程序
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Two presses within 2000 ms exit; for example presses at t=0 s and t=1.5 s finish the
            // activity, while at t=0 s and t=3 s the second only shows the toast again and
            // restarts the window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                toast.setText("再按一次退出程序");
                toast.show();
                VdsAgent.showToast(toast);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Re-arms the non-forced upgrade prompt that showUpgradeDialog checks and then
                // clears.
                WalletApplication.checkUpdate = true;
                finish();
            }
            // Returning true consumes the back key, so the superclass never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        // Paired with attachUi in onResume.
        getMainController().detachUi(this);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void setCallbacks(MainController.MainViewCallback callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Rebuilds every tab: existing tabs are removed, each item is added as a fragment chosen by
     * its type, unknown types are skipped, and initTabs runs once after all adds.
     * MenuItem.CURRENT_MENU_ITEM ends up as the type of the last item of type 1, 3, 4, 5 or 6
     * (type 2 leaves it unchanged), and titleBarSet acts only when it is 6.
     */
    @Override public void setSideMenuItems(List<MenuItem> menus) {
        if (mTabBar.getTabCount() > 0) {
            mTabBar.removeTabs();
        }
        for (MenuItem item : menus) {
            // When a runJavascript URI was stored, the item whose title equals pageTitle gets
            // jsMethod and data parameters appended to its URI with "&" before its tab is added;
            // the item object itself is changed.
            if (!TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(callbackName)) {
                if (item.title.equals(pageTitle)) {
                    item.uri += "&jsMethod=" + callbackName + "&data=" + jsData;
                }
            }
            switch (item.type) {
                case 1:
                    MenuItem.CURRENT_MENU_ITEM = 1;
                    mTabBar.addTab(HomeFragment.class, item);
                    break;
                case 2:
                    mTabBar.addTab(FinanceFragment.class, item);
                    break;
                case 3:
                    MenuItem.CURRENT_MENU_ITEM = 3;
                    mTabBar.addTab(Home2Fragment.class, item);
                    break;
                case 4:
                    MenuItem.CURRENT_MENU_ITEM = 4;
                    mTabBar.addTab(MeFragment.class, item);
                    break;
                case 5:
                    MenuItem.CURRENT_MENU_ITEM = 5;
                    mTabBar.addTab(Me2Fragment.class, item);
                    break;
                case 6:
                    MenuItem.CURRENT_MENU_ITEM = 6;
                    mTabBar.addTab(Home2Fragment.class, item); // 默认加载Home2Fragment
                    break;
                default:
                    break;
            }
        }
        mTabBar.initTabs();
    }

    /**
     * position is the tab position and visibility a View visibility constant, both passed straight
     * to the tab bar.
     */
    public void setMenuBadgeVisibility(int position, int visibility) {
        mTabBar.setBadgeVisibility(position, visibility);
    }

    @Override
    public synchronized void showUpgradeDialog(WalletUpgradeInfo upgradeInfo) {
        // upgradeDialogShown is static and checked under this synchronized method, so one
        // MainActivity at a time can set it, and it stays set until the dialog's negative button
        // clears it.
        if (upgradeInfo == null) {
            return;
        }
        // Update value "2" means forced and is offered whenever no upgrade dialog is flagged as
        // shown, with no check of WalletApplication.checkUpdate.
        if ("2".equals(upgradeInfo.getUpdate()) && !upgradeDialogShown) { //强制更新

            upgradeDialogShown = true;

            boolean forceUpdate = "2".equals(upgradeInfo.getUpdate());
            String updateNow = getString(R.string.download_now);
            String nextTime = forceUpdate ? getString(R.string.exit) : getString(R.string.talk_to_you_later);
            if (upgradeInfo != null && !StringUtils.isEmpty(upgradeInfo.getContent())) {
                // Content lines are separated by "&" and each is trimmed onto its own line; for
                // example "Fix A & Fix B" becomes "Fix A\nFix B\n".
                String[] contents = upgradeInfo.getContent().split("&");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < contents.length; i++) {
                    builder.append((contents[i].trim() + "\n"));
                }
                // Kept in a field so requestStoragePermission can start downloadUpdate once
                // storage permission is granted.
                updateClickListener = new UpdateDialogListener(upgradeInfo);
                android.support.v7.app.AlertDialog dialog = getNavigator().createAlertDialog(getString(R.string.app_update_title), builder.toString(), updateNow, nextTime, updateClickListener);
                // Back cannot cancel a forced dialog, and neither kind closes on a touch outside.
                dialog.setCancelable(!forceUpdate);
                dialog.setCanceledOnTouchOutside(false); //用户一定要按提示操作
            }
        } else if (!upgradeDialogShown && WalletApplication.checkUpdate) { //非强制更新
            upgradeDialogShown = true;
            WalletApplication.checkUpdate = false;

            // Marks the info passed in as shown; the negative button later resets the AppState
            // upgrade info.
            upgradeInfo.setShowed(true);
            boolean forceUpdate = "2".equals(upgradeInfo.getUpdate());
            String updateNow = getString(R.string.download_now);
            String nextTime = forceUpdate ? getString(R.string.exit) : getString(R.string.talk_to_you_later);
            if (upgradeInfo != null && !StringUtils.isEmpty(upgradeInfo.getContent())) {
                String[] contents = upgradeInfo.getContent().split("&");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < contents.length; i++) {
                    builder.append((contents[i].trim() + "\n"));
                }
                updateClickListener = new UpdateDialogListener(upgradeInfo);
                android.support.v7.app.AlertDialog dialog = getNavigator().createAlertDialog(getString(R.string.app_update_title), builder.toString(), updateNow, nextTime, updateClickListener);
                dialog.setCancelable(!forceUpdate);
                dialog.setCanceledOnTouchOutside(false); //用户一定要按提示操作
            }
        }
    }

    public void showSetPsdDialog() {
        // Title and button texts are all empty; dialogClickListener decides what a click does.
        getNavigator().createAlertDialog("", "为了您的账户安全，请完善信息提高支付密码安全级别", "", "", dialogClickListener);
    }

    @Override public void onTabSelected(TabBar.TabBarItem item) {
        if (callbacks != null) {
            // Every selection is tracked as an "app_menu" event under the tab's title before the
            // menu is forwarded.
            callbacks.trackEvent("app_menu", item.menu.title);
            callbacks.onMenuSelected(item.menu);
        } else {
            Logger.error("callback is null!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
    }

    @Override public void onBackPressed() {
        // Back goes to the tab bar instead of the default behaviour of finishing the activity.
        mTabBar.handleBackPress();
    }

    @Override public MainController.PageType getQueryType() {
        return MainController.PageType.MAIN;
    }

    private UpdateDialogListener updateClickListener;

    /**
     * Static, so it is shared by every MainActivity instance and survives recreation within the
     * process.
     */
    private static boolean upgradeDialogShown = false;

    /**
     * Only the negative button starts the set-password flow, handing it webViewCallback; any
     * button dismisses the dialog.
     */
    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
        VdsAgent.lambdaOnDialogClick(dialog, which);
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            callbacks.openSetPassword(3, true, this.webViewCallback);
        }
        dialog.dismiss();
    };

    /**
     * The annotation lets EasyPermissions call this method again after request 1102 is granted,
     * and then the permission check passes and the download starts.
     */
    @AfterPermissionGranted(1102)
    private void requestStoragePermission() {
        String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        if (EasyPermissions.hasPermissions(this, perms)) {
            updateClickListener.downloadUpdate();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_update_app), 1102, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 is handled, and resultCode is only logged. Offline, a web view
        // opens on the bundled network error page; online, a url field in the JSON of
        // NetworkUtils.pendingData is dispatched.
        if (requestCode == 10000) {
            Logger.debug("resultCode=" + resultCode);
            if (!NetworkUtils.isConnected(this)) {
                getNavigator().dispatchUriWithCallback("braveno://createWebView?url=file:///android_asset/ErrorPage/net_error.html", new ModuleCallback() {
                    @Override public void onSuccess(JSONObject result) {
                        Logger.debug(result.toString());
                    }

                    @Override public void onFailed(RequestError error) {
                        Logger.debug(error.getMessage());
                    }
                });
            } else if (!StringUtils.isEmpty(NetworkUtils.pendingData)) {
                // Gson throws JsonSyntaxException if pendingData is not valid JSON; input without
                // a url field is ignored.
                JsonObject jsonObject = new Gson().fromJson(NetworkUtils.pendingData, JsonObject.class);
                if (jsonObject.has("url")) {
                    String url = jsonObject.get("url").getAsString();
                    getNavigator().dispatchUri(url);
                }
            }
        }
    }

    /**
     * Passed to openSetPassword from dialogClickListener; both outcomes are only logged.
     */
    private ModuleCallback webViewCallback = new ModuleCallback() {
        @Override public void onSuccess(JSONObject result) {
            Logger.info("", new Object[] {});
        }

        @Override public void onFailed(RequestError error) {
            Logger.info("", new Object[] {});
            Logger.error(error, "Explanation of what was being attempted");
        }
    };

    /**
     * Click handler for one upgrade dialog, bound to the upgrade info it was built for.
     */
    private class UpdateDialogListener implements DialogInterface.OnClickListener {

        private WalletUpgradeInfo upgradeInfo;

        UpdateDialogListener(WalletUpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }

        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Clearing both flags allows the prompt to appear again later; for a forced
                    // update, declining finishes the activity and ends the process.
                    upgradeDialogShown = false;
                    AppState.getInstance().getUpgradeInfo().setShowed(false);
                    dialog.dismiss();
                    if ("2".equals(upgradeInfo.getUpdate())) { //强制更新
                        MainActivity.this.finish();
                        System.exit(0);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    // Storage permission comes first; requestStoragePermission calls
                    // downloadUpdate at once or after the grant.
                    requestStoragePermission();
                    break;
                default:
                    break;
            }
        }

        /**
         * Registers a DownloadReceiver for DownloadManager.ACTION_DOWNLOAD_COMPLETE on the
         * application, not on the activity, so the registration is not tied to the activity's
         * lifecycle.
         */
        private void downloadUpdate() {
            DownloadReceiver receiver = new DownloadReceiver(MainActivity.this.getApplicationContext(), upgradeInfo);
            /* download complete callback */
            IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            getApplication().registerReceiver(receiver, completeFilter);
        }

    }

    @Override public void needToActiveTouTiao() {
        // Does nothing unless NetworkClient.clientSource is non-empty and contains "toutiao"; with
        // READ_PHONE_STATE already granted it reports at once, otherwise it requests the
        // permission with phoneStateRequestCode.
        if (TextUtils.isEmpty(NetworkClient.clientSource) || !NetworkClient.clientSource.contains("toutiao")) {
            return;
        }
        if (EasyPermissions.hasPermissions(getApplicationContext(), phoneStatusPermission)) {
            //有权限，直接获取需要上报的数据
            reportPhoneInfo();
        } else {
            EasyPermissions.requestPermissions(this, true, getString(R.string.use_app_need_phonestatus), phoneStateRequestCode, new String[] {phoneStatusPermission});
        }
    }

    private void reportPhoneInfo() {
        EasyDeviceMod easyDeviceInfo = new EasyDeviceMod(this);
        // Checked again because reading the IMEI needs READ_PHONE_STATE; without it nothing is
        // reported.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String imei = easyDeviceInfo.getIMEI();
        String androidId = new EasyIdMod(this).getAndroidID();
        // An empty mobile number is used when AppState or its user is null.
        String mobileNo = (AppState.getInstance() == null || AppState.getInstance().getUser() == null) ? "" : AppState.getInstance().getUser().getMobileNo();
        if (callbacks != null) {
            callbacks.reportDeviceInfo(imei, androidId, "0", mobileNo, "");
        }
    }

    @Override public void titleBarSet(UriResponseCallback responseCallback, JSONObject jsonObject) {
        // Acts only when the last tab type recorded by setSideMenuItems is 6. hideTabBar 0 shows
        // the tab bar and any other integer hides it, while a missing key leaves it as it is;
        // optInt returns 0 for a non-numeric value, so {"hideTabBar":"x"} shows the bar. The JSON
        // is then passed on to the fragment.
        if (MenuItem.CURRENT_MENU_ITEM == 6){
            if (jsonObject.has("hideTabBar")){
                if (jsonObject.optInt("hideTabBar",0) == 0){
                    mTabBar.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mTabBar, View.VISIBLE);
                }else {
                    mTabBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mTabBar, View.GONE);
                }
            }
            mTabBar.sendDataToFragment(responseCallback, jsonObject);
        }
    }

    @Override
    public void titleBarSet(UriResponseCallback responseCallback, String callbackName, boolean isTransparent, int color, JSONArray actionItems, boolean excludeCookie) {
        // This overload only logs, and only when the last tab type is 6.
        if (MenuItem.CURRENT_MENU_ITEM == 6){
            Logger.debug("暂未实现，请联系开发人员查看");
        }
    }
}
