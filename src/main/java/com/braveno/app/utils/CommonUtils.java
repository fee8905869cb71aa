/*
 * Static helpers for string checks and formatting, a toast shown from a background thread and a
 * network check. addDashes and formatPhoneNumber both strip dashes through removeDashes first, so
 * formatting an already formatted value gives the same result. Their exceptions are logged only
 * when AppConfig.debug is set, and the value is returned as it stood at that point.
 */
package com.braveno.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

    public static boolean isValid(String value) {
        boolean valid = false;
        // The literal "null" in any letter case counts as invalid, as do null and empty.
        if (value != null && !TextUtils.isEmpty(value) && !value.equalsIgnoreCase("null")) {
            valid = true;
        }
        return valid;
    }

    public static String addDashes(String value) {
        try {
            if (TextUtils.isEmpty(value)) return value;

            value = removeDashes(value);

            StringBuffer dashed = new StringBuffer(value);
            // Inserts a dash after every fourth character. The offset 5i-1 counts the i-1 dashes
            // already added, and length-1 avoids a trailing dash. For "1234567890": (10-1)/4 = 2,
            // so dashes go in at 4 and then 9, giving "1234-5678-90". An 8-character value gets
            // one dash: "1234-5678".
            for (int i = 1; i <= (value.length() - 1) / 4; ++i) {
                dashed.insert((4 * i + i - 1), "-");
            }
            value = dashed.toString();
        } catch (Exception e) {
            if (AppConfig.debug) {
                com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
            }
        }
        return value;
    }

    public static String removeDashes(String paramString) {
        try {
            if (TextUtils.isEmpty(paramString)) return paramString;

            paramString = paramString.replace("-", "");
        } catch (Exception e) {
            if (AppConfig.debug) {
                com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
            }

        }
        return paramString;
    }

    public static String formatPhoneNumber(String value) {
        value = removeDashes(value);
        try {
            if (TextUtils.isEmpty(value)) return value;

            // Only an 11-character value is grouped 3-4-4, so "12345678901" becomes
            // "123-4567-8901". Other lengths come back with their dashes removed.
            if (value.length() == 11) {
                value = removeDashes(value);
                String first = value.substring(0, 3);
                String second = value.substring(3, 7);
                String third = value.substring(7);
                value = String.format("%s-%s-%s", first, second, third);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                com.orhanobut.logger.Logger.e(e, "Explanation of what was being attempted");
        }
        return value;
    }

    public static boolean isAlphanumericOrChinese(String str){
        // {0,} lets the empty string match; the range covers the common CJK ideograph block.
        String filterPattern = "[a-zA-Z0-9\u4E00-\u9FA5]{0,}";
        Pattern pattern = Pattern.compile(filterPattern);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static boolean isAlphanumeric(String str) {
        // Unlike the check above, + needs at least one character, so "" gives false.
        String  filterPattern= "[a-zA-Z0-9]+";
        Pattern pattern     = Pattern.compile(filterPattern);
        Matcher matcher     = pattern.matcher(str);
        return matcher.matches();
    }

    /**
     * 异步弹出 toast
     */
    public static void showToastAsync(final String toastMsg, final Context context) {
        // A Toast needs a Looper on its thread, so this new thread prepares its own and shows the
        // toast. It then runs loop, which blocks until the delayed quitSafely ends it 3500 ms
        // later.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                Toast toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText(toastMsg);
                toast.show();
                VdsAgent.showToast(toast);
                // 提示显示并隐藏后结束该线程的消息循环
                final Looper looper = Looper.myLooper();
                new Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        looper.quitSafely();
                    }
                }, 3500);
                Looper.loop();
            }
        }).start();
    }

    /**
     * 检查网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = mgr.getActiveNetworkInfo();
        // No active network gives false, the same as a network that is not connected.
        return ni != null && ni.isConnected();
    }
}
