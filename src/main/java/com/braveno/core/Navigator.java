/*
 * Declares every screen action a presenter may ask of the screen it is attached to: opening
 * screens, routing URIs, toasts, dialogs, loading state, and flows whose outcome comes later.
 * Methods that take a ModuleCallback return void and report their outcome through that callback.
 * showLoading and createAlertDialog are the only methods that hand back a dialog object.
 */
package com.braveno.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.braveno.app.kits.core.modules.ModuleCallback;

/** The navigator and display of the current screen (implemented by ui.ActivityNavigator). */
public interface Navigator {
    /**
     * The URI is opened only once the login condition is met; the following method adds a flag for
     * whether the ID card screen is shown.
     */
    void openUriAfterLogin(String uri);

    void openUriAfterRealNameCheck(String uri, boolean isShowIdCardUI);

    void finish();

    void setTitle(String title);

    void openWebView(String url);

    void showToastResource(int msgId);

    void openRegister();

    void openHome();

    void openHomeWithUri(String uri, boolean isPushCreateWebView);

    void validateIdCardThen(String uri);

    void showToast(String msg);

    void showToastFormat(int msgId, Object... args);

    /**
     * The answer to the request arrives through the callback, since the method returns nothing.
     */
    void sendRequest(String uri, ModuleCallback callback);

    void showMessage(String title, String msg);

    /**
     * Unlike the other display methods, it returns the Dialog, so the caller keeps a handle on it.
     */
    Dialog showLoading(CharSequence text);

    void dismissLoading();

    void openRegistVerifyMobile(String mobile);

    void openPayPasswordSet();

    /**
     * Eight values in a fixed order: six of them are Strings, which the compiler cannot tell
     * apart, so callers must keep exactly this argument order.
     */
    void openBankCardIdentify(String bankAccount, String bankName, String bankNo, int cardType, String appId, String serviceType, String userName, String userId);

    void addBankCard(int authType, boolean isSupportCreditCard, ModuleCallback callback);

    void getAddressBook(ModuleCallback callback);

    void openScanIdCardUpload();

    void returnToPrevious(Bundle bundle);

    void openResetPayPwdVerifyMobileWithBack(String mobile);

    void openResetPayPwdVerifyMobile(String mobile);

    void openResetPayPwdNameAuth(String sms);

    void openBalance();

    void openBalanceTrade(int balanceTradeType);

    void openTransaction();

    void openTransactionDetail(int position);

    /**
     * The requestCode is given by the caller, so it can match the result when the opened screen
     * returns.
     */
    void openBalanceBankForResult(int requestCode, boolean isSupportCreditKey);

    /**
     * The dialog methods take a DialogListener, a marker type, so any listener can be passed, and
     * the receiving side must know its concrete type.
     */
    void showPasswordDialog(DialogListener listener);

    void showOrderDialog(DialogListener listener, Object object);

    void showPaymentMethodDialog(DialogListener listener, Object object);

    void showLoanPlanMethodDialog(DialogListener listener, Object object);

    void showDefaultProgressDialog(DialogListener listener);

    void showProgressDialog(DialogListener listener, int viewType);

    void setProgressVisible(boolean visible);

    void noOp(DialogListener listener);

    void openBalanceResult(int result, String hint);

    void openPaymentComplete(Bundle bundle);

    void openAppDetail();

    void openAboutUs(Activity activity);

    void startLiveness(String livenessMode, int gestureCount, boolean confirmOutputAudio, int confidenceValue, ModuleCallback callback);

    void startLivenessWithCallback(String livenessMode, String accountName, boolean confirmOutputAudio, int confidenceValue, ModuleCallback callback);

    void chooseIdCardImage(int side, boolean needZoom, ModuleCallback callback);

    void openMyQrCode();

    void showLivenessResult(boolean isSuccess, String resultCode);

    void openReceiveMoney();

    /**
     * Like openBalanceBankForResult, it takes the caller's requestCode so the returned result can
     * be matched.
     */
    void openSetMoneyForResult(int requestCode);

    void openRichScan();

    /**
     * Returns the AlertDialog rather than void; a single OnClickListener is given for both
     * labelled buttons.
     */
    AlertDialog createAlertDialog(String title, String message, String negative, String positive, DialogInterface.OnClickListener listener);

    void requestNotificationPermission(ModuleCallback callback);

    void openDeleteBankCard(long bankId, String bankCard);

    void dispatchUri(String uri);

    /**
     * Same as dispatchUri, except that the outcome is handed to the callback.
     */
    void dispatchUriWithCallback(String uri, ModuleCallback callback);

    void showAwardAlert(String message, ModuleCallback callback);

    void showPopup(String message, ModuleCallback callback);

    void openBankCardManager();

    void openSettings();

    void openAccountDetail();

    void openMyAccount();

    void openMessageCenter();

    void openLoginNameWebView();

    void openSetLoginPwdVerifyMobile(String mobile);

    void openSetLoginPwd(String mobile, String sms);

    void openModifyPhoneVerifyOldPhone(String mobile);

    void openModifyPhoneSetNewPhone(String sms);

    void openModifyPhoneVerifyNewPhone(String mobile, String oldSMS);

    /**
     * The requestCode comes first, followed by the icon and the four texts in fixed order; the
     * Strings are positional and are not checked by the compiler.
     */
    void showResultWithIcon(int requestCode, int icon, String titlebarText, String mainText, String descText, String btnText);
}
