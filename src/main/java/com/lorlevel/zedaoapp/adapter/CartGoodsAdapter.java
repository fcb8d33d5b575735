/*
 * Binds one supplier's cart goods. Each row shows a cover, name, formatted price, quantity,
 * promotion tag and check mark. Taps on the check mark, the quantity, minus and plus are reported
 * through OnItemInClickListener by goods index. The adapter changes no data itself; CartAdapter
 * creates one per supplier row, passes its mode, and forwards these callbacks with the supplier
 * index added.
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
import com.lorlevel.zedaoapp.bean.CartResultBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class CartGoodsAdapter extends RecyclerView.Adapter<CartGoodsAdapter.Holder> {
    private Context context;
    private List<CartResultBean.DataBean.SupplierListBean.CartBean> been;
    private OnItemInClickListener onItemInClickListener;
    /**
     * Set from the parent at construction. 0 shows isCheck and any other value shows isCheckToDel,
     * matching CartAdapter's meaning.
     */
    private int type;
    public CartGoodsAdapter(Context context, List<CartResultBean.DataBean.SupplierListBean.CartBean> been, int type) {
        this.context = context;
        this.been = been;
        this.type = type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if(type == 0){
            holder.img_check_state.setSelected(been.get(position).isCheck());
        }else{
            holder.img_check_state.setSelected(been.get(position).isCheckToDel());
        }
        // A prom_id of 0 hides the promotion label and any other id shows it. Both branches set
        // visibility explicitly because a recycled row may carry the other state.
        if(been.get(position).getProm_id() == 0){
            holder.tv_prom_txt.setVisibility(View.GONE);
        }else{
            holder.tv_prom_txt.setVisibility(View.VISIBLE);
        }
        ImgLoadUtils.loadGoodsCover(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getGoods_price()));
        holder.tv_num.setText(String.valueOf(been.get(position).getGoods_num()));
        // Tapping the quantity text reports onSetNum so the host can take a typed quantity,
        // instead of stepping it by one.
        holder.tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onSetNum(position);
                }
            }
        });
        holder.img_check_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onCheck(position);
                }
            }
        });
        holder.tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemInClickListener != null){
                    // Decrease is reported only while the quantity is above 1. For example, a row
                    // at 3 reports onDec, while a row at 1 ignores the tap.
                    if(been.get(position).getGoods_num() > 1){
                        onItemInClickListener.onDec(position);
                    }
                }
            }
        });
        // Increase has no upper check here and is reported whenever a listener is set; any limit
        // is up to the listener.
        holder.tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemInClickListener != null){
                    onItemInClickListener.onAdd(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder{
        ImageView img_check_state = $(R.id.img_check_state);
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_prom_txt = $(R.id.tv_prom_txt);
        TextView tv_decrease = $(R.id.tv_decrease);
        TextView tv_num = $(R.id.tv_num);
        TextView tv_increase = $(R.id.tv_increase);
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemInClickListener(OnItemInClickListener onItemInClickListener) {
        this.onItemInClickListener = onItemInClickListener;
    }

    /**
     * Each goodsPosition is the bind-time index into this adapter's goods list.
     */
    public interface OnItemInClickListener{
        void onCheck(int goodsPosition);

        void onAdd(int goodsPosition);

        void onDec(int goodsPosition);

        void onDel(int goodsPosition);

        void onSetNum(int goodsPosition);
    }
}
