/*
 * Logs in through the shared start helpers and checks the 我的 tab for menu type 4 and for type 5.
 * It must show the masked number, the balance or the 零钱 entry, and the 已认证 mark. For type 5, the
 * VIP guide is started after login and dismissed with 知道了, and it must not be started a second
 * time.
 */
package com.braveno.app.start;

import android.content.Intent;
import android.view.View;

import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.VipNavigateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab (MeFragment for menu type 4, Me2Fragment for type 5) shows the user, the balance and the services after login. */
public class MeTabTest extends StartedApp {

    @Test
    public void meTabShowsTheUserAndTheBalanceAfterLogin() throws Exception {
        View me = meTabAfterLogin();
        // The number is shown with its middle four digits masked, so 13800138000 appears as
        // 138****8000.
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

    @Test
    public void me2TabOpensTheVipGuideOnceAfterLogin() throws Exception {
        backend.setMenuTypes(null, 1, 5);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a device: only declared screens start
            MainActivity main = loggedInMain();
            selectTab(main, "我的");
            // waitForStart returns the intent that started the guide, and that intent is built
            // into a real activity here.
            VipNavigateActivity guide = Robolectric.buildActivity(VipNavigateActivity.class, waitForStart(main, VipNavigateActivity.class)).setup().get();
            tap(guide, "知道了");
            assertTrue(guide.isFinishing());
            View me = main.getFragmentManager().findFragmentByTag("我的").getView();
            waitFor("the user and the services", () -> find(me, "138****8000") != null && find(me, "零钱") != null);
            // Every other intent the main screen started is drained; none of them may be the guide
            // again, so it is opened only once.
            for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
                assertNotEquals(VipNavigateActivity.class.getName(), i.getComponent().getClassName());
            }
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }

    /**
     * Selecting the tab creates its fragment, and its view is then found by the tab title used as
     * the fragment tag.
     */
    private static View meTabAfterLogin() throws Exception {
        MainActivity main = loggedInMain();
        selectTab(main, "我的");
        return main.getFragmentManager().findFragmentByTag("我的").getView();
    }
}
