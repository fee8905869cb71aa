/*
 * A login screen that shows either a password fragment or an SMS fragment in one container.
 * login() starts it and saves a static callback, which setLoginResult fires at most once and then
 * clears. The user controller attaches in onResume, supplies its actions through setCallbacks, and
 * picks the first fragment through initLoginMethod. On success it sets refresh flags, reports the
 * token, gets phone permission to upload the push id, optionally opens MainActivity with a pushed
 * link, and finishes through the navigator when autoReturn is set.
 */
package com.braveno.app.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tendcloud.tenddata.TCAgent;
import com.braveno.app.R;
import com.braveno.app.contract.AppPresenter;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.fragments.PasswordLoginFragment;
import com.braveno.app.ui.fragments.SmsLoginFragment;
import com.braveno.app.kits.common.DeviceUtils;
import com.braveno.core.exception.ApiException;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseWalletActivity implements AppPresenter.LoginMethodView,
        PasswordLoginFragment.PasswordLoginListener, SmsLoginFragment.SmsLoginListener {
    @BindView(R.id.ll_login_person_root)
    RelativeLayout mEmailLoginForm;
    @BindView(R.id.ll_login_company_root)
    CoordinatorLayout mLayoutCoordinator;

    /**
     * It is static so it carries over from login() to the new instance. Only one can be pending: a
     * later login() call overwrites or clears it.
     */
    private static UriResponseCallback pendingCallback;
    private AppPresenter.PageActions callback;
    private PasswordLoginFragment passwordFragment;
    private SmsLoginFragment smsFragment;

    /**
     * Decides whether a successful login or a back press also finishes through the navigator.
     */
    private boolean autoReturn;

    private boolean pushWebView = false;

    /**
     * Public and static: it becomes true when the user switches login method and is reset in every
     * onPause.
     */
    public static boolean isCheckOut;
    private String externalUri;

    /**
     * When isReturn is true, no callback is kept and activities above an existing instance are
     * cleared. When it is false, the callback is saved for setLoginResult. The same flag travels
     * as an extra and becomes autoReturn.
     */
    public static void login(Activity activity, UriResponseCallback callback, boolean isReturn) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LOGIN_SUCCESS_ACTION, isReturn);
        if (isReturn) {
            pendingCallback = null; //设置不执行网页或者原生回调
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            pendingCallback = callback;
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.kits_in_from_down, R.anim.no_effect);
    }

    public static final String LOGIN_SUCCESS_ACTION = "login_success_action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        pushWebView = getIntent().getBooleanExtra("isPushCreateWebView", false);
        externalUri = getIntent().getStringExtra("external_uri");

        // A launch for a pushed web view never auto-returns. Other launches default to true when
        // the extra is missing.
        if (pushWebView) {
            autoReturn = false;
        } else {
            autoReturn = getIntent().getBooleanExtra(LOGIN_SUCCESS_ACTION, true);
        }

        // Both fragments are created up front, so initLoginMethod and the switch buttons reuse the
        // same instances and the isAdded checks compare the right objects.
        passwordFragment = PasswordLoginFragment.newInstance();
        smsFragment = SmsLoginFragment.newInstance();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        //此处用于同步密码登录界面刷新
        if (null != passwordFragment) {
            passwordFragment.refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item is added, and onOptionsItemSelected treats any item as the register
        // action.
        MenuItem item = menu.add(R.string.regist);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Register opens first, then default handling decides the returned value.
        openRegister();
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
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
        isCheckOut = false;
        TCAgent.onPageEnd(this, getClass().getSimpleName());
        getMainController().getUserController().detachUi(this);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit mirrors the slide-up entry set in login().
        overridePendingTransition(R.anim.no_effect, R.anim.kits_out_to_down);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failed login: the pending callback gets a "login canceled" business
        // error before the screen closes.
        setLoginResult(false, "", new ApiException(RequestError.ErrorType.BUSINESS, "wallet-400", "login canceled"));
        smsFragment.refresh();
        if (autoReturn) {
            getNavigator().finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            smsFragment.refresh();
        }
        return super.onKeyDown(keyCode, event);
    }

    void openRegister() {
        // Does nothing until the controller has supplied its actions.
        if (null != callback) {
            smsFragment.refresh();
            callback.openRegister();
        }
    }

    @Override
    public void setCallbacks(AppPresenter.PageActions callbacks) {
        this.callback = callbacks;
    }

    /**
     * Success sets refresh flags, fires and clears the callback, then checks phone permission. It
     * then forwards a pushed link and finishes if autoReturn is set. Failure only passes the error
     * to a pending callback and clears it.
     */
    public void setLoginResult(boolean success, String token, ApiException error) {
        if (success) {
            //设置这两个参数，等待主页登录成功后强制刷新
            WalletApplication.userRefresh = true;
            WalletApplication.vipRefresh = true;
            if (pendingCallback != null) {
                try {
                    // The success payload holds "success" set to "1" and the token under
                    // "tpfToken".
                    JSONObject successObject = new JSONObject();
                    successObject.put("success", "1");
                    successObject.put("tpfToken", token);
                    pendingCallback.onSuccess(successObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pendingCallback = null;
            }
            // Push registration needs phone permission. If it is missing, it is requested with
            // code 0x9b, and the grant continues in onPermissionsGranted.
            checkPhonePermission();

            if (pushWebView) {
                // Passes the pushed link on to MainActivity, which is flagged to create the web
                // view.
                startActivity(new Intent(this, MainActivity.class).putExtra("isPushCreateWebView", true).putExtra("external_uri", externalUri));
            }

            if (autoReturn) {
                getNavigator().finish();
            }
        } else {
            if (pendingCallback != null) {
                pendingCallback.onFailed(error);
                pendingCallback = null;
            }
        }
    }

    private void checkPhonePermission() {
        //注册前若无电话权限则需首先获取电话权限
        String[] permArrays = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(this, permArrays)) {
            registerPushId();
        } else {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(this, "为了提供更好的服务，需要获取手机状态权限，请在应用权限管理中开启'获取手机状态'权限!",
                    0x9b, permArrays);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Any granted request, not only 0x9b, triggers push-id registration.
        super.onPermissionsGranted(requestCode, perms);
        //注册推送服务
        registerPushId();
    }

    /**
     * Builds a map of registerId and imei. It is uploaded only when the registration id is
     * non-empty and callbacks are set; otherwise the empty id is just logged.
     */
    private void registerPushId() {
        WalletApplication walletApplication = WalletApplication.getInstance();
        Context context = walletApplication.getApplicationContext();
        Log.e("LoginActivity", "小米Reg=" + MiPushClient.getRegId(this.getApplicationContext()));
        //获取当前设备的registerId
        final String registrationId = JPushInterface.getRegistrationID(context);
        Log.e("LoginActivity", "registrationId ===> " + registrationId);
        HashMap<String, Object> map = new HashMap<>();
        map.put("registerId", registrationId);
        map.put("imei", DeviceUtils.getImei(this));
        if (!StringUtils.isEmpty(registrationId)) {
            if (null != callback) {
                callback.uploadPushId(map);
            }
        } else {
            Log.e("JPush", "run:222---->registrationId：");
        }
    }

    @Override
    public void initLoginMethod(int type) {
        switch (type) {
            case 1:
                if (!(passwordFragment.isAdded() || smsFragment.isAdded())) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentTransaction added = transaction.add(R.id.fragment_login_container, passwordFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_login_container, passwordFragment, added);
                    added.commit();
                }
                break;
            case 2:
                if (!(passwordFragment.isAdded() || smsFragment.isAdded())) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentTransaction added = transaction.add(R.id.fragment_login_container, smsFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_login_container, smsFragment, added);
                    added.commit();
                }
                break;
            default:
                if (!(passwordFragment.isAdded() || smsFragment.isAdded())) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FragmentTransaction added = transaction.add(R.id.fragment_login_container, smsFragment);
                    VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment_login_container, smsFragment, added);
                    added.commit();
                }
                break;
        }
    }

    @Override
    public void onButtonLoginByPasswordClicked() {
        // replace swaps out whichever fragment is showing, and isCheckOut records that the user
        // switched.
        isCheckOut = true;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.fragment_login_container, passwordFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_login_container, passwordFragment, replaced);
        replaced.commit();
    }

    @Override
    public void onButtonLoginBySmsClicked() {
        isCheckOut = true;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.fragment_login_container, smsFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.fragment_login_container, smsFragment, replaced);
        replaced.commit();
    }
}
