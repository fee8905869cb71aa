/*
 * Two ways out of a session, each ending with LoginActivity started and the app's login state
 * false. In the first, the user taps logout on the account screen. In the second, the backend
 * expires the session, and the user then comes back to the main screen and opens the me tab.
 */
package com.braveno.app.account;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.MyAccountActivity;
import com.braveno.app.ui.views.TabBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logout from MyAccountActivity, and an expired session, both end at the login screen. */
public class LogoutTest extends AccountScreens {

    @Test
    public void logoutFromMyAccountOffersLoginAgain() throws Exception {
        smsLogIn(openLogin(openMain().get()), "13912340901");
        // The user gets menus of types 1 and 5; a fresh main screen is opened afterwards so that
        // it loads them.
        backend.setMenuTypes("13912340901", 1, 5);
        MainActivity main = openMain().get();
        // the main screen may first show the menus it has (MeFragment) and swap in the user's (Me2Fragment) later
        TabBar tabs = main.findViewById(R.id.mTabBar);
        // A last tab of menu type 5 shows that the user's menus, rather than the ones shown first,
        // are in place.
        waitFor("the user's menus", () -> tabs.getChildCount() > 0
                && ((TabBar.TabBarItem) tabs.getChildAt(tabs.getChildCount() - 1).getTag()).menu.type == 5);
        selectTab(main, "我的");
        // The account entry shows the mobile masked, with the first three and last four digits
        // kept.
        waitFor("the account entry", () -> find(main.findViewById(R.id.nameContainerLl), "139****0901") != null);
        main.findViewById(R.id.nameContainerLl).performClick();
        MyAccountActivity account = started(main, MyAccountActivity.class).get();

        tap(account, "退出登录");
        // Logout finishes the account screen and clears the login at once; only the start of the
        // login screen needs a wait.
        assertTrue(account.isFinishing());
        assertFalse(AppState.getInstance().isLogin());
        waitForStart(account, LoginActivity.class);
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() throws Exception {
        ActivityController<MainActivity> mainCtl = openMain();
        smsLogIn(openLogin(mainCtl.get()), "13912340902");
        // Done after the login, so the session the app holds is among those expired.
        backend.expireSessions();
        // Coming back to the main screen and opening the me tab is what brings the app up against
        // the expired session.
        backTo(mainCtl);
        selectTab(mainCtl.get(), "我的");

        waitForStart(mainCtl.get(), LoginActivity.class);
        assertFalse(AppState.getInstance().isLogin());
    }
}
