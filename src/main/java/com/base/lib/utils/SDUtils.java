package com.base.lib.utils;

import android.os.Build;

import com.lorlevel.zedaoapp.App;

import java.io.File;

public class SDUtils {
    /**
     * From API 30 this uses the external cache directory, or the internal one when that is unavailable. Below that it uses the internal one.
     */
    public static String rootPath() {
        File file = null;
        if (Build.VERSION.SDK_INT >= 30) {
            file = App.getInstance().getApplicationContext().getExternalCacheDir();
        } else {
            file = App.getInstance().getApplicationContext().getCacheDir();
        }
        if (file == null) {
            file = App.getInstance().getApplicationContext().getCacheDir();
        }
        String rootPath = file.getAbsolutePath();
        return rootPath;
    }
}
