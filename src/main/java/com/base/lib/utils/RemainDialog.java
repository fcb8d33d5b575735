/*
 * Builds a confirm dialog with a title, a message, a confirm button and an optional cancel button,
 * and passes clicks and dismissal to one listener. The constructors fill in the texts, and the
 * shorter ones take the title and button labels from string resources. init wires up the view and
 * handlers at once, and show must then be called to display the dialog. The listener may be set at
 * any time before a click, because the handlers read the field when they run.
 */
package com.base.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

public class RemainDialog {
    private Context mContext;
    private String titleTxt, remaintxt, certainTxt, cancelTxt;
    private Dialog mDialog;
    private View view;
    private boolean showCancel;

    public RemainDialog(Context context, String titleTxt, String remaintxt, String certainTxt, String cancelTxt, boolean showCancel) {
        mContext = context;
        this.titleTxt = titleTxt;
        this.remaintxt = remaintxt;
        this.certainTxt = certainTxt;
        this.cancelTxt = cancelTxt;
        this.showCancel = showCancel;
        init();
    }

    public RemainDialog(Context context, String remaintxt) {
        this(context, context.getString(R.string.remain), remaintxt, context.getString(R.string.ensure), context.getString(R.string.cancel), true);
    }

    public RemainDialog(Context context, String remaintxt, boolean showCancel) {
        this(context, context.getString(R.string.remain), remaintxt, context.getString(R.string.ensure), context.getString(R.string.cancel), showCancel);
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.remain_dialog);
        // Touches outside do not close it, so it closes through the buttons or, as Dialog allows
        // by default, the back key. The back key calls onDismiss without onCancel or onCertain.
        mDialog.setCanceledOnTouchOutside(false);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remain, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_remain = (TextView) view.findViewById(R.id.tv_remain);
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
        View view_line = (View) view.findViewById(R.id.vertical_line);
        tv_title.setText(titleTxt);
        tv_remain.setText(remaintxt);
        tv_confirm.setText(certainTxt);
        tv_cancle.setText(cancelTxt);
        // Hiding the cancel button also hides the vertical divider, leaving the confirm button on
        // its own.
        if (showCancel) {
            tv_cancle.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else {
            tv_cancle.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCertain();
                }
                // Dismissing here fires the dismiss listener below, so a listener receives
                // onCertain followed by onDismiss. The cancel button likewise gives onCancel, then
                // onDismiss.
                mDialog.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEventListener != null) {
                    onEventListener.onCancel();
                }
                mDialog.dismiss();
            }
        });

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
        // The inflated view is attached as content only after show is called.
        mDialog.show();
        mDialog.setContentView(view);
    }

    private OnEventListener onEventListener;

    public void setOnEventListener(OnEventListener onEventListener){
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener{
        void onCancel();

        void onCertain();

        void onDismiss();
    }
}
