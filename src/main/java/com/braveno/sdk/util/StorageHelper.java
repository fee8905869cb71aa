/*
 * Checks the state of external storage; storage that is read-only or removed counts as
 * unavailable.
 */
package com.braveno.sdk.util;

import android.os.Environment;

public class StorageHelper {

    /** True when the shared storage is mounted for reading and writing. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
