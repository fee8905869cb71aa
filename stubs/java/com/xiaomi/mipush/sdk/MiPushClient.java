// Stand-in for Xiaomi push's MiPushClient (push service, not served by the registry): this device is never
// registered with it, so there is no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }
}
