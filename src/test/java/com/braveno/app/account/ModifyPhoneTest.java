/*
 * Moves a logged-in account to a new phone number through three screens, each of which finishes
 * once its step passes, then logs in with the new number. The user id is read before the change
 * and compared after the new login, so success means the same account answers to the new number,
 * not that a new user was registered.
 */
package com.braveno.app.account;

import com.braveno.app.R;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.ModifyPhoneSetNewPhoneActivity;
import com.braveno.app.ui.activitys.ModifyPhoneVerifyNewPhoneActivity;
import com.braveno.app.ui.activitys.ModifyPhoneVerifyOldPhoneActivity;
import com.braveno.app.ui.activitys.SettingBravenoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Change the phone from the settings: SMS to the old number, the new number, SMS to it; then log in with it. */
public class ModifyPhoneTest extends AccountScreens {

    @Test
    public void theAccountMovesToTheNewNumber() throws Exception {
        MainActivity main = openMain().get();
        smsLogIn(openLogin(main), "13912341101");
        // Read while still logged in with the old number.
        String userId = AppState.getInstance().getUser().getId();
        SettingBravenoActivity settings = openSettings(main);
        tap(settings, settings.getString(R.string.modify_phone));
        ModifyPhoneVerifyOldPhoneActivity old = next(settings, ModifyPhoneVerifyOldPhoneActivity.class);
        verifyBySms(old, "13912341101");
        old.findViewById(R.id.btn_next).performClick();
        waitFor("the old number's check", () -> old.isFinishing());

        ModifyPhoneSetNewPhoneActivity number = next(old, ModifyPhoneSetNewPhoneActivity.class);
        // A number that no test has registered.
        type(number, R.id.mNewPhoneEt, "13912341102");
        number.findViewById(R.id.mNextBtn).performClick();
        waitFor("the new number's check", () -> number.isFinishing());

        ModifyPhoneVerifyNewPhoneActivity verify = next(number, ModifyPhoneVerifyNewPhoneActivity.class);
        // Next with no code typed: the screen answers with input_sms_code and stays open.
        verify.findViewById(R.id.btn_next).performClick();
        waitForToast(verify.getString(R.string.input_sms_code));
        verifyBySms(verify, "13912341102");
        verify.findViewById(R.id.btn_next).performClick();
        waitForToast(verify.getString(R.string.modify_phone_new_num_success));

        // After the success toast the app starts the login screen from the verify screen.
        smsLogIn(opened(verify, LoginActivity.class), "13912341102");
        // The user loads after the login, so the mobile is waited for rather than read at once.
        waitFor("the new number's user", () -> "13912341102".equals(AppState.getInstance().getUser().getMobileNo()));
        assertEquals(userId, AppState.getInstance().getUser().getId());
    }
}
