/*
 * Base activity that fixes the order of screen setup for subclasses and can draw the layout under
 * a transparent status bar with dark icons. It also gives short toast helpers and a typed view
 * lookup.
 */
package com.base.lib.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen skeleton: onCreate sets the layout, then calls initValue, initView and initEvent in turn.
 */
public abstract class AbsBaseActivity extends AppCompatActivity {

    protected Context mContext;
    protected String TAG;

    protected abstract int getLayoutId();

    protected abstract void initValue();

    protected abstract void initView();

    protected void initEvent() {
    }

    /**
     * Subclasses return true to draw under a transparent status bar; onCreate reads it twice, so
     * it should give the same answer each time.
     */
    protected boolean isStateBarTrans() {
        return false;
    }

    /**
     * ORs the light status bar flag into the current flags, which keeps the layout flags set just
     * before it in onCreate; the flag makes status bar icons dark.
     */
    protected void setStatusBarDarkMode() {
        View decor = getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        if (isStateBarTrans()) {
            Window window = getWindow();
            // This call replaces all system UI flags, so it must run before setStatusBarDarkMode
            // adds its flag.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            setStatusBarDarkMode();
        }
        // Runs before the init methods so their view lookups find the layout.
        setContentView(getLayoutId());
        // The layout root exists only after setContentView, hence this second check.
        if (isStateBarTrans()) {
            // Content stays below the now transparent status bar.
            View root = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
        initValue();
        initView();
        initEvent();
    }

    /**
     * The return type is inferred from the assignment, so a wrong view class fails there with
     * ClassCastException; an unknown id gives null.
     */
    protected <T extends View> T $(int id) {
        return findViewById(id);
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showLToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
