/*
 * Bridges callers that are not Activities to Activity-only APIs. A static start method stores the
 * request in static pending slots and launches this Activity without animation. onCreate moves
 * those slots into the instance and clears them, then asks for permissions, runs the caller's
 * starter, or starts the intent for result. The result or the permission answer goes to the stored
 * handler or callback, and the Activity finishes at once. Only one request can be pending: a
 * second start before the first onCreate overwrites the first.
 */
package com.braveno.app.kits.core.modules;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.braveno.app.kits.widget.ActivityResultHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A transparent Activity that starts an Activity for result, or asks for permissions, on behalf of
 * a caller that is not an Activity (a route handler), then hands the answer back and finishes.
 */
public class TransferActivity extends Activity {
    /**
     * Request code for the app-settings screen opened from the never-ask-again dialog; its result
     * goes to the Activity passed in, not to a TransferActivity.
     */
    private static final int REQ_SETTINGS = 0x5e7;

    /**
     * Hand-off slots written by start and emptied by onCreate, both under the class lock; the
     * request code is not cleared because every start overwrites it.
     */
    private static Intent pendingIntent;
    private static int pendingRequestCode;
    private static ActivityResultHandler.ActivityStarter pendingStarter;
    private static ActivityResultHandler pendingHandler;
    private static ActivityResultHandler.PermissionCallback pendingPermission;

    /**
     * Kept on the instance because the answer callbacks arrive after onCreate has already emptied
     * the static slots.
     */
    private ActivityResultHandler handler;
    private ActivityResultHandler.PermissionCallback permissionCallback;

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode,
                                              ActivityResultHandler handler) {
        start(activity, intent, requestCode, null, handler, null);
    }

    public static void startActivityForResult(Activity activity, ActivityResultHandler.ActivityStarter starter,
                                              ActivityResultHandler handler) {
        start(activity, null, 0, starter, handler, null);
    }

    /** Answers at once when every permission is already granted, else asks through a TransferActivity. */
    public static void requestPermission(Activity activity, String rationale, int requestCode,
                                         ActivityResultHandler.PermissionCallback callback) {
        // When there is nothing to ask, the callback runs synchronously on the caller's thread and
        // no Activity is started.
        if (isGrantedAllPermission(activity, callback.initPermissions())) {
            callback.onPermissionGranted(requestCode);
            return;
        }
        // The handler is null here, so onCreate takes the permission branch.
        start(activity, null, requestCode, null, null, callback);
    }

    /**
     * Stops at the first permission that is not granted; an empty array returns true.
     */
    public static boolean isGrantedAllPermission(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * When a denied permission can no longer be asked for, shows a dialog whose positive button
     * opens the app's settings, and returns true.
     */
    public static boolean checkDeniedPermissionsNeverAskAgain(final Activity activity, String message,
                                                              int positiveRes, int negativeRes,
                                                              DialogInterface.OnClickListener negativeListener,
                                                              List<String> deniedPermissions) {
        // Only the first permission with no rationale to show produces a dialog. If every denied
        // permission may still be asked, nothing is shown and false is returned.
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null));
                                // Started from the given Activity, so the settings result arrives
                                // there.
                                activity.startActivityForResult(intent, REQ_SETTINGS);
                            }
                        })
                        .setNegativeButton(negativeRes, negativeListener)
                        .setCancelable(false)
                        .show();
                return true;
            }
        }
        return false;
    }

    /**
     * Every slot is overwritten, so nothing from an earlier kind of request lingers: a permission
     * request, for example, leaves pendingIntent and pendingStarter null.
     */
    private static synchronized void start(Activity activity, Intent intent, int requestCode,
                                           ActivityResultHandler.ActivityStarter starter,
                                           ActivityResultHandler handler,
                                           ActivityResultHandler.PermissionCallback permission) {
        pendingIntent = intent;
        pendingRequestCode = requestCode;
        pendingStarter = starter;
        pendingHandler = handler;
        pendingPermission = permission;
        // The launch Intent carries no extras; everything onCreate needs is in the static slots.
        activity.startActivity(new Intent(activity, TransferActivity.class));
        // No enter animation, so the hop through this Activity is not seen.
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        int requestCode;
        ActivityResultHandler.ActivityStarter starter;
        // Reading and clearing under the same lock as start means one request is taken by exactly
        // one instance. An instance created later finds the slots empty, takes the last branch and
        // finishes.
        synchronized (TransferActivity.class) {
            intent = pendingIntent;
            requestCode = pendingRequestCode;
            starter = pendingStarter;
            handler = pendingHandler;
            permissionCallback = pendingPermission;
            pendingIntent = null;
            pendingStarter = null;
            pendingHandler = null;
            pendingPermission = null;
        }
        // The order of checks is permission, then starter, then intent; a given start fills only
        // one of these.
        if (permissionCallback != null) {
            ActivityCompat.requestPermissions(this, permissionCallback.initPermissions(), requestCode);
        } else if (starter != null) {
            starter.startActivityForResult(this);
        } else if (intent != null) {
            // The same request code comes back in onActivityResult.
            startActivityForResult(intent, requestCode);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is null on the permission path and may be null for an intent started without
        // one; the Activity finishes in every case.
        if (handler != null) {
            handler.onActivityResult(requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Collects the denied permissions from grantResults, keeping the order of permissions.
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array, as when the request is interrupted, counts as denying
        // everything that was asked. With initPermissions {A, B}, onPermissionDenied receives both
        // A and B.
        if (denied.isEmpty() && permissions.length > 0) {
            permissionCallback.onPermissionGranted(requestCode);
        } else {
            if (denied.isEmpty()) {
                denied.addAll(Arrays.asList(permissionCallback.initPermissions()));
            }
            permissionCallback.onPermissionDenied(requestCode, denied);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
