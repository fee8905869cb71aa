/*
 * Base for the wallet screen tests. It runs each Robolectric activity through its own controller
 * and keeps a small back stack by hand: starting a screen pauses the one below it, and ending one
 * resumes the screen it returns to. A route is dispatched from a bare Activity acting as a page,
 * and its callback's answer is kept in answer. open and openForResult find a started screen by
 * class. back, returnTo and result end a screen and bring up the one below, result delivering by
 * the recorded request code. The remaining helpers log in, register, call the backend directly,
 * and tap or read views, each tap idling the main looper.
 */
package com.braveno.app.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.start.FreshProcessRunner;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.math.BigDecimal;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet's screens as a user goes through them, each test in a process of its own: each screen started by
 * another is created on top and the one below pauses; routes are dispatched from a page as the app's pages do.
 */
@RunWith(FreshProcessRunner.class)
abstract class WalletScreens extends AppTest {
    /**
     * Every controller built, in creation order; closeScreens walks it backwards so each screen is
     * torn down before the one below it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Screens paused because another started on top; it keeps pause from being called twice and
     * lets resume act only on a paused screen.
     */
    private final Set<Activity> paused = new HashSet<>();
    /**
     * The request code each screen was started with for a result; result looks it up to deliver.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /** What the last dispatched route answered: its JSON, or the RequestError. */
    protected final Object[] answer = new Object[1];

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            close(screens.get(i).get());
        }
    }

    /** A page of the app that dispatches routes (the home or me page does it with a tap). */
    protected Activity page() {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        screens.add(page);
        return page.get();
    }

    /** Dispatches the route from `from`, keeping what its callback answers. */
    protected void dispatch(Activity from, String uri) {
        // Cleared first, so a wait on answer sees only this route's answer and not one left over.
        answer[0] = null;
        ModuleDispatcher.dispatch(UriRequest.create(uri, from), new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(RequestError error) {
                answer[0] = error;
            }
        });
    }

    /** The screen of this type that `from` started (screens started on the way are passed over). */
    protected <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            // Drains the starter's started intents, dropping those of other classes, and stops at
            // the first match so later starts stay queued.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null;
                 i = shadowOf(from).getNextStartedActivity()) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return show(from, type, found[0]);
    }

    /** The screen of this type that `from` started for a result. */
    protected <T extends Activity> T openForResult(Activity from, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        int[] requestCode = new int[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            // Takes one start-for-result per try; a start of another class is dropped.
            ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
            if (i != null && type.getName().equals(i.intent.getComponent().getClassName())) {
                found[0] = i.intent;
                requestCode[0] = i.requestCode;
            }
            return found[0] != null;
        });
        T screen = show(from, type, found[0]);
        // Recorded so that result can deliver the screen's result with the code its starter
        // expects.
        requestCodes.put(screen, requestCode[0]);
        return screen;
    }

    private <T extends Activity> T show(Activity from, Class<T> type, Intent intent) {
        // Screens that have already finished are destroyed before the new one is built; close
        // skips destroyed screens, so repeated passes do nothing more.
        for (ActivityController<?> screen : new ArrayList<>(screens)) {
            if (screen.get().isFinishing()) {
                close(screen.get());
            }
        }
        // A finishing starter is not paused here, since close handles it, and a screen already
        // paused is not paused again.
        if (!from.isFinishing() && !paused.contains(from)) {
            controller(from).pause();
            paused.add(from);
        }
        // setup takes the new screen through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** `closing` ends (it finished itself, or the intent it started clears it) and `to` shows again. */
    protected void back(Activity closing, Activity to) {
        close(closing);
        resume(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen ends (it finished itself). */
    protected void close(Activity closing) {
        // The destroyed check lets close be called more than once; a screen not yet paused is
        // paused first, so stop and destroy follow a pause.
        if (!closing.isDestroyed()) {
            if (!paused.contains(closing)) {
                controller(closing).pause();
            }
            controller(closing).stop().destroy();
        }
    }

    private void resume(Activity to) {
        // Only a screen this class paused is resumed.
        if (paused.remove(to)) {
            controller(to).resume();
        }
    }

    /** The intent that `from` started last is delivered to the screen under it that it names (CLEAR_TOP). */
    protected void returnTo(Activity from, Activity to) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
        // The intent must name the class of `to`; otherwise the test fails with the intent it
        // actually got.
        if (!to.getClass().getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + to.getClass().getSimpleName() + ", got " + intent);
        }
        close(from);
        // The existing instance receives the intent as a new intent, as a CLEAR_TOP start does,
        // instead of a new screen being built.
        controller(to).newIntent(intent);
        resume(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The finished screen's result reaches the screen that asked for it, which shows again. */
    protected void result(Activity finished, Activity to) {
        // A screen that has not finished yet fails the test, so this also checks that the step
        // finished it.
        if (!finished.isFinishing()) {
            fail(finished.getClass().getSimpleName() + " did not finish");
        }
        ShadowActivity shadow = shadowOf(finished);
        close(finished);
        // delivered by its request code (the shadow's own lookup mixes up intents of one screen class)
        ReflectionHelpers.callInstanceMethod(Activity.class, to, "onActivityResult",
                ClassParameter.from(int.class, requestCodes.get(finished)),
                ClassParameter.from(int.class, shadow.getResultCode()),
                ClassParameter.from(Intent.class, shadow.getResultIntent()));
        resume(to);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        // Only screens built through page, open or openForResult have controllers here.
        throw new AssertionError("not a screen of this test: " + activity);
    }

    /** Logs in with the password on the login screen that the login route opens. */
    protected void logIn(String mobile, String password) throws Exception {
        Activity page = page();
        dispatch(page, "braveno://login?backToHome=false");
        LoginActivity login = open(page, LoginActivity.class);
        // The password form is switched to only when its link shows.
        if (login.findViewById(R.id.tv_login_by_password) != null) {
            click(login.findViewById(R.id.tv_login_by_password));
        }
        waitFor("the password form", () -> login.findViewById(R.id.et_login_pwd) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        click(login.findViewById(R.id.btn_login));
        waitFor("the login", () -> answer[0] != null);
        back(login, page);
    }

    /** A new user: the SMS login of a number the server does not know registers it. Returns the number. */
    protected String register() throws Exception {
        // Always 137 followed by eight digits taken from nanoTime; floorMod keeps them
        // non-negative, e.g. a nanoTime ending in 00001234 gives 13700001234.
        String mobile = String.format("137%08d", Math.floorMod(System.nanoTime(), 100000000L));
        Activity page = page();
        dispatch(page, "braveno://login?backToHome=false");
        LoginActivity login = open(page, LoginActivity.class);
        if (login.findViewById(R.id.tv_login_by_sms) != null) {
            click(login.findViewById(R.id.tv_login_by_sms));
        }
        waitFor("the sms form", () -> login.findViewById(R.id.btn_send_sms) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        click(login.findViewById(R.id.btn_send_sms));
        waitFor("the sms code", () -> backend.lastSmsCode(mobile) != null);
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(backend.lastSmsCode(mobile));
        click(login.findViewById(R.id.btn_login));
        // Also waits until AppState reports the login, so the token used later by server is set.
        waitFor("the login", () -> answer[0] != null && AppState.getInstance().isLogin());
        back(login, page);
        return mobile;
    }

    /** A call to the server for the logged-in user, as another of the user's devices makes it. */
    protected static String server(String pathAndQuery) throws Exception {
        // Sends the app's current token to the backend's local port as an empty POST, with no
        // proxy.
        Request request = new Request.Builder().url("http://127.0.0.1:" + backend.port() + "/" + pathAndQuery)
                .header("token", AppState.getInstance().getUser().getToken())
                .post(RequestBody.create(null, new byte[0])).build();
        try (Response response = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build()
                .newCall(request).execute()) {
            String reply = response.body().string();
            // A reply without resultCode 1 fails the test, with the path and the reply in the
            // message.
            assertTrue(pathAndQuery + ": " + reply, reply.contains("\"resultCode\":1"));
            return reply;
        }
    }

    /** The logged-in user's balance as the server holds it, in yuan as the screens show it. */
    protected static String balanceOnTheServer() throws Exception {
        // The backend gives cents; scale 2 turns e.g. 500 into "5.00".
        long cents = new JSONObject(server("account/v1/balance.json")).getLong("balanceAmount");
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** A tap, and what it posts runs (a tap ignores the next one until then). */
    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Idling the main looper runs what the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the list that shows this text. */
    protected static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh with no view to reuse and tapped on the first row whose text
            // contains the given text.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists all the list's text, so a missing row can be seen.
        fail("no row " + text + " in " + text(list));
    }

    /** Types into one of the app's EditTextView fields. */
    protected static void type(View editTextView, String text) {
        ((EditText) editTextView.findViewById(R.id.et_edittext)).setText(text);
    }

    /** All the text that the view shows, joined. */
    protected static String text(View view) {
        StringBuilder all = new StringBuilder();
        collect(view, all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Views that are not visible are skipped with all their children, so hidden text never
        // counts.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /** The text of the dialog on top, or "" when none shows. */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none.
        return dialog == null || !dialog.isShowing() ? "" : text(dialog.getWindow().getDecorView());
    }

    /** Taps the pay password's digits on a keyboard shown in `view`. */
    protected static void typePassword(View view, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit's key is found by its label inside view and tapped in order; a missing
            // key fails the test.
            TextView key = find(view, String.valueOf(digit));
            assertNotNull("no key " + digit, key);
            click(key);
        }
    }
}
