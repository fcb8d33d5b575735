/*
 * Shows a bottom popup listing order coupons in a vertical list so the user can pick at most one,
 * then reports the chosen row index through OnItemClickListener. The list field is shared with the
 * adapter, and the adapter holds the current selection. The setData methods refresh both before
 * show is called. While the popup is showing, the host Activity window is dimmed to half alpha,
 * and the dismiss listener restores it however the popup closes.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.DimenUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CouponPopCheckAdapter;
import com.lorlevel.zedaoapp.bean.OrderResultBean;

import java.util.ArrayList;
import java.util.List;

public class PopCouponCheck {
    private String TAG = "PopShare";
    private OnItemClickListener onItemClickListener;
    private PopupWindow pop;
    private Context context;
    private CouponPopCheckAdapter adapter;
    /**
     * Backing list handed to the adapter in init; both setData methods refill this same object
     * instead of replacing the field, then notify the adapter.
     */
    private List<OrderResultBean.DataBean.CouponOrderBean> been;

    public PopCouponCheck(Context context) {
        this.context = context;
        been = new ArrayList<>();
        init();
    }

    private void init() {
        adapter = new CouponPopCheckAdapter(context, been);
        // Width fills the screen and height is three quarters of the window height, e.g. a 1920 px
        // window gives a 1440 px popup.
        pop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.getWindowHeight() * 3 / 4);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_coupon_check, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_item);
        ImageView imgClose = view.findViewById(R.id.img_close);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemInClickListener(new CouponPopCheckAdapter.OnItemInClickListener() {
            @Override
            public void onNewCheck(int oldPosition, int newPosition) {
            }

            @Override
            public void onItemClick(int position) {
                // Coupons whose able value is zero or below cannot be selected; a toast says the
                // coupon is unavailable and the current selection is left unchanged.
                if (been.get(position).getCoupon().getAble() <= 0) {
                    Toast.makeText(context, "该优惠券不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Tapping the row that is already checked clears the selection to -1, so the user
                // can confirm with no coupon; tapping any other row moves the check there.
                if (position == adapter.getCheckPos()) {
                    adapter.setCheckPos(-1);
                } else {
                    adapter.setCheckPos(position);
                }
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null)
                    onItemClickListener.onCancelClick();
                pop.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index handed over is -1 when nothing is selected.
                if (onItemClickListener != null)
                    onItemClickListener.onConfirm(adapter.getCheckPos());
                pop.dismiss();
            }
        });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The cast requires the context to be an Activity; this undoes the dimming that
                // show applied.
                WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
                attributes.alpha = 1f;
                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                ((Activity) context).getWindow().setAttributes(attributes);
            }
        });
        pop.setAnimationStyle(R.style.pop);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // With a background set, plus outside touches and focus enabled, tapping outside or
        // pressing back closes the popup and runs the dismiss listener above without calling
        // onCancelClick.
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setContentView(view);
    }

    public void setData(List<OrderResultBean.DataBean.CouponOrderBean> list) {
        been.clear();
        been.addAll(list);
        adapter.notifyDataSetChanged();
    }

    //设置现有的选中
    public void setData(List<OrderResultBean.DataBean.CouponOrderBean> list, int checkPos) {
        been.clear();
        been.addAll(list);
        // The given selection index is set before the refresh so the list opens with it checked;
        // the one-argument version leaves the adapter's selection as it was.
        adapter.setCheckPos(checkPos);
        adapter.notifyDataSetChanged();
    }

    public void show(View v) {
        // Only a call made while the popup is hidden takes effect, so the dim is not applied
        // twice.
        if (pop != null && !pop.isShowing()) {
            pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            attributes.alpha = 0.5f;
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ((Activity) context).getWindow().setAttributes(attributes);
        }
    }
    public void notifyItem(int pos){
        // For redrawing one row after the caller has changed that coupon in place.
        adapter.notifyItemChanged(pos);
    }

    public interface OnItemClickListener {
        void onConfirm(int pos);

        void onCancelClick();

        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
