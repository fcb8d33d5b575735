/*
 * Draws a vertical timeline of tracking events, one item_logistics row per ExpressInfoBean, and
 * picks the icon and the connecting line segments from the row's position. Row 0 gets the location
 * icon and no upper line, and every later row gets a gray dot and an upper line. The lower line is
 * hidden only on the last row, so the segments of neighbouring rows join into one line between the
 * first and last icons.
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
import com.lorlevel.zedaoapp.bean.LogisticsBean;

import java.util.List;

/**
 * Tracking events as a timeline drawn like OrderProgressAdapter: row 0 is the latest event.
 */
public class LogisticsAdapter extends RecyclerView.Adapter<LogisticsAdapter.Holder> {
    private Context context;
    private List<LogisticsBean.DataBean.ExpressInfoBean> been;

    public LogisticsAdapter(Context context, List<LogisticsBean.DataBean.ExpressInfoBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_logistics, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Both branches set the icon and the top line, because a recycled holder keeps whatever
        // its previous row set.
        if (position == 0) {
            holder.img.setImageResource(R.drawable.ic_logistics_local);
            holder.line_top_vertical.setVisibility(View.INVISIBLE);
        } else {
            holder.img.setImageResource(R.drawable.ic_logistics_dot_gray);
            holder.line_top_vertical.setVisibility(View.VISIBLE);
        }
        // With a single event, position 0 is also size - 1, so both lines are hidden and only the
        // icon shows. INVISIBLE, unlike GONE, keeps the line's space in the layout.
        holder.line_bottom_vertical.setVisibility(position == been.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.tv_title.setText(been.get(position).getContext());
        holder.tv_time.setText(been.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img = $(R.id.img);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_time = $(R.id.tv_time);
        View line_top_vertical = $(R.id.line_top_vertical);
        View line_bottom_vertical = $(R.id.line_bottom_vertical);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
