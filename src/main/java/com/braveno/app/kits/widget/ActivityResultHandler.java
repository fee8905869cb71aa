/*
 * Callbacks through which TransferActivity returns an Activity result or a permission answer, plus
 * a starter that launches from the TransferActivity itself.
 */
package com.braveno.app.kits.widget;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/** Receives a result or a permission answer that TransferActivity obtained for it. */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface PermissionCallback {
        String[] initPermissions();

        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode, List<String> deniedPermissions);
    }

    interface ActivityStarter {
        /**
         * Must start an Activity for result on the given Activity; otherwise nothing ever finishes
         * the TransferActivity.
         */
        void startActivityForResult(Activity transferActivity);
    }
}
