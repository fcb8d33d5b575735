/*
 * Shows the about screen with the build's version name taken from BuildConfig.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.widget.TextView;

import com.lorlevel.zedaoapp.BuildConfig;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;

/**
 * The about screen: the app's version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initValue() {
    }

    @Override
    protected void initView() {
        initTitle(R.string.about_us);
        // VERSION_NAME is fixed at build time, so the text always matches the installed build.
        TextView tv_version = $(R.id.tv_version);
        tv_version.setText(BuildConfig.VERSION_NAME);
    }
}
