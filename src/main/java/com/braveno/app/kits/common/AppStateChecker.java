package com.braveno.app.kits.common;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public class AppStateChecker {

    public static boolean isProcessRunning(Context context) {
        return findProcess(context) != null;
    }

    /** True unless this app's process is in the foreground. */
    public static boolean isBackground(Context context) {
        ActivityManager.RunningAppProcessInfo info = findProcess(context);
        return info == null || info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Class name of the top activity of the most recent task, or "". */
    public static String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        ComponentName top = tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
        return top == null ? "" : top.getClassName();
    }

    private static ActivityManager.RunningAppProcessInfo findProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    return info;
                }
            }
        }
        return null;
    }
}
