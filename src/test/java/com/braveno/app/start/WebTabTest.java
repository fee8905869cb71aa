package com.braveno.app.start;

import android.webkit.WebView;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 3: the web tabs (menu types 3 and 6) load the menu's page and pass the login state to it. */
@Config(shadows = WebTabTest.LoadedUrls.class)
public class WebTabTest extends StartedApp {

    /** Keeps every url that a web view is told to load. */
    @Implements(WebView.class)
    public static class LoadedUrls extends ShadowWebView {
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    public void webTabsLoadTheirPageAndPassTheLogin() throws Exception {
        backend.setMenuTypes(null, 1, 3, 6);
        try {
            MainActivity main = loggedInMain();
            String login = "javascript:restartLogin({\"data\":{\"accessToken\":\"" + AppState.getInstance().getUser().getToken()
                    + "\"},\"status\":1})";

            selectTab(main, "发现");
            WebView discover = main.findViewById(R.id.mMainWebview);
            assertEquals(Arrays.asList(baseUrl() + "/h5/app-h5/discover/index.html", login),
                    ((LoadedUrls) Shadow.extract(discover)).urls);

            selectTab(main, "我的");
            WebView me = (WebView) main.getFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.mMainWebview);
            assertEquals(Arrays.asList(baseUrl() + "/h5/app-h5/me/index.html", login),
                    ((LoadedUrls) Shadow.extract(me)).urls);
        } finally {
            backend.setMenuTypes(null, 1, 2, 4);
        }
    }
}
