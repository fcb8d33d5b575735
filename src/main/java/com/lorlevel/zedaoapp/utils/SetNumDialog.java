/*
 * Shows a dialog for picking a quantity with minus and plus buttons and an editable field, and
 * hands the value to a listener on confirm. The num field is shared state. getText reloads it from
 * the field before every button action, so typed values count, and the buttons write it back to
 * the field.
 */
package com.lorlevel.zedaoapp.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;

public class SetNumDialog {
    private Context mContext;
    private Dialog mDialog;
    private View view;
    private EditText et_num;
    private int num = 1;
    private OnEventListener onEventListener;

    public SetNumDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);//获得dialog
        // Only the cancel and confirm buttons close the dialog; taps outside it do not.
        mDialog.setCanceledOnTouchOutside(false);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_num, null);// 得到加载view
        TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_decrease = (TextView) view.findViewById(R.id.tv_decrease);
        TextView tv_increase = (TextView) view.findViewById(R.id.tv_increase);
        et_num = (EditText) view.findViewById(R.id.et_num);
        tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getText(et_num);
                // Decrease stops at 1, but an empty field reads as 0, which this check leaves at
                // 0.
                if (num > 1) {
                    num--;
                    et_num.setText(String.valueOf(num));
                }
            }
        });
        tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getText(et_num);
                // Increase stops at 99999; from an empty field (read as 0), one tap gives 1.
                if (num < 99999) {
                    num++;
                    et_num.setText(String.valueOf(num));
                }
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without notifying the listener.
                mDialog.dismiss();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getText(et_num);
                if (onEventListener != null) {
                    onEventListener.onCertain(num);
                }
                mDialog.dismiss();
            }
        });
    }

    private void getText(EditText editText) {
        String str = editText.getText().toString();
        // Empty text maps to 0 instead of being parsed.
        if (str == null || str.equals("")) {
            num = 0;
        } else {
            num = Integer.parseInt(str);
        }
    }

    public void setNum(int num) {
        this.num = num;
        et_num.setText(String.valueOf(num));
    }

    public void show() {
        mDialog.show();
        // The content view is set after show on every call, so the same inflated view is reused
        // each time the dialog opens.
        mDialog.setContentView(view);//设置dialog的view
    }

    public interface OnEventListener {
        /**
         * 确定点击事件
         */
        void onCertain(int num);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }
}
