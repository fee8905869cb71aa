/*
 * Shows app settings: the running version, the mobile number of the user held in AppState, and the
 * latest version when AppState holds upgrade info. Tapping the latest version opens an update
 * dialog built from that info. Choosing update checks storage permission and then registers a
 * DownloadReceiver for DownloadManager completions. Choosing later on an update of type "2"
 * finishes the screen and exits the process. The screen is attached to the user controller only
 * between onResume and onPause.
 */
package com.braveno.app.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.config.NetworkConfig;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.io.entities.ZhimaStatusResponse;
import com.braveno.app.kits.common.PackageUtils;
import com.braveno.app.kits.common.PrefsUtils;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.kits.widget.LineItemView;
import com.braveno.app.model.WalletUpgradeInfo;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.DownloadReceiver;
import com.braveno.app.upgrade.VersionChecker;
import com.braveno.app.kits.common.StringUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * App settings screen. It implements RealNameView only so it can attach to the user controller;
 * setUi, setNotRealNameStatus and setZhimaStatus do nothing here.
 */
public class SettingBravenoActivity extends BaseWalletActivity implements AppPresenter.RealNameView {
    AppPresenter.PageActions presenter;
    @BindView(R.id.mSetLoginPwdLiv)
    LineItemView mSetLoginPwdLiv;
    @BindView(R.id.mModifyPhoneLiv)
    LineItemView mModifyPhoneLiv;
    @BindView(R.id.mMsgCenter)
    LineItemView mMsgCenter;
    @BindView(R.id.mAppVersionTv)
    TextView mAppVersionTv;
    @BindView(R.id.mLastAppVersionTv)
    TextView mLastAppVersionTv;

    private WalletUpgradeInfo upgradeInfo;
    /**
     * Static, so every instance shares it and each open call replaces it; open stores it after
     * startActivity returns.
     */
    private static UriResponseCallback pendingCallback;

