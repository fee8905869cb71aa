package com.braveno.app.kits.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /** The versionName of the installed package, or "" when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
