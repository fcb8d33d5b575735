/*
 * Backs a RecyclerView whose rows are inflated from item_zhibo. The row count is fixed, and
 * onBindViewHolder changes none of a row's views, so every row shows the layout as inflated. The
 * constructor stores the context used for inflation and a data list.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ZhiboDataBean;

import java.util.List;

public class ZhiboAdapter extends RecyclerView.Adapter<ZhiboAdapter.Holder> {

    private Context context;
    private List<ZhiboDataBean.DataBean> been;
    private OnOptionListener onOptionListener;

    public ZhiboAdapter(Context context, List<ZhiboDataBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View rootView= LayoutInflater.from(context).inflate(R.layout.item_zhibo,viewGroup,false);
        return new Holder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {

    }
    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    @Override
    public int getItemCount() {
        // The count is a constant six, so the size of the been list has no effect on how many rows
        // appear.
        return 6;
    }

    class Holder extends AbsBaseRvHolder{
        TextView tv_receiver,tv_receiver_mobile,tv_addr,tv_edit,tv_default,tv_delete;
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Callbacks for a row tap, edit, delete and set-default, each taking the row position.
     */
    public interface OnOptionListener{
        void onItemClick(int position);
        void onEdit(int position);
        void onDelete(int position);
        void onSetDefault(int position);
    }
}
