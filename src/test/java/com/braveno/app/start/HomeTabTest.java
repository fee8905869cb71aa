/*
 * Opens MainActivity against the test backend and checks the home tab. It verifies that the
 * server's items appear and that tapping one opens its web route. It also checks that tapping the
 * balance item asks for a login first and, after the return, shows the user's balance.
 */
package com.braveno.app.start;

import android.content.Intent;

import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab shows the server's home page, and a tap opens the item's route (after login where it asks). */
public class HomeTabTest extends StartedApp {

    @Test
    public void homeShowsTheServersItemsAndATapOpensTheirRoute() throws Exception {
        ActivityController<MainActivity> screen = openMain();
        MainActivity main = screen.get();
        // The home items come from the server, so the test waits for one of them before checking
        // the others at once.
        waitFor("the server's home items", () -> find(main.getWindow().getDecorView(), "关于我们") != null);
        assertNotNull(find(main.getWindow().getDecorView(), "余额提现T+0到账"));

        tap(main, "关于我们");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(baseUrl() + "/h5/app-h5/aboutUs.html", web.getStringExtra(IboxpayWebViewActivity.URL));

        tap(main, "零钱￥0.00");
        logIn(main, "13800138000", "abc12345");
        waitForStart(main, BalanceActivity.class);
        // The balance item reads 0.00 before the login and must read 1000.00 once the main screen
        // has gone through stop, restart and resume.
        screen.pause().stop().restart().resume(); // back from the balance screen
        waitFor("the user's balance in the tools", () -> find(main.getWindow().getDecorView(), "零钱￥1000.00") != null);
    }
}
