/*
 * RecyclerView adapter over a list of fee orders that binds four text views per row from
 * item_feed_fee_log. It keeps the caller's list by reference, so later changes to that list show
 * only after the caller notifies the adapter.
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
import com.lorlevel.zedaoapp.bean.FeedFeeBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

/**
 * Feed-fee (培育金) order rows: order number, time, settlement state and the fee, like
 * ClientOrderLogAdapter's order header.
 */
public class FeedFeeLogAdapter extends RecyclerView.Adapter<FeedFeeLogAdapter.Holder> {
    private Context context;
    private List<FeedFeeBean.DataBean.OrderListBean> been;

    /**
     * region is the caller's side (0 service provider, 1 store); every side shows the same row.
     */
    public FeedFeeLogAdapter(Context context, List<FeedFeeBean.DataBean.OrderListBean> been, int region) {
        // region is not stored; only context and list are kept.
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_feed_fee_log, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FeedFeeBean.DataBean.OrderListBean bean = been.get(position);
        holder.tv_order_no.setText(bean.getOrder_sn());
        holder.tv_order_time.setText(NumFormatUtils.formatTime(bean.getOrder_time()));
        // Only status 0 shows pending (待结算); any other value, unknown ones included, shows settled
        // (已结算).
        if (bean.getSettle_status() == 0) {
            holder.tv_state.setText("待结算");
        } else {
            holder.tv_state.setText("已结算");
        }
        holder.tv_amount.setText(NumFormatUtils.formatPrice(bean.getPy_money()));
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        /**
         * Field initializers run after super(itemView), so $ already has itemView; an id missing
         * from item_feed_fee_log leaves the field null and binding throws.
         */
        TextView tv_order_no = $(R.id.tv_order_no);
        TextView tv_order_time = $(R.id.tv_order_time);
        TextView tv_state = $(R.id.tv_state);
        TextView tv_amount = $(R.id.tv_amount);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
