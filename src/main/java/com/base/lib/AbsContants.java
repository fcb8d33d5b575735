/*
 * Static settings shared by the app: a debug flag and app name.
 */
package com.base.lib;

public class AbsContants {
    public static boolean isDebug = false;
    public static String AppName = "zedao";
}
