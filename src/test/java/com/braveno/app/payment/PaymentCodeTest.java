/*
 * Tests the receive-money code and the pay dialog. The first test registers a user, sets an amount
 * on a screen opened for a result, and decodes the QR bitmap that the receive screen draws back to
 * its code id. It then has the backend put an order on that code and steps the main looper two
 * seconds at a time until the completion screen starts. The other tests open PayDialogActivity
 * directly or by route and read its dialog fragments, found by tag, as the payment method and
 * instalment plan change. dialog returns a fragment only while it is added, and text joins chosen
 * views' text with '|'.
 */
package com.braveno.app.payment;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.PayDialogActivity;
import com.braveno.app.ui.activitys.PaymentCompleteActivity;
import com.braveno.app.ui.activitys.ReceiveMoneyActivity;
import com.braveno.app.ui.activitys.SetMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The payment code for an amount, shown as a QR image, and a merchant's order on it paid; the pay dialog. */
public class PaymentCodeTest extends WalletScreens {

    @Test
    public void thePaymentCodeForAnAmountShowsAsAQrImageAndTheOrderPutOnItIsPaid() throws Exception {
        // A new user, so the only money in the balance is the reward from the card added below.
        register();
        // the first card's reward, 5.00, is the balance to pay with
        server("account/v1/addBankCard.json?cardNo=6228480011223344554&userName=%E7%8E%8B%E4%BA%94&userCardNo=320102199206152020");
        Activity page = page();
        dispatch(page, "braveno://balance");
        BalanceActivity balance = open(page, BalanceActivity.class);
        click(balance.findViewById(R.id.tv_receive_money));
        ReceiveMoneyActivity receive = open(balance, ReceiveMoneyActivity.class);

        click(receive.findViewById(R.id.tv_set_money));
        SetMoneyActivity setMoney = openForResult(receive, SetMoneyActivity.class);
        // Confirming with an empty amount only toasts; the screen stays open, as the next line
        // checks.
        click(setMoney.findViewById(R.id.btn_confirm));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        assertFalse(setMoney.isFinishing());
        ((EditText) setMoney.findViewById(R.id.et_amount)).setText("1.50");
        click(setMoney.findViewById(R.id.btn_confirm));
        result(setMoney, receive);
        // The amount comes back from SetMoneyActivity and is shown with the currency sign and two
        // decimals.
        assertEquals("￥1.50", ((TextView) receive.findViewById(R.id.tv_amount)).getText().toString());

        ImageView code = receive.findViewById(R.id.iv_qr_code);
        // Both the image and codeId must be present, since the decoded text is compared with
        // codeId right after.
        waitFor("the QR image", () -> code.getDrawable() instanceof BitmapDrawable && receive.codeId() != null);
        Bitmap image = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Decoding the bitmap back proves that the drawn image carries the screen's code id.
        String mark = QRCodeDecoder.syncDecodeQRCode(image);
        assertEquals(receive.codeId(), mark);

        // a merchant scans the code and puts an order of 1.50 on it; the screen asks for it every two seconds
        String orderNo = backend.scanQrCode(mark, 150);
        assertNotNull(orderNo);
        waitFor("the order to be paid", () -> {
            // Each try advances the main looper by two seconds, so the screen's next poll runs
            // before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return shadowOf(receive).peekNextStartedActivity() != null;
        });
        PaymentCompleteActivity complete = open(receive, PaymentCompleteActivity.class);
        // The completion screen shows the backend's order number after a fixed prefix and a space.
        assertEquals("订单号 " + orderNo, ((TextView) complete.findViewById(R.id.tv_pay_order)).getText().toString());
    }

