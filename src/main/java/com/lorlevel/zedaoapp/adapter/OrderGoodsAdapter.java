/*
 * Lists the cart entries on the order confirmation screen, each with a cover image, name, price,
 * quantity and promotion marker. The rows are display-only and have no click handling. The cover
 * comes from each entry's nested goods object, while the name, price and quantity come from the
 * entry itself.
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
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

//订单确认 订单商品
public class OrderGoodsAdapter extends RecyclerView.Adapter<OrderGoodsAdapter.Holder> {
    private Context context;
    private List<OrderResultBean.DataBean.CartListBean> been;

    public OrderGoodsAdapter(Context context, List<OrderResultBean.DataBean.CartListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public OrderGoodsAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_order_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderGoodsAdapter.Holder holder, int position) {
        // getGoods() must return a non-null object here, or the bind throws a
        // NullPointerException.
        ImgLoadUtils.loadIcon(context, been.get(position).getGoods().getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The quantity uses formatNumX, the same as the order-detail goods list.
        holder.tv_num.setText(NumFormatUtils.formatNumX(been.get(position).getGoods_num()));

        // Only a prom_id above zero shows the marker. INVISIBLE keeps its space, so rows with and
        // without a promotion share the same layout. Both cases are set because recycled holders
        // keep their last visibility.
        if (been.get(position).getProm_id() > 0) {
            holder.tv_prom_txt.setVisibility(View.VISIBLE);
        } else {
            holder.tv_prom_txt.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_prom_txt = $(R.id.tv_prom_txt);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
