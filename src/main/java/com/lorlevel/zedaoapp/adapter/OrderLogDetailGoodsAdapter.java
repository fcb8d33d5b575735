/*
 * Shows the goods of one order on the order detail screen: cover, name, price, quantity and
 * promotion marker. A row click is reported to OnItemOptionListener. It binds the same
 * GoodsItemBean items as the order-list goods rows, but uses its own layout, formatNumX for the
 * quantity and INVISIBLE for a missing promotion.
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

//订单详情 商品列表
public class OrderLogDetailGoodsAdapter extends RecyclerView.Adapter<OrderLogDetailGoodsAdapter.Holder> {
    /**
     * Null until setOnItemOptionListener is called, and clicks are ignored until then. It is read
     * when the click happens, so setting it after binding still takes effect.
     */
    private OnItemOptionListener onItemOptionListener;
    private Context context;
    private List<GoodsItemBean> been;

    public OrderLogDetailGoodsAdapter(Context context, List<GoodsItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public OrderLogDetailGoodsAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_order_log_detail_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderLogDetailGoodsAdapter.Holder holder, final int position) {
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // formatNumX is used here, while the order-list goods rows put formatNum into the
        // num_signal resource instead.
        holder.tv_num.setText(NumFormatUtils.formatNumX(been.get(position).getGoods_num()));

        // A prom_id above zero shows the marker. Zero or less makes it INVISIBLE, which keeps its
        // space, and both states are set so recycled rows stay correct.
        if (been.get(position).getProm_id() > 0) {
            holder.tv_prom_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_prom_txt.setVisibility(View.INVISIBLE);
        }

        // The position passed is the one captured at bind time, which is the goods index within
        // this order.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onItemClick(position);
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
        TextView tv_prom_txt = $(R.id.tv_prom_txt);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建按钮点击监听器
     */
    public interface OnItemOptionListener {
        //商品item点击
        void onItemClick(int goodsPosition);
    }

    /**
     * 设置按钮监听事件
     */
    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
        // Replaces any earlier listener, and rows already bound use it on their next click.
        this.onItemOptionListener = onItemOptionListener;
    }
}
