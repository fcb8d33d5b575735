/*
 * Shows service-fee records by statement date, with a settlement status, the locked fee, the
 * service fee and the settled amount. Each bind reads the item at that position and also the
 * current user's bis_version from SpUserUtils. This means whether the locked-fee row appears
 * depends on the logged-in user, not on the record. The constructor keeps the caller's list by
 * reference.
 */
package com.lorlevel.zedaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ServiceFeeBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;

import java.util.List;

//我的服务费
public class MyServiceFeeAdapter extends RecyclerView.Adapter<MyServiceFeeAdapter.Holder> {
    private Context context;
    private List<ServiceFeeBean.DataBean.ListBean> been;

    public MyServiceFeeAdapter(Context context, List<ServiceFeeBean.DataBean.ListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public MyServiceFeeAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_service_fee, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyServiceFeeAdapter.Holder holder, int position) {
        holder.tv_date.setText(been.get(position).getStat_date_t());

        // Both branches set the colour as well as the text because holders are recycled. Otherwise
        // a row bound with settle_status 1 (black settled label) could keep that look when reused
        // for a record with status 0 or any other value, which should show the red unsettled
        // label.
        if (been.get(position).getSettle_status() == 1) {
            holder.tv_state_name.setTextColor(ContextCompat.getColor(context, R.color.black_txt));
            holder.tv_state_name.setText("已结算");
        } else {
            holder.tv_state_name.setTextColor(ContextCompat.getColor(context, R.color.red_txt));
            holder.tv_state_name.setText("未结算");
        }

        // All three amounts use formatPrice, unlike the agent list, which uses formatPriceNOUnit.
        holder.tv_service_lock_fee.setText(NumFormatUtils.formatPrice(been.get(position).getService_lock_fee()));
        holder.tv_service_fee.setText(NumFormatUtils.formatPrice(been.get(position).getService_fee()));
        holder.tv_this_month_settle.setText(NumFormatUtils.formatPrice(been.get(position).getSettle_fee()));

        // The user is fetched on every bind. Only bis_version 1 shows the locked-fee row; any
        // other value hides it with GONE so it takes no space. Setting both states keeps a
        // recycled row from carrying the wrong visibility.
        if (SpUserUtils.getUser().getBis_version() == 1) {
            holder.ll_service_lock_fee.setVisibility(View.VISIBLE);
        } else {
            holder.ll_service_lock_fee.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_state_name = $(R.id.tv_state_name);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_date = $(R.id.tv_date);
        TextView tv_service_fee = $(R.id.tv_service_fee);
        TextView tv_service_lock_fee = $(R.id.tv_service_lock_fee);
        TextView tv_this_month_settle = $(R.id.tv_this_month_settle);
        LinearLayout ll_service_lock_fee = $(R.id.ll_service_lock_fee);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