    @Test
    public void aPaymentAsksTheAmountThenTheOrderIsConfirmedWithTheChosenMethodAndPlanUpToThePayPassword() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        // pay starts PayDialogActivity from page with only a payee, so it first asks for the
        // amount on a SetMoneyActivity opened for a result.
        PayDialogActivity.pay(page, Collections.singletonMap("payee", "星巴克"));
        PayDialogActivity pay = open(page, PayDialogActivity.class);
        SetMoneyActivity setMoney = openForResult(pay, SetMoneyActivity.class);
        ((EditText) setMoney.findViewById(R.id.et_amount)).setText("12.00");
        click(setMoney.findViewById(R.id.btn_confirm));
        result(setMoney, pay);

        // The order dialog shows only after the amount has been delivered back.
        waitFor("the order", () -> dialog(pay, "OrderDialogFragment") != null);
        View order = dialog(pay, "OrderDialogFragment").getView();
        // The balance is read from the server as the logged-in user, so the expected label follows
        // whatever the fixed account holds; the method and plan start at balance and no
        // instalments.
        assertEquals("￥12.00|付款给 星巴克|付款方式 余额(" + balanceOnTheServer() + ")|分期付款 不分期|", text(order, R.id.tv_order_amount,
                R.id.tv_order_payee, R.id.tv_order_account, R.id.tv_order_loan_plan));

        click(order.findViewById(R.id.tv_order_account));
        // The method is chosen on a second dialog fragment; the order view is then looked up again
        // so the check reads it as it shows now.
        tapRow(dialog(pay, "PaymentMethodDialogFragment").getView().findViewById(R.id.lv_payment_method), "中国工商银行(3446)");
        order = dialog(pay, "OrderDialogFragment").getView();
        assertEquals("付款方式 中国工商银行(3446)|", text(order, R.id.tv_order_account));

        click(order.findViewById(R.id.tv_order_loan_plan));
        tapRow(dialog(pay, "LoanPlanMethodDialogFragment").getView().findViewById(R.id.lv_loan_plan), "3期");
        order = dialog(pay, "OrderDialogFragment").getView();
        // 12.00 over 3 periods would be 4.00 each; the 4.06 shown per period is what the plan the
        // backend offers adds on top.
        assertEquals("分期付款 3期 每期4.06元|", text(order, R.id.tv_order_loan_plan));

        click(order.findViewById(R.id.btn_confirm));
        View password = dialog(pay, "PasswordDialogFragment").getView();
        // Five digits go in on the password dialog's keyboard without completing the password.
        typePassword(password.findViewById(R.id.mKeyboardView), "12345");
        // The sixth digit completes the password and is expected to throw; reaching fail means it
        // was taken without that exception.
        try {
            typePassword(password.findViewById(R.id.mKeyboardView), "6");
            fail("the pay password's key is hidden: the sixth digit stops at it");
        } catch (UnsupportedOperationException expected) {
            // StringUtils.decode: the test goes no further
        }
    }

    @Test
    public void aPayRouteOpensThePayScreenWithTheOrderOfItsAmountAndPayee() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        // The route carries both amount and payee, so no amount screen is asked for; the payee is
        // URL-encoded and is checked decoded below.
        dispatch(page, "braveno://pay?amount=3.20&payee=%E6%98%9F%E5%B7%B4%E5%85%8B");
        PayDialogActivity pay = open(page, PayDialogActivity.class);
        waitFor("the order", () -> dialog(pay, "OrderDialogFragment") != null);
        // Only the amount and payee are checked; method and plan are left as the order dialog
        // first shows them.
        assertEquals("￥3.20|付款给 星巴克|", text(dialog(pay, "OrderDialogFragment").getView(), R.id.tv_order_amount, R.id.tv_order_payee));
    }

    /**
     * A fragment that is found by tag but not added counts as absent, so waitFor keeps trying
     * until it really shows.
     */
    private static DialogFragment dialog(Activity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    /**
     * Each view's text is followed by '|', so two ids give "a|b|" and no ids give "".
     */
    private static String text(View view, int... ids) {
        StringBuilder all = new StringBuilder();
        for (int id : ids) {
            all.append(((TextView) view.findViewById(id)).getText()).append('|');
        }
        return all.toString();
    }
}
