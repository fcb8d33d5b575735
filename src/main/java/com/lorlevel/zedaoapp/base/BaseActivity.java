/*
 * Gives activities a shared title-bar setup and a one-call way to open another screen. Every
 * initTitle overload leads into the six-argument form. That form finds the left, title and right
 * text views in the current layout, sets optional icons and texts, and wires the left view to
 * close the screen. The views are looked up by id, so initTitle has to run after the layout has
 * been set.
 */
package com.lorlevel.zedaoapp.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.lib.ui.AbsBaseActivity;
import com.lorlevel.zedaoapp.R;

public abstract class BaseActivity extends AbsBaseActivity {

    /**
     * Filled only by initTitle, so these stay null until it has run.
     */
    protected TextView tv_left, tv_title, tv_right;

    /**
     * Shows a default back icon on the left and makes a left click finish the screen.
     */
    protected void initTitle(int title) {
        initTitle(getString(title), "", "", true, R.drawable.ic_left_black, -1);
    }

    protected void initTitle(String title) {
        initTitle(title, "", "", true, R.drawable.ic_left_black, -1);
    }

    /**
     * Passes -1 for both icons, so no icon is set and the left view keeps whatever drawable it
     * already had.
     */
    protected void initTitle(String title, boolean leftIsBack) {
        initTitle(title, "", "", leftIsBack, -1, -1);
    }

    protected void initTitle(int title, boolean leftIsBack) {
        initTitle(getString(title), "", "", leftIsBack, -1, -1);
    }

    /**
     * An icon id of 0 or -1 skips its block, so -1 works as "no icon" and leaves any earlier
     * drawable on that view.
     */
    protected void initTitle(String title, String left, String right, boolean leftBack, int leftIc, int rightIc) {
        tv_left = findViewById(R.id.tv_left);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);

        if (leftIc > 0) {
            Drawable drawable1 = ContextCompat.getDrawable(mContext, leftIc);
            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds come
            // from the drawable's minimum size here.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            tv_left.setCompoundDrawables(drawable1, null, null, null);
        }
        if (rightIc > 0) {
            Drawable drawable2 = ContextCompat.getDrawable(mContext, rightIc);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            tv_right.setCompoundDrawables(null, null, drawable2, null);
        }


        tv_left.setText(left);
        tv_title.setText(title);
        tv_right.setText(right);
        // Replaces any earlier listener on the left view; with leftBack false a click is consumed
        // but does nothing.
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftBack) {
                    finish();
                }
            }
        });

    }


    /**
     * Starts the given activity with a bare Intent that has no extras and no flags.
     */
    protected void jump(Class<?> _class) {
        startActivity(new Intent(mContext, _class));
    }


    @Override
    protected boolean isStateBarTrans() {
        return true;
    }
}
