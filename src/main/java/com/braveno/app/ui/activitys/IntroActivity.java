/*
 * A splash screen that waits for two conditions before handing control to the presenter: the
 * permission flow must finish, and a three-second delay started by next() must run out. onCreate
 * stores notch and client-source preferences and sends first-time users to RealIntroActivity. It
 * then pulls an optional external link out of the launch intent and runs the storage-then-phone
 * permission chain. The presenter arrives through setCallbacks after onResume attaches this view.
 * proceedIfReady is the single gate that routes to home, with or without the link, using the
 * shared flags permissionsGranted and introDelayDone and the presenter.
 */
package com.braveno.app.ui.activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.braveno.app.R;
import com.braveno.app.contract.MainController;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.common.DeviceUtils;
import com.braveno.app.kits.common.NotchUtils;
import com.braveno.app.kits.common.PrefsUtils;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.utils.AppConfig;
import com.braveno.sdk.log.Logger;

import java.io.IOException;
import java.util.List;

public class IntroActivity extends BaseWalletActivity implements MainController.MenuNextView {
    MainController.MainViewCallback presenter;

    /**
     * The two request codes let onPermissionsDenied tell the storage prompt from the phone prompt
     * and handle each one differently.
     */
    private final int storagePermissionRequestCode = 0x76;
    private final int phonePermissionRequestCode = 0x77;
    String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String phonePermission = Manifest.permission.READ_PHONE_STATE;

    /**
     * Set when the link came from the push-entry action or from the extras bundle, and passed to
     * the presenter together with the link.
     */
    private boolean fromJiguang;

    //部分授权请求结果未完成前不允许跳过主页
    private boolean permissionsGranted = false;
    /**
     * Only the delayed runnable in next() sets this. Together with permissionsGranted and a
     * non-null presenter it forms the gate in proceedIfReady.
     */
    private boolean introDelayDone = false;
    /**
     * A null or empty value means plain home. parseIntent fills it before any proceedIfReady call
     * in onCreate.
     */
    private String externalUri;

