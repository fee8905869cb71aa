/*
 * Either opens the in-app settings screen, passing it the callback to answer, or shows a dialog
 * whose two buttons each answer the callback once. The positive button opens the system page for
 * this package and answers success right after starting it, without waiting for the user to come
 * back.
 */
package com.braveno.app.urihandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.braveno.app.R;
import com.braveno.app.kits.core.error.RequestError;
import com.braveno.app.kits.core.modules.UriDispatcherHandler;
import com.braveno.app.kits.core.modules.UriRequest;
import com.braveno.app.kits.core.modules.UriResponseCallback;
import com.braveno.app.ui.activitys.SettingBravenoActivity;
import com.braveno.core.exception.ApiException;

import org.json.JSONObject;

/**
 * Handles "UI.setting". Without content it opens the app's settings screen. With title and content
 * it asks the user, then opens the app's notification settings for result REQ_SETTING on the
 * calling screen (MainActivity picks up the pending push there).
 */
public class SettingHandler extends UriDispatcherHandler {
    /**
     * Public so the calling Activity can match it in its result handling; AddressBookHandler's
     * pick uses 10004.
     */
    public static final int REQ_SETTING = 10000;

    public SettingHandler(Application application) {
        super(application);
    }

    @Override
    public void onReceiveUri(UriRequest request, final UriResponseCallback callback) {
        checkContext(request);
        final Activity activity = request.getActivity();
        // Null and empty content both take this branch, whatever the title says.
        if (TextUtils.isEmpty(request.getString("content"))) {
            SettingBravenoActivity.open(activity, callback);
            return;
        }
        // Not cancelable, so back or an outside tap cannot close the dialog without a button, and
        // one of the two listeners always answers.
        new AlertDialog.Builder(activity)
                .setTitle(request.getString("title"))
                .setMessage(request.getString("content"))
                .setCancelable(false)
                .setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        // Android 8.0 (API 26) and later open the app's notification settings;
                        // older versions open the app's general details page, addressed by a
                        // package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        // Started on the calling Activity, not the Application, so the result
                        // comes back to that screen under REQ_SETTING.
                        activity.startActivityForResult(intent, REQ_SETTING);
                        callback.onSuccess(new JSONObject());
                    }
                })
                .setNegativeButton(R.string.talk_to_you_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // wallet-003 is the code the other handlers also send when the user
                        // declines or backs out.
                        callback.onFailed(new ApiException(RequestError.ErrorType.BUSINESS, "wallet-003", null));
                    }
                })
                .show();
    }

    @Override
    protected String initModuleName() {
        return "UI.setting";
    }
}
