/*
 * Shows short text summaries of coupons, each built from a threshold and a discount by integer
 * division by 100, and caps the number of rows at three. Taps report the row position. Because the
 * rows shown are the list's first entries, that position is also the index in the list.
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
import com.lorlevel.zedaoapp.bean.CouponBean;

import java.util.List;

public class CouponTxtAdapter extends RecyclerView.Adapter<CouponTxtAdapter.Holder> {
    private List<CouponBean> been;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CouponTxtAdapter(Context context, List<CouponBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coupon_txt, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Example: a condition of 10000 and money of 1500 give 100 and 15 in the "满%d减%d" text;
        // remainders are dropped.
        holder.tv_description.setText(String.format("满%d减%d", been.get(position).getCondition() / 100, been.get(position).getMoney() / 100));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // show at most three coupons
        if (been.size() <= 3) {
            return been.size();
        }
        return 3;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_description = $(R.id.tv_description);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
