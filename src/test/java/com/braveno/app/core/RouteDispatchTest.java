package com.braveno.app.core;

import android.app.Activity;
import android.content.Intent;

import com.braveno.app.AppTest;
import com.braveno.app.io.NetworkClient;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.RouteNotSupportedException;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Routes go to the handler that the app registers at start under the route's module name. */
public class RouteDispatchTest extends AppTest {

    @Test
    public void registeredRouteReachesItsHandler() throws Exception {
        final JSONObject[] reply = new JSONObject[1];
        ModuleDispatcher.dispatch(UriRequest.create("braveno://getHttp", null), new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                reply[0] = result;
            }

            @Override
            public void onFailed(RequestError error) {
                fail(error.getMessage());
            }
        });
        // reply is read right after dispatch with no wait, so getHttp must answer on the calling
        // thread before dispatch returns.
        assertEquals(NetworkClient.gatewayUrl, reply[0].getString("ip"));
        assertEquals(NetworkClient.h5Url, reply[0].getString("h5Ip"));
    }

    @Test
    public void unknownRouteIsRefused() {
        // Names must match exactly: "GetHttp" fails on case, and "getHttp.x" fails on its suffix
        // even with a query string after it.
        for (String uri : new String[]{"braveno://noSuchModule", "braveno://GetHttp", "braveno://getHttp.x?a=1"}) {
            try {
                ModuleDispatcher.dispatch(UriRequest.create(uri, null));
                fail(uri + " was dispatched");
            } catch (RouteNotSupportedException expected) {
                assertEquals(uri, expected.getMessage());
            }
        }
    }

    @Test
    public void parametersAreParsed() {
        String page = baseUrl() + "/h5/app-h5/member/index.html?from=home&id=7";
        // The page URL carries its own query and comes last; url reads back as the whole page,
        // "&id=7" included, and the title keeps its space.
        UriRequest request = UriRequest.create("braveno://createWebView?title=会员 中心&side=2&needZoom=true&url=" + page, null);
        // put replaces the parsed "2" with the integer 3, which getParam("side", 0) then returns.
        request.put("side", 3);
        assertEquals("会员 中心", request.getString("title"));
        assertEquals(page, request.getString("url"));
        assertEquals(3, request.getParam("side", 0));
        assertTrue(request.getParam("needZoom", false));
        assertFalse(request.getParam("absent", false));
        assertEquals("dflt", request.getParam("absent", "dflt"));
        // title holds text, so getParam with an int default gives back the default 5, as it does
        // for an absent key.
        assertEquals(5, request.getParam("title", 5));

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ModuleDispatcher.dispatch(UriRequest.create("braveno://createWebView?title=会员 中心&url=" + page, caller));
        // The route starts the web view from the caller passed in the request, so the intent is
        // read from that caller's shadow.
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra(IboxpayWebViewActivity.URL));
        assertEquals("会员 中心", opened.getStringExtra(IboxpayWebViewActivity.TITLE));
    }
}
