/*
 * Checks how the app reacts to the latest version that the test backend reports. The installed
 * version reads 2.2.0, so a server version of 2.3.0 makes MainActivity show an AlertDialog and
 * makes AppDetailActivity report a new version, while 2.2.0 leaves the app up to date. Tests that
 * raise the server version put 2.2.0 back in a finally block, so a failure cannot leave later
 * tests facing the upgrade dialog.
 */
package com.braveno.app.start;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.braveno.app.R;
import com.braveno.app.model.WalletAppVersion;
import com.braveno.app.ui.activitys.AppDetailActivity;
import com.braveno.app.ui.activitys.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer version on the server brings the upgrade dialog; AppDetailActivity checks the version. */
public class UpgradeTest extends StartedApp {

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradeDialog() throws Exception {
        backend.setLatestVersion("2.3.0", false);
        try {
            MainActivity main = openMain().get();
            // getLatestDialog is the most recently made dialog, so the check waits until that
            // dialog is a showing AlertDialog rather than any other kind.
            waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The text is compared exactly, trailing newline included, so any change to the
            // message format fails here.
            assertEquals("新版本 2.3.0\n", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("立即下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Declining with the negative button must close the dialog and leave MainActivity
            // running.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertFalse(main.isFinishing());
        } finally {
            backend.setLatestVersion("2.2.0", false);
        }
    }

    @Test
    public void appDetailChecksTheVersion() throws Exception {
        // With the server at 2.2.0, equal to the installed version, the check ends with the
        // up-to-date text.
        AppDetailActivity latest = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
        assertEquals("当前版本 2.2.0", ((TextView) latest.findViewById(R.id.tv_version_name)).getText().toString());
        waitFor("the version check", () -> find(latest.getWindow().getDecorView(), "已是最新版本") != null);

        backend.setLatestVersion("2.3.0", false);
        try {
            // A second screen is built because the check runs during setup, as the wait right
            // after setup with no click shows; the first screen already holds its answer.
            AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
            waitFor("the version check", () -> find(detail.getWindow().getDecorView(), "发现新版本") != null);
            // Clicking the check-update row once a newer version is known opens the upgrade
            // dialog.
            detail.findViewById(R.id.liv_check_update).performClick();
            waitFor("the upgrade dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Here the message is looked up by its text anywhere in the dialog, rather than read
            // from android.R.id.message as in the first test.
            assertNotNull(find(dialog.getWindow().getDecorView(), "新版本 2.3.0"));
            assertTrue(dialog instanceof AlertDialog);
        } finally {
            backend.setLatestVersion("2.2.0", false);
        }
    }

    @Test
    public void aVersionWithoutUpgradeInfoLeavesTheAppAsLatest() throws Exception {
        AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class).setup().get();
        // Calls the result handler directly with an empty WalletAppVersion and no backend: missing
        // upgrade fields must not count as a newer version, and the text is there at once with no
        // wait.
        detail.showServerVersionResult(new WalletAppVersion());
        assertNotNull(find(detail.getWindow().getDecorView(), "已是最新版本"));
    }
}
