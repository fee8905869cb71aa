package com.braveno.app.routes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.braveno.app.AppTest;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.core.modules.RouteNotSupportedException;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.model.User;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.ActivityNavigator;
import com.braveno.app.ui.activitys.AnalysisBankCardActivity;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.IdentifyAuthenticationActivity;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.RealNameActivity;
import com.braveno.app.ui.activitys.SettingBravenoActivity;
import com.braveno.app.urihandler.SettingHandler;
import com.braveno.sdk.BravenoWebViewActivity;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A route dispatched from a screen reaches its handler; a route nobody serves is refused. */
public class ScreenRoutesTest extends AppTest {

    @Test
    public void screenRouteOpensItsPageAndUnknownRouteIsRefused() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        new ActivityNavigator(screen).openWebView(baseUrl() + "/h5/app-h5/aboutUs.html");
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(IboxpayWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(baseUrl() + "/h5/app-h5/aboutUs.html", started.getStringExtra(IboxpayWebViewActivity.URL));

        try {
            // Without a callback, dispatch throws for a route no handler serves, and the message
            // names that route.
            ModuleDispatcher.dispatch(UriRequest.create("braveno://noSuchRoute?a=1", screen));
            fail("an unknown route must be refused");
        } catch (RouteNotSupportedException expected) {
            assertTrue(expected.getMessage().contains("noSuchRoute"));
        }
    }

    /**
     * Written by the liveness callback; it starts null because each test runs on a fresh instance.
     */
    private RequestError refused;

    @Test
    public void accountAndDeviceRoutesOpenTheirScreens() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen expected for addBankCard depends on the user AppState holds when the test
        // runs, so it is worked out before any dispatch.
        User user = AppState.getInstance().getUser();
        String[][] routes = {
                {"braveno://login?backToHome=false", LoginActivity.class.getName()},
                {"braveno://validateIdCard", IdentifyAuthenticationActivity.class.getName()},
                // a real-named user adds the card at once, any other gives the real name first
                {"braveno://addBankCard?serviceType=1", user != null && user.isRealName()
                        ? AnalysisBankCardActivity.class.getName() : RealNameActivity.class.getName()},
                {"braveno://balance?", BalanceActivity.class.getName()},
                {"braveno://managerBankCard", BankCardManagerActivity.class.getName()},
                {"braveno://UI.setting", SettingBravenoActivity.class.getName()},
                {"braveno://getAddressBook", TransferActivity.class.getName()},
                {"braveno://createSdkView?title=t&url=" + baseUrl() + "/h5/x.html", BravenoWebViewActivity.class.getName()},
        };
        // getNextStartedActivity removes the intent it returns, so each route is checked against
        // only its own screen; route[0] becomes the assertion message.
        for (String[] route : routes) {
            ModuleDispatcher.dispatch(UriRequest.create(route[0], screen));
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(route[0], route[1], started.getComponent().getClassName());
        }

        // liveness refuses through the callback before dispatch returns, so refused is read
        // straight afterwards with no wait.
        ModuleDispatcher.dispatch(UriRequest.create("braveno://liveness", screen), new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(RequestError error) {
                refused = error;
            }
        });
        assertEquals("liveness_unavailable", refused.getCode());
    }

    @Test
    public void notificationPromptLeadsToTheNotificationSettings() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityNavigator(screen).requestNotificationPermission(new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
            }

            @Override
            public void onFailed(RequestError error) {
            }
        });
        // The prompt is the latest dialog shown by requestNotificationPermission, and its positive
        // button leads on to the system settings.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the click queued before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        // The settings launch carries SettingHandler.REQ_SETTING as its request code, so its
        // result comes back under that code.
        assertEquals(SettingHandler.REQ_SETTING, settings.requestCode);
    }
}
