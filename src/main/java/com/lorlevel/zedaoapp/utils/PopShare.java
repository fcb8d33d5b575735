/*
 * Shows a share sheet anchored to the bottom of the screen, with a horizontal list of two share
 * targets, or three when the shop flag is set. It reports the chosen position or a close tap to
 * one listener. The constructors build the list, adapter, views and popup once in init. show then
 * displays the popup and dims the host window, and every dismissal restores the window. The
 * context is cast to Activity, so it must be one. getBytesByUrl is a separate helper that turns a
 * remote image into small JPEG bytes.
 */
package com.lorlevel.zedaoapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.SharePlatAdapter;
import com.lorlevel.zedaoapp.bean.ShareItemBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class PopShare {
    private String TAG = "PopShare";
    private SharePlatAdapter adapter;
    private List<ShareItemBean> sharePlatBeen;
    private PopupWindow pop;

    private Context context;
    private OnItemClickListener onItemClickListener;

    /**
     * Parallel to platImg: entry i of each forms list item i, so both arrays must stay the same
     * length and in the same order.
     */
    private String[] platName = {
            "微信", "朋友圈"
    };
    private int[] platImg = {R.drawable.ic_share_friend, R.drawable.ic_share_circle};

    public PopShare(Context context) {
        this.context = context;
        init();
    }

    private boolean isShop = false;

    public PopShare(Context context, boolean isShop) {
        this.context = context;
        // Set before init runs, because init reads it to decide whether the third item is added.
        this.isShop = isShop;
        init();
    }

    private void init() {
        sharePlatBeen = new ArrayList<>();
        for (int i = 0; i < platName.length; i++) {
            sharePlatBeen.add(new ShareItemBean(platImg[i], platName[i]));
        }
        if (isShop) {
            // With the flag set, this item takes position 2, which is the index the listener
            // receives for it.
            sharePlatBeen.add(new ShareItemBean(R.drawable.ic_share_shop, "店中店"));
        }
        adapter = new SharePlatAdapter(context, sharePlatBeen);
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_share, null);
        RecyclerView rvItem = (RecyclerView) view.findViewById(R.id.rv_item);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close);
        rvItem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rvItem.setAdapter(adapter);
        // The adapter's index is forwarded unchanged, so it is the item's position in
        // sharePlatBeen. The popup closes after any pick, even with no listener set.
        adapter.setOnItemClickListene(new SharePlatAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(i);
                }
                pop.dismiss();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
                pop.dismiss();
            }
        });
        // Runs on every dismissal, whether from an item, the close icon or an outside touch, and
        // undoes the dimming that show applies.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        pop.setAnimationStyle(R.style.pop);// 设置动画效果
        pop.setOutsideTouchable(true);// 设置点击popupWindow外屏幕时消失
        pop.setFocusable(true);
        // A background drawable is set so that the outside-touch setting can close the popup on
        // older Android versions.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }


    public void show(View view) {
        if (pop != null && !pop.isShowing()) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            // Half alpha together with FLAG_DIM_BEHIND darkens the host window; the dismiss
            // listener sets alpha back to 1.0.
            lp.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(lp);
        }
    }  /**
     * 把网络资源图片转成byte[]
     *
     * @param url 网址
     * @return byte[]数组
     */
    public byte[] getBytesByUrl(String url) {

        // Networking and decoding run on the calling thread, so on Android this must be called off
        // the main thread.
        try {
            URL picurl = new URL(url);
            Bitmap bmp;
            try (InputStream in = picurl.openStream()) {
                bmp = BitmapFactory.decodeStream(in);
            }
            // decodeStream yields null when the bytes are not a decodable image; the method then
            // returns null, as it also does on an IOException.
            if (bmp == null) {
                return null;
            }

            int size = 120;

            // The image is forced to 120 by 150 pixels (120 * 5 / 4 = 150), whatever its original
            // aspect ratio.
            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, size, size * 5 / 4, true);
            // The full-size bitmap is recycled right after scaling; only the scaled copy is used
            // below.
            bmp.recycle();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onItemClick gets the list position of the tapped target. onCancelClick fires only for the
     * close icon, not for outside touches.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancelClick();
    }
}
