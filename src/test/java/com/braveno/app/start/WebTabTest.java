/*
 * Covers the web tabs. LoadedUrls replaces Robolectric's WebView shadow for every test here and
 * records each loadUrl call per WebView, so a test can compare the exact order of loads: the page
 * first, then a javascript: call carrying the user's access token. Tests that need the web tabs
 * set the backend's menu types to (null, 1, 3, 6) and put back (null, 1, 2, 4) in a finally block.
 * Two tests build Home2Fragment and Me3Fragment instances straight from createWebView links to
 * show that each instance reloads its own url. One test follows a page's file input through the
 * take-photo choice, TransferActivity and the camera result.
 */
package com.braveno.app.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.braveno.app.R;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.routes.WebPageTest;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.fragments.Home2Fragment;
import com.braveno.app.ui.fragments.Me3Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web tabs (menu types 3 and 6) load the menu's page and pass the login state to it; a photo taken for a
 * page's file input reaches the page.
 */
@Config(shadows = WebTabTest.LoadedUrls.class)
public class WebTabTest extends StartedApp {

    /** Keeps every url that a web view is told to load. */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        /**
         * One list per shadow, and each WebView has its own shadow, so Shadow.extract on a view
         * yields only that view's loads, in call order.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // The url is recorded before the call is passed on, so ShadowWebView still keeps its
            // own record of the last loaded url.
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    public void webTabsLoadTheirPageAndPassTheLogin() throws Exception {
        backend.setMenuTypes(null, 1, 3, 6);
        try {
            MainActivity main = loggedInMain();
            // The exact script the tabs must run after their page: the current user's token inside
            // a JSON object with status 1. It is built after the login so that the token exists.
            String login = "javascript:restartLogin({\"data\":{\"accessToken\":\"" + AppState.getInstance().getUser().getToken()
                    + "\"},\"status\":1})";

            selectTab(main, "发现");
            WebView discover = main.findViewById(R.id.mMainWebview);
            // Exactly two loads are expected, the page once and then the login call; a second page
            // load or a missing login call fails.
            assertEquals(Arrays.asList(baseUrl() + "/h5/app-h5/discover/index.html", login),
                    ((LoadedUrls) Shadow.extract(discover)).urls);

            selectTab(main, "我的");
            // Both web tabs hold a view with the id mMainWebview, so the activity-wide lookup
            // could land on the first one; this tab's WebView is reached through its fragment
            // instead, found by the tab's title as its tag.
            WebView me = (WebView) main.getFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.mMainWebview);
            assertEquals(Arrays.asList(baseUrl() + "/h5/app-h5/me/index.html", login),
                    ((LoadedUrls) Shadow.extract(me)).urls);
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }

    @Test
    public void twoHomeWebTabsEachReloadTheirOwnPage() throws Exception {
        MainActivity main = openMain().get();
        Home2Fragment discover = Home2Fragment.newInstance("braveno://createWebView?title=发现&url=" + baseUrl() + "/h5/app-h5/discover/index.html");
        Home2Fragment me = Home2Fragment.newInstance("braveno://createWebView?title=我的&url=" + baseUrl() + "/h5/app-h5/me/index.html");
        // commitNow runs the transaction at once, so both fragments have views before reloadPage;
        // the fragment with the other url is added last, so a reload that took the later
        // fragment's url would load the wrong page.
        main.getFragmentManager().beginTransaction().add(R.id.main_container, discover).add(R.id.main_container, me).commitNow();
        discover.reloadPage();
        List<String> urls = ((LoadedUrls) Shadow.extract(discover.getView().findViewById(R.id.mMainWebview))).urls;
        // Only the last load is checked, so loads made while the fragment was created do not
        // matter.
        assertEquals(baseUrl() + "/h5/app-h5/discover/index.html", urls.get(urls.size() - 1));
    }

    @Test
    public void aMeWebTabFromALinkWithoutAUrlLeavesTheOtherTabsPage() throws Exception {
        MainActivity main = openMain().get();
        Me3Fragment me = Me3Fragment.fromUri("braveno://createWebView?title=我的&url=" + baseUrl() + "/h5/app-h5/me/index.html");
        // A link with a title and no url.
        Me3Fragment empty = Me3Fragment.fromUri("braveno://createWebView?title=空");
        main.getFragmentManager().beginTransaction().add(R.id.main_container, me).add(R.id.main_container, empty).commitNow();
        // Reloading the first fragment must still load its own url after the url-less fragment was
        // created.
        me.reloadPage();
        List<String> urls = ((LoadedUrls) Shadow.extract(me.getView().findViewById(R.id.mMainWebview))).urls;
        assertEquals(baseUrl() + "/h5/app-h5/me/index.html", urls.get(urls.size() - 1));
    }

    @Test
    public void aPhotoTakenForAPageFileInputReachesThePage() throws Exception {
        backend.setMenuTypes(null, 1, 3, 6);
        try {
            // External storage is marked mounted before the app is opened.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            MainActivity main = openMain().get();
            selectTab(main, "发现");
            WebView discover = main.findViewById(R.id.mMainWebview);
            // A holder that the chooser callback writes into; the test reads the first uri it
            // receives.
            Uri[][] chosen = new Uri[1][];
            assertTrue(shadowOf(discover).getWebChromeClient().onShowFileChooser(discover, value -> chosen[0] = value,
                    WebPageTest.input("image/*")));
            // Picks the take-photo entry in the dialog that the chooser opened.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.kits_take_photo)).performClick();
            // The take-photo choice makes main start TransferActivity; that screen is built from
            // its intent and in turn starts the camera.
            TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, waitForStart(main, TransferActivity.class)).setup().get();

            // the camera writes the photo to the uri that it is given
            Intent camera = shadowOf(proxy).getNextStartedActivity();
            // The test plays the camera and writes three bytes to the EXTRA_OUTPUT uri of the
            // camera intent.
            try (OutputStream out = main.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                out.write(new byte[]{1, 2, 3});
            }
            // RESULT_OK arrives with no data intent, so the page can get the photo only through
            // the uri that was handed out before.
            shadowOf(proxy).receiveResult(camera, Activity.RESULT_OK, null);
            // The uri passed to the page must name a file path that holds the written bytes 1, 2,
            // 3.
            assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(Paths.get(chosen[0][0].getPath())));
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }
}
