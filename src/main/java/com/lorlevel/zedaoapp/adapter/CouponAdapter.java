/*
 * Lists coupons as ticket cards showing the amount, spending threshold, name, use title and
 * validity range. onBindViewHolder picks the card background from the received flag and turns
 * amounts into whole numbers by integer division by 100. Taps on the card and on the receive text
 * go to one OnItemInClickListener as positions. The adapter changes no coupon state itself, so
 * after a claim the owner must update the list and notify the adapter to redraw the background.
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

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.Holder> {
    private List<CouponBean> been;
    private Context context;
    private OnItemInClickListener onItemInClickListener;

    public CouponAdapter(Context context, List<CouponBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // An is_received of 0 gives the normal ticket background and any other value gives the
        // received one. Both branches set a background, so a recycled card never keeps the
        // previous coupon's look.
        if (been.get(position).getIs_received() == 0) {
            holder.llt_card.setBackgroundResource(R.drawable.bg_ticket_normal);
        } else {
            holder.llt_card.setBackgroundResource(R.drawable.bg_ticket_received);
        }
        // Integer division drops the remainder: a money value of 1999 shows as ¥19, and a
        // condition of 5000 shows a threshold of 50.
        holder.tv_yuan_sign.setText(String.format("¥%d", been.get(position).getMoney() / 100));
        holder.tv_condition.setText(String.format("满%d元可用", been.get(position).getCondition() / 100));
        holder.tv_title.setText(been.get(position).getName());
        holder.tv_subtitle.setText(been.get(position).getUse_title());
        // The start and end times are each formatted by formatTimeYMDCn and joined with a hyphen.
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
        // The receive text stays clickable whatever is_received is; the listener decides what a
        // repeat tap does.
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
        TextView tv_subtitle = $(R.id.tv_subtitle);
        TextView tv_date = $(R.id.tv_date);
        TextView tv_receive = $(R.id.tv_receive);
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
