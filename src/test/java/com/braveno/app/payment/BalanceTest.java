package com.braveno.app.payment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.model.WalletBankCard;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.BalanceBankActivity;
import com.braveno.app.ui.activitys.BalanceTradeActivity;
import com.braveno.app.ui.fragments.PasswordDialogFragment;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The balance, the card a withdrawal goes to, and a deposit, each up to the pay password. */
public class BalanceTest extends WalletScreens {

    @Test
    public void theBalanceShowsAndAWithdrawalToTheChosenCardGoesUpToThePayPassword() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.btn_withdraw));
        BalanceTradeActivity withdraw = open(balance, BalanceTradeActivity.class);
        // The trade screen fills in the card asynchronously, so the test polls for the card's
        // text.
        waitFor("the card to withdraw to", () -> "中国工商银行（尾号3446）".equals(text(withdraw, R.id.mBankText)));

        click(withdraw.findViewById(R.id.showBankList));
        BalanceBankActivity banks = openForResult(withdraw, BalanceBankActivity.class);
        ListView list = banks.findViewById(R.id.mBankView);
        waitFor("the bank list", () -> list.getCount() > 0);
        // a later list, with a card added meanwhile, is the one shown
        List<WalletBankCard> cards = new ArrayList<>(AppState.getInstance().getBankCard().getBankCardList());
        WalletBankCard added = new WalletBankCard();
        added.setBankName("招商银行");
        added.setCardNo("6225880112233448");
        added.setCardType(1);
        cards.add(added);
        // The list's count after setBankList shows that the later list, one card longer, is what
        // the picker displays.
        banks.setBankList(cards);
        assertEquals(cards.size(), list.getCount());
        tapRow(list, "中国工商银行");
        // Tapping a row finishes the picker, and back returns its result to the withdraw screen,
        // which then shows the chosen card.
        assertTrue(banks.isFinishing());
        back(banks, withdraw);
        assertEquals("中国工商银行（尾号3446）", text(withdraw, R.id.mBankText));

        click(withdraw.findViewById(R.id.withdrawAction));
        // withdrawAction fills the amount with the whole balance, compared as the server's exact
        // string.
        assertEquals(balanceOnTheServer(), ((EditText) withdraw.findViewById(R.id.mAmountEdit)).getText().toString());
        stopsAtThePayPassword(withdraw);
    }

    @Test
    public void aDepositFromTheChosenMethodGoesUpToThePayPassword() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.btn_deposit));
        BalanceTradeActivity deposit = open(balance, BalanceTradeActivity.class);
        // the dialog lists the methods that the screen has loaded (it shows the chosen one then)
        waitFor("the payment methods", () -> !text(deposit, R.id.mBankText).isEmpty());
        click(deposit.findViewById(R.id.showBankList));
        DialogFragment methods = dialogFragment(deposit, "PaymentMethodDialogFragment");
        ListView list = methods.getView().findViewById(R.id.lv_payment_method);
        assertTrue(text(list), text(list).contains("中国工商银行"));
        // performItemClick needs a row view, so the adapter builds row 0; idling the main looper
        // then lets the choice reach the screen before its text is read.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text(deposit, R.id.mBankText), text(deposit, R.id.mBankText).contains("中国工商银行"));

        ((EditText) deposit.findViewById(R.id.mAmountEdit)).setText("100");
        stopsAtThePayPassword(deposit);
    }

    @Test
    public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
        BalanceActivity balance = openBalance();
        click(balance.findViewById(R.id.btn_withdraw));
        BalanceTradeActivity withdraw = open(balance, BalanceTradeActivity.class);
        waitFor("the card to withdraw to", () -> text(withdraw, R.id.mBankText).contains("3446"));
        ((EditText) withdraw.findViewById(R.id.mAmountEdit)).setText(new BigDecimal(balanceOnTheServer()).add(new BigDecimal("0.01")).toPlainString());
        click(withdraw.findViewById(R.id.showPasswordDialog));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("提现金额超过可用余额", ShadowToast.getTextOfLatestToast());
        // The amount is refused before the dialog is shown, so no fragment with that tag exists.
        assertNull(dialogFragment(withdraw, "PasswordDialogFragment"));
    }

    private BalanceActivity openBalance() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        dispatch(page, "braveno://balance");
        BalanceActivity balance = open(page, BalanceActivity.class);
        String shown = balanceOnTheServer();
        // The shown text must equal the server's balance string character for character.
        waitFor("the balance", () -> shown.equals(text(balance, R.id.tv_balance)));
        // the withdraw screen takes the card from the list that the balance screen loads
        waitFor("the cards", () -> AppState.getInstance().getBankCard() != null);
        return balance;
    }

    /** The password dialog takes the digits; the sixth needs the hidden key. */
    private static void stopsAtThePayPassword(Activity trade) {
        click(trade.findViewById(R.id.showPasswordDialog));
        // Idling the main looper lets the dialog's fragment transaction commit, so
        // findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment password = dialogFragment(trade, PasswordDialogFragment.class.getSimpleName());
        typePassword(password.getView().findViewById(R.id.mKeyboardView), "12345");
        try {
            typePassword(password.getView().findViewById(R.id.mKeyboardView), "6");
            fail("the pay password's key is hidden: the sixth digit stops at it");
        } catch (UnsupportedOperationException expected) {
            // StringUtils.decode: the test goes no further
        }
    }

    private static DialogFragment dialogFragment(Activity activity, String tag) {
        // findFragmentByTag gives null when no fragment has the tag, which the over-balance test
        // asserts.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private static String text(Activity activity, int id) {
        // A view that is not a TextView fails the cast, and a missing id gives null and throws
        // here.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
