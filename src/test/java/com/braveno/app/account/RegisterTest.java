/*
 * Drives registration across three screens: the login screen's register item opens RegistActivity,
 * whose next button checks the number with the server, and a free number then starts
 * RegistVerifyMobileActivity, where the SMS code and a password finish sign-up and log the user
 * in. A number the server already holds stays on RegistActivity with the server's toast and nobody
 * logged in. Each test starts logged out from the main screen, using helpers from AccountScreens.
 */
package com.braveno.app.account;

import android.widget.EditText;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.RegistActivity;
import com.braveno.app.ui.activitys.RegistVerifyMobileActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Register from the login screen's menu: a free number, its SMS code (the button counts down) and a password. */
public class RegisterTest extends AccountScreens {

    @Test
    public void aNewNumberRegistersAndIsLoggedIn() throws Exception {
        LoginActivity login = openLogin(openMain().get());
        tap(login, "注册");
        RegistActivity regist = next(login, RegistActivity.class);
        ((EditText) regist.findViewById(R.id.et_mobile)).setText("13912340801");
        regist.findViewById(R.id.btn_next).performClick();
        // The next screen starts only after the asynchronous number check answers, so the test
        // polls for a pending started activity before next takes it.
        waitFor("the number's check", () -> shadowOf(regist).peekNextStartedActivity() != null);

        RegistVerifyMobileActivity verify = next(regist, RegistVerifyMobileActivity.class);
        verifyBySms(verify, "13912340801");
        type(verify, R.id.et_pwd, "pass1234");
        verify.findViewById(R.id.btn_next).performClick();

        waitFor("the new user's login", () -> AppState.getInstance().isLogin());
        assertEquals("13912340801", AppState.getInstance().getUser().getMobileNo());
        // Login is checked first, then the start of MainActivity, which comes after the new user
        // is stored.
        waitForStart(verify, MainActivity.class);
    }

    @Test
    public void aRegisteredNumberIsRefused() throws Exception {
        LoginActivity login = openLogin(openMain().get());
        tap(login, "注册");
        RegistActivity regist = next(login, RegistActivity.class);
        ((EditText) regist.findViewById(R.id.et_mobile)).setText("13800138000");
        regist.findViewById(R.id.btn_next).performClick();

        waitForToast("该手机号已注册");
        // Null here means the refused check never started the verify screen.
        assertNull(shadowOf(regist).getNextStartedActivity());
        assertFalse(AppState.getInstance().isLogin());
    }
}
