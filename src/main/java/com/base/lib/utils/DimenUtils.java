/*
 * Converts between dp, sp and pixels using the application's display metrics, and reports the
 * screen size in pixels. Every call reads the metrics through AbsBaseApplication, so its instance
 * must exist first.
 */
package com.base.lib.utils;

import android.util.DisplayMetrics;

import com.base.lib.ui.AbsBaseApplication;

public class DimenUtils {
    public static int dp2px(float dpValue) {
        final float scale = AbsBaseApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, which is cast to 21.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = AbsBaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = AbsBaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        final float fontScale = AbsBaseApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int getWindowWidth() {
        DisplayMetrics dm = AbsBaseApplication.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }


    public static int getWindowHeight() {
        DisplayMetrics dm = AbsBaseApplication.getInstance().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
