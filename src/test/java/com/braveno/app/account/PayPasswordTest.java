/*
 * Walks the forgotten-pay-password route of a user who has a bank card: card list, unbind screen,
 * SMS check, ID number check, then the keyboard of the new password. The user logs in with a
 * password through logIn. Each screen is taken with opened, which passes over screens started on
 * the way. The flow ends at the sixth keyboard digit, where the test expects an
 * UnsupportedOperationException as its end point.
 */
package com.braveno.app.account;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.DeleteBankCardAcvitiy;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.PayPasswordSetActivity;
import com.braveno.app.ui.activitys.ResetPayPwdNameAuthActivity;
import com.braveno.app.ui.activitys.ResetPayPwdVerifyMobileActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Resetting a forgotten pay password from the unbind screen: SMS code, the ID number (a wrong one refused),
 * then the new password on the keyboard, up to its sixth digit, where PasswordTextView joins the hidden key.
 */
public class PayPasswordTest extends AccountScreens {

    @Test
    public void aForgottenPayPasswordIsResetUpToTheHiddenKey() throws Exception {
        MainActivity main = openMain().get();
        selectTab(main, "我的");
        waitFor("the me items", () -> find(main.getWindow().getDecorView(), "消息中心") != null);
        // The entry needs a login, so the tap brings up the login screen that logIn then
        // completes.
        tap(main, "消息中心");
        logIn(main, "13800138000", "abc12345");
        selectTab(main, "首页");
        waitFor("the home tools", () -> find(main.getWindow().getDecorView(), "银行卡") != null);
        tap(main, "银行卡");
        BankCardManagerActivity cards = opened(main, BankCardManagerActivity.class);
        ListView list = cards.findViewById(R.id.lv_bankcard);
        waitFor("the card list", () -> list.getCount() > 0);
        // performItemClick needs a row view; the adapter builds one for position 0, the first
        // card.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button of the dialog that the card tap opened leads to this screen.
        DeleteBankCardAcvitiy delete = opened(cards, DeleteBankCardAcvitiy.class);

        tap(delete, delete.getString(R.string.forgot_pay_pwd));
        ResetPayPwdVerifyMobileActivity verify = opened(delete, ResetPayPwdVerifyMobileActivity.class);
        verifyBySms(verify, "13800138000");
        verify.findViewById(R.id.btn_next).performClick();
        ResetPayPwdNameAuthActivity idCard = opened(verify, ResetPayPwdNameAuthActivity.class);

        ((EditText) idCard.findViewById(R.id.et_idcard)).setText("110101199003071234");
        // This ID number differs from the accepted one only in its last digit; the app refuses it
        // with please_input_idcard_no.
        idCard.findViewById(R.id.btn_next).performClick();
        waitForToast(idCard.getString(R.string.please_input_idcard_no));
        // Also drains the started queue, so the next opened call sees only starts that follow the
        // second tap.
        assertNotStarted(idCard, PayPasswordSetActivity.class);
        ((EditText) idCard.findViewById(R.id.et_idcard)).setText("110101199003071233");
        idCard.findViewById(R.id.btn_next).performClick();
        PayPasswordSetActivity set = opened(idCard, PayPasswordSetActivity.class);
        // Found by shown text, so the reset title must be visible, not merely present.
        assertNotNull(find(set.getWindow().getDecorView(), set.getString(R.string.reset_pay_pwd)));
        // The set button stays hidden before any digit is typed.
        assertFalse(set.findViewById(R.id.pay_pwd_set_button).isShown());

        View keyboard = set.findViewById(R.id.password_keyboard);
        // Five digits go through without error.
        typeDigits(keyboard, "65432");
        try {
            // The sixth digit completes the password; the test fails if it passes without the
            // throw.
            typeDigits(keyboard, "1");
            fail("the pay password's key is hidden: the sixth digit stops at it");
        } catch (UnsupportedOperationException expected) {
            // PasswordTextView.getText() -> StringUtils.decode: the test goes no further
        }
    }

    private static void typeDigits(View keyboard, String digits) {
        for (char digit : digits.toCharArray()) {
            // Keys are found by their label; a missing key makes find return null, and the click
            // then throws NullPointerException.
            find(keyboard, String.valueOf(digit)).performClick();
        }
    }
}
