/*
 * Logs in by SMS code on the login screen opened over the main screen, then checks the effects. On
 * success, the me-tab item that asked for login opens in IboxpayWebViewActivity, and the me tab
 * shows the number masked in its middle digits. A code changed in its first digit is refused: the
 * login screen stays open, nobody is logged in and the main screen starts nothing.
 */
package com.braveno.app.account;

import android.widget.EditText;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.wimiftwebview.IboxpayWebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code on the screen that the braveno://login route opens for a me-tab item; its callback opens the item. */
public class SmsLoginTest extends AccountScreens {

    @Test
    public void smsCodeLogsInShowsTheUserAndOpensTheItemThatAskedForLogin() throws Exception {
        ActivityController<MainActivity> mainCtl = openMain();
        MainActivity main = mainCtl.get();
        smsLogIn(openLogin(main), "13912340701");

        waitForStart(main, IboxpayWebViewActivity.class);
        // The web view sits on top, so the test returns to the main screen before it selects a
        // tab.
        backTo(mainCtl);
        selectTab(main, "我的");
        waitFor("the user on the me tab", () -> find(main.getWindow().getDecorView(), "139****0701") != null);
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        MainActivity main = openMain().get();
        LoginActivity login = openLogin(main);
        sendSmsCode(login, "13912340702");
        String code = backend.lastSmsCode("13912340702");
        ((EditText) login.findViewById(R.id.et_sms_code)).setText((code.charAt(0) - '0' + 1) % 10 + code.substring(1));
        login.findViewById(R.id.btn_login).performClick();

        waitForToast("短信验证码错误或已过期");
        assertFalse(AppState.getInstance().isLogin());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
