/*
 * Binds the goods of one client order: thumbnail, name, formatted price and quantity. A row tap is
 * reported by goods index through OnItemClickListener. ClientOrderLogAdapter creates one of these
 * per order row and adds the order index before passing taps on.
 */
package com.lorlevel.zedaoapp.adapter;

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
import com.lorlevel.zedaoapp.bean.ClientOrderDataBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class ClientOrderLogGoodsAdapter extends RecyclerView.Adapter<ClientOrderLogGoodsAdapter.Holder> {
    private Context context;
    private List<ClientOrderDataBean.DataBean.OrderListBean.GoodsListBean> been;
    /**
     * May stay null. Taps are then ignored, since the click handler checks it before calling.
     */
    private OnItemClickListener onItemClickListener;
    public ClientOrderLogGoodsAdapter(Context context, List<ClientOrderDataBean.DataBean.OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_order_log_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The thumbnail is loaded through loadIcon rather than the goods-cover loader used by the
        // cart list.
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        // The quantity is formatted by NumFormatUtils.formatNum and then inserted as the single
        // argument of the num_signal string resource, which supplies the surrounding text.
        holder.tv_num.setText(String.format(context.getString(R.string.num_signal), NumFormatUtils.formatNum(been.get(position).getGoods_num())));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null){
                    // Reports the bind-time position, an index into this order's goods list.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder{
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_num = $(R.id.tv_num);
        public Holder(View itemView) {
            super(itemView);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int goodsPosition);
    }
}
