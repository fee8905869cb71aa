/*
 * Drives the set-login-password flow for a logged-in user: settings, an SMS check of the mobile,
 * the password screen, then logout and a password login with the new value. The first password is
 * refused and its screen stays open; the second is accepted and the screen finishes. The final
 * login uses the password alone, so it succeeds only if the backend stored that password.
 */
package com.braveno.app.account;

import android.widget.EditText;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.SetLoginPwdActivity;
import com.braveno.app.ui.activitys.SetLoginPwdVerifyMobileActivity;
import com.braveno.app.ui.activitys.SettingBravenoActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Set the login password from the settings (SMS check first), then log in with it. */
public class LoginPasswordTest extends AccountScreens {

    @Test
    public void theNewLoginPasswordLogsIn() throws Exception {
        MainActivity main = openMain().get();
        smsLogIn(openLogin(main), "13912341001");
        SettingBravenoActivity settings = openSettings(main);
        tap(settings, settings.getString(R.string.set_login_pwd));
        SetLoginPwdVerifyMobileActivity verify = next(settings, SetLoginPwdVerifyMobileActivity.class);
        verifyBySms(verify, "13912341001");
        verify.findViewById(R.id.btn_next).performClick();
        // The verify screen finishing marks the SMS check as passed; only then is the next started
        // screen taken.
        waitFor("the SMS check", () -> verify.isFinishing());
        SetLoginPwdActivity set = next(verify, SetLoginPwdActivity.class);

        // Letters only: the app answers with password_rule_error and keeps the screen open.
        type(set, R.id.mPwdEt, "abcdefgh");
        set.findViewById(R.id.mConfirmBtn).performClick();
        waitForToast(set.getString(R.string.password_rule_error));
        assertFalse(set.isFinishing());
        // Letters and digits pass, and the screen finishes after the success toast.
        type(set, R.id.mPwdEt, "newpass123");
        set.findViewById(R.id.mConfirmBtn).performClick();
        waitForToast(set.getString(R.string.set_login_password_success));
        assertTrue(set.isFinishing());

        // The logout takes effect at once: the state is checked straight after the tap, with no
        // wait.
        tap(settings, settings.getString(R.string.logout));
        assertFalse(AppState.getInstance().isLogin());
        LoginActivity login = opened(settings, LoginActivity.class);
        // The login screen may open on the SMS form, so the switch to the password form is tapped
        // only when it exists.
        if (login.findViewById(R.id.tv_login_by_password) != null) {
            login.findViewById(R.id.tv_login_by_password).performClick();
        }
        waitFor("the password form", () -> login.findViewById(R.id.et_login_pwd) != null);
        ((EditText) login.findViewById(R.id.et_login_mobile)).setText("13912341001");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("newpass123");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the login with the new password", () -> AppState.getInstance().isLogin());
    }
}
