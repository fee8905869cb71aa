package com.braveno.app.account;

import android.content.Intent;

import com.braveno.app.R;
import com.braveno.app.ui.activitys.AnalysisBankCardActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.RealNameActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 12: a user without a real name who adds a card gives it first; the form refuses a wrong ID number and takes a right one to the card. */
public class RealNameTest extends AccountScreens {

    @Test
    public void theFormRefusesAWrongIdNumberAndPassesARightOne() throws Exception {
        MainActivity main = openMain().get();
        smsLogIn(openLogin(main), "13912341201");
        selectTab(main, "首页");
        waitFor("the home tools", () -> find(main.getWindow().getDecorView(), "银行卡") != null);
        tap(main, "银行卡");
        BankCardManagerActivity cards = opened(main, BankCardManagerActivity.class);
        cards.findViewById(R.id.btn_add_bankcard).performClick();
        RealNameActivity form = opened(cards, RealNameActivity.class);

        type(form, R.id.holder_et, "王五");
        type(form, R.id.idcard_no_et, "110105198805123017");
        form.findViewById(R.id.next_btn).performClick();
        waitForToast(form.getString(R.string.please_input_idcard_no));
        assertNotStarted(cards, AnalysisBankCardActivity.class);
        assertFalse(form.isFinishing());

        type(form, R.id.idcard_no_et, "110105198805123016");
        form.findViewById(R.id.next_btn).performClick();
        Intent bankCard = waitForStart(cards, AnalysisBankCardActivity.class);
        assertEquals("王五", bankCard.getStringExtra("userName"));
        assertEquals("110105198805123016", bankCard.getStringExtra("userId"));
        assertTrue(form.isFinishing());
    }
}
