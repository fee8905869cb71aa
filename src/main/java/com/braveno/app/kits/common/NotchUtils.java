package com.braveno.app.kits.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

public class NotchUtils {

    /** Android 9 and later: the window reports a display cutout. */
    @TargetApi(28)
    public static boolean hasNotch(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Before Android 9 only vendors declare a notch, here as the OPPO system feature. */
    public static boolean hasNotchLegacy(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
