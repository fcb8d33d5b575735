/*
 * Shows a small modal loading dialog and counts the callers that asked for it. The dialog lives in
 * one static field, so at most one loader is tracked at a time. showLoad builds and shows a new
 * one only when none is showing, and dismissLoad closes it once every counted request has been
 * released.
 */
package com.base.lib.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

public class LoadDialog {

    private static final String TAG = "LoadDialog";

    private Context mContext;
    private String msg;
    private boolean canCancel;
    private View view;
    private static Dialog mDialog;

    /**
     * Only the one-argument showLoad raises this, on every call.
     * dismissLoad lowers it while it is above zero and dismisses only once it is zero.
     */
    public static int showCount = 0;

    public static void showLoad(Context context) {
        if (showCount > 0){
            showCount++;
            return;
        }
        showCount++;
        // Only the first counted request gets here, using the default loading text and no cancel
        // on outside touch.
        showLoad(context, context.getString(R.string.load_txt), false);
    }

    public static void showLoad(Context context, String msg, boolean canCancel) {
        if (mDialog == null || !mDialog.isShowing()) {
            new LoadDialog(context, msg, canCancel);
        }
    }

    private LoadDialog(Context context, String msg, boolean canCancel) {
        mContext = context;
        this.msg = msg;
        this.canCancel = canCancel;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_load, null);
        TextView tv_msg = (TextView) view.findViewById(R.id.tv_remain);
        tv_msg.setText(msg);
        mDialog = new Dialog(mContext, R.style.load_dialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(canCancel);
        show();
    }

    public void show() {
        // The context is cast to Activity, so callers must pass an Activity, and nothing is shown
        // once that activity is finishing.
        if (mDialog != null && !mDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            mDialog.show();
            // The window size is set after show, giving a fixed box of 120 by 120 dp.
            Window w = mDialog.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.height = DimenUtils.dp2px(120);
            lp.width = DimenUtils.dp2px(120);
            w.setAttributes(lp);
        }
    }

    public static void dismissLoad() {
        // Example: two showLoad calls leave the count at 2. The first dismissLoad lowers it to 1
        // and returns, and the second reaches 0 and closes the dialog.
        showCount = Math.max(0, showCount - 1);
        if (showCount > 0){
            return;
        }
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                LogUtils.e(TAG, "dismiss--try");
                mDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