    private BroadcastReceiver wxRefreshReceiver;
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.activity_intro);
        // The receiver below registers the app id again whenever the refresh broadcast arrives. It
        // only listens between onResume and onPause.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VdsAgent.onBroadcastReceiver(this, context, intent);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        };

        // On API 28 and above, notch detection runs in the first insets callback. The listener
        // removes itself, so the preferences are written once per creation, and it still returns
        // the view's default inset handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @SuppressLint("NewApi")
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                    editor.putInt("isNotch", NotchUtils.hasNotch(IntroActivity.this) ? 1 : 0);
                    editor.putString("clientSource", NetworkClient.clientSource);
                    editor.apply();
                    getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
                    return v.onApplyWindowInsets(insets);
                }
            });
        } else {
            // Older releases check at once with the legacy helper and write the same two
            // preference keys.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            editor.putInt("isNotch", NotchUtils.hasNotchLegacy(this) ? 1 : 0);
            editor.putString("clientSource", NetworkClient.clientSource);
            editor.apply();
        }

        // The background thread reads firstStart, which defaults to true. On first launch it opens
        // RealIntroActivity, stores false and finishes this activity. The thread does not block,
        // so the permission chain below still starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                if (sharedPreferences.getBoolean("firstStart", true)) {
                    Intent intent = new Intent(IntroActivity.this, RealIntroActivity.class);
                    startActivity(intent);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                    finish();
                }
            }
        }).start();
        // Parsing must come before the permission check, because the branch where everything is
        // already granted calls proceedIfReady(externalUri) at once.
        parseIntent();
        //权限初始化
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(getApplicationContext(), storagePermission)) {
            // Storage is asked for first. Phone state is requested only once storage is held,
            // either here or in onPermissionsGranted.
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, true,
                    getString(R.string.use_app_need_storage),
                    storagePermissionRequestCode, new String[]{storagePermission});
        } else {
            if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(getApplicationContext(), phonePermission)) {
                pub.devrel.easypermissions.EasyPermissions.requestPermissions(this,
                        "为了提供更好的服务，需要获取手机状态权限，请在应用权限管理中开启'获取手机状态'权限!",
                        phonePermissionRequestCode,
                        new String[]{phonePermission});
            } else {
                // Both permissions are already held. Routing still waits for the delay and the
                // presenter.
                permissionsGranted = true;
                proceedIfReady(externalUri);
            }
        }
    }

    private void parseIntent() {
        String action = getIntent().getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                Logger.log("uri = " + uri.toString());
            }
            if (uri != null) {
                String queryUri = uri.getQueryParameter("uri");
                Logger.log("queryUri = " + queryUri);
                if (!StringUtils.isEmpty(queryUri)) {
                    byte[] bytes = Base64.decode(queryUri, Base64.DEFAULT);
                    try {
                        String stringUri = new String(bytes, "UTF-8");
                        if (( !TextUtils.isEmpty(stringUri) && "exampleapp://".equals(stringUri) )) {
                            externalUri = null;
                        } else {
                            if ((!TextUtils.isEmpty(stringUri) && stringUri.startsWith("exampleapp://"))) {
                                String cacheToken = PrefsUtils
                                        .getString(WalletApplication.getInstance().getApplicationContext(),
                                                "accessToken", "");//本地保存的token
                                if (!TextUtils.isEmpty(cacheToken)) { //解码token
                                    byte[] bytesToken = Base64.decode(cacheToken, Base64.DEFAULT);
                                    String stringToken = new String(bytesToken, "UTF-8");
                                    if (!TextUtils.isEmpty(stringToken)) {
                                        // The cached token is stored as Base64. After decoding,
                                        // everything before the last "-" is kept; for example,
                                        // "abc-123-x" becomes "abc-123".
                                        cacheToken = stringToken.substring(0, stringToken.lastIndexOf("-"));
                                    }
                                }
                                // The token is joined with "&", so the decoded link is expected to
                                // carry a query already. An empty cache yields a trailing
                                // "&token=".
                                externalUri = stringUri + "&token=" + cacheToken;
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no "uri" parameter, the whole URI is tested instead: its scheme part
                    // must equal the fixed string for the rest to be decoded.
                    String cusUrl = uri.toString();
                    if ((!TextUtils.isEmpty(cusUrl)) && (cusUrl.contains("://"))) {
                        String[] urlParts = cusUrl.split("://");
                        if (urlParts.length >= 2) {
                            String path = urlParts[0];
                            String userUrl = "weshareYOUR_APP_KEY";
                            if (userUrl.equals(path)) {
                                byte[] bytes = Base64.decode(urlParts[1], Base64.DEFAULT);
                                try {
                                    String stringUri = new String(bytes, "UTF-8");
                                    if (( !TextUtils.isEmpty(stringUri) && "exampleapp://".equals(stringUri) )) {
                                        externalUri = null;
                                    } else {
                                        if ((!TextUtils.isEmpty(stringUri) && stringUri.startsWith("exampleapp://"))) {
                                            String cacheToken = PrefsUtils
                                                    .getString(WalletApplication.getInstance().getApplicationContext(),
                                                            "accessToken", "");//本地保存的token
                                            if (!TextUtils.isEmpty(cacheToken)) { //解码token
                                                byte[] bytesToken = Base64.decode(cacheToken, Base64.DEFAULT);
                                                String stringToken = new String(bytesToken, "UTF-8");
                                                if (!TextUtils.isEmpty(stringToken)) {
                                                    cacheToken = stringToken.substring(0, stringToken.lastIndexOf("-"));
                                                }
                                            }
                                            externalUri = stringUri + "&token=" + cacheToken;
                                        }
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                }
            }
        } else if ("com.jiguang.action.ENTER".equals(action)) {
            // Push entry: the link comes as a plain extra with no decoding.
            externalUri = getIntent().getStringExtra("external_uri");
            fromJiguang = true;
        } else if (getIntent().getBundleExtra(AppConfig.extraBundleKey) != null) {
            // A launch that carries the extras bundle is treated the same way as push entry.
            externalUri = getIntent().getBundleExtra(AppConfig.extraBundleKey).getString("external_uri");
            fromJiguang = true;
        }
    }

    /**
     * Window features must be requested before setContentView, so onCreate calls this first.
     */
    private void setupWindow() {
        // without title bar
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册广播
        if (null != wxRefreshReceiver) {
            // Registering here and unregistering in onPause keeps the two calls paired for every
            // foreground period.
            registerReceiver(wxRefreshReceiver, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        }
        // Attaching this view to the controller is what delivers the presenter through
        // setCallbacks.
        getMainController().attachUi(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //解注册广播
        if (null != wxRefreshReceiver) {
            unregisterReceiver(wxRefreshReceiver);
        }
        getMainController().detachUi(this);
    }

    @Override
    public void setCallbacks(MainController.MainViewCallback callbacks) {
        this.presenter = callbacks;
        if (presenter != null) {
            presenter.setClientVersion("2.2.0");

            SimpleArrayMap<String, String> headers = new SimpleArrayMap<>();
            headers.put("content-type", "application/json; charset=UTF-8");
            headers.put("clientVersion", "2.2.0");
            headers.put("clientType", "android");
            headers.put("channel", "android");
            headers.put("manufacturer", Build.MANUFACTURER);
            headers.put("productName", "app");
            headers.put("model", DeviceUtils.getModel());
            headers.put("osVersion", DeviceUtils.getOsVersion());
            headers.put("imei", DeviceUtils.getDeviceId(this));
            headers.put("density", String.valueOf(getResources().getDisplayMetrics().density));
            headers.put("clientSource", NetworkClient.clientSource);
            presenter.setHeaders(headers);
        }
    }

    @Override
    public synchronized void next() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                introDelayDone = true;
                proceedIfReady(externalUri);

            }
        }, 3000);
    }

    @Override
    public MainController.PageType getQueryType() {
        return MainController.PageType.INTRO;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getApplicationContext(), storagePermission)) {
            if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(getApplicationContext(), phonePermission)) {
                permissionsGranted = true;
                proceedIfReady(externalUri);
            } else {
                pub.devrel.easypermissions.EasyPermissions.requestPermissions(this,
                        "为了提供更好的服务，需要获取手机状态权限，请在应用权限管理中开启'获取手机状态'权限!",
                        phonePermissionRequestCode,
                        new String[]{phonePermission});
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if (requestCode == storagePermissionRequestCode) {
            //存储读写相关
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, true,
                    getString(R.string.use_app_need_storage),
                    storagePermissionRequestCode, new String[]{storagePermission});
        } else if (requestCode == phonePermissionRequestCode) {
            permissionsGranted = true;
            proceedIfReady(externalUri);
        }
    }

    /**
     * Called from the permission callbacks and from the delayed runnable, and the last one to
     * arrive does the routing. For example, if permissions finish at 1 s and the delay ends at 3
     * s, routing happens at 3 s. An empty link calls showHome.
     */
    private synchronized void proceedIfReady(String uri) {
        if (permissionsGranted && introDelayDone && presenter != null) {
            if (TextUtils.isEmpty(uri)) {
                presenter.showHome();
            } else {
                presenter.showHomeWithUri(uri, fromJiguang);
            }
        }
    }
}
