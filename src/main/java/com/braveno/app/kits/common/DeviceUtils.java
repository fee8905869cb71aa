package com.braveno.app.kits.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUtils {

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only storage returns false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * The first result is stored and returned on every later call. A hashed Android ID or IMEI
     * gives the same UUID again after the prefs are cleared, but a random UUID does not.
     */
    public static String generateDeviceId(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
        final String id = prefs.getString("device_id", null);

        if (id != null) {
            // Use the ids previously computed and stored in the prefs file
            return UUID.fromString(id).toString();
        } else {
            final String androidId = DeviceUtils.getAndroidId(context);

            // Use the Android ID unless it's missing or broken, in which case fallback on deviceId,
            // unless it's not available, then fallback on a random number which we store
            // to a prefs file
            UUID uuid = null;
            try {
                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8"));
                } else {
                    final String deviceId = DeviceUtils.getImei(context);
                    uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf-8")) : UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this line is not expected to run.
                throw new RuntimeException(e);
            }

            // Write the value out to the prefs file
            prefs.edit().putString("device_id", uuid.toString()).apply();

            return uuid.toString();
        }

    }

    public static String getDeviceId(Context context) {

        return generateDeviceId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * getDeviceId throws SecurityException unless the READ_PHONE_STATE permission is granted.
     */
    public static String getImei(Context context) {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }


    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
