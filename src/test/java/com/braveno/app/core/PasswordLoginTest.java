package com.braveno.app.core;

import android.app.Activity;
import android.widget.EditText;

import com.braveno.app.AppTest;
import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.ModuleCallback;
import com.braveno.app.kits.core.modules.ModuleDispatcher;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Password login on the login screen that the braveno://login route opens, against the backend stand-in. */
public class PasswordLoginTest extends AppTest {
    /**
     * Holds whatever the route's callback delivered, a JSONObject or a RequestError; it stays null
     * until the route answers, which the wrong-password test relies on.
     */
    private final Object[] answer = new Object[1];

    @Test
    public void rightPasswordLogsTheUserIn() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "13800138000", "abc12345");
        waitFor("the login route to answer", () -> answer[0] != null);
        JSONObject success = (JSONObject) answer[0];
        assertEquals("1", success.getString("success"));
        assertTrue(AppState.getInstance().getUser().isLogin());
        // The token returned to the route's caller is checked to equal the one AppState stores for
        // the user.
        assertEquals(AppState.getInstance().getUser().getToken(), success.getString("tpfToken"));
        assertEquals("13800138000", AppState.getInstance().getUser().getMobileNo());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "13800138000", "wrong1234");
        waitFor("the error to show", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(answer[0]);
        assertFalse(AppState.getInstance().getUser().isLogin());
        assertFalse(login.isFinishing());
    }

    /** As a screen that needs login does it (ActivityNavigator.openUriAfterLogin). */
    private LoginActivity openLogin() {
        // A bare Activity is the caller, so the login screen is the next activity it started, and
        // next takes it from there.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UriRequest request = UriRequest.create("braveno://login", caller);
        request.put("backToHome", "false");
        ModuleDispatcher.dispatch(request, new ModuleCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answer[0] = result;
            }

            @Override
            public void onFailed(RequestError error) {
                answer[0] = error;
            }
        });
        return next(caller, LoginActivity.class);
    }

    private static void submit(LoginActivity login, String mobile, String password) throws Exception {
        // The screen may open on another form; tapping tv_login_by_password, when it exists,
        // switches to the password form, and the wait below covers the switch until et_login_pwd
        // appears.
        if (login.findViewById(R.id.tv_login_by_password) != null) {
            login.findViewById(R.id.tv_login_by_password).performClick();
        }
        waitFor("the password form", () -> login.findViewById(R.id.et_login_pwd) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
