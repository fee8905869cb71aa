package com.braveno.app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Button;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.braveno.app.R;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.RouteNotSupportedException;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.widget.ToastUtils;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.AccountDetailActivity;
import com.braveno.app.ui.activitys.AppDetailActivity;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.BalanceBankActivity;
import com.braveno.app.ui.activitys.BalanceResultActivity;
import com.braveno.app.ui.activitys.BalanceTradeActivity;
import com.braveno.app.ui.activitys.BankCardIdentifyActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.CheckLivenessResultActivity;
import com.braveno.app.ui.activitys.DeleteBankCardAcvitiy;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.MessageCenterActivity;
import com.braveno.app.ui.activitys.ModifyPhoneSetNewPhoneActivity;
import com.braveno.app.ui.activitys.ModifyPhoneVerifyNewPhoneActivity;
import com.braveno.app.ui.activitys.ModifyPhoneVerifyOldPhoneActivity;
import com.braveno.app.ui.activitys.MyAccountActivity;
import com.braveno.app.ui.activitys.MyQrCodeActivity;
import com.braveno.app.ui.activitys.PayPasswordSetActivity;
import com.braveno.app.ui.activitys.PaymentCompleteActivity;
import com.braveno.app.ui.activitys.ReceiveMoneyActivity;
import com.braveno.app.ui.activitys.RegistActivity;
import com.braveno.app.ui.activitys.RegistVerifyMobileActivity;
import com.braveno.app.ui.activitys.ResetPayPwdNameAuthActivity;
import com.braveno.app.ui.activitys.ResetPayPwdVerifyMobileActivity;
import com.braveno.app.ui.activitys.ResultWithIconActivity;
import com.braveno.app.ui.activitys.RichScanAvtivity;
import com.braveno.app.ui.activitys.ScanIDCardUploadActivity;
import com.braveno.app.ui.activitys.SetLoginPwdActivity;
import com.braveno.app.ui.activitys.SetLoginPwdVerifyMobileActivity;
import com.braveno.app.ui.activitys.SetMoneyActivity;
import com.braveno.app.ui.activitys.SettingBravenoActivity;
import com.braveno.app.ui.activitys.TransactionActivity;
import com.braveno.app.ui.activitys.TransactionDetailActivity;
import com.braveno.app.ui.fragments.LoanPlanMethodDialogFragment;
import com.braveno.app.ui.fragments.OrderDialogFragment;
import com.braveno.app.ui.fragments.PasswordDialogFragment;
import com.braveno.app.ui.fragments.PaymentMethodDialogFragment;
import com.braveno.app.ui.fragments.ProgressDialogFragment;
import com.braveno.app.ui.views.PhotoPicker;
import com.braveno.app.utils.LoadingDialog;
import com.braveno.core.DialogListener;
import com.braveno.core.Navigator;
import com.braveno.core.util.Preconditions;
import com.braveno.sdk.log.Logger;

import org.json.JSONObject;

/**
 * Methods that call activity.getIntent() and then setClass change the current activity's own
 * Intent object, so every extra it already holds, including any "class" extra, travels on to the
 * next screen. Methods that build a new Intent start without those extras. Choose between the two
 * patterns with that in mind.
 */
public class ActivityNavigator implements Navigator {
    /**
     * Host for intents, fragment managers, toasts, resources and most UriRequests. The constructor
     * guarantees it is non-null.
     */
    private final Activity activity;
    /**
     * The loading dialog currently tracked. It stays null until the first showLoadingDialog call
     * and is never reset to null, even after dismissal.
     */
    private LoadingDialog loadingDialog;

    public ActivityNavigator(Activity activity) {
        // Fails fast on a null activity, so no method below has to check the field for null.
        this.activity = Preconditions.checkNotNull(activity, "activity cannot be null");
    }

