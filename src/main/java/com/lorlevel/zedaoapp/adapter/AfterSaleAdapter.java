/*
 * Lists orders that can take after-sale service, each row showing the order number, a formatted
 * time and a nested list of that order's goods. On every bind a fresh AfterSaleGoodsAdapter with a
 * vertical LinearLayoutManager is attached to the row's inner RecyclerView. Its callbacks are
 * translated into this adapter's OnItemClickListener, carrying both the outer order position and
 * the inner goods position. A handler can therefore locate a single goods entry as an order index
 * plus a goods index.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AfterSaleBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class AfterSaleAdapter extends RecyclerView.Adapter<AfterSaleAdapter.Holder> {
    private Context context;
    private List<AfterSaleBean.DataBean.OrderListBean> been;
    private OnItemClickListener onItemClickListener;

    public AfterSaleAdapter(Context context, List<AfterSaleBean.DataBean.OrderListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_after_sale, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.tv_order_no.setText(been.get(position).getOrder_sn());
        holder.tv_order_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        // The layout manager and the nested adapter are replaced on every bind, so a recycled row
        // never keeps the goods of the order it showed before.
        holder.rv_list.setLayoutManager(new LinearLayoutManager(context));
        AfterSaleGoodsAdapter goodsAdapter = new AfterSaleGoodsAdapter(context, been.get(position).getGoods_list());
        // Child callbacks carry only the goods index; wrapping them here adds the order index,
        // e.g. the third goods item of the second order arrives as (1, 2).
        goodsAdapter.setOnItemOpListener(new AfterSaleGoodsAdapter.OnItemOpListener() {
            @Override
            public void onItemClick(int childPosition) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemChildClick(position, childPosition);
                }
            }

            @Override
            public void onItemOperateClick(int childPosition) {
                if (onItemClickListener != null) {
                    onItemClickListener.onToApplyAfterSale(position, childPosition);
                }
            }
        });
        holder.rv_list.setAdapter(goodsAdapter);
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        RecyclerView rv_list;
        TextView tv_order_no, tv_order_time;

        public Holder(View itemView) {
            super(itemView);
            rv_list = $(R.id.rv_list);
            tv_order_no = $(R.id.tv_order_no);
            tv_order_time = $(R.id.tv_order_time);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Each callback reports the order index; the child callbacks also report the goods index
     * inside that order's goods list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemChildClick(int position, int childPosition);

        void onToApplyAfterSale(int position, int childPosition);
    }
}
