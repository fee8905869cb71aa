/*
 * Drives the bank-card screens the way a user goes through them, starting each flow from a route
 * dispatched on a bare page. The screens are moved between with the open, openForResult, result
 * and returnTo helpers that this class inherits. One test binds a freshly registered user's first
 * card end to end: real name, card number, SMS code, then the reward alert, the route's JSON
 * answer and the card list. The other tests log in as a fixed number whose cards already sit on
 * the backend, including the one ending 3446. They cover the branch region and name, a tap on the
 * branch field's right edge, refused numbers, and unbinding up to the pay password.
 */
package com.braveno.app.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.AnalysisBankCardActivity;
import com.braveno.app.ui.activitys.BankBranchAddActivity;
import com.braveno.app.ui.activitys.BankCardIdentifyActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.CityChooserActivity;
import com.braveno.app.ui.activitys.DeleteBankCardAcvitiy;
import com.braveno.app.ui.activitys.RealNameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Adding a bank card by its number (a first card's reward alert), the list of cards, and unbinding one. */
public class BankCardTest extends WalletScreens {

    @Test
    public void aCardAddedByItsNumberAnswersTheRouteAndShowsInTheList() throws Exception {
        // register gives a new number each run, so the backend holds no real name or card for it;
        // that is why the real-name screen appears and the bind earns the first-card reward.
        String mobile = register();
        Activity page = page();
        // The route's callback stores its result in answer, but only after the bind screen's
        // intent is handed back to the card-number screen further down.
        dispatch(page, "braveno://addBankCard?serviceType=0");
        // a user without a real name gives it first
        RealNameActivity realName = open(page, RealNameActivity.class);
        type(realName.findViewById(R.id.holder_et), "李四");
        type(realName.findViewById(R.id.idcard_no_et), "110105198511204013");
        click(realName.findViewById(R.id.next_btn));

        // Opened from page, not from the real-name screen: the real-name step hands over to it
        // through the route.
        AnalysisBankCardActivity analysis = open(page, AnalysisBankCardActivity.class);
        type(analysis.findViewById(R.id.et_bankcard_no), "6217000010012345677");
        click(analysis.findViewById(R.id.btn_next));

        // From here on, screens are started by the card-number screen, so open is asked of
        // analysis.
        BankCardIdentifyActivity identify = open(analysis, BankCardIdentifyActivity.class);
        assertEquals("中国建设银行 储蓄卡", ((TextView) identify.findViewById(R.id.tv_bank_name)).getText().toString());
        // The send button is looked up inside the code field's own view, so it is the button that
        // belongs to that EditTextView.
        View send = identify.findViewById(R.id.et_sms_code).findViewById(R.id.btn_verify_get);
        click(send);
        // The button turning disabled shows the send went through; the code is then read from the
        // test backend for this mobile.
        waitFor("the sms code to be sent", () -> !send.isEnabled());
        type(identify.findViewById(R.id.et_sms_code), backend.lastSmsCode(mobile));
        click(identify.findViewById(R.id.btn_submit));
        // peek leaves the started intent queued, so returnTo below can still take it.
        waitFor("the card to be bound", () -> shadowOf(identify).peekNextStartedActivity() != null);
        // a first card earns the server's reward: its alert's button closes the bind screen
        waitFor("the reward alert", () -> dialogText().contains("首次绑卡奖励5.00元已存入余额"));
        // The alert's negative button both dismisses it and finishes the bind screen, which the
        // next line checks.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(identify.isFinishing());
        // returnTo closes the bind screen and delivers its queued intent to analysis as a new
        // intent; that delivery is what makes analysis answer the route and finish.
        returnTo(identify, analysis);

        // answer holds a JSONObject from onSuccess or a RequestError from onFailed; if the bind
        // failed, the cast below throws ClassCastException.
        waitFor("the route's answer", () -> answer[0] != null);
        JSONObject card = (JSONObject) answer[0];
        assertEquals("6217000010012345677", card.getString("cardNo"));
        assertEquals("李四", card.getString("realName"));
        assertTrue(analysis.isFinishing());

        dispatch(page, "braveno://managerBankCard");
        BankCardManagerActivity manager = open(page, BankCardManagerActivity.class);
        // Exactly one row, since this new user owns only the card just bound.
        waitFor("the card list", () -> ((ListView) manager.findViewById(R.id.lv_bankcard)).getCount() == 1);
        String shown = text(manager.findViewById(R.id.lv_bankcard));
        // The row is matched on the bank name and the number's last four digits, 5677 from
        // 6217000010012345677.
        assertTrue(shown, shown.contains("中国建设银行") && shown.contains("5677"));
    }

    @Test
    public void theBranchOfADebitCardIsChosenByItsRegionAndNamed() throws Exception {
        // This account already has its real name, so the route goes straight to the card-number
        // screen with no real-name step.
        logIn("13800138000", "abc12345");
        Activity page = page();
        dispatch(page, "braveno://addBankCard");
        AnalysisBankCardActivity analysis = open(page, AnalysisBankCardActivity.class);
        type(analysis.findViewById(R.id.et_bankcard_no), "6217000010012345677");
        click(analysis.findViewById(R.id.btn_next));
        BankCardIdentifyActivity identify = open(analysis, BankCardIdentifyActivity.class);

        click(identify.findViewById(R.id.tv_branch_region));
        // Each level of the region chooser is started for a result by the level before it, so
        // three CityChooserActivity screens stack up: province, city, county.
        CityChooserActivity province = openForResult(identify, CityChooserActivity.class);
        tapRow(province.findViewById(R.id.lv_result), "安徽省");
        CityChooserActivity city = openForResult(province, CityChooserActivity.class);
        tapRow(city.findViewById(R.id.lv_result), "芜湖市");
        CityChooserActivity county = openForResult(city, CityChooserActivity.class);
        tapRow(county.findViewById(R.id.lv_result), "鸠江区");
        // Results unwind from the top: county to city, city to province, province to identify.
        // result fails unless a screen has finished, so this order also checks that each level
        // finishes once the level above reports back.
        result(county, city);
        result(city, province);
        result(province, identify);
        // The region label joins the three chosen names with single spaces.
        assertEquals("安徽省 芜湖市 鸠江区", ((TextView) identify.findViewById(R.id.tv_branch_region)).getText().toString());

        click(identify.findViewById(R.id.tv_branch_name));
        BankBranchAddActivity branch = openForResult(identify, BankBranchAddActivity.class);
        ((EditText) branch.findViewById(R.id.et_branch_full_name)).setText("芜湖支行");
        // The complete action is a menu item, so it is clicked through the shadow; the short name
        // is refused with a toast.
        shadowOf(branch).clickMenuItem(R.id.cashbox_id_complete);
        assertEquals("请输入正确的支行全称", ShadowToast.getTextOfLatestToast());
        ((EditText) branch.findViewById(R.id.et_branch_full_name)).setText("中国建设银行芜湖鸠江支行");
        shadowOf(branch).clickMenuItem(R.id.cashbox_id_complete);
        // The accepted full name finishes the branch screen, and its result reaches identify by
        // the request code recorded when it opened.
        result(branch, identify);
        assertEquals("中国建设银行芜湖鸠江支行", ((TextView) identify.findViewById(R.id.tv_branch_name)).getText().toString());

        // no sms code: nothing is sent
        click(identify.findViewById(R.id.btn_submit));
        // With the code field empty, submit only toasts and the bind screen stays open.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertFalse(identify.isFinishing());
    }

    @Test
    public void aTapWhereTheHiddenClearIconWouldBeKeepsTheBranchName() throws Exception {
        // In touch mode a tap does not give the field focus the way a key would, which is the case
        // this test is about.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a finger works the screen
        BankBranchAddActivity branch = Robolectric.buildActivity(BankBranchAddActivity.class).setup().get();
        EditText name = branch.findViewById(R.id.et_branch_full_name);
        name.requestFocus();
        name.setText("中国建设银行芜湖鸠江支行");
        // Focus is cleared after setting the text, so the clear icon is hidden when the tap
        // arrives.
        name.clearFocus();
        assertFalse(name.isFocused());
        // The tap lands one pixel inside the right padding, where the icon would be drawn; for a
        // width of 600 and right padding of 40 that is x 559, at half the height.
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                name.getWidth() - name.getPaddingRight() - 1, name.getHeight() / 2, 0));
        // The text is unchanged, so a tap on the hidden icon's spot did not clear it.
        assertEquals("中国建设银行芜湖鸠江支行", name.getText().toString());
    }

    @Test
    public void aCardTheRouteDoesNotTakeIsRefused() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        // isSupportCreditCard=false is what makes the credit card number below refused.
        dispatch(page, "braveno://addBankCard?serviceType=0&isSupportCreditCard=false");
        AnalysisBankCardActivity analysis = open(page, AnalysisBankCardActivity.class);

        // no card number: no next step
        assertFalse(analysis.findViewById(R.id.btn_next).isEnabled());

        // The backend takes this number as a credit card.
        type(analysis.findViewById(R.id.et_bankcard_no), "4380880011223341");
        click(analysis.findViewById(R.id.btn_next));
        waitFor("the credit card to be refused", () -> dialogText().contains("暂不支持信用卡，请使用储蓄卡"));
        // Each refusal's dialog is dismissed, so the next waitFor cannot match text left from the
        // previous refusal.
        ShadowDialog.getLatestDialog().dismiss();

        // This number ends in 3446, the card the unbinding test finds already on this user.
        type(analysis.findViewById(R.id.et_bankcard_no), "6222020200112233446");
        click(analysis.findViewById(R.id.btn_next));
        waitFor("the card bound before to be refused", () -> dialogText().contains("该卡已绑定"));
        ShadowDialog.getLatestDialog().dismiss();

        type(analysis.findViewById(R.id.et_bankcard_no), "9999990011223340");
        click(analysis.findViewById(R.id.btn_next));
        waitFor("the unknown card to be refused", () -> dialogText().contains("银行卡校验出错"));
        // getNextStartedActivity returns null here, so none of the three refused numbers started a
        // screen.
        assertEquals(null, shadowOf(analysis).getNextStartedActivity());
    }

    @Test
    public void unbindingACardAsksThePayPasswordUpToItsHiddenKey() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        dispatch(page, "braveno://managerBankCard");
        BankCardManagerActivity manager = open(page, BankCardManagerActivity.class);
        ListView list = manager.findViewById(R.id.lv_bankcard);
        // The list fills asynchronously from the server, hence the wait for at least one row.
        waitFor("the card list", () -> list.getCount() > 0);
        tapRow(list, "中国工商银行");
        // Tapping a row shows a confirm dialog that names the card's bank.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("确定解绑中国工商银行的这张银行卡吗？"));
        // No idle after this click; open below waits until the delete screen has been started.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The delete screen is started from the manager, not from the page.
        DeleteBankCardAcvitiy delete = open(manager, DeleteBankCardAcvitiy.class);
        assertEquals("请输入支付密码，以解绑尾号为 3446 的银行卡",
                ((TextView) delete.findViewById(R.id.deleteTipTv)).getText().toString());
        // Five digits go in without completing the password.
        typePassword(delete.findViewById(R.id.mPasswordKeyboardView), "12345");
        // The sixth digit completes the password and is expected to throw; reaching fail means the
        // keyboard took it without that exception.
        try {
            typePassword(delete.findViewById(R.id.mPasswordKeyboardView), "6");
            fail("the pay password's key is hidden: the sixth digit stops at it");
        } catch (UnsupportedOperationException expected) {
            // StringUtils.decode: the test goes no further
        }
    }
}
