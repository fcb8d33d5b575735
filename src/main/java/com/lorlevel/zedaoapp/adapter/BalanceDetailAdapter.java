/*
 * Lists account log entries with a date, a description and an amount. The type field chooses which
 * amount column is shown for all rows. Type 1, the default, shows user_money; any other value
 * shows frozen_money.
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
import com.lorlevel.zedaoapp.bean.BalanceBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class BalanceDetailAdapter extends RecyclerView.Adapter<BalanceDetailAdapter.Holder> {
    private Context context;
    private List<BalanceBean.DataBean.AccountLogBean> been;
    /**
     * This field is read on every bind. After setType, rows already on screen keep the old column
     * until the adapter is refreshed, for example with notifyDataSetChanged.
     */
    private int type = 1;

    public BalanceDetailAdapter(Context context, List<BalanceBean.DataBean.AccountLogBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_balance_detail, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.tv_date.setText(NumFormatUtils.formatTimeYMD(been.get(position).getChange_time()));
        holder.tv_source.setText(been.get(position).getDesc());
        // Example: after setType(2), an entry with user_money 10 and frozen_money 5 shows the
        // formatted 5.
        if (type == 1) {
            holder.tv_amount.setText(NumFormatUtils.formatPrice(been.get(position).getUser_money()));
        } else {
            holder.tv_amount.setText(NumFormatUtils.formatPrice(been.get(position).getFrozen_money()));
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_date, tv_source, tv_amount;

        public Holder(View itemView) {
            super(itemView);
            tv_date = $(R.id.tv_date);
            tv_source = $(R.id.tv_source);
            tv_amount = $(R.id.tv_amount);
        }
    }
}
