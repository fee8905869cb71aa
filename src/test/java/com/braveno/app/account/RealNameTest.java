/*
 * Tests the real-name route that guards adding a bank card, and the input widget its forms use.
 * Three tests log in on the way to a card and check which screen comes next: the real-name form,
 * the ID-card photo form, or the card screen straight away. A further test checks that no form
 * opens from the real-name entry. The last three build RealNameActivity alone and check the ID
 * field's filter and EditTextView's clear icon. Screens are tracked through queues of started
 * intents, so a drain by assertNotStarted also decides what later reads of the queue see.
 */
package com.braveno.app.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.braveno.app.R;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.kits.widget.EditTextView;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.AnalysisBankCardActivity;
import com.braveno.app.ui.activitys.BankCardManagerActivity;
import com.braveno.app.ui.activitys.IdentifyAuthenticationActivity;
import com.braveno.app.ui.activitys.LoginActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.RealNameActivity;
import com.braveno.app.utils.QrCodeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A user without a real name who adds a card gives it first; the form refuses a wrong ID number and takes a
 * right one to the card; the ID-card form answers the route that waits on it, and the app then knows the real name.
 */
public class RealNameTest extends AccountScreens {

    @Test
    public void theFormRefusesAWrongIdNumberAndPassesARightOne() throws Exception {
        MainActivity main = openMain().get();
        // A new number has no real name, so adding a card opens the form.
        smsLogIn(openLogin(main), "13912341201");
        selectTab(main, "首页");
        waitFor("the home tools", () -> find(main.getWindow().getDecorView(), "银行卡") != null);
        tap(main, "银行卡");
        BankCardManagerActivity cards = opened(main, BankCardManagerActivity.class);
        // The form is started from the card list, and the card screen's start is later looked for
        // in the same list's queue.
        cards.findViewById(R.id.btn_add_bankcard).performClick();
        RealNameActivity form = opened(cards, RealNameActivity.class);

        type(form, R.id.holder_et, "王五");
        // This number differs from the accepted one only in its last digit; the form refuses it
        // with please_input_idcard_no.
        type(form, R.id.idcard_no_et, "110105198805123017");
        form.findViewById(R.id.next_btn).performClick();
        waitForToast(form.getString(R.string.please_input_idcard_no));
        // Also drains the list's queue, so the wait below sees only starts after the second tap.
        assertNotStarted(cards, AnalysisBankCardActivity.class);
        assertFalse(form.isFinishing());

        type(form, R.id.idcard_no_et, "110105198805123016");
        form.findViewById(R.id.next_btn).performClick();
        Intent bankCard = waitForStart(cards, AnalysisBankCardActivity.class);
        // The extras carry the typed name and ID number under the keys userName and userId.
        assertEquals("王五", bankCard.getStringExtra("userName"));
        assertEquals("110105198805123016", bankCard.getStringExtra("userId"));
        assertTrue(form.isFinishing());
    }

