/*
 * Shows a list of agent stores, one row each, with a store name, a type label, and order counts
 * and amounts for today, this month and all time. The constructor keeps the caller's list by
 * reference, so later changes appear only after the caller notifies the adapter.
 * onCreateViewHolder inflates the row layout and onBindViewHolder fills it from the item at the
 * given position. A click on the type label goes to the listener set through
 * setOnItemClickListener.
 */
package com.lorlevel.zedaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.MyAgentBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

//我的代理商
public class MyAgentAdapter extends RecyclerView.Adapter<MyAgentAdapter.Holder> {
    private Context context;
    /**
     * Read on every bind and by getItemCount, so it must not be null. An empty list shows no rows.
     */
    private List<MyAgentBean.DataBean.ListBean> been;
    /**
     * Null until setOnItemClickListener is called, and clicks are ignored until then. The click
     * handler reads this field when the click happens, so a listener set after binding still takes
     * effect.
     */
    private OnItemClickListener onItemClickListener;

    public MyAgentAdapter(Context context, List<MyAgentBean.DataBean.ListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public MyAgentAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // parent, while RecyclerView attaches the view itself.
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_my_agent, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyAgentAdapter.Holder holder, final int position) {
        holder.tv_name.setText(been.get(position).getStore_name());

        // The label comes from store_type: 2 gives the agent label and 3 the partner label. Any
        // other value, for example 0 or 5, falls through to the service-provider label. Every
        // branch sets the text, so a recycled row never keeps the previous store's label.
        if (been.get(position).getStore_type() == 2) {
            holder.tv_type_name.setText("代理商");
        } else if (been.get(position).getStore_type() == 3) {
            holder.tv_type_name.setText("合伙人");
        } else {
            holder.tv_type_name.setText("服务商");
        }

        holder.tv_today_order_count.setText(String.valueOf(been.get(position).getOrder_sum_today()));
        // Amounts are formatted with formatPriceNOUnit, while counts are shown as plain decimal
        // strings.
        holder.tv_today_order_amount.setText(NumFormatUtils.formatPriceNOUnit(been.get(position).getOrder_amount_today()));

        holder.tv_this_month_order_count.setText(String.valueOf(been.get(position).getOrder_sum_month()));
        holder.tv_this_month_order_amount.setText(NumFormatUtils.formatPriceNOUnit(been.get(position).getOrder_amount_month()));

        holder.tv_total_order_count.setText(String.valueOf(been.get(position).getOrder_sum_all()));
        holder.tv_total_order_amount.setText(NumFormatUtils.formatPriceNOUnit(been.get(position).getOrder_amount_all()));

        // Only the type label is clickable, not the whole row. The callback gets the position
        // captured when this row was bound.
        holder.tv_type_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_type_name = $(R.id.tv_type_name);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_today_order_count = $(R.id.tv_today_order_count);
        TextView tv_today_order_amount = $(R.id.tv_today_order_amount);
        TextView tv_this_month_order_count = $(R.id.tv_this_month_order_count);
        TextView tv_this_month_order_amount = $(R.id.tv_this_month_order_amount);
        TextView tv_total_order_count = $(R.id.tv_total_order_count);
        TextView tv_total_order_amount = $(R.id.tv_total_order_amount);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建条目点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
