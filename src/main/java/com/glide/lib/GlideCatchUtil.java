package com.glide.lib;

import com.base.lib.ui.AbsBaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of Glide's disk cache folder.
 */
public class GlideCatchUtil {

    private static GlideCatchUtil instance;

    public static GlideCatchUtil getInstance() {
        if (instance == null) {
            instance = new GlideCatchUtil();
        }
        return instance;
    }

    public String getCacheSize() {
        File dir = new File(AbsBaseApplication.getInstance().getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return String.format(Locale.US, "%.1fMB", folderSize(dir) / 1024f / 1024f);
    }

    /**
     * Glide clears its disk cache only off the main thread, so this starts a thread for it.
     */
    public void cleanCatchDisk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(AbsBaseApplication.getInstance()).clearDiskCache();
            }
        }).start();
    }

    private long folderSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += folderSize(f);
        }
        return size;
    }
}
