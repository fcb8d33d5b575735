/*
 * Draws the same ticket card as CouponAdapter but inflates item_coupon_received and also sets the
 * receive button's label and enabled state. Each bind chooses one of three cases: already
 * received, not received but sold out, or claimable. Only the claimable case leaves the button
 * enabled, so onReceive fires only for coupons that can still be taken. Row taps reach onItemClick
 * in every case.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.CouponBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class CouponPopAdapter extends RecyclerView.Adapter<CouponPopAdapter.Holder> {
    private List<CouponBean> been;
    private Context context;
    private OnItemInClickListener onItemInClickListener;

    public CouponPopAdapter(Context context, List<CouponBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_received, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Example: with the received flag at 0 and createnum at 100, a send_num of 100 gives the
        // sold-out case (100 <= 100), while a send_num of 99 gives the claimable case.
        if (been.get(position).getIs_received() == 0) {
            // The coupon counts as sold out once the sent count has reached the created count. The
            // card keeps the normal background, but the button reads "all claimed" and is
            // disabled.
            if (been.get(position).getCreatenum() <= been.get(position).getSend_num()) {
                holder.llt_card.setBackgroundResource(R.drawable.bg_ticket_normal);
                holder.tv_receive.setText("已领完");
                holder.tv_receive.setEnabled(false);
            } else {
                // The text and enabled state are set in every branch, so a recycled holder never
                // carries a previous coupon's label or disabled button into a claimable row.
                holder.tv_receive.setText("立即领取");
                holder.tv_receive.setEnabled(true);
                holder.llt_card.setBackgroundResource(R.drawable.bg_ticket_normal);
            }
        } else {
            holder.llt_card.setBackgroundResource(R.drawable.bg_ticket_received);
            holder.tv_receive.setText("已领取");
            holder.tv_receive.setEnabled(false);
        }
        // Amounts use integer division by 100, so 1999 shows as ¥19.
        holder.tv_yuan_sign.setText(String.format("¥%d", been.get(position).getMoney() / 100));
        holder.tv_condition.setText(String.format("满%d元可用", been.get(position).getCondition() / 100));
        holder.tv_title.setText(been.get(position).getName());
        holder.tv_date.setText(String.format("%s-%s",
                NumFormatUtils.formatTimeYMDCn(been.get(position).getUse_start_time()),
                NumFormatUtils.formatTimeYMDCn(been.get(position).getUse_end_time())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInClickListener != null) {
                    onItemInClickListener.onItemClick(position);
                }
            }
        });
        // A disabled view does not deliver clicks, so this handler runs only for rows in the
        // claimable case.
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemInClickListener != null) {
                    onItemInClickListener.onReceive(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnItemInClickListener(OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    public interface OnItemInClickListener {
        void onReceive(int position);

        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        LinearLayout llt_card = $(R.id.llt_card);
        TextView tv_yuan_sign = $(R.id.tv_yuan_sign);
        TextView tv_condition = $(R.id.tv_condition);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_date = $(R.id.tv_date);
        TextView tv_receive = $(R.id.tv_receive);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
