/*
 * Builds a modal two-button confirmation dialog from the dialog_confirm layout, showing a title
 * and message passed to the constructor. The constructor runs init, which inflates the layout and
 * wires every click. show attaches the inflated view, and the caller's OnEventListener receives
 * the events. Each button reports its own event first and then dismisses, so onDismiss follows
 * onCertain or onCancel.
 */
package com.lorlevel.zedaoapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

/**
 * 确认dialog
 */
public class ConfirmDialog {
    private Context mContext;
    private View view;
    private Dialog mDialog;

    /**
     * Read at click time rather than captured in init, so it may be set before or after show; when
     * it is null the buttons still close the dialog.
     */
    private OnEventListener onEventListener;

    private String title;
    private String content;

    public ConfirmDialog(Context mContext, String title, String content) {
        this.mContext = mContext;
        this.title = title;
        this.content = content;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        // Outside touches and the back key are both ignored, so within this class only the two
        // buttons end the dialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        tvTitle.setText(title);
        tvContent.setText(content);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCertain();
                }
                mDialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCancel();
                }
                mDialog.dismiss();
            }
        });

        // Fires on every dismissal, including those the buttons cause, so one button press gives
        // the listener two callbacks.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onEventListener != null) {
                    onEventListener.onDismiss();
                }
            }
        });
    }

    public void show() {
        // The view inflated once in init is attached only after show.
        mDialog.show();
        mDialog.setContentView(view);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {

        void onCancel();// 取消

        void onCertain();// 确认

        void onDismiss();//关闭
    }

}
