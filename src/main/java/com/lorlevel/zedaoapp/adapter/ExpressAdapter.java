/*
 * Lists shipping companies by name, one item_express row per entry in the shipping list. A tap
 * reports the row position to the registered listener, and the owner reads the chosen company from
 * its own list at that index. No selection is kept here.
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
import com.lorlevel.zedaoapp.bean.ShipBean;

import java.util.List;

public class ExpressAdapter extends RecyclerView.Adapter<ExpressAdapter.Holder> {
    /**
     * Held by reference, so its size sets the row count directly.
     */
    private List<ShipBean.DataBean.ShippingListBean> been;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ExpressAdapter(Context context, List<ShipBean.DataBean.ShippingListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_express, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Only the shipping name is shown; no other field of the entry is read here.
        holder.tv_express_name.setText(been.get(position).getShipping_name());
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
        return been.size();
    }

    /**
     * Until this is called, taps are ignored because the click handler checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_express_name = $(R.id.tv_express_name);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
