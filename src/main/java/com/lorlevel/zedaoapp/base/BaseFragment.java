/*
 * Gives fragments the same jump helper the activities have, opening a screen by its class.
 */
package com.lorlevel.zedaoapp.base;

import android.content.Intent;

import com.base.lib.ui.AbsBaseFragment;

public abstract class BaseFragment extends AbsBaseFragment {
    protected void jump(Class<?> _class) {
        startActivity(new Intent(mContext, _class));
    }
}
