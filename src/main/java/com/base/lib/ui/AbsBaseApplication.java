/*
 * Keeps the running Application in a static field set in onCreate; getInstance returns null before
 * that.
 */
package com.base.lib.ui;

import android.app.Application;

public class AbsBaseApplication extends Application {

    private static AbsBaseApplication instance;

    public static AbsBaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
