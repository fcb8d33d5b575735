/*
 * Lists client order records. Each row shows the order number, formatted time, settlement state, a
 * name and an estimated-income line, plus a nested list of the order's goods built by
 * ClientOrderLogGoodsAdapter. The mode given at construction, together with the bis_version read
 * once from the saved user, decides which name and which money field appear. Taps on a row or on a
 * goods item go to OnItemOptionListener with the order index and, for goods, the goods index.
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
import com.lorlevel.zedaoapp.bean.ClientOrderDataBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;

import java.util.List;

public class ClientOrderLogAdapter extends RecyclerView.Adapter<ClientOrderLogAdapter.Holder> {
    private Context context;
    private List<ClientOrderDataBean.DataBean.OrderListBean> been;
    private OnItemOptionListener onItemOptionListener;
    /**
     * Read once in the constructor from SpUserUtils.getUser(). A change to the stored user after
     * the adapter is created does not affect it.
     */
    private int bis_version = 0;
    /**
     * Mode 0 shows the store name and the service or company figures. Any other value blanks the
     * name and shows bis_money.
     */
    private int type = 0;
    public ClientOrderLogAdapter(Context context, List<ClientOrderDataBean.DataBean.OrderListBean> been, int type) {
        this.context = context;
        this.been = been;
        this.type = type;
        bis_version = SpUserUtils.getUser().getBis_version();
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_client_order_log, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ClientOrderDataBean.DataBean.OrderListBean bean = been.get(holder.getAdapterPosition());
        holder.tv_order_no.setText(bean.getOrder_sn());
        holder.tv_order_time.setText(NumFormatUtils.formatTime(bean.getOrder_time()));
        // Settle status 0 gives the unsettled label. Any other value, including codes other than
        // 1, gives the settled label.
        if(bean.getSettle_status() == 0){
            holder.tv_state.setText("待结算");
        }else{
            holder.tv_state.setText("已结算");
        }
        if(type == 0){
            // When bis is missing the name is cleared, so a recycled row does not keep the
            // previous order's store name.
            if(bean.getBis() != null){
                holder.tv_user_name.setText(bean.getBis().getStore_name());
            }else{
                holder.tv_user_name.setText("");
            }
            // With bis_version 1, a nonzero service_money is shown as the service fee. When it is
            // 0, the label switches to head-office income and service_lock_money is shown instead.
            // For example, service_money 0 with service_lock_money 30 shows 30 under that label.
            if(bis_version == 1){
                if(bean.getService_money() != 0){
                    holder.tv_expected_income_txt.setText("预估服务费：");
                    holder.tv_expected_income.setText(NumFormatUtils.formatPrice(bean.getService_money()));
                }else{
                    holder.tv_expected_income_txt.setText("预估总公司收益：");
                    holder.tv_expected_income.setText(NumFormatUtils.formatPrice(bean.getService_lock_money()));
                }
            }else{
                // Any other bis_version always shows service_money under the service-fee label,
                // even when it is 0.
                holder.tv_expected_income_txt.setText("预估服务费：");
                holder.tv_expected_income.setText(NumFormatUtils.formatPrice(bean.getService_money()));
            }
        }else{
            // Outside mode 0 the name is blanked, and the row shows the shop's own income from
            // bis_money.
            holder.tv_user_name.setText("");
            holder.tv_expected_income_txt.setText("预估收入：");
            holder.tv_expected_income.setText(NumFormatUtils.formatPrice(bean.getBis_money()));
        }
        // A new child adapter is created per bind so that a reused holder shows this order's
        // goods_list.
        ClientOrderLogGoodsAdapter clientOrderLogGoodsAdapter = new ClientOrderLogGoodsAdapter(context, bean.getGoods_list());
        holder.rv_order_goods.setLayoutManager(new LinearLayoutManager(context));
        // Goods taps are forwarded with the bind-time order index added. For example, goods 1 of
        // order 4 calls onGoodsItemClick(4, 1).
        clientOrderLogGoodsAdapter.setOnItemClickListener(new ClientOrderLogGoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int goodsPosition) {
                if(onItemOptionListener != null){
                    onItemOptionListener.onGoodsItemClick(position, goodsPosition);
                }
            }
        });
        holder.rv_order_goods.setAdapter(clientOrderLogGoodsAdapter);
        // A tap anywhere on the row reports the order index through onItemClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemOptionListener != null){
                    onItemOptionListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder{
        RecyclerView rv_order_goods = $(R.id.rv_order_goods);
        TextView tv_order_no = $(R.id.tv_order_no);
        TextView tv_order_time = $(R.id.tv_order_time);
        TextView tv_state = $(R.id.tv_state);
        TextView tv_expected_income = $(R.id.tv_expected_income);
        TextView tv_user_name = $(R.id.tv_user_name);
        TextView tv_expected_income_txt = $(R.id.tv_expected_income_txt);
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemOptionListener(OnItemOptionListener onItemOptionListener) {
        this.onItemOptionListener = onItemOptionListener;
    }

    /**
     * The host implements these callbacks. Each position indexes the order list passed to the
     * constructor, and each goodsPosition indexes that order's goods_list.
     */
    public interface OnItemOptionListener{
        void onCancel(int position);

        void onToPay(int position);

        void onToAssess(int position);

        void onReceive(int position);

        void onToLogistics(int position);

        void onAfterSale(int position);

        void onItemClick(int position);

        void onGoodsItemClick(int position, int goodsPosition);
    }
}
