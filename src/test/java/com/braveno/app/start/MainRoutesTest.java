/*
 * Checks the routes that MainActivity handles when it receives a new intent. goMain returns to the
 * home tab, and runJavascript calls a function on a tab's web page. routeToMain delivers a route
 * the way a push does: it pauses and stops the running main screen and starts the splash with the
 * route. It then idles until the splash starts MainActivity and passes that intent to the main
 * screen through newIntent. Two backs in a row on the home tab leave the app.
 */
package com.braveno.app.start;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The routes that MainActivity handles itself, and two backs to leave. */
public class MainRoutesTest extends StartedApp {

    @Test
    public void goMainBringsBackTheHomeTabAndTwoBacksLeave() throws Exception {
        ActivityController<MainActivity> main = openMain();
        selectTab(main.get(), "我的");
        // Each tab is a fragment tagged with its title, and showing one hides the others.
        assertTrue(main.get().getFragmentManager().findFragmentByTag("首页").isHidden());

        routeToMain(main, "braveno://goMain");
        assertFalse(main.get().getFragmentManager().findFragmentByTag("首页").isHidden());
        assertTrue(main.get().getFragmentManager().findFragmentByTag("我的").isHidden());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the toast; a second back right after must finish the activity.
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.get().isFinishing());
        main.get().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void runJavascriptCallsTheFunctionOnTheTabsPage() throws Exception {
        // setMenuTypes changes the tabs the test backend serves; with 1, 3, 4 there is a 发现 web
        // tab. The finally block puts back the default 1, 2, 4.
        backend.setMenuTypes(null, 1, 3, 4);
        try {
            ActivityController<MainActivity> main = openMain();
            routeToMain(main, "braveno://runJavascript?callbackName=onPaid&title=发现&data=ok");
            selectTab(main.get(), "发现");
            WebView page = main.get().findViewById(R.id.mMainWebview);
            // onPageFinished is fired by hand and the looper idled so the queued call runs. The
            // data=ok parameter must arrive as the JSON argument {"data":"ok"}.
            shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("onPaid({\"data\":\"ok\"})", shadowOf(page).getLastEvaluatedJavascript());
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }

    /** A pushed route opens the app that runs in the background: the splash hands it to the running MainActivity. */
    private static void routeToMain(ActivityController<MainActivity> main, String uri) throws Exception {
        main.pause().stop();
        Intent push = new Intent("com.jiguang.action.ENTER").setClass(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra("external_uri", uri);
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, push).setup();
        waitFor("the splash to hand the route on", () -> {
            // Each poll advances the clock by one second so the splash's delay can run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(intro.get()).peekNextStartedActivity() != null;
        });
        Intent toMain = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        intro.pause().stop().destroy();
        // The main screen takes restart, then newIntent, then resume, as a running activity does
        // when brought forward with a new intent.
        main.restart().newIntent(toMain).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
