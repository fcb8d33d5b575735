/*
 * Shows the goods of one order in the after-sale list, each with a cover image, a name, a quantity
 * line and an apply button. AfterSaleAdapter creates one of these per order row and listens
 * through OnItemOpListener. Taps on the apply button are passed on with the goods position.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AfterSaleBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class AfterSaleGoodsAdapter extends RecyclerView.Adapter<AfterSaleGoodsAdapter.Holder> {
    private Context context;
    private List<AfterSaleBean.DataBean.OrderListBean.GoodsListBean> been;
    private OnItemOpListener onItemOpListener;

    public AfterSaleGoodsAdapter(Context context, List<AfterSaleBean.DataBean.OrderListBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_after_sale_goods, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImgLoadUtils.loadIcon(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        // The quantity label is the fixed prefix followed directly by goods_num as the bean
        // returns it.
        holder.tv_num.setText("数量：" + been.get(position).getGoods_num());
        // The apply button is enabled only when is_return_goods is 0; any other value disables it.
        // Both branches set the state explicitly because holders are reused and would otherwise
        // keep the previous item's state.
        if (been.get(position).getIs_return_goods() == 0) {
            holder.tv_to_apply.setEnabled(true);
        } else {
            holder.tv_to_apply.setEnabled(false);
        }
        // The listener is attached whatever the enabled state is. Under standard Android view
        // behaviour a disabled view does not deliver clicks, so only enabled buttons reach
        // onItemOperateClick.
        holder.tv_to_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOpListener != null) {
                    onItemOpListener.onItemOperateClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_cover;
        TextView tv_title, tv_num, tv_to_apply;

        public Holder(View itemView) {
            super(itemView);
            img_cover = $(R.id.img_cover);
            tv_title = $(R.id.tv_title);
            tv_num = $(R.id.tv_num);
            tv_to_apply = $(R.id.tv_to_apply);
        }
    }

    public void setOnItemOpListener(OnItemOpListener onItemOpListener) {
        this.onItemOpListener = onItemOpListener;
    }

    /**
     * Positions in these callbacks index the goods list of this one order, not the outer order
     * list.
     */
    public interface OnItemOpListener {
        void onItemClick(int position);

        void onItemOperateClick(int position);
    }
}
