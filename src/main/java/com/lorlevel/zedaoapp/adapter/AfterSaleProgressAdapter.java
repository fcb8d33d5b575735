/*
 * Lists after-sale service requests, each row showing the service number behind a fixed label, a
 * status text, the goods name, a status description and a formatted creation time. Only the
 * details button reacts to taps: it forwards the row position to onToDetail of the optional
 * listener.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AfterSaleProgressBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class AfterSaleProgressAdapter extends RecyclerView.Adapter<AfterSaleProgressAdapter.Holder> {
    private Context context;
    private List<AfterSaleProgressBean.DataBean.ReturnListBean> been;
    private OnItemClickListener onItemClickListener;

    public AfterSaleProgressAdapter(Context context, List<AfterSaleProgressBean.DataBean.ReturnListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_after_sale_progress, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The label prefix is joined directly to return_sn, with no space between them.
        holder.tv_service_no.setText("服务单号:" + been.get(position).getReturn_sn());
        // Both status texts are shown as the bean delivers them; no status code is mapped to text
        // here.
        holder.tv_service_name.setText(been.get(position).getStatus_str());
        holder.tv_service_title.setText(been.get(position).getGoods_name());
        holder.tv_service_content.setText(been.get(position).getStatus_desc());
        // The creation time goes through the same formatter that the order lists use.
        holder.tv_service_date.setText(NumFormatUtils.formatTime(been.get(position).getAddtime()));
        // The listener field is read when the click happens, so setting or clearing it after
        // binding takes effect without a rebind.
        holder.tv_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onToDetail(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_service_no, tv_service_name, tv_service_title, tv_service_content, tv_service_date, tv_to_detail;

        public Holder(View itemView) {
            super(itemView);
            tv_service_no = $(R.id.tv_service_no);
            tv_service_name = $(R.id.tv_service_name);
            tv_service_title = $(R.id.tv_service_title);
            tv_service_content = $(R.id.tv_service_content);
            tv_service_date = $(R.id.tv_service_date);
            tv_to_detail = $(R.id.tv_to_detail);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Positions index the list given to the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onToDetail(int position);
    }
}
