package com.tencent.bugly.beta;

/** Stand-in for Bugly's upgrade module (a service): only the switch that the app sets. */
public class Beta {
    public static boolean autoInit = true;
}
