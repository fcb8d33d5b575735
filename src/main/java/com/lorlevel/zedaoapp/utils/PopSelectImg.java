/*
 * Shows a bottom popup offering camera, album and cancel. A choice becomes onItem0Click for the
 * camera or onItem1Click for the album once the needed runtime permissions are held. When any
 * permission is missing, it first shows a ConfirmDialog explaining why, and asks the system
 * through AndPermission only after the user accepts that dialog. The popup closes right after each
 * tap, so permission results and listener calls can arrive after it is gone. Like the other popups
 * here, it dims the host Activity window on show and restores it on dismiss.
 */
package com.lorlevel.zedaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.dialog.ConfirmDialog;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PopSelectImg {

    /**
     * May stay null; each option then only closes the popup, and no permission is checked or
     * requested.
     */
    private OnItemClickListener onItemClickListener;
    private PopupWindow pop;
    private Context context;

    public PopSelectImg(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        // Full width; the height comes from the inflated layout's content.
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_img, null);
        TextView tvCamera = view.findViewById(R.id.tv_camera);
        TextView tvAlbum = view.findViewById(R.id.tv_album);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The camera option needs the camera permission plus both storage permissions;
                    // if all three are already granted, the listener is called at once with no
                    // dialog.
                    if (!AndPermission.hasPermissions(context, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        // The dialog text says camera access is for taking profile or photo
                        // pictures, and storage access is for reading, uploading and caching
                        // cropped images.
                        ConfirmDialog dialog = new ConfirmDialog(context, "权限申请", "将申请【相机】权限用于【头像/照片】拍照上传。\n将申请【相册/存储】权限用于【头像图片】等读取上传以及裁剪后缓存存储");
                        dialog.setOnEventListener(new ConfirmDialog.OnEventListener() {
                            @Override
                            public void onCertain() {
                                // Runs only when the user confirms the explanation dialog;
                                // cancelling or dismissing that dialog does nothing, so no option
                                // is reported.
                                AndPermission.with(context).runtime()
                                        .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                        .onGranted(new Action<List<String>>() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                // Reached only when the requested permissions are
                                                // granted.
                                                onItemClickListener.onItem0Click();
                                            }
                                        })
                                        .onDenied(new Action<List<String>>() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                // On refusal, the user is asked to enable the
                                                // permissions, and no option is reported.
                                                Toast.makeText(context, "请先打开相关权限", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .start();

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialog.show();
                    } else {
                        onItemClickListener.onItem0Click();
                    }
                }
                // Runs in every branch right after the dialog is shown or the listener is called,
                // without waiting for the permission outcome.
                pop.dismiss();
            }
        });
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The album option needs only the two storage permissions, not the camera.
                    if (!AndPermission.hasPermissions(context, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")) {
                        ConfirmDialog dialog = new ConfirmDialog(context, "权限申请", "将申请【相册/存储】权限用于【头像图片】等读取上传以及裁剪后缓存存储");
                        dialog.setOnEventListener(new ConfirmDialog.OnEventListener() {
                            @Override
                            public void onCertain() {
                                AndPermission.with(context).runtime()
                                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                        .onGranted(new Action<List<String>>() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                // The album choice is reported only after the
                                                // storage permissions are granted.
                                                onItemClickListener.onItem1Click();
                                            }
                                        })
                                        .onDenied(new Action<List<String>>() {
                                            @Override
                                            public void onAction(List<String> permissions) {
                                                Toast.makeText(context, "请先打开相关权限", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                        dialog.show();
                    } else {
                        onItemClickListener.onItem1Click();
                    }
                }
                pop.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Cancel is reported before the popup is dismissed; closing by an outside tap
                    // or the back key skips this call.
                    onItemClickListener.onCancelClick();
                }
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close, including outside taps and back, and needs the context to
                // be an Activity for the cast.
                WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                attributes.alpha = 1f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }

    public void show(View v) {
        if (pop != null && !pop.isShowing()) {
            // Shown at the bottom of the window that holds v; the guard skips calls while the
            // popup is already showing, so the dim is applied once.
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            attributes.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(attributes);

        }
    }

    /**
     * onItem0Click stands for the camera row and onItem1Click for the album row, as wired in init.
     */
    public interface OnItemClickListener {
        void onItem0Click();

        void onItem1Click();

        void onCancelClick();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
