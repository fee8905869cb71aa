/*
 * Turns JPush callbacks into app actions. A click on a notification starts an activity chosen by
 * the "url" field in the notification's JSON extras and by the app's state: whether its process
 * runs, whether it is in the background, and whether one of its own activities is on top. An
 * arriving notification stores its extras in NetworkUtils.pendingData and, when notification
 * permission is off, asks the user to turn it on through a settings URI. Tag, alias and
 * mobile-number results go to BroadcastHelper before the base handler, and the other callbacks
 * only log. The click path may fill the user held by AppState from the last saved session, and
 * that user is shared with the rest of the app.
 */
package com.braveno.app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.common.AppStateChecker;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.utils.AppConfig;
import com.braveno.app.utils.NetworkUtils;
import com.braveno.app.kits.common.StringUtils;
import com.braveno.app.utils.UserSession;
import com.braveno.core.Navigator;
import com.braveno.sdk.BravenoWebViewActivity;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

/**
 * 自定义 JPush 消息接收器
 */
public class MyJPushReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    /**
     * Intent extra keys read by the web view activities started below; HAS_TITLE_BAR is set to
     * true in every launch from this receiver.
     */
    public  static final String URL = "url_key";
    public  static final String TOKEN = "token_key";
    public  static final String HAS_TITLE_BAR = "hide_title_bar_key";
    public  static final String FTP_TOKEN = "tpfToken";


    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "================[onMessage] " + customMessage);
        processCustomMessage(context, customMessage);
    }

    private void processCustomMessage(Context context, CustomMessage customMessage) {
    }


    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "==============[onNotifyMessageOpened] " + notificationMessage);

        // The notification fields are copied under JPush's standard extra keys, so the branch for
        // extras without a url can forward this Bundle unchanged to MainActivity.
        Bundle bundles = new Bundle();
        bundles.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, notificationMessage.notificationTitle);
        bundles.putString(JPushInterface.EXTRA_ALERT, notificationMessage.notificationContent);
        bundles.putString(JPushInterface.EXTRA_EXTRA, notificationMessage.notificationExtras);

        String extra = bundles.getString(JPushInterface.EXTRA_EXTRA);
        Log.e(TAG, "extra ==> 000 " + extra);
        // Order of decisions: empty extras open IntroActivity, extras with no "url" open
        // MainActivity with the bundle, the message-center URL opens the message list page, and
        // any other URL is routed by process state.
        if (!StringUtils.isEmpty(extra)) {
            // The extras must be a JSON object string, because Gson parses them straight into a
            // JsonObject.
            JsonObject jsonObject = new Gson().fromJson(extra, JsonObject.class);
            if (jsonObject.has("url")) {
                String url = jsonObject.get("url").getAsString();
                Log.e(TAG, "extra ==> 001 " + url);
                // The message list page is NetworkClient.h5Url plus a fixed path, and the token
                // passed is null when no user is held in memory.
                if ("braveno://callMessageCenter".equals(url)) {// 消息列表
                    User current = AppState.getInstance().getUser();
                    IboxpayWebViewActivity.loadWeb(context, NetworkClient.h5Url + "helpCenter/messageList.html",
                            current != null ? current.getToken() : null, "消息列表", false);
                } else {
                    Log.e(TAG, "extra ==> 0010 " + url);
                    // For other URLs there are three cases. A stopped process gets the launcher
                    // intent. A running app in the background, or one whose top activity is
                    // outside the app's package prefix, gets IntroActivity with the URL as
                    // "external_uri". A foreground app with its own activity on top is handled
                    // directly here.
                    if (AppStateChecker.isProcessRunning(context)) {
                        Log.e(TAG, "extra ==> 0011111111 " + url);
                        if (AppStateChecker.isBackground(context)) {
                            Log.e(TAG, "extra ==> 0022222222 " + url);
                            Intent intent = new Intent(context, IntroActivity.class);
                            intent.setAction("com.jiguang.action.ENTER");
                            intent.putExtra("external_uri", url);
                            // FLAG_ACTIVITY_NEW_TASK is required because the receiver's Context is
                            // not an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else if (AppStateChecker.getTopActivityName(context).contains("com.braveno")) {
                            // The URI host picks the mode and its "url" query parameter is the
                            // page to open. For example, host createWebView with query
                            // url=P&needLogin=true gives mode "createWebView", targetUrl P and
                            // needLogin true.
                            Uri uri = Uri.parse(url);
                            String mode = uri.getHost();
                            String targetUrl = uri.getQueryParameter("url");

                            User user = AppState.getInstance().getUser();
                            // With no user in memory, the last user saved in preferences is loaded
                            // and written back into AppState, so later reads in the app see the
                            // same user.
                            if (user == null) {
                                // 内存中没有用户时，读取本地保存的用户
                                user = new UserSession(WalletApplication.from(context).getAppComponent().preferences()).loadLastUser();
                                AppState.getInstance().setUser(user);
                            }
                            // Both web view modes pass the user's token, but under different keys:
                            // FTP_TOKEN for BravenoWebViewActivity and TOKEN for
                            // IboxpayWebViewActivity. A mode matching none of the three branches
                            // starts nothing.
                            if ("createSdkView".equals(mode)) {
                                Intent intent = new Intent(context, BravenoWebViewActivity.class)
                                        .putExtra(URL, targetUrl)
                                        .putExtra(FTP_TOKEN, user.getToken())
                                        .putExtra(HAS_TITLE_BAR, true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else if ("createWebView".equals(mode)) {
                                boolean needLogin = uri.getBooleanQueryParameter("needLogin", false);
                                // When the push demands login and the user is not logged in, the
                                // whole original URL goes to LoginActivity with
                                // isPushCreateWebView set to true. The return stops the web view
                                // from opening at the same time.
                                if (needLogin && !user.isLogin()) { //没有登录 去登录
                                    Intent intent = new Intent(context, LoginActivity.class)
                                            .putExtra("external_uri", url)
                                            .putExtra("isPushCreateWebView", true);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                    return;
                                }
                                Intent intent = new Intent(context, IboxpayWebViewActivity.class)
                                        .putExtra(URL, targetUrl)
                                        .putExtra(TOKEN, user.getToken())
                                        .putExtra(HAS_TITLE_BAR, true);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            } else if ("goMain".equals(mode)) {
                                String index = uri.getQueryParameter("index");

                                // goMain opens MainActivity with the extra "type" set to 1.
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("type", 1);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(context, IntroActivity.class);
                            intent.setAction("com.jiguang.action.ENTER");
                            intent.putExtra("external_uri", url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        // With the process stopped, the app's launcher intent is used, so the
                        // launch goes through its normal entry point. The URL travels in a nested
                        // Bundle under AppConfig.extraBundleKey rather than as a plain extra.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.braveno.app");
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle bd = new Bundle();
                        bd.putString("external_uri", url);
                        launchIntent.putExtra(AppConfig.extraBundleKey, bd);
                        context.startActivity(launchIntent);
                    }
                }
            } else {
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task, so
                // the notification bundle reaches that instance instead of stacking a new one.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtras(bundles);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        } else {
            // With no extras at all, the app is simply brought up through IntroActivity.
            Intent intent = new Intent(context, IntroActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    /**
     * Notification buttons are told apart only by the action extra string, and every known value
     * just logs.
     */
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        Bundle bundle = intent.getExtras();
        String nActionExtra = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_ACTION_EXTRA);

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);

        Bundle bundles = new Bundle();
        bundles.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, notificationMessage.notificationTitle);
        bundles.putString(JPushInterface.EXTRA_ALERT, notificationMessage.notificationContent);
        bundles.putString(JPushInterface.EXTRA_EXTRA, notificationMessage.notificationExtras);


        // The raw extras JSON goes into the static NetworkUtils.pendingData, replacing any earlier
        // value, even when the extras are null.
        NetworkUtils.pendingData = bundles.getString(JPushInterface.EXTRA_EXTRA);
        boolean open = NetworkUtils.isNotificationEnabled(context);
        Log.e(TAG, "消息权限是否打开=" + open);
        if (!open) {
            // With notifications disabled, a background app gets IntroActivity with action "jpush"
            // and the prompt URI under "jpush_url". A foreground app parses the same URI here.
            if (AppStateChecker.isBackground(context)) {
                Intent intent = new Intent(context, IntroActivity.class);
                intent.setAction("jpush");
                intent.putExtra("jpush_url", "braveno://UI.setting?title=提示&content=为了提供更好的服务，需要通知权限，请在应用权限管理中开启'通知'权限!");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else {
                // The host of this fixed URI is always UI.setting, so of the three branches below
                // only the last one runs. The first two follow the same modes as the click path.
                Uri uri = Uri.parse("braveno://UI.setting?title=提示&content=为了提供更好的服务，需要通知权限，请在应用权限管理中开启'通知'权限!");
                String mode = uri.getHost();
                String targetUrl = uri.getQueryParameter("url");
                User current = AppState.getInstance().getUser();
                String token = current != null ? current.getToken() : null;
                if ("createSdkView".equals(mode)) {
                    BravenoWebViewActivity.loadWeb(context, targetUrl, token, true);
                } else if ("createWebView".equals(mode)) {
                    IboxpayWebViewActivity.loadWeb(context, targetUrl, token, true);
                } else if ("UI.setting".equals(mode)) {// 在当前界面上提示开启通知权限
                    // The prompt is dispatched to the main controller's current Navigator, and
                    // when there is no view nothing is shown.
                    Navigator display = WalletApplication.from(context).getMainController().getView();
                    if (display != null) {
                        display.dispatchUri(uri.toString());
                    }
                }
            }
        }

    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // BroadcastHelper sees each operation result before the base class handles it; the three
        // callbacks below follow the same order.
        BroadcastHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        BroadcastHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        BroadcastHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        BroadcastHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void parseUrl() {
    }
}
