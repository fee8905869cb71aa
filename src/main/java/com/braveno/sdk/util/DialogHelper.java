/*
 * Small static helpers that build and show progress and message dialogs in one call, plus a
 * process-wide flag.
 */
package com.braveno.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
    /** Set once a BravenoWebViewActivity has been created in this process. */
    public static boolean inWebView;

    /** Shows a progress dialog; a locked one cannot be cancelled by the user. */
    public static ProgressDialog createProgressDialog(Context context, String message, boolean lock) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // When lock is true the dialog is not cancelable, so the back key and outside taps leave
        // it open until code dismisses it.
        dialog.setCancelable(!lock);
        // The dialog is already showing on return; callers keep it only to dismiss it.
        dialog.show();
        return dialog;
    }

    public static ProgressDialog createProgressDialog(Context context, boolean lock) {
        // With no message, the dialog shows only its spinner.
        return createProgressDialog(context, null, lock);
    }

    public static void showMessage(Activity activity, int messageRes) {
        // The message comes from a string resource, and the single OK button has a null listener,
        // so it just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
