/*
 * Process-wide mutable flags and settings kept in public static fields, which other classes read
 * and write directly, for example the debug-only logging in CommonUtils.
 */
package com.braveno.app.utils;

public class AppConfig {
    public static boolean testMode;
    public static boolean mockEnabled = false;
    public static boolean debug = false;
    public static boolean logEnabled;
    /**
     * 扩展BUNDLE键
     */
    public static String extraBundleKey = "extra_bundle";
    public static boolean hasBankCardReward;
    public static boolean hasIdCardReward;
    public static boolean hideAddBankToast;
    public static boolean hideIdCardToast;
}
