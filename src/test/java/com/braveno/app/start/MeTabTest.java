package com.braveno.app.start;

import android.view.View;

import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;

/** Job 4: the me tab (MeFragment for menu type 4, Me2Fragment for type 5) shows the user, the balance and the services after login. */
public class MeTabTest extends StartedApp {

    @Test
    public void meTabShowsTheUserAndTheBalanceAfterLogin() throws Exception {
        View me = meTabAfterLogin();
        waitFor("the user, the balance and the services", () -> find(me, "138****8000") != null
                && find(me, "1000.00") != null && find(me, "已认证") != null);
    }

    @Test
    public void me2TabShowsTheUserAndTheServicesAfterLogin() throws Exception {
        backend.setMenuTypes(null, 1, 5);
        try {
            View me = meTabAfterLogin();
            waitFor("the user and the services", () -> find(me, "138****8000") != null
                    && find(me, "零钱") != null && find(me, "已认证") != null);
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }

    private static View meTabAfterLogin() throws Exception {
        MainActivity main = loggedInMain();
        selectTab(main, "我的");
        return main.getFragmentManager().findFragmentByTag("我的").getView();
    }
}
