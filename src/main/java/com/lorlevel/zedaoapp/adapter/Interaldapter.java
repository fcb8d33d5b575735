/*
 * Shows a list of points log entries in a RecyclerView, one item_interal row per InteralBean
 * AccountLogBean. The adapter keeps the caller's list by reference and reads it on every bind and
 * count, so after changing that list the caller must call a notify method. onBindViewHolder fills
 * date, description and points from the entry at the bound position, passing the time and the
 * points through NumFormatUtils.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.InteralBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

/**
 * Points log entries, laid out like BalanceDetailAdapter's rows: date, source, points.
 */
public class Interaldapter extends RecyclerView.Adapter<Interaldapter.Holder> {
    private Context context;
    /**
     * Held by reference, not copied; a null list makes getItemCount throw NullPointerException.
     */
    private List<InteralBean.DataBean.AccountLogBean> been;

    public Interaldapter(Context context, List<InteralBean.DataBean.AccountLogBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_interal, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.tv_date.setText(NumFormatUtils.formatTimeYMD(been.get(position).getChange_time()));
        holder.tv_source.setText(been.get(position).getDesc());
        holder.tv_amount.setText(NumFormatUtils.formatIntegral(been.get(position).getPay_points()));
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        /**
         * These lookups are field initializers, which Java runs only after super(itemView)
         * returns, so they run once per holder, not once per bind.
         */
        TextView tv_date = $(R.id.tv_date);
        TextView tv_source = $(R.id.tv_source);
        TextView tv_amount = $(R.id.tv_amount);

        public Holder(View itemView) {
            super(itemView);
        }
    }
}
