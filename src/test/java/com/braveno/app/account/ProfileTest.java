/*
 * Edits the profile of a newly registered user and checks the result in the app state and on a
 * second screen. The gender goes through a dialog row. The avatar goes through the app's picker,
 * which starts TransferActivity, and that activity in turn starts the gallery and then the crop
 * for results. answer plays the outside app at each of those steps, and the avatar counts as done
 * once the user's avatar URL points at the backend's host.
 */
package com.braveno.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.kits.core.modules.TransferActivity;
import com.braveno.app.state.AppState;
import com.braveno.app.ui.activitys.AccountDetailActivity;
import com.braveno.app.ui.activitys.MainActivity;
import com.braveno.app.ui.activitys.MyQrCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile from the me tab: gender through the action sheet, avatar through braveno://choiceImage (gallery, crop, upload). */
public class ProfileTest extends AccountScreens {

    @Test
    public void genderAndAvatarReachTheServerAndTheProfile() throws Exception {
        ActivityController<MainActivity> mainCtl = openMain();
        MainActivity main = mainCtl.get();
        smsLogIn(openLogin(main), "13912341401");
        // Coming back to the main screen after the login lets it show the user; the me tab then
        // shows the masked mobile.
        backTo(mainCtl);
        selectTab(main, "我的");
        waitFor("the user on the me tab", () -> find(main.getWindow().getDecorView(), "139****1401") != null);
        main.findViewById(R.id.toMyInfo).performClick();
        AccountDetailActivity detail = opened(main, AccountDetailActivity.class);

        detail.findViewById(R.id.liv_gender).performClick();
        tapInDialog("女");
        // After the 女 row the user's gender value becomes 2.
        waitFor("the gender saved", () -> AppState.getInstance().getUser().getGender() == 2);

        // The shadow reports external storage as mounted from here on, for the picker route that
        // follows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        detail.findViewById(R.id.rl_avatar).performClick();
        tapInDialog(detail.getString(R.string.kits_pictrue_choose));
        // The gallery answers first, with the photo's file Uri; then the crop answers with no
        // data.
        answer(detail, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(photo(detail))));
        answer(detail, "com.android.camera.action.CROP", null);
        // Only a URL on the backend's host ends the wait, showing that the upload reached the
        // server and its answer was stored.
        waitFor("the avatar saved", () -> AppState.getInstance().getUser().getAvatar() != null
                && AppState.getInstance().getUser().getAvatar().startsWith("http://127.0.0.1:"));

        // nothing in the app opens this screen; it shows the profile as saved
        MyQrCodeActivity card = Robolectric.buildActivity(MyQrCodeActivity.class).setup().get();
        // endsWith allows a label in front of the gender.
        assertTrue(((TextView) card.findViewById(R.id.tv_gender)).getText().toString().endsWith("女"));
    }

    private static void tapInDialog(String text) {
        // The action sheet is taken as the latest dialog, so it must be the last one shown; a
        // missing row leaves row null and the click throws.
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView row = find(sheet.getWindow().getDecorView(), text);
        row.performClick();
    }

    /** The activity that the picker started (through TransferActivity) answers RESULT_OK. */
    private static void answer(Activity source, String action, Intent result) throws Exception {
        // Peeking leaves the intent queued; the next line takes it only once it exists.
        waitFor("the picker's " + action, () -> shadowOf(source).peekNextStartedActivity() != null);
        Intent transfer = shadowOf(source).getNextStartedActivity();
        // The picker reaches the gallery and the crop only through TransferActivity, which is
        // built here so that it can start them.
        assertEquals(TransferActivity.class.getName(), transfer.getComponent().getClassName());
        TransferActivity proxy = Robolectric.buildActivity(TransferActivity.class, transfer).setup().get();
        // receiveResult matches this intent against the for-result starts to find the request
        // code, so the same intent is passed back.
        Intent started = shadowOf(proxy).getNextStartedActivityForResult().intent;
        assertEquals(action, started.getAction());
        shadowOf(proxy).receiveResult(started, Activity.RESULT_OK, result);
    }

    private static File photo(Activity activity) throws Exception {
        // An 800 by 800 image in one colour, written as JPEG at quality 90; the file name is
        // fixed, so a second call overwrites it.
        Bitmap bitmap = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
