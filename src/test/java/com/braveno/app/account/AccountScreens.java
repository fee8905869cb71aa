/*
 * Helpers that walk the account screens the way a user does, shared by the account tests. Each
 * helper taps or types on a screen, then waits on the backend or the UI before it returns, so the
 * next helper finds its views ready. Login goes through sendSmsCode and smsLogIn, which read the
 * code the backend issued; the me tab leads to the login and settings screens. Each test needs a
 * phone number of its own, because registered users persist in the backend between tests.
 */
package com.braveno.app.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.braveno.app.R;
import com.braveno.app.start.StartedApp;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.WalletApplication;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.SettingBravenoActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens as the app opens them; each test uses numbers of its own (the backend keeps its users). */
abstract class AccountScreens extends StartedApp {

    /** The app's singletons outlive a test in this JVM: each test starts as a guest, as a new process does. */
    @Before
    public void asGuest() {
        // JUnit runs this after the superclass @Before methods, so the device state is already in
        // place. Only a logged-in state is undone; a guest is left as is.
        if (AppState.getInstance().isLogin()) {
            WalletApplication.from(RuntimeEnvironment.getApplication()).getUserController().setLogin(false);
        }
    }

    /** On the login screen: asks the server for a code, types it and logs in (a new number registers so). */
    protected static void smsLogIn(LoginActivity login, String mobile) throws Exception {
        // Order matters: the code must exist on the backend before it can be read and typed.
        sendSmsCode(login, mobile);
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(backend.lastSmsCode(mobile));
        // Clearing the toasts stops a toast from an earlier step from ending the wait below at
        // once and failing the assert.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // Waits for either outcome, the login succeeding or the app showing any toast; the assert
        // then reports that toast as the reason for a refusal.
        waitFor("the login", () -> AppState.getInstance().isLogin() || ShadowToast.getTextOfLatestToast() != null);
        assertTrue("login refused: " + ShadowToast.getTextOfLatestToast(), AppState.getInstance().isLogin());
    }

    /**
     * Has a new code sent to the number and returns once the backend holds it; typing the code is
     * left to the caller.
     */
    protected static void sendSmsCode(LoginActivity login, String mobile) throws Exception {
        // The login screen may open on another form, so the switch to the SMS form is tapped only
        // when it exists.
        if (login.findViewById(R.id.tv_login_by_sms) != null) {
            login.findViewById(R.id.tv_login_by_sms).performClick();
        }
        waitFor("the SMS form", () -> login.findViewById(R.id.et_sms_code) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        // The number's previous code, if any, so that only a code issued by this send ends the
        // wait; on a first send this is null and any code ends it.
        String before = backend.lastSmsCode(mobile);
        login.findViewById(R.id.btn_send_sms).performClick();
        waitFor("the SMS code", () -> backend.lastSmsCode(mobile) != null && !backend.lastSmsCode(mobile).equals(before));
    }

    /** Types into the field of an EditTextView (the app's labelled input). */
    protected static void type(Activity activity, int editTextViewId, String text) {
        ((EditText) activity.findViewById(editTextViewId).findViewById(R.id.et_edittext)).setText(text);
    }

    /** Opens the login screen as a me-tab item that needs login does. */
    protected static LoginActivity openLogin(MainActivity main) throws Exception {
        // "消息中心" on the me tab needs a logged-in user, so a guest's tap starts the login screen.
        selectTab(main, "我的");
        waitFor("the me items", () -> find(main.getWindow().getDecorView(), "消息中心") != null);
        tap(main, "消息中心");
        return started(main, LoginActivity.class).get();
    }

    /** The screen of this type that the app starts from `from` (screens started on the way are passed over), created and resumed. */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) throws Exception {
        // waitForStart yields the intent that started the wanted screen. Robolectric only records
        // started intents and does not create the activities, so the screen is built and resumed
        // here.
        return Robolectric.buildActivity(type, waitForStart(from, type)).setup().get();
    }

    /** The settings screen, from the me tab's "设置". */
    protected static SettingBravenoActivity openSettings(MainActivity main) throws Exception {
        selectTab(main, "我的");
        waitFor("the me items", () -> find(main.getWindow().getDecorView(), "设置") != null);
        tap(main, "设置");
        return opened(main, SettingBravenoActivity.class);
    }

    /** Asks for the SMS code on a verify-mobile screen (the button counts down) and types it. */
    protected static void verifyBySms(Activity verify, String mobile) throws Exception {
        // The send button sits inside the et_sms input view, not at the top level of the activity.
        Button timer = verify.findViewById(R.id.et_sms).findViewById(R.id.btn_verify_get);
        String before = backend.lastSmsCode(mobile);
        timer.performClick();
        waitFor("the SMS code", () -> backend.lastSmsCode(mobile) != null && !backend.lastSmsCode(mobile).equals(before));
        // The send is confirmed twice: the backend holds a new code, and the button shows a count
        // such as 59秒 and is disabled.
        waitFor("the count-down", () -> timer.getText().toString().matches("\\d+秒") && !timer.isEnabled());
        type(verify, R.id.et_sms, backend.lastSmsCode(mobile));
    }

    /** Nothing that `from` started so far is of this type. */
    protected static void assertNotStarted(Activity from, Class<? extends Activity> type) {
        // Drains the whole started queue, so later reads of it see only activities started after
        // this call; an empty queue passes.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            assertNotEquals(type.getName(), i.getComponent().getClassName());
        }
    }

    /** The user comes back to a screen that other screens covered. */
    protected static void backTo(ActivityController<?> screen) {
        // Pause, stop, restart and resume is the lifecycle of a screen coming back to the front,
        // so its restart and resume work runs again.
        screen.pause().stop().restart().resume();
    }

    protected static void waitForToast(String text) throws Exception {
        // Compares the full text of the latest toast; an earlier toast with the same text also
        // ends the wait.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
