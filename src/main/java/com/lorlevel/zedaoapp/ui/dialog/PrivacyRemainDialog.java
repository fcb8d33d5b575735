/*
 * Shows a blocking consent dialog from the dialog_privacy_remain layout, with links to three
 * policy pages and agree and refuse buttons. Construction runs init, which inflates the layout and
 * wires every click, and show then attaches the view. Tapping a link opens SimpleWebActivity over
 * the dialog without closing it. The two buttons report to the caller's OnEventListener and then
 * dismiss, and that dismissal in turn raises onDismiss.
 */
package com.lorlevel.zedaoapp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.SimpleWebActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;

/**
 * 用户协议，隐私协议，权限使用规则dialog
 */
public class PrivacyRemainDialog {
    private Context mContext;
    private View view;
    private Dialog mDialog;

    /**
     * Checked at click time, so it may be assigned after construction or even after show; with
     * none set, agree and refuse still dismiss the dialog.
     */
    private OnEventListener onEventListener;

    public PrivacyRemainDialog(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialog);
        mDialog.setCanceledOnTouchOutside(false);
        // Outside touches and the back key are both ignored, so the user has to pick agree or
        // refuse to leave the dialog.
        mDialog.setCancelable(false);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_privacy_remain, null);

        TextView tvUserAgree = view.findViewById(R.id.tv_user_agree);
        TextView tvPrivacy = view.findViewById(R.id.tv_privacy);
        TextView tvAuthority = view.findViewById(R.id.tv_authority);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);

        tvUserAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service-agreement, privacy-policy and permission-rule links all build the
                // same three extras: a page title, isNeedToken set to false and a URL constant
                // from WebUrl. They differ only in those values, and the dialog stays open beneath
                // the started page.
                Intent intent = new Intent(mContext, SimpleWebActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", WebUrl.user_agree);
                mContext.startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SimpleWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", WebUrl.privacy);
                mContext.startActivity(intent);
            }
        });

        tvAuthority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SimpleWebActivity.class);
                intent.putExtra("title", "权限使用规则");
                intent.putExtra("isNeedToken", false);
                intent.putExtra("url", WebUrl.authority);
                mContext.startActivity(intent);
            }
        });

        // Reports agreement before dismissing, so the listener's onCertain runs ahead of its
        // onDismiss.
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
        // The view inflated in init is attached only after show, so repeated show calls reuse the
        // same view and its listeners.
        mDialog.show();
        mDialog.setContentView(view);
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    public interface OnEventListener {

        void onCancel();// 拒绝

        void onCertain();// 同意

        void onDismiss();//关闭
    }

}
