/*
 * Shows a bottom sheet listing coupons in a PopupWindow three quarters of the window high. show
 * dims the host Activity to half alpha, and the dismiss listener restores it, whichever way the
 * popup closes. Item, receive and close taps are forwarded to the registered listener. The adapter
 * is built over the been list, so setData and notifyItem change that list in place and then notify
 * the adapter. context must be an Activity, because the dimming casts it.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.DimenUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CouponPopAdapter;
import com.lorlevel.zedaoapp.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class PopCoupon {

    private String TAG = "PopShare";

    private Context context;
    private PopupWindow pop;

    private OnItemClickListener onItemClickListener;

    private CouponPopAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled, never replaced.
     */
    private List<CouponBean> been;

    public PopCoupon(Context context){
        this.context = context;

        been = new ArrayList<>();
        adapter = new CouponPopAdapter(context, been);
        init();
    }

    private void init(){
        // Full width and 3/4 of the window height in integer math: a 1920 px window gives 1920 * 3
        // / 4 = 1440 px.
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.getWindowHeight() * 3/4);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_coupon, null);
        RecyclerView rv_item = contentView.findViewById(R.id.rv_item);
        ImageView img_close = contentView.findViewById(R.id.img_close);


        rv_item.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rv_item.setAdapter(adapter);

        adapter.setOnItemInClickListener(new CouponPopAdapter.OnItemInClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps are dropped while no listener is set.
                if(onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                }
            }

            @Override
            public void onReceive(int position) {
                if (onItemClickListener != null) {
                    onItemClickListener.onReceiveClick(position);
                }
            }
        });

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancelClick();
                }
                // The cancel callback runs before dismiss, and dismissing triggers the dim restore
                // in the dismiss listener.
                pop.dismiss();
            }
        });

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, including outside touch and back, so the dim added in
                // show is undone.
                WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
        //设置显示动画
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A background drawable lets PopupWindow handle outside touches together with
        // setOutsideTouchable, and being focusable lets the back key close it too.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(contentView);
    }

    public void setData(List<CouponBean> list){
        been.clear();
        been.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void show(View parent){
        // Skipped while already showing, so the window is not shown or dimmed twice.
        if(pop != null && !pop.isShowing()){
            pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

            WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
            lp.alpha = 0.5f;
            ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity)context).getWindow().setAttributes(lp);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
        void onCancelClick();
        void onReceiveClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void notifyItem(int position){
        // position must be a valid index in the current list; this marks that coupon as received
        // and redraws only that row.
        been.get(position).setIs_received(1); //表示是否领取
        adapter.notifyItemChanged(position);
    }
}
