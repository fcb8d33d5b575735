/*
 * Lists the coupons usable on an order as selectable tickets, with at most one marked through
 * checkPos. A tap does not change the selection: onItemClick only reports the position, and the
 * owner then calls setCheckPos. setCheckPos rebinds every row, so the old mark clears and the new
 * one appears. getCheckPos lets the owner read the choice back.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class CouponPopCheckAdapter extends RecyclerView.Adapter<CouponPopCheckAdapter.Holder> {
    private List<OrderResultBean.DataBean.CouponOrderBean> been;
    private Context context;
    private OnItemInClickListener onItemInClickListener;
    /**
     * -1 matches no position, so no row is selected until setCheckPos is given a valid index.
     */
    private int checkPos = -1;

    public CouponPopCheckAdapter(Context context, List<OrderResultBean.DataBean.CouponOrderBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pop_coupon_check, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The selected state is set in both branches, so a recycled holder drops an old mark.
        if (position ==checkPos) {
            holder.tv_state.setSelected(true);
        } else {
            holder.tv_state.setSelected(false);
        }
        // The amount goes through formatPrice, while the threshold uses integer division by 100,
        // so a condition of 5000 shows 50.
        holder.tv_yuan_sign.setText(NumFormatUtils.formatPrice(been.get(position).getCoupon().getMoney()));
        holder.tv_condition.setText(String.format("满%d元可用", been.get(position).getCoupon().getCondition() / 100));
        holder.tv_title.setText(been.get(position).getCoupon().getName());
        holder.tv_date.setText(String.format("%s-%s",
                NumFormatUtils.formatTimeYMDCn(been.get(position).getCoupon().getUse_start_time()),
                NumFormatUtils.formatTimeYMDCn(been.get(position).getCoupon().getUse_end_time())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInClickListener != null) {
                    onItemInClickListener.onItemClick(position);
                }
            }
        });

    }

    public void setCheckPos(int checkPos) {
        this.checkPos = checkPos;
        // A full refresh rebinds all rows, which is how the previously selected row loses its mark
        // without its position being tracked.
        notifyDataSetChanged();
    }

    public int getCheckPos() {
        return checkPos;
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnItemInClickListener(OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    public interface OnItemInClickListener {
        void onNewCheck(int oldPosition, int newPosition);

        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_yuan_sign = $(R.id.tv_yuan_sign);
        TextView tv_condition = $(R.id.tv_condition);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_date = $(R.id.tv_date);
        TextView tv_state = $(R.id.tv_state);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
