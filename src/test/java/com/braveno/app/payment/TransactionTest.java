/*
 * Tests the transaction list and the asset overview. The first test builds a known history on the
 * backend through server: a pay password, a card whose reward is the first record, and eleven
 * deposits. It then checks the first page, the second page loaded by pushing the list up, one
 * record's detail, and pull-to-refresh, both when it works and when it fails. balance() opens the
 * balance screen and taps its transactions entry, and pull fakes a finger drag as ten moves
 * between two heights. The other tests check the empty list and that the asset total matches the
 * server's.
 */
package com.braveno.app.payment;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.AssetPandectActivity;
import com.braveno.app.ui.activitys.BalanceActivity;
import com.braveno.app.ui.activitys.TransactionActivity;
import com.braveno.app.ui.activitys.TransactionDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The transactions, paged in and opened one by one, and the assets overview. */
public class TransactionTest extends WalletScreens {

    @Test
    public void transactionsPageInAsTheListIsPushedAndOneOpensWithItsDetail() throws Exception {
        // A new user, so the history below is the whole of what the list can show.
        String mobile = register();
        // the user's history as the server holds it: the first card's reward, then eleven deposits
        server("platform/v1/sendSmsCode.json?mobile=" + mobile);
        server("uc/v1/setPayPwd.json?payPassword=123456&validCode=" + backend.lastSmsCode(mobile));
        server("account/v1/addBankCard.json?cardNo=6228480011223344554&userName=%E7%8E%8B%E4%BA%94&userCardNo=320102199206152020");
        // Amounts 1 to 11 are in cents and show as 0.01 to 0.11; with the reward this makes 12
        // records.
        for (int i = 1; i <= 11; i++) {
            server("trade/v1/deposit.json?cardId=6228480011223344554&payPassword=123456&amount=" + i);
        }

        TransactionActivity transactions = open(balance(), TransactionActivity.class);
        ListView list = transactions.findViewById(R.id.lvTransaction);
        // A page holds 10 records, newest first, so the top row is the 0.11 deposit.
        waitFor("the first page", () -> list.getCount() == 10);
        assertTrue(text(list.getAdapter().getView(0, null, list)).contains("0.11"));

        // Selecting row 9, the last of the page, puts the list at its end, so the push up asks for
        // the next page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pushUp(transactions.findViewById(R.id.swipe_refresh));
        // The second page adds the two oldest records: 10 + 2 = 12.
        waitFor("the next page", () -> list.getCount() == 12);

        // Row 11 is the oldest record, the first card's reward.
        list.performItemClick(list.getAdapter().getView(11, null, list), 11, 11);
        TransactionDetailActivity detail = open(transactions, TransactionDetailActivity.class);
        assertEquals("绑卡奖励", text(detail, R.id.tv_transaction_title));
        assertEquals("5.00", text(detail, R.id.tv_transaction_amount));
        assertTrue(text(detail, R.id.tv_transaction_info).contains("SUCCESS"));

        // back on the list, which loads again from its first page: a finger on it meanwhile finds the rows it shows
        back(detail, transactions);
        SwipeRefreshLayout swipe = transactions.findViewById(R.id.swipe_refresh);
        // A drag from 100 to 900 while that load runs; the list must still settle at 10 rows.
        pull(swipe, 100, 900);
        waitFor("the first page again", () -> list.getCount() == 10);
        // a new deposit; a pull to refresh (the gesture ends in the refresh listener) shows it first
        server("trade/v1/deposit.json?cardId=6228480011223344554&payPassword=123456&amount=12");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The new 12-cent deposit shows as 0.12 on the top row.
        waitFor("the new deposit", () -> text(list.getAdapter().getView(0, null, list)).contains("0.12"));
        // a refresh that fails (the session has ended) puts its spinner away
        backend.expireSessions();
        // The spinner is turned on first, so the wait below sees the failure path turn it off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor("the failed refresh", () -> !swipe.isRefreshing());
    }

    @Test
    public void aNewUserHasNoTransactions() throws Exception {
        register();
        TransactionActivity transactions = open(balance(), TransactionActivity.class);
        // For an empty history the no-result view shows and the list's layout is gone.
        waitFor("the empty list", () -> transactions.findViewById(R.id.tvNoResult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, transactions.findViewById(R.id.swipe_refresh).getVisibility());
    }

    @Test
    public void theAssetsOverviewShowsTheTotalAndItsParts() throws Exception {
        logIn("13800138000", "abc12345");
        Activity page = page();
        dispatch(page, "braveno://balance");
        BalanceActivity balance = open(page, BalanceActivity.class);
        click(balance.findViewById(R.id.tv_asset_pandect));
        AssetPandectActivity assets = open(balance, AssetPandectActivity.class);
        // The backend gives the total in cents under the assetMap key.
        long total = new JSONObject(server("account/v1/asset.json")).getJSONObject("asset").getJSONObject("assetMap")
                .getLong("key_asset_pandect");
        // valueOf(total, 2) turns cents into the screen's format, e.g. 12345 becomes "123.45".
        waitFor("the total", () -> BigDecimal.valueOf(total, 2).toPlainString().equals(text(assets, R.id.mAssetPandectText)));
        String parts = text(assets.findViewById(R.id.mAssetItemLayout));
        // text joins each label and its value with '|', so a part is matched as its label, '|' and
        // then its amount.
        assertTrue(parts, parts.contains("余额|" + balanceOnTheServer()) && parts.contains("分期待还|"));
    }

    /** The balance screen of the logged-in user, its transactions asked for. */
    private BalanceActivity balance() throws Exception {
        Activity page = page();
        dispatch(page, "braveno://balance");
        BalanceActivity balance = open(page, BalanceActivity.class);
        // The tap starts TransactionActivity from the balance screen, which the caller then opens.
        click(balance.findViewById(R.id.tv_transactions));
        return balance;
    }

    /** A finger pushes the list up past its end and lets go. */
    private static void pushUp(View layout) {
        // The drag goes from 600 up to 100, which moves the finger up past the list's end.
        pull(layout, 600, 100);
    }

    /** A finger moves over the layout from one height to another and lets go. */
    private static void pull(View layout, int fromY, int toY) {
        // All events share the down time t, and the moves are 10 ms apart, so the drag takes 120
        // ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten evenly spaced steps; from 600 to 100 the first lands at 550 and the tenth at
            // 100.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10f, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // One second on the main looper lets the refresh layout's posted work and animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
