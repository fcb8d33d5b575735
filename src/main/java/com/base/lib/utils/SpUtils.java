/*
 * Stores and reads primitive values and strings in one private SharedPreferences file named after
 * AbsContants.AppName. The single instance is created lazily from the application and keeps one
 * editor for every save. Each save commits at once, writing synchronously on the calling thread.
 */
package com.base.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.base.lib.AbsContants;
import com.base.lib.ui.AbsBaseApplication;

public class SpUtils {

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    protected static SpUtils spUtils;

    public static SpUtils getInstance() {
        if (spUtils == null) {
            spUtils = new SpUtils(AbsBaseApplication.getInstance());
        }
        return spUtils;
    }

    private SpUtils(Context context) {
        sp = context.getSharedPreferences(AbsContants.AppName, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public int readInt(String key, int default_val) {
        // The default comes back when the key is absent. A key stored under another type makes the
        // getter throw ClassCastException.
        return sp.getInt(key, default_val);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public long readLong(String key, long default_val) {
        return sp.getLong(key, default_val);
    }

    public void saveStr(String key, String str) {
        editor.putString(key, str).commit();
    }

    public String readStr(String key, String default_val) {
        return sp.getString(key, default_val);
    }

    public void saveBool(String key, boolean b){
        editor.putBoolean(key, b).commit();
    }

    public boolean readBool(String key, boolean default_val){
        return sp.getBoolean(key, default_val);
    }

    public void saveFloat(String key, float f){
        editor.putFloat(key, f).commit();
    }

    public float readFloat(String key, float default_val){
        return sp.getFloat(key, default_val);
    }

    public void clear() {
        // Removes every key in this file, not only the keys written through one of these methods.
        editor.clear().commit();
    }
}
