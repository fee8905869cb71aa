/*
 * Exercises how MyJPushReceiver handles notifications. Each test fakes the process list and top
 * task through appState, calls onNotifyMessageOpened or onNotifyMessageArrived directly, and
 * checks the activity started from the application or the dialog shown. The choice turns on the
 * process state. A foreground process gets the pushed page itself. A background or missing process
 * gets IntroActivity with the route carried along, either as an external_uri extra or inside the
 * bundle under AppConfig.extraBundleKey. Because these intents start from the application context,
 * each one carries FLAG_ACTIVITY_NEW_TASK.
 */
package com.braveno.app.routes;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;

import com.braveno.app.AppTest;
import com.braveno.app.broadcast.MyJPushReceiver;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.SettingActivity;
import com.braveno.app.utils.AppConfig;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.NotificationMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notification click opens the pushed route, or the app when it is in the background. */
public class PushTest extends AppTest {
    /**
     * Routes wrap this page as createWebView?url=PAGE, and the started web view must get it back
     * unchanged in its URL extra.
     */
    private static final String PAGE = baseUrl() + "/h5/app-h5/aboutUs.html";

    private Application app;
    private ShadowActivityManager activityManager;

    /** A pushed notification that carries the route. */
    private NotificationMessage notification(String route) {
        NotificationMessage message = new NotificationMessage();
        message.notificationTitle = "消息";
        message.notificationContent = "内容";
        message.notificationExtras = "{\"url\":\"" + route + "\"}";
        return message;
    }

    private void appState(int importance) {
        // This also fills the app and activityManager fields, so every test calls appState before
        // touching them.
        app = RuntimeEnvironment.getApplication();
        activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        // The single process uses the app's own package name and pid, so the receiver finds itself
        // in the running list; its importance decides between foreground and background.
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        activityManager.setProcesses(Collections.singletonList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The top task always shows MainActivity, so between tests only the importance and the
        // process list change.
        task.topActivity = new ComponentName(app, MainActivity.class);
        activityManager.setTasks(Collections.singletonList(task));
    }

    @Test
    public void clickInForegroundOpensThePushedPage() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new MyJPushReceiver().onNotifyMessageOpened(app, notification("braveno://createWebView?url=" + PAGE));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra(IboxpayWebViewActivity.URL));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clickInBackgroundOpensTheAppWithTheRoute() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        String route = "braveno://createWebView?url=" + PAGE;
        new MyJPushReceiver().onNotifyMessageOpened(app, notification(route));

        Intent started = shadowOf(app).getNextStartedActivity();
        // In the background the page is not opened directly. The route rides on IntroActivity as
        // the plain external_uri extra.
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(route, started.getStringExtra("external_uri"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clickWithoutExtrasOpensTheApp() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // An empty NotificationMessage has no extras; even in the foreground the receiver then
        // falls back to launching IntroActivity.
        new MyJPushReceiver().onNotifyMessageOpened(app, new NotificationMessage());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void messageCenterClickOpensTheMessageList() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // callMessageCenter has no url parameter; the receiver builds the message list page from
        // NetworkClient.h5Url instead.
        new MyJPushReceiver().onNotifyMessageOpened(app, notification("braveno://callMessageCenter"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NetworkClient.h5Url + "helpCenter/messageList.html", started.getStringExtra(IboxpayWebViewActivity.URL));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clickWhileTheAppIsNotRunningLaunchesIt() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // An empty process list stands for an app that is not running. Unlike the background case,
        // the route then goes into the bundle under AppConfig.extraBundleKey.
        activityManager.setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        String route = "braveno://createWebView?url=" + PAGE;
        new MyJPushReceiver().onNotifyMessageOpened(app, notification(route));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(route, started.getBundleExtra(AppConfig.extraBundleKey).getString("external_uri"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void clickWhileTheAppIsNotRunningOpensThePushedPage() throws Exception {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        activityManager.setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // firstStart is set to false so the splash goes on to MainActivity, which the waitFor
        // below expects.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        new MyJPushReceiver().onNotifyMessageOpened(app, notification("braveno://createWebView?url=" + PAGE));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The splash opens MainActivity only after time passes, so each poll advances the main
        // looper by one second until IntroActivity has started something.
        waitFor("the splash to open MainActivity", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(intro).peekNextStartedActivity() != null;
        });
        MainActivity main = next(intro, MainActivity.class);
        // MainActivity needs another second of looper time before it starts the pushed page
        // carried in from the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra(IboxpayWebViewActivity.URL));
    }

    @Test
    public void notificationWhileNotificationsAreOffAndNoUserIsHeldStartsNothing() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // With notifications off and no user held, an arriving notification must start no activity
        // at all.
        AppState.getInstance().setUser(null);
        new MyJPushReceiver().onNotifyMessageArrived(app, notification("braveno://createWebView?url=" + PAGE));

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void notificationWhileNotificationsAreOffAsksForThemOnTheOpenScreen() {
        appState(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // A resumed SettingActivity serves as the open screen on which the receiver shows its
        // dialog asking for notifications.
        Robolectric.buildActivity(SettingActivity.class).setup();
        new MyJPushReceiver().onNotifyMessageArrived(app, notification("braveno://createWebView?url=" + PAGE));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message must name the notification permission in quotes.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("'通知'权限"));
    }
}
