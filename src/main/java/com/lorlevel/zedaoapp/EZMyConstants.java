/*
 * Defines string keys, one page code and a camera directory path as static members for other code
 * to read.
 */
package com.lorlevel.zedaoapp;

import android.os.Environment;

public class EZMyConstants {

    /**
     * Not final, so any code can reassign this key at runtime.
     */
    public static String IS_FROM_DEVICE_SETTING = "FromPage";

    public static final String DEVICE_TYPE = "ez_device_type";
    public static final String SUPPORT_WIFI = "support_Wifi";
    public static final String SUPPORT_NET_WORK = "support_net_work";

    public final static int FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1;

    public static final String BUNDLE_TYPE = "type";
    public static final String BUNDLE_ISACTIVATED = "activated";
    public static final String WIFI_PASSWORD = "wifi_password";
    public static final String WIFI_SSID = "wifi_ssid";
    public static final String BUNDE_VERYCODE = "very_code";
    public static final String BUNDE_SERIANO = "SerialNo";
    private static final String BUNDE_DIALOG_TIP = "tip";
    private static final String BUNDE_VERYCODE_VALUE = "old";

    /**
     * Built once, when the class loads, from the external storage root plus a fixed subpath.
     */
    public static String filePathCamera = Environment.getExternalStorageDirectory().getPath() + "/ZhiLian/Camera";
}
