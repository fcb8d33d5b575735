/*
 * Answers connectivity questions from the system's active network and reads the name of the
 * connected Wi-Fi network. The ConnectivityManager is fetched once, when the class loads, through
 * AbsBaseApplication. The application instance must therefore exist before any method here is
 * first used. Each check then asks the manager again for the active network.
 */
package com.base.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.base.lib.ui.AbsBaseApplication;

public class NetUtils {
    private static final ConnectivityManager cm = (ConnectivityManager) AbsBaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

    private static NetworkInfo getNetworkInfo() {
        return cm.getActiveNetworkInfo();
    }

    public static boolean hasNet() {
        boolean result = false;
        NetworkInfo ni = getNetworkInfo();
        // No active network gives false. Among active networks only Wi-Fi and mobile count, so any
        // other type, such as Ethernet, also gives false.
        if (ni != null) {
            int netType = ni.getType();
            switch (netType) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_MOBILE:
                    result = true;
                    break;
            }
        }
        return result;
    }

    public static boolean isWifi() {
        NetworkInfo ni = getNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMobile() {
        NetworkInfo ni = getNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    public static String getWifiName() {
        String wifiName = "";
        WifiManager wifiManager = (WifiManager) AbsBaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
        wifiManager.getWifiState();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Returns an empty string when no connection info is available.
        if (wifiInfo != null) {
            wifiName = wifiInfo.getSSID();
        }
        return wifiName;
    }
}
