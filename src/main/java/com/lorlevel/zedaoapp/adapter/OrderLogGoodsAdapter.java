/*
 * Shows the goods of one order inside a row of the order list. OrderLogAdapter creates one
 * instance per bind and passes that order's goods_list. A row click reports only the goods index
 * to OnItemClickListener, and the order adapter's listener adds the order position before passing
 * the click on.
 */
package com.lorlevel.zedaoapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.GoodsItemBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

//订单列表 商品列表
public class OrderLogGoodsAdapter extends RecyclerView.Adapter<OrderLogGoodsAdapter.Holder> {
    /**
     * Read when a click happens. While it is null, clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;
    private List<GoodsItemBean> been;

    public OrderLogGoodsAdapter(Context context, List<GoodsItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public OrderLogGoodsAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_order_log_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderLogGoodsAdapter.Holder holder, final int position) {
        // Here the marker is hidden with GONE, unlike the detail and confirmation lists, so rows
        // without a promotion collapse its space. A prom_id of 0 or less hides it.
        if (been.get(position).getProm_id() > 0) {
            holder.tv_prom_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_prom_txt.setVisibility(View.GONE);
        }

        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The quantity is formatted by formatNum and inserted into the num_signal string resource,
        // which serves as the format pattern.
        holder.tv_num.setText(String.format(context.getString(R.string.num_signal), NumFormatUtils.formatNum(been.get(position).getGoods_num())));

        // position is the goods index within the order, such as 0 for the first line, not the
        // order's position in the outer list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_prom_txt = $(R.id.tv_prom_txt);
        TextView tv_num = $(R.id.tv_num);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建条目点击监听
     */
    public interface OnItemClickListener {
        /**
         * Receives only the goods index. A caller that needs the order position must capture it
         * itself, as OrderLogAdapter does when it sets this listener.
         */
        void onItemClick(int goodsPosition);
    }

    /**
     * 设置条目点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Replaces any earlier listener. Rows already bound read the field at click time, so they
        // use the new one.
        this.onItemClickListener = onItemClickListener;
    }
}
