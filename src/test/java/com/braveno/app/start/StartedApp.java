/*
 * Drives the app under Robolectric the way a user does: launch() builds IntroActivity from the
 * package's launcher intent, and splashToMain() advances the main looper until the splash asks for
 * MainActivity. The other helpers read and click the tab bar, tap text, log in and wait for later
 * screens. No screen starts by itself here: each start is recorded on the starting activity's
 * shadow, read from there as an Intent, and then built with Robolectric. Because started, logIn
 * and waitForStart consume those intents in order, a caller must not read them first. waitFor and
 * find come from the superclass.
 */
package com.braveno.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.views.TabBar;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Opens the app from the launcher as a user does, and works its main screen. */
@RunWith(FreshProcessRunner.class)
public abstract class StartedApp extends AppTest {

    /** A later start: the guide and the consent were seen before. */
    protected static ActivityController<MainActivity> openMain() throws Exception {
        // Both flags are committed as false before launch() runs, which is all that separates
        // openMain from a plain launch() followed by splashToMain().
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        app.getSharedPreferences("share_config", Context.MODE_PRIVATE).edit().putBoolean("firstOpen", false).commit();
        return splashToMain(launch());
    }

    protected static ActivityController<IntroActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the launcher's own intent, so the splash gets the action and category of a
        // home-screen start; the class to build is still named explicitly rather than taken from
        // the intent, and setup() drives it through create, start and resume.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup();
    }

    /** Lets the splash run its delay; the system then ends the finished splash. */
    protected static ActivityController<MainActivity> splashToMain(ActivityController<IntroActivity> intro) throws Exception {
        waitFor("the splash to open MainActivity", () -> {
            // Each try moves the paused main looper's clock on by one second, so a delayed post
            // from the splash runs once enough tries have passed; peekNextStartedActivity leaves
            // the intent in place for started() to take.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(intro.get()).peekNextStartedActivity() != null;
        });
        // Consumes the splash's intent and fails unless it names MainActivity.
        ActivityController<MainActivity> main = started(intro.get(), MainActivity.class);
        // finish() alone leaves a Robolectric activity resumed, so a splash that finished itself
        // is moved through pause, stop and destroy here; a splash that did not finish is left as
        // it is.
        if (intro.get().isFinishing()) {
            intro.pause().stop().destroy();
        }
        return main;
    }

    /**
     * Takes the next intent that `from` started and builds that screen from it with setup(); the
     * intent is consumed, so a second call sees the one after it. The call fails if nothing was
     * started or if the intent's component names another class, and the intent must name a
     * component. Example: if the splash started LoginActivity, started(intro, MainActivity.class)
     * fails with "expected MainActivity to start, got" followed by that intent.
     */
    protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Reads each child's tab_title text in the TabBar's child order, giving one entry per child; a
     * bar with no children gives an empty list.
     */
    protected static List<String> tabTitles(MainActivity main) {
        TabBar bar = main.findViewById(R.id.mTabBar);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(((TextView) bar.getChildAt(i).findViewById(R.id.tab_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Clicks the first tab whose title equals `title` exactly, then idles the main looper so that
     * work the click posted has run before the caller looks at the screen; if no tab matches, the
     * test fails.
     */
    protected static void selectTab(MainActivity main, String title) {
        TabBar bar = main.findViewById(R.id.mTabBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (title.equals(((TextView) bar.getChildAt(i).findViewById(R.id.tab_title)).getText().toString())) {
                bar.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no tab " + title);
    }

    /** Taps the entry that shows this text, as a finger does: its clickable row, or its cell in a list. */
    protected static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on the screen", view);
        // Climbs from the text's view toward the root until a view has a click listener. If the
        // parent of the current view is an AdapterView first, that row is clicked through
        // performItemClick at its position instead. Example: a TextView inside a ListView row,
        // where neither has a listener, climbs to the row, and because the row's parent is the
        // list, the row's item click fires.
        while (!view.hasOnClickListeners()) {
            ViewParent parent = view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            // A view with no parent means nothing on the way up was clickable.
            assertNotNull(text + " is not clickable", parent);
            view = (View) parent;
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs the user in on the login screen that `from` opened. */
    protected static void logIn(Activity from, String mobile, String password) throws Exception {
        // `from` must have started LoginActivity as its next screen; that intent is consumed here.
        LoginActivity login = started(from, LoginActivity.class).get();
        // When the screen offers a switch to password login, the switch is clicked; the password
        // field may appear only later, so the code waits for it.
        if (login.findViewById(R.id.tv_login_by_password) != null) {
            login.findViewById(R.id.tv_login_by_password).performClick();
        }
        waitFor("the password form", () -> login.findViewById(R.id.et_login_pwd) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns only once AppState reports a logged-in user, not as soon as the button is
        // clicked.
        waitFor("the login", () -> AppState.getInstance().isLogin());
    }

    /** A later start, then a login that the home tab's balance entry asks for (it then opens the balance screen). */
    protected static MainActivity loggedInMain() throws Exception {
        // The balance entry's text is waited for before the tap because it appears only once the
        // home items are there. Tapping it while logged out makes main start LoginActivity, which
        // logIn picks up. The returned MainActivity is the one from openMain; the balance screen
        // itself is never built.
        MainActivity main = openMain().get();
        waitFor("the home items", () -> find(main.getWindow().getDecorView(), "零钱￥0.00") != null);
        tap(main, "零钱￥0.00");
        // Fixed test credentials.
        logIn(main, "13800138000", "abc12345");
        waitForStart(main, BalanceActivity.class);
        return main;
    }

    /** Waits until the app starts a screen of this type (screens started on the way are passed over). */
    protected static Intent waitForStart(Activity from, Class<? extends Activity> type) throws Exception {
        // A one-slot array lets the lambda hand its result out, since a lambda can capture only
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            // Each try drains the intents that `from` has started so far and stops at the first of
            // the wanted type; intents before it are consumed and lost, and any after it stay for
            // later calls. Example: if LoginActivity and then BalanceActivity were recorded, the
            // BalanceActivity intent is returned and the other is dropped; a try with nothing
            // recorded leaves found empty, and the wait goes on.
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(from).getNextStartedActivity()) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