    // 先登录，登录成功后分发 uri
    @Override
    public void openUriAfterLogin(final String uri) {
        // backToHome=false is sent to the login route with every login-gated call in this class,
        // and the outcome is handled only by the callback below.
        UriRequest request = UriRequest.create("braveno://login", activity);
        request.put("backToHome", "false");
        ModuleDispatcher.dispatch(request, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // An empty or null uri makes this a plain login, and nothing is dispatched after
                // success.
                if (!TextUtils.isEmpty(uri))
                    dispatchUri(uri);
            }

            @Override
            public void onFailed(RequestError error) {
                // Only a BUSINESS error with code "wallet-400" leads home. Every other failure is
                // ignored, and the user stays on the current screen.
                if (error.getType() == RequestError.ErrorType.BUSINESS && "wallet-400".equals(error.getCode()))
                    openHome();
            }
        });
    }

    /**
     * 先登录，登录成功后按需进行实名认证，再分发 URI
     *
     * @param uri            URI
     * @param isShowIdCardUI 是否展示姓名身份证认证界面 true：展示， false：不展示
     */
    @Override
    public void openUriAfterRealNameCheck(final String uri, final boolean isShowIdCardUI) {
        UriRequest request = UriRequest.create("braveno://login", activity);
        request.put("backToHome", "false");
        ModuleDispatcher.dispatch(request, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // If login reports success but AppState still has no user, the callback does
                // nothing, so neither the uri nor the ID-card check runs.
                if (AppState.getInstance().getUser() != null) {
                    if (isShowIdCardUI) {// 必须展示实名认证界面
                        if (AppState.getInstance().getUser().isRealName()) {
                            // 已实名
                            if (!TextUtils.isEmpty(uri))
                                dispatchUri(uri);
                            return;
                        }
                        // 未实名
                        validateIdCardThen(uri);
                    }
                    else { // 不做实名认证直接调用业务
                        if (!TextUtils.isEmpty(uri))
                            dispatchUri(uri);
                    }
                }
            }

            @Override
            public void onFailed(RequestError error) {
                if (error.getType() == RequestError.ErrorType.BUSINESS && "wallet-400".equals(error.getCode()))
                    openHome();
            }
        });
    }

    @Override
    public void finish() {
        activity.finish();
    }

    @Override
    public void setTitle(String title) {
        activity.setTitle(title);
    }

    @Override
    public void openWebView(String url) {
        try {
            // The url and clientSource are sent to the web-view module. Other modules read these
            // values by these exact keys.
            UriRequest request = UriRequest.create("braveno://createWebView", activity);
            request.put("url", url);
            request.put("clientSource", NetworkClient.clientSource);
            ModuleDispatcher.dispatch(request);
        } catch (RouteNotSupportedException e) {
            // When RouteNotSupportedException is raised, a second createWebView request is built
            // with the same url plus the title shown on this line.
            UriRequest request = UriRequest.create("braveno://createWebView", activity);
            request.put("url", url);
            request.put("clientSource", NetworkClient.clientSource);
            request.put("title", "功能暂不支持,请升级客户端");
            ModuleDispatcher.dispatch(request);
        } catch (Exception e) {
            // Any other exception is logged and swallowed, so a caller gets no signal that the web
            // view failed to open.
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }

    }

    @Override
    public void showToastResource(int msgId) {
        ToastUtils.show(activity, msgId);
    }

    @Override
    public void openRegister() {
        Intent intent = new Intent(activity, RegistActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openHome() {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so this
        // call acts as "back to home". No extras are attached.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void openHomeWithUri(String uri, boolean isPushCreateWebView) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Adding SINGLE_TOP to CLEAR_TOP makes an existing MainActivity at the top receive this
        // intent through onNewIntent instead of being recreated. It then reads "external_uri" and
        // "isPushCreateWebView" from the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("external_uri", uri);
        intent.putExtra("isPushCreateWebView", isPushCreateWebView);
        activity.startActivity(intent);
    }

    @Override
    public void validateIdCardThen(final String uri) {
        // The validation route is sent without clientSource or token. The uri is dispatched only
        // from onSuccess, after the user finishes validation.
        UriRequest request = UriRequest.create("braveno://validateIdCard", activity);
        ModuleDispatcher.dispatch(request, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!TextUtils.isEmpty(uri))
                    dispatchUri(uri);
            }

            @Override
            public void onFailed(RequestError error) {
                if (error.getType() == RequestError.ErrorType.BUSINESS && "wallet-400".equals(error.getCode()))
                    openHome();
            }
        });
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(activity, msg);
    }

    @Override
    public void showToastFormat(int msgId, Object... args) {
        // getString formats the resource with args in the manner of String.format. For example, a
        // resource with one %1$s placeholder and args of "5" shows "5" in its place.
        ToastUtils.show(activity, activity.getString(msgId, args));
    }

    @Override
    public void sendRequest(String uri, ModuleCallback callback) {
        // Unlike dispatchUriWithCallback, this adds no clientSource or token and does not catch
        // RouteNotSupportedException, so the exception reaches the caller.
        ModuleDispatcher.dispatch(UriRequest.create(uri, activity), callback);
    }

    @Override
    public void showMessage(String title, String msg) {
        StringBuilder sb = new StringBuilder();
        // The toast text is built from msg alone. When StringUtils.isEmpty(msg) holds, an empty
        // string is toasted.
        if (!StringUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        ToastUtils.show(activity, sb.toString());
    }

    @Override
    public Dialog showLoading(CharSequence text) {
        return showLoadingDialog(text);
    }

    public LoadingDialog showLoadingDialog(CharSequence text) {
        // Null or empty text falls back to the default loading label, so the dialog never shows a
        // blank message.
        if (text == null || text.length() == 0)
            text = "加载中...";

        // A dialog that is already showing is reused and keeps its original text. For example,
        // showLoading("A") and then showLoading("B") leaves "A" on screen. A new dialog is created
        // only when none exists or the last one is hidden.
        if (loadingDialog == null || !loadingDialog.isShowing())
            loadingDialog = LoadingDialog.show(activity, text);
        return loadingDialog;
    }

    @Override
    public void dismissLoading() {
        // The field is left set. The next showLoadingDialog sees !isShowing() and replaces it with
        // a new dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public void openRegistVerifyMobile(String mobile) {
        // Reusing the current intent carries the registration extras collected so far into the
        // verification screen, alongside the mobile.
        Intent intent = activity.getIntent();
        intent.setClass(activity, RegistVerifyMobileActivity.class);
        intent.putExtra(RegistVerifyMobileActivity.mobile, mobile);
        activity.startActivity(intent);

    }

    @Override
    public void openPayPasswordSet() {
        Intent intent = activity.getIntent();
        intent.setClass(activity, PayPasswordSetActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openBankCardIdentify(String bankAccount, String bankName, String bankNo,
            int cardType, String appId, String serviceType, String userName, String userId) {
        Intent intent = activity.getIntent();
        intent.setClass(activity, BankCardIdentifyActivity.class);
        // The current activity's class is stored under "class" so that returnToPrevious, called
        // later in the flow, can bring the user back here.
        intent.putExtra("class", activity.getClass());
        intent.putExtra("bank_name", bankName);
        intent.putExtra("bank_no", bankNo);
        intent.putExtra("card_type", cardType);
        intent.putExtra("bankcard_no", bankAccount);
        intent.putExtra("appId", appId);
        intent.putExtra("userName", userName);
        intent.putExtra("userId", userId);
        intent.putExtra("serviceType", serviceType);
        activity.startActivity(intent);
    }

    @Override
    public void addBankCard(int authType, boolean isSupportCreditCard, ModuleCallback callback) {
        UriRequest request = UriRequest.create("braveno://addBankCard", activity);
        // Both values are sent as strings; for example, authType 2 becomes "2" and true becomes
        // "true".
        request.put("serviceType", String.valueOf(authType));
        request.put("isSupportCreditCard", String.valueOf(isSupportCreditCard));
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void getAddressBook(ModuleCallback callback) {
        UriRequest request = UriRequest.create("braveno://getAddressBook", activity);
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void openScanIdCardUpload() {
        Intent intent = new Intent(activity, ScanIDCardUploadActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void returnToPrevious(Bundle bundle) {
        Intent intent = activity.getIntent();
        // Without a "class" extra nothing happens and the user stays on the current screen. The
        // extra is set by the open methods that call putExtra("class", activity.getClass()).
        if (intent.hasExtra("class")) {
            @SuppressWarnings("unchecked")
            Class<Activity> targetClass = (Class<Activity>) intent.getSerializableExtra("class");
            intent.setClass(activity, targetClass);
            // setFlags replaces any flags the reused intent already had, and then SINGLE_TOP is
            // added. Together they clear the screens above the target and deliver this intent to
            // the existing target instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The result bundle is passed back under the key "intentBundleDate", where the target
            // screen reads it.
            intent.putExtra("intentBundleDate", bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openResetPayPwdVerifyMobileWithBack(String mobile) {
        Intent intent = new Intent(activity, ResetPayPwdVerifyMobileActivity.class);
        // This variant records the caller's class so that the reset flow can return here through
        // returnToPrevious. openResetPayPwdVerifyMobile below does not record it.
        intent.putExtra("class", activity.getClass());
        intent.putExtra(ResetPayPwdVerifyMobileActivity.MOBILE, mobile);
        activity.startActivity(intent);
    }

    @Override
    public void openResetPayPwdVerifyMobile(String mobile) {
        Intent intent = new Intent(activity, ResetPayPwdVerifyMobileActivity.class);
        intent.putExtra(ResetPayPwdVerifyMobileActivity.MOBILE, mobile);
        activity.startActivity(intent);
    }

    @Override
    public void openResetPayPwdNameAuth(String sms) {
        // Reuses the current intent, so extras from the verification step, such as the mobile,
        // reach the name-auth screen together with the sms code.
        Intent intent = activity.getIntent();
        intent.setClass(activity, ResetPayPwdNameAuthActivity.class);
        intent.putExtra("sms", sms);
        activity.startActivity(intent);
    }

    @Override
    public void openBalance() {
        Intent intent = new Intent();
        intent.setClass(activity, BalanceActivity.class);
        // CLEAR_TOP finishes any screens above an existing BalanceActivity instead of stacking a
        // second balance screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void openBalanceTrade(int balanceTradeType) {
        Intent intent = new Intent();
        intent.setClass(activity, BalanceTradeActivity.class);
        intent.putExtra("balance_trade_type_key", balanceTradeType);
        activity.startActivity(intent);
    }

    @Override
    public void openTransaction() {
        Intent intent = new Intent();
        intent.setClass(activity, TransactionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openTransactionDetail(int position) {
        Intent intent = new Intent();
        intent.setClass(activity, TransactionDetailActivity.class);
        intent.putExtra("transaction_position", position);
        activity.startActivity(intent);
    }

    @Override
    public void openBalanceBankForResult(int requestCode, boolean isSupportCreditKey) {
        Intent intent = new Intent();
        intent.putExtra("support_credit_key", isSupportCreditKey);
        intent.setClass(activity, BalanceBankActivity.class);
        // The chosen bank comes back through the host activity's onActivityResult, matched by
        // requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void showPasswordDialog(DialogListener listener) {
        String tag = PaymentMethodDialogFragment.class.getSimpleName();
        // Any payment-method dialog that is currently added is dismissed before the password
        // dialog appears, so the two are not shown together.
        PaymentMethodDialogFragment paymentFragment = (PaymentMethodDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        if (paymentFragment != null && paymentFragment.isAdded()) {
            paymentFragment.dismiss();
        }
        tag = PasswordDialogFragment.class.getSimpleName();
        PasswordDialogFragment passwordFragment = (PasswordDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        // A fragment that already exists, for example one restored by the FragmentManager, is
        // reused rather than replaced.
        if (null == passwordFragment) {
            passwordFragment = PasswordDialogFragment.newInstance();
            passwordFragment.setListener(listener);
        }
        // If the fragment is already added, the call does nothing and its current listener stays
        // in place. Otherwise the listener is set again, so a reused fragment reports to the
        // latest caller.
        if (!passwordFragment.isAdded()) {
            passwordFragment.setListener(listener);
            FragmentManager fm = activity.getFragmentManager();
            passwordFragment.show(fm, tag);
            VdsAgent.showDialogFragment(passwordFragment, fm, tag);
        }
    }

    @Override
    public void showOrderDialog(DialogListener listener, Object object) {
        String tag = OrderDialogFragment.class.getSimpleName();
        OrderDialogFragment fragment = (OrderDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(tag);
        if (fragment == null) {
            // The payload object is used only when a fragment is created. A reused fragment keeps
            // the object it was first built with.
            fragment = OrderDialogFragment.newInstance(object);
            fragment.setListener(listener);
        }
        if (!fragment.isAdded()) {
            fragment.setListener(listener);
            FragmentManager fm = activity.getFragmentManager();
            fragment.show(fm, tag);
            VdsAgent.showDialogFragment(fragment, fm, tag);
        }
    }

    @Override
    public void showPaymentMethodDialog(DialogListener listener, Object object) {
        String tag = PaymentMethodDialogFragment.class.getSimpleName();
        PaymentMethodDialogFragment fragment = (PaymentMethodDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The same reuse rule applies here: the object reaches only a new fragment, and the
            // listener is refreshed only when the fragment is not added.
            fragment = PaymentMethodDialogFragment.newInstance(object);
            fragment.setListener(listener);
        }
        if (!fragment.isAdded()) {
            fragment.setListener(listener);
            FragmentManager fm = activity.getFragmentManager();
            fragment.show(fm, tag);
            VdsAgent.showDialogFragment(fragment, fm, tag);
        }
    }

    @Override
    public void showLoanPlanMethodDialog(DialogListener listener, Object object) {
        String tag = LoanPlanMethodDialogFragment.class.getSimpleName();
        LoanPlanMethodDialogFragment fragment = (LoanPlanMethodDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            // The same lookup-by-tag pattern is used; a reused loan-plan fragment keeps its
            // original object.
            fragment = LoanPlanMethodDialogFragment.newInstance(object);
            fragment.setListener(listener);
        }
        if (!fragment.isAdded()) {
            fragment.setListener(listener);
            FragmentManager fm = activity.getFragmentManager();
            fragment.show(fm, tag);
            VdsAgent.showDialogFragment(fragment, fm, tag);
        }
    }

    @Override
    public void showDefaultProgressDialog(DialogListener listener) {
        // Delegates with view type 1.
        showProgressDialog(listener, 1);
    }

    @Override
    public void showProgressDialog(DialogListener listener, int viewType) {
        String tag = ProgressDialogFragment.class.getSimpleName();
        ProgressDialogFragment fragment = (ProgressDialogFragment) activity.getFragmentManager()
                .findFragmentByTag(tag);
        // The check compares the class-wide view type from ProgressDialogFragment.getViewType(),
        // not the found instance. When it differs, a new fragment with the requested type is
        // created.
        if (fragment == null || ProgressDialogFragment.getViewType() != viewType) {
            fragment = ProgressDialogFragment.newInstance(viewType);
            fragment.setListener(listener);
        }
        // Unlike the other dialogs, a reused fragment is shown without setListener, so it keeps
        // the listener it was created with.
        if (!fragment.isAdded()) {
            FragmentManager fm = activity.getFragmentManager();
            fragment.show(fm, tag);
            VdsAgent.showDialogFragment(fragment, fm, tag);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {
        String tag = ProgressDialogFragment.class.getSimpleName();
        // Each part acts only if its fragment is present: the progress fragment toggles its
        // indicator, and the payment-method fragment refreshes its content.
        ProgressDialogFragment progressFragment = (ProgressDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        if (progressFragment != null) {
            progressFragment.setProgressVisible(visible);
        }
        tag = PaymentMethodDialogFragment.class.getSimpleName();
        PaymentMethodDialogFragment paymentFragment = (PaymentMethodDialogFragment) activity
                .getFragmentManager().findFragmentByTag(tag);
        if (paymentFragment != null) {
            paymentFragment.refresh();
        }
    }

    @Override
    public void noOp(DialogListener listener) {
    }

    @Override
    public void openBalanceResult(int result, String hint) {
        Intent intent = new Intent();
        intent.setClass(activity, BalanceResultActivity.class);
        intent.putExtra("balance_trade_type_key", result);
        intent.putExtra("trade_amount_key", hint);
        activity.startActivity(intent);
    }

    @Override
    public void openPaymentComplete(Bundle bundle) {
        Intent intent = new Intent(activity, PaymentCompleteActivity.class);
        // The trade bundle is passed under "key_sdk_trade_order". The current activity is then
        // finished, so pressing back from the completion screen does not return to it.
        intent.putExtra("key_sdk_trade_order", bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void openAppDetail() {
        activity.startActivity(new Intent(activity, AppDetailActivity.class));
    }

    @Override
    public void openAboutUs(Activity activity) {
        // This request uses the activity parameter, not the field. The title and page url are
        // passed inside the URI query, and the url is NetworkClient.h5Url followed by
        // "aboutUs.html".
        UriRequest request = UriRequest.create(
                "braveno://createWebView?type=&title=关于我们&url=" + NetworkClient.h5Url
                        + "aboutUs.html", activity);
        // _webviewHead_ is put as the int 0, while most other values in this class are strings.
        request.put("_webviewHead_", 0);
        request.put("clientSource", NetworkClient.clientSource);
        ModuleDispatcher.dispatch(request);
    }

    @Override
    public void startLiveness(String livenessMode, int gestureCount, boolean confirmOutputAudio,
            int confidenceValue, ModuleCallback callback) {
        UriRequest request = UriRequest.create("braveno://liveness", activity);
        // The values are stringified and stored under the route's own keys: confirmOutputAudio
        // goes under "voicePrompt" and confidenceValue under "outputType".
        request.put("type", livenessMode);
        request.put("gestureCount", String.valueOf(gestureCount));
        request.put("voicePrompt", String.valueOf(confirmOutputAudio));
        request.put("outputType", String.valueOf(confidenceValue));
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void startLivenessWithCallback(String livenessMode, String accountName,
            boolean confirmOutputAudio, int confidenceValue, ModuleCallback callback) {
        // Sends the same keys as startLiveness except gestureCount.
        UriRequest request = UriRequest.create("braveno://liveness", activity);
        request.put("type", livenessMode);
        request.put("voicePrompt", String.valueOf(confirmOutputAudio));
        request.put("outputType", String.valueOf(confidenceValue));
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void chooseIdCardImage(int side, boolean needZoom, ModuleCallback callback) {
        UriRequest request = UriRequest.create("braveno://choiceImage", activity);
        request.put("needZoom", String.valueOf(needZoom));
        // side is put as an int, while needZoom is turned into a string. The photo type is sent as
        // the enum constant's name.
        request.put("side", side);
        request.put("choicePhotoType", PhotoPicker.PhotoSource.CHOICE_ID_CARD.name());
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void openMyQrCode() {
        activity.startActivity(new Intent(activity, MyQrCodeActivity.class));
    }

    @Override
    public void showLivenessResult(boolean isSuccess, String resultCode) {
        Intent intent = new Intent(activity, CheckLivenessResultActivity.class);
        intent.putExtra("livenessSuccess", isSuccess);
        intent.putExtra("causeCode", resultCode);
        activity.startActivity(intent);
    }

    @Override
    public void openReceiveMoney() {
        activity.startActivity(new Intent(activity, ReceiveMoneyActivity.class));
    }

    @Override
    public void openSetMoneyForResult(int requestCode) {
        activity.startActivityForResult(new Intent(activity, SetMoneyActivity.class), requestCode);
    }

    @Override
    public void openRichScan() {
        Intent intent = new Intent(activity, RichScanAvtivity.class);
        activity.startActivity(intent);
    }

    @Override
    public AlertDialog createAlertDialog(String title, String message, String negative, String positive,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        // The "negative" text goes on the positive button and the "positive" text on the negative one;
        // an empty "positive" falls back to R.string.talk_to_you_later, so the dialog always has that button.
        if (TextUtils.isEmpty(positive)) {
            positive = activity.getString(R.string.talk_to_you_later);
        }
        if (!TextUtils.isEmpty(negative)) {
            builder.setPositiveButton(negative, listener);
        }
        // setCancelable(false) means back presses and touches outside do not close the dialog;
        // only a button click does. show() is called before the buttons are restyled.
        AlertDialog alertDialog = builder.setTitle(title).setMessage(message)
                .setNegativeButton(positive, listener).setCancelable(false)
                .show();
        // getButton can return the dialog's buttons only after show() has created its views, so
        // the button colours are set afterwards.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(activity.getResources().getColor(R.color.kits_blue));
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(activity.getResources().getColor(R.color.kits_gray));
        return alertDialog;
    }

    @Override
    public void requestNotificationPermission(ModuleCallback callback) {
        // The title and explanatory text are sent to the settings route, and the callback receives
        // whatever that module reports.
        UriRequest request = UriRequest.create("braveno://UI.setting", activity);
        request.put("title", "提示");
        request.put("content", "为了提供更好的服务，需要通知权限，请在应用权限管理中开启'通知'权限!");
        ModuleDispatcher.dispatch(request, callback);
    }

    @Override
    public void openDeleteBankCard(long bankId, String bankCard) {
        // The current intent is reused, so existing extras travel with the card id (a long) and
        // the card data string.
        Intent intent = activity.getIntent();
        intent.setClass(activity, DeleteBankCardAcvitiy.class);
        intent.putExtra("bankcard_id", bankId);
        intent.putExtra("bankcard_object", bankCard);
        activity.startActivity(intent);
    }

    @Override
    public void dispatchUri(String uri) {
        // Dispatches any URI, adding clientSource, and also the user's token when a user is logged
        // in in AppState.
        Logger.log("dispatch->uri=" + uri);
        try {
            UriRequest request = UriRequest.create(uri, activity);
            request.put("clientSource", NetworkClient.clientSource);
            if (AppState.getInstance().getUser() != null) {
                request.put("token", AppState.getInstance().getUser().getToken());
            }
            ModuleDispatcher.dispatch(request);
        } catch (RouteNotSupportedException e) {
            // When no module handles the route, a createWebView request opens the bundled
            // net_error.html page with the "unsupported, please upgrade" title.
            Logger.log("dispatch  uri  NotSupportSchemeException");
            UriRequest request = UriRequest.create("braveno://createWebView", activity);
            request.put("clientSource", NetworkClient.clientSource);
            request.put("url", "file:///android_asset/ErrorPage/net_error.html");
            request.put("title", "功能暂不支持,请升级客户端");
            ModuleDispatcher.dispatch(request);
        } catch (Exception e) {
            // Other exceptions are only logged, so a malformed uri fails without any feedback to
            // the user.
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
    }

    @Override
    public void dispatchUriWithCallback(String uri, ModuleCallback callback) {
        try {
            UriRequest request = UriRequest.create(uri, activity);
            request.put("clientSource", NetworkClient.clientSource);
            if (AppState.getInstance().getUser() != null) {
                request.put("token", AppState.getInstance().getUser().getToken());
            }
            // On success the callback receives the module's result.
            ModuleDispatcher.dispatch(request, callback);
        } catch (RouteNotSupportedException e) {
            // In this branch the error page is dispatched without the callback, so the caller's
            // callback is never invoked.
            Logger.log("dispatch  uri  NotSupportSchemeException  callback");
            UriRequest request = UriRequest.create("braveno://createWebView", activity);
            request.put("clientSource", NetworkClient.clientSource);
            request.put("url", "file:///android_asset/ErrorPage/net_error.html");
            request.put("title", "功能暂不支持,请升级客户端");
            ModuleDispatcher.dispatch(request);
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
    }

    @Override
    public void showAwardAlert(String message, final ModuleCallback callback) {
        // An empty "negative" and the label "我知道了" give, through createAlertDialog's swap, a
        // single button in the negative slot.
        createAlertDialog("", message, "", "我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any click dismisses the dialog and reports success with an empty JSONObject. The
                // callback must be non-null, or the click throws.
                dialog.dismiss();
                callback.onSuccess(new JSONObject());
            }
        });
    }

    @Override
    public void showPopup(String message, ModuleCallback callback) {
        // Uses the same single-button dialog and success callback as showAwardAlert.
        showAwardAlert(message, callback);
    }

    @Override
    public void openBankCardManager() {
        Intent intent = new Intent(activity, BankCardManagerActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openSettings() {
        Intent intent = new Intent(activity, SettingBravenoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openAccountDetail() {
        Intent intent = new Intent(activity, AccountDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openMyAccount() {
        Intent intent = new Intent(activity, MyAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void openMessageCenter() {
        activity.startActivity(new Intent(activity, MessageCenterActivity.class));
    }

    @Override
    public void openLoginNameWebView() {
        UriRequest request = UriRequest.create("braveno://createWebView", activity);
        request.put("clientSource", NetworkClient.clientSource);
        // The page url is NetworkClient.h5Url followed by the fixed path on this line. The title
        // comes from the login_account string resource.
        request.put("url", NetworkClient.h5Url + "account/wallet_phone_loginName/setAccount.html");
        request.put("title", activity.getResources().getString(R.string.login_account));
        ModuleDispatcher.dispatch(request);
    }

    @Override
    public void openSetLoginPwdVerifyMobile(String mobile) {
        Intent intent = new Intent(activity, SetLoginPwdVerifyMobileActivity.class);
        intent.putExtra("class", activity.getClass());
        intent.putExtra(SetLoginPwdVerifyMobileActivity.MOBILE, mobile);
        activity.startActivity(intent);
    }

    @Override
    public void openSetLoginPwd(String mobile, String sms) {
        Intent intent = new Intent(activity, SetLoginPwdActivity.class);
        intent.putExtra("class", activity.getClass());
        intent.putExtra(SetLoginPwdActivity.MOBILE, mobile);
        intent.putExtra(SetLoginPwdActivity.SMS, sms);
        activity.startActivity(intent);
    }

    @Override
    public void openModifyPhoneVerifyOldPhone(String mobile) {
        Intent intent = new Intent(activity, ModifyPhoneVerifyOldPhoneActivity.class);
        intent.putExtra("class", activity.getClass());
        // The mobile is stored under SetLoginPwdVerifyMobileActivity.MOBILE, so the old-phone
        // screen must read it by that key.
        intent.putExtra(SetLoginPwdVerifyMobileActivity.MOBILE, mobile);
        activity.startActivity(intent);
    }

    @Override
    public void openModifyPhoneSetNewPhone(String sms) {
        Intent intent = new Intent(activity, ModifyPhoneSetNewPhoneActivity.class);
        intent.putExtra("class", activity.getClass());
        intent.putExtra(ModifyPhoneSetNewPhoneActivity.SMS, sms);
        activity.startActivity(intent);
    }

    @Override
    public void openModifyPhoneVerifyNewPhone(String mobile, String oldSMS) {
        Intent intent = new Intent(activity, ModifyPhoneVerifyNewPhoneActivity.class);
        // Like the other modify-phone steps, this records the caller's class for returnToPrevious
        // and passes the old phone's sms code under "old_sms".
        intent.putExtra("class", activity.getClass());
        intent.putExtra("mobile", mobile);
        intent.putExtra("old_sms", oldSMS);
        activity.startActivity(intent);
    }

    @Override
    public void showResultWithIcon(int requestCode, int icon, String titlebarText,
                                   String mainText, String descText, String btnText) {
        // All arguments go unchanged to ResultWithIconActivity.showResult, which uses requestCode
        // to report back to this activity.
        ResultWithIconActivity.showResult(activity,
                requestCode,
                icon,
                titlebarText,
                mainText,
                descText,
                btnText);
    }
}
