/*
 * RecyclerView adapter that binds each category's image and name into item_home_sort_0 rows and
 * forwards item clicks as positions to a listener.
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
import com.lorlevel.zedaoapp.bean.HomeDataBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

/**
 * The home page's horizontal category row: icon and name of each entry.
 */
public class HomeSortAdapter extends RecyclerView.Adapter<HomeSortAdapter.Holder> {
    private Context context;
    private List<HomeDataBean.DataBean.ListBean> been;
    private OnItemClickListener onItemClickListener;

    public HomeSortAdapter(Context context, List<HomeDataBean.DataBean.ListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_sort_0, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The image goes through ImgLoadUtils.loadIcon2 with the item's getBimgobject value.
        ImgLoadUtils.loadIcon2(context, been.get(position).getBimgobject(), holder.img);
        holder.tv_name.setText(been.get(position).getName());
        // The whole row is the touch target, and the position is captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks do nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return been.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        /**
         * Initialized after super(itemView), so the lookups find img and tv_name in this row's
         * layout.
         */
        ImageView img = $(R.id.img);
        TextView tv_name = $(R.id.tv_name);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
