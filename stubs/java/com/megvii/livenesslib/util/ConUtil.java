// Stand-in for the liveness SDK's ConUtil (not served by the registry): a random id made once per install
// and kept in SharedPreferences.
package com.megvii.livenesslib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class ConUtil {

    public static synchronized String getUUIDString(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("livenesslib_uuid", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
