/*
 * Shows sort entries as text rows in a RecyclerView, with at most one row highlighted. The caller
 * picks the highlighted index through setCheckItem. onBindViewHolder compares each position with
 * that index to set the TextView's selected state. A tap on a row's text is passed on as its
 * position to the listener set with setOnItemClickListener.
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
import com.lorlevel.zedaoapp.bean.SortResultBean;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.Holder> {

    /**
     * Index of the highlighted row. -1 matches no position, so no row is selected until
     * setCheckItem is called.
     */
    private int checkItem=-1;
    private Context context;
    private List<SortResultBean.DataBean> been;
    private OnItemClickListener onItemClickListener;

    public SortAdapter(Context context, List<SortResultBean.DataBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        // notifyDataSetChanged rebinds every row, so the old highlighted row is cleared in the
        // same pass that selects the new one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_sort,viewGroup,false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.tv_item.setText(been.get(position).getName());

        // Both branches are needed because holders are recycled; a view last bound as the checked
        // row would otherwise stay selected.
        if(position==checkItem){
            holder.tv_item.setSelected(true);
        }else {
            holder.tv_item.setSelected(false);
        }
        holder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener!=null){
                    // Reports the position captured when this row was bound, not one looked up at
                    // click time.
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class Holder extends AbsBaseRvHolder{
        TextView tv_item;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_item=$(R.id.tv_item);
        }
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