    public static void open(Activity activity, UriResponseCallback callback) {
        Intent intent = new Intent(activity, SettingBravenoActivity.class);
        activity.startActivity(intent);
        pendingCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_braveno);
        ButterKnife.bind(this);
        showVersionInfo();
    }

    private void showVersionInfo() {
        // The running app's version name is shown through the app_name_code format.
        String version = PackageUtils.getVersionName(SettingBravenoActivity.this, getPackageName());
        mAppVersionTv.setText(getString(R.string.app_name_code, version));

        // The mobile row is filled in only when AppState has a user.
        if (AppState.getInstance().getUser() != null) {
            mModifyPhoneLiv.setRightText(AppState.getInstance().getUser().getMobileNo());
        }
        // Upgrade info is read from the app state reached through a new VersionChecker. The
        // latest-version line stays hidden unless that info exists and its latest version is
        // non-empty.
        VersionChecker checker = new VersionChecker(AppState.getInstance(), new NetworkConfig());
        upgradeInfo = checker.getAppState().getUpgradeInfo();
        if (upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getLastest())) {
            mLastAppVersionTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLastAppVersionTv, View.VISIBLE);
            // Wrapping the text in u tags and passing it through Html.fromHtml makes it appear
            // underlined.
            mLastAppVersionTv.setText(Html.fromHtml("<u>" + getString(R.string.app_name_last_code, upgradeInfo.getLastest()) + "</u>"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, getClass().getSimpleName());
        getMainController().getUserController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        presenter = callbacks;
    }

    @Override
    public void setUi(String phone, boolean authed, int cardCount, String accountName, String accountStatus) {

    }

    @Override
    public void setNotRealNameStatus() {

    }

    public void setZhimaStatus(ZhimaStatusResponse responseEntity) {

    }

    @OnClick(R.id.toMessageCenter)
    public void toMessageCenter() {
        // Requires a presenter even though the message center opens through the navigator.
        if (presenter != null) {
            getNavigator().openMessageCenter();
        }
    }

    @OnClick(R.id.toAboutUs)
    public void toAboutUs() {
        getNavigator().openAboutUs(SettingBravenoActivity.this);
    }

    @OnClick(R.id.toModifyLoginPwd)
    public void toModifyLoginPwd() {
        if (presenter != null) {
            presenter.showChangeLoginPassword();
        }
    }


    @OnClick(R.id.toModifyPhone)
    public void toModifyPhone() {
        if (presenter != null) {
            presenter.showChangeMobile();
        }
    }

    @OnClick(R.id.toUserPolicy)
    public void toUserPolicy() {
        // Builds a createWebView URI with an empty type, a fixed title and the H5 page URL, and
        // hands it to the navigator.
        String url = "braveno://createWebView?type=" + "" + "&title=" + "用户协议" + "&url=" + NetworkClient.h5Url + "argumentsList.html";
        getNavigator().dispatchUri(url);
    }

    @OnClick(R.id.toDestroyAccount)
    public void toDestroyAccount() {
        String url = "braveno://createWebView?type=" + "" + "&title=" + "账号注销" + "&url=" + NetworkClient.h5Url + "logout/index.html";
        getNavigator().dispatchUri(url);
    }

    @OnClick(R.id.downLoadLastVersion)
    public void downLoadLastVersion() {
        String updateText = getString(R.string.download_now);
        String cancelText = getString(R.string.talk_to_you_later);
        // Nothing happens without upgrade info or with empty content, because the dialog body is
        // built from that content.
        if (upgradeInfo == null || StringUtils.isEmpty(upgradeInfo.getContent())) {
            return;
        }
        String desc = upgradeInfo.getContent();
        // The content is split on &, and each piece is trimmed and put on its own line: "Fix A &
        // Fix B" becomes "Fix A\nFix B\n".
        String[] lines = desc.split("&");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            sb.append(line + "\n");
        }
        UpgradeDialogListener listener = new UpgradeDialogListener(upgradeInfo);
        // The navigator builds the dialog with the listener handling both buttons. It can be
        // cancelled by back but not by a touch outside.
        AlertDialog dialog = getNavigator().createAlertDialog(getString(R.string.app_update_title), sb.toString(), updateText, cancelText, listener);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.logout)
    public void logout() {
        if (presenter != null) {
            // The stored accessToken is set to empty before the presenter logs out, and then the
            // screen finishes. With no presenter the tap does nothing.
            PrefsUtils.putString(this, "accessToken", "");
            presenter.logout();
            finish();
        }
    }

    /**
     * Registers the download receiver once storage permission is held; otherwise it requests
     * permission under 1102. The annotation has EasyPermissions call this method again when that
     * request is granted.
     */
    @AfterPermissionGranted(1102)
    private void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            // A fresh listener is built only to reach registerDownloadReceiver, using this
            // activity's upgradeInfo.
            UpgradeDialogListener listener = new UpgradeDialogListener(upgradeInfo);
            listener.registerDownloadReceiver();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_update_app), 1102, permissions);
        }
    }

    private class UpgradeDialogListener implements DialogInterface.OnClickListener {

        private WalletUpgradeInfo upgradeInfo;

        UpgradeDialogListener(WalletUpgradeInfo upgradeInfo) {
            this.upgradeInfo = upgradeInfo;
        }

        /**
         * The receiver is registered on the Application with the application context, so it keeps
         * listening after this activity finishes.
         */
        private void registerDownloadReceiver() {
            // 注册广播接收器，用于等待下载完成
            BroadcastReceiver receiver = new DownloadReceiver(getApplicationContext(), upgradeInfo);
            getApplication().registerReceiver(receiver, new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    // Later sets showed to false on AppState's upgrade info and closes the dialog.
                    // When this listener's info has update "2", the activity finishes and
                    // System.exit(0) ends the process.
                    AppState.getInstance().getUpgradeInfo().setShowed(false);
                    dialog.dismiss();
                    if ("2".equals(upgradeInfo.getUpdate())) {
                        SettingBravenoActivity.this.finish();
                        System.exit(0);
                    }
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    // Update closes the dialog first, then runs the permission check, which
                    // registers the receiver once permission is held.
                    dialog.dismiss();

                    requestStoragePermission();

                    break;
            }
        }
    }

}