    /**
     * Native graphics mode gives bitmaps real pixels, so the JPEG written from the QR image still
     * carries the code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIdFormLetsTheWaitingCardRouteGoOnAndTheRealNameIsKept() throws Exception {
        ActivityController<MainActivity> screen = openMain();
        MainActivity main = screen.get();
        // Logged out at the start; this home item leads to the login screen, and after the login
        // the app goes on to the ID form.
        waitFor("the home items", () -> find(main.getWindow().getDecorView(), "添加银行卡") != null);
        tap(main, "添加银行卡");
        smsLogIn(opened(main, LoginActivity.class), "13912341202");
        IdentifyAuthenticationActivity form = opened(main, IdentifyAuthenticationActivity.class);

        // the card's front carries its text in a QR code, which the backend stand-in reads
        scan(form, R.id.addIdCardFront, QrCodeUtils.encodeQrCode("林晓峰 330106199104235172", 640, 400));
        // The name field becomes visible only once the front has been read.
        waitFor("the front to be read", () -> form.findViewById(R.id.mIdentifyNameEt).isShown());
        // The back is a blank image; submit becomes enabled once both sides are in.
        scan(form, R.id.addIdCardBack, Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888));
        waitFor("the back to be read", () -> form.findViewById(R.id.mSubmitBtn).isEnabled());
        // the name typed again keeps the form ready
        ((EditText) form.findViewById(R.id.mIdentifyNameEt)).setText("林晓峰");
        // Typing the same name again must not disable submit.
        assertTrue(form.findViewById(R.id.mSubmitBtn).isEnabled());
        form.findViewById(R.id.mSubmitBtn).performClick();
        waitForStart(main, AnalysisBankCardActivity.class);
        assertTrue(form.isFinishing());
        // The name and ID number read from the front are now on the user in the app state.
        assertEquals("林晓峰", AppState.getInstance().getUser().getRealName());
        assertEquals("330106199104235172", AppState.getInstance().getUser().getIdCard());

        // the same session's next tap goes straight to the card number
        backTo(screen);
        // Drains the main screen's queue after coming back to it, so the read below sees only the
        // start from the next tap.
        assertNotStarted(main, IdentifyAuthenticationActivity.class);
        tap(main, "添加银行卡");
        // With a real name now kept, the tap starts the card screen directly, with no ID form in
        // between.
        assertEquals(AnalysisBankCardActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithARealNameGoesFromTheLoginStraightToTheCard() throws Exception {
        MainActivity main = openMain().get();
        waitFor("the home items", () -> find(main.getWindow().getDecorView(), "添加银行卡") != null);
        tap(main, "添加银行卡");
        LoginActivity login = opened(main, LoginActivity.class);
        // This number is one the test expects to have a real name already, so no form comes
        // between the login and the card.
        smsLogIn(login, "13800138000");
        waitForStart(main, AnalysisBankCardActivity.class);

        // the login screen, left afterwards, has answered its route already
        login.onBackPressed();
        // Leaving the login afterwards must not start the main screen again.
        assertNotStarted(main, MainActivity.class);
    }

    @Test
    public void aUserWithARealNameLoggingInFromTheRealNameEntryGetsNoForm() throws Exception {
        MainActivity main = openMain().get();
        selectTab(main, "我的");
        waitFor("the me items", () -> find(main.getWindow().getDecorView(), "实名认证") != null);
        // The real-name entry needs a login, so the tap starts the login screen.
        tap(main, "实名认证");
        smsLogIn(opened(main, LoginActivity.class), "13800138000");
        // the login answers its route on the main looper soon after the user is in
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Nothing can be waited for when checking that a screen does not open, so the looper ran
        // for a fixed two seconds above, long enough for a queued start of the form to show up
        // here.
        assertNotStarted(main, IdentifyAuthenticationActivity.class);
    }

    @Test
    public void theIdNumberTakesDigitsAndXOnly() {
        EditText number = field(Robolectric.buildActivity(RealNameActivity.class).setup().get(), R.id.idcard_no_et);
        // The filter keeps 1 and x, drops y, keeps 2, drops z, keeps 3, leaving 1x23.
        number.getText().append("1x2y3z");
        assertEquals("1x23", number.getText().toString());
    }

    @Test
    public void aTapWhereNoClearIconShowsKeepsTheText() {
        RealNameActivity form = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText name = field(form, R.id.holder_et);
        // Focus goes to the other field; the test expects the name field then to show no clear
        // icon, so a touch at the icon's place is a plain tap.
        field(form, R.id.idcard_no_et).requestFocus();
        name.setText("王五");
        // A down and an up at the icon's place must leave the text.
        touchClearIcon(name, MotionEvent.ACTION_DOWN);
        touchClearIcon(name, MotionEvent.ACTION_UP);
        assertEquals("王五", name.getText().toString());
    }

    @Test
    public void aTapOnTheClearIconClearsOnce() {
        RealNameActivity form = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        EditText name = field(form, R.id.holder_et);
        name.requestFocus();
        name.setText("王五");
        List<String> cleared = new ArrayList<>();
        ((EditTextView) form.findViewById(R.id.holder_et)).setOnClearClickListener(text -> cleared.add(text.toString()));
        // The listener receives the text before it is cleared; the MOVE between DOWN and UP must
        // neither cancel the tap nor fire a second clear.
        touchClearIcon(name, MotionEvent.ACTION_DOWN);
        touchClearIcon(name, MotionEvent.ACTION_MOVE);
        touchClearIcon(name, MotionEvent.ACTION_UP);
        // Exactly one call, holding the text as it stood before the clear.
        assertEquals(Collections.singletonList("王五"), cleared);
        assertEquals("", name.getText().toString());
    }

    private static EditText field(Activity form, int editTextViewId) {
        // Looks up the EditTextView by its id, then the EditText inside it.
        return form.findViewById(editTextViewId).findViewById(R.id.et_edittext);
    }

    /** A touch in the middle of the band at the field's right where its clear icon sits. */
    private static void touchClearIcon(EditText field, int action) {
        // x is the field's width less its right padding and half the icon's width; for a field 300
        // wide with 10 of padding and a 40-wide icon, x is 270. y is the vertical middle.
        int iconWidth = field.getResources().getDrawable(R.drawable.kits_ic_clear).getIntrinsicWidth();
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                field.getWidth() - field.getPaddingRight() - iconWidth / 2f, field.getHeight() / 2f, 0));
    }

    /** The form's photo of one side of the card, picked in the gallery from its action sheet. */
    private static void scan(Activity form, int side, Bitmap picture) throws Exception {
        // External storage is reported as mounted before each pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One file serves both sides: each call overwrites it before its pick.
        File photo = new File(form.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        form.findViewById(side).performClick();
        // The gallery row of the action sheet, taken from the latest dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.kits_pictrue_choose)).performClick();
        // TransferActivity is built as a live activity so that it can start the gallery.
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, waitForStart(form, TransferActivity.class)).setup().get();
        Intent pick = shadowOf(proxy).getNextStartedActivity();
        // The gallery's answer, RESULT_OK with the photo's file Uri, is delivered to the proxy.
        shadowOf(proxy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
