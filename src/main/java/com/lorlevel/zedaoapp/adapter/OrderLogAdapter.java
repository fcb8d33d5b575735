/*
 * Shows the order list. Each row has an order number, time, status text, item count, paid amount,
 * a nested list of the order's goods and a set of action buttons. onBindViewHolder fills the
 * fields, builds a fresh OrderLogGoodsAdapter for the nested list, and shows each action button
 * only when its flag on the item equals 1. Clicks on the row, on a goods line or on a button all
 * go to the one OnItemOptionListener, with the row position captured at bind time. Clicks are
 * dropped while no listener is set.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.OrderListBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

//订单列表
public class OrderLogAdapter extends RecyclerView.Adapter<OrderLogAdapter.Holder> {
    /**
     * Shared by all rows. Each click handler reads it when the click happens and skips the call if
     * it is null.
     */
    private OnItemOptionListener onItemOptionListener;
    private Context context;
    private List<OrderListBean> been;

    public OrderLogAdapter(Context context, List<OrderListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public OrderLogAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_log, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderLogAdapter.Holder holder, final int position) {
        holder.tv_order_no.setText(been.get(position).getOrder_sn());
        holder.tv_order_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        holder.tv_state.setText(been.get(position).getOrder_status_desc());
        // The entire_x_piece_goods string resource serves as a format pattern, with goods_total as
        // its argument.
        holder.tv_goods_num.setText(String.format(context.getString(R.string.entire_x_piece_goods), been.get(position).getGoods_total()));
        //实付
        holder.tv_fact_pay.setText(NumFormatUtils.formatPrice(been.get(position).getOrder_amount()));

        // A new nested adapter and LinearLayoutManager are created on every bind. This way a
        // recycled row always shows the goods of its current order rather than those of the order
        // it showed before.
        OrderLogGoodsAdapter adapter = new OrderLogGoodsAdapter(context, been.get(position).getGoods_list());
        holder.rv_order_goods.setLayoutManager(new LinearLayoutManager(context));
        // The nested adapter only knows goods indexes, so this bridge adds the outer position. For
        // example, a click on the first goods line of the third order reaches the listener as
        // onGoodsItemClick(2, 0).
        adapter.setOnItemClickListener(new OrderLogGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int goodsPosition) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onGoodsItemClick(position, goodsPosition);
                }
            }
        });

        holder.rv_order_goods.setAdapter(adapter);

        // Each button flag works the same way: 1 shows the button, and any other value hides it
        // with GONE. Both branches are needed because a recycled holder would otherwise keep the
        // previous order's buttons.
        if (been.get(position).getComment_btn() == 1) {
            holder.tv_to_assess.setVisibility(View.VISIBLE);
        } else {
            holder.tv_to_assess.setVisibility(View.GONE);
        }

        if (been.get(position).getCancel_btn() == 1) {
            holder.tv_cancel.setVisibility(View.VISIBLE);
        } else {
            holder.tv_cancel.setVisibility(View.GONE);
        }
        // Click handlers are attached whatever the flag says. A GONE view cannot be clicked, so
        // each callback fires only for an action that is shown.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onCancel(position);
                }
            }
        });

        if (been.get(position).getPay_btn() == 1) {
            holder.tv_operate_pay.setVisibility(View.VISIBLE);
        } else {
            holder.tv_operate_pay.setVisibility(View.GONE);
        }
        holder.tv_operate_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToPay(position);
                }
            }
        });

        if (been.get(position).getReceive_btn() == 1) {
            holder.tv_receive.setVisibility(View.VISIBLE);
        } else {
            holder.tv_receive.setVisibility(View.GONE);
        }
        holder.tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onReceive(position);
                }
            }
        });

        if (been.get(position).getShipping_btn() == 1) {
            holder.tv_to_check_logistics.setVisibility(View.VISIBLE);
        } else {
            holder.tv_to_check_logistics.setVisibility(View.GONE);
        }
        holder.tv_to_check_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToLogistics(position);
                }
            }
        });

        holder.tv_to_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemOptionListener != null) {
                    onItemOptionListener.onToAssess(position);
                }
            }
        });

        // A tap on the row reports onItemClick. Goods lines inside it have their own listener,
        // which reports through onGoodsItemClick instead.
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
        RecyclerView rv_order_goods = $(R.id.rv_order_goods);
        TextView tv_order_no = $(R.id.tv_order_no);
        TextView tv_order_time = $(R.id.tv_order_time);
        TextView tv_state = $(R.id.tv_state);
        TextView tv_goods_num = $(R.id.tv_goods_num);
        TextView tv_fact_pay = $(R.id.tv_fact_pay);
        TextView tv_to_assess = $(R.id.tv_to_assess);
        TextView tv_after_sale = $(R.id.tv_after_sale);
        TextView tv_to_check_logistics = $(R.id.tv_to_check_logistics);
        TextView tv_receive = $(R.id.tv_receive);
        TextView tv_operate_pay = $(R.id.tv_operate_pay);
        TextView tv_cancel = $(R.id.tv_cancel);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 创建按钮点击监听器
     */
    public interface OnItemOptionListener {
        /**
         * Every method receives the outer row position captured when the row was bound.
         * onGoodsItemClick also gets the index of the goods line within that order.
         */
        void onItemClick(int position);//item点击

        void onGoodsItemClick(int position, int goodsPosition);//商品item点击

        void onToAssess(int position);//去评价

        void onAfterSale(int position);//申请售后

        void onToLogistics(int position);//查看物流

        void onReceive(int position);//确认收货

        void onToPay(int position);//去支付

        void onCancel(int position);//取消订单
    }

    /**
     * 设置按钮监听事件
     */
    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
        // Replaces any earlier listener. Rows that are already bound read the field when clicked,
        // so they use the new listener without rebinding.
        this.onItemOptionListener = onItemOptionListener;
    }
}
