/*
 * Runs the start path from the launcher. The path covers the IntroActivity splash, the
 * RealIntroActivity guide on a first run, MainActivity with its FirstOpenDialog consent, and the
 * tabs built from the backend's menu types. Tests that set firstStart to false in the default
 * preferences go from the splash straight to MainActivity, and accepted consent is kept as
 * firstOpen in share_config. Other cases check the splash's timed hand-off. The guide must outlive
 * it, a phone permission granted during it must open MainActivity only once, and a device with no
 * ANDROID_ID must still reach the tabs.
 */
package com.braveno.app.start;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.dialog.FirstOpenDialog;
import com.braveno.app.model.MenuItem;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.IntroActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.RealIntroActivity;
import com.braveno.app.ui.fragments.HomeFragment;
import com.braveno.app.ui.views.TabBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's splash, the guide on the first run, the consent on the first open, the server's tabs. */
public class StartTest extends StartedApp {

    @Test
    public void firstRunShowsTheGuideThenTheConsentThenTheServersTabs() throws Exception {
        // Menu types 1, 3, 5 give the three tabs checked below; the finally block restores 1, 2,
        // 4.
        backend.setMenuTypes(null, 1, 3, 5);
        try {
            ActivityController<IntroActivity> first = launch();
            waitFor("the guide", () -> shadowOf(first.get()).peekNextStartedActivity() != null);
            RealIntroActivity guide = started(first.get(), RealIntroActivity.class).get();
            // The splash finishes itself when it hands over to the guide, so it is torn down
            // before the guide is used.
            assertTrue(first.get().isFinishing());
            first.pause().stop().destroy();

            ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
            // The start button must be visible on the third page, index 2.
            assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_start).getVisibility());
            guide.findViewById(R.id.btn_start).performClick();
            // The button starts the splash again, which this time goes on to MainActivity.
            MainActivity main = splashToMain(started(guide, IntroActivity.class)).get();

            Dialog consent = ShadowDialog.getLatestDialog();
            assertTrue(consent instanceof FirstOpenDialog && consent.isShowing());
            consent.findViewById(R.id.btn_accept).performClick();
            assertFalse(consent.isShowing());
            // The flag is read with true as its default, so the check passes only if accepting
            // wrote firstOpen as false.
            assertFalse(main.getSharedPreferences("share_config", Context.MODE_PRIVATE).getBoolean("firstOpen", true));
            assertFalse(main.isFinishing());
            assertEquals(Arrays.asList("首页", "发现", "我的"), tabTitles(main));
            // the page starts below the see-through status bar
            assertTrue(((ViewGroup.MarginLayoutParams) main.findViewById(R.id.mContainer).getLayoutParams()).topMargin > 0);
            assertTrue(main.getFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }

    @Test
    public void theTabTextSizeOfTheLayoutHolds() {
        TabBar bar = new TabBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.navigateTabTextSize, "20px").build());
        MenuItem item = new MenuItem();
        item.title = "首页";
        item.textColor = "#999999";
        bar.addTab(HomeFragment.class, item);
        assertEquals(20f, ((TextView) bar.getChildAt(0).findViewById(R.id.tab_title)).getTextSize(), 0f);
    }

    @Test
    public void theGuideStaysPastTheSplashsDelay() throws Exception {
        ActivityController<IntroActivity> first = launch();
        // Both the guide's start and the loaded menus are awaited, so the splash has done its work
        // before it is destroyed.
        waitFor("the guide and the splash's menus", () -> shadowOf(first.get()).peekNextStartedActivity() != null
                && AppState.getInstance().getMenus().getMenuItems() != null);
        first.pause();
        RealIntroActivity guide = started(first.get(), RealIntroActivity.class).get();
        first.stop().destroy();
        // Five seconds of clock after the splash is gone must neither finish the guide nor start
        // anything from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void aDeviceWithoutAnAndroidIdStartsToTheTabs() throws Exception {
        // ANDROID_ID is set to null, and the start must still reach MainActivity with at least one
        // tab.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        MainActivity main = openMain().get();
        assertFalse(main.isFinishing());
        assertFalse(tabTitles(main).isEmpty());
    }

    @Test
    public void thePhonePermissionGrantedDuringTheSplashsDelayOpensHomeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With firstStart false the guide is skipped, so the splash leads straight to
        // MainActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<IntroActivity> intro = launch();
        waitFor("the splash's menus", () -> AppState.getInstance().getMenus().getMenuItems() != null);
        // One second into the splash's delay the permission is granted and reported through
        // onRequestPermissionsResult with request code 0x77.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        intro.get().onRequestPermissionsResult(0x77, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int homes = 0;
        // All intents the splash started are drained and counted by component. Between the
        // permission result and the end of the delay, MainActivity must be started exactly once.
        for (Intent i = shadowOf(intro.get()).getNextStartedActivity(); i != null; i = shadowOf(intro.get()).getNextStartedActivity()) {
            // An intent without a component counts as zero instead of failing the count.
            homes += i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, homes);
    }

    @Test
    public void rejectingTheConsentLeavesTheApp() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
        MainActivity main = splashToMain(launch()).get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof FirstOpenDialog && consent.isShowing());
        consent.findViewById(R.id.btn_reject).performClick();
        assertTrue(main.isFinishing());
        // Rejecting must finish the screen and leave firstOpen unwritten, so its default of true
        // still reads back.
        assertTrue(main.getSharedPreferences("share_config", Context.MODE_PRIVATE).getBoolean("firstOpen", true));
    }
}
