/*
 * Renders a list of order log entries as a vertical timeline in a RecyclerView, one row per entry
 * of the list given to the constructor. onCreateViewHolder inflates the row layout.
 * onBindViewHolder picks the icon and connector lines from the row's position and fills in the
 * action note and formatted log time. Row taps are passed to an optional listener. The list is
 * kept as the same object the caller passed in, so the caller must notify the adapter after
 * changing it.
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
import com.lorlevel.zedaoapp.bean.OrderLogDetailBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class OrderProgressAdapter extends RecyclerView.Adapter<OrderProgressAdapter.Holder> {
    private Context context;
    private List<OrderLogDetailBean.DataBean.OrderActionListBean> been;

    public OrderProgressAdapter(Context context, List<OrderLogDetailBean.DataBean.OrderActionListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_order_progress, p, false);
        Holder h = new Holder(v);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, final int p) {
        // Row 0 gets its own icon, and every later row shares the gray dot.
        if (p == 0) {
            h.img.setImageResource(R.drawable.ic_logistics_local);
        } else {
            h.img.setImageResource(R.drawable.ic_logistics_dot_gray);
        }

        // The first row hides the line above its icon and the last row hides the line below, so
        // the timeline begins and ends at an icon. With a single entry only the p == 0 branch
        // runs, so that row keeps its bottom line visible.
        if (p == 0) {
            h.line_top_vertical.setVisibility(View.INVISIBLE);
            h.line_bottom_vertical.setVisibility(View.VISIBLE);
        } else if (p == been.size() - 1) {
            h.line_top_vertical.setVisibility(View.VISIBLE);
            h.line_bottom_vertical.setVisibility(View.INVISIBLE);
        } else {
            h.line_top_vertical.setVisibility(View.VISIBLE);
            h.line_bottom_vertical.setVisibility(View.VISIBLE);
        }

        h.tv_title.setText(been.get(p).getAction_note());
        h.tv_time.setText(NumFormatUtils.formatTime(been.get(p).getLog_time()));

        // The listener field is read when the tap happens, so a listener set after binding still
        // gets taps. The index passed on is the position at bind time.
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Stays null until setOnItemClickListener is called, and taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int p);
    }

    /**
     * Holds the row's icon, its two texts and the two connector lines that onBindViewHolder shows
     * or hides.
     */
    class Holder extends AbsBaseRvHolder {
        ImageView img = $(R.id.img);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_time = $(R.id.tv_time);
        View line_top_vertical = $(R.id.line_top_vertical);
        View line_bottom_vertical = $(R.id.line_bottom_vertical);

        public Holder(@NonNull View v) {
            super(v);
        }
    }
}
