/*
 * Lists messages in a RecyclerView and reports row taps to an optional listener. onBindViewHolder
 * fills title, time and content from the MsgBean at the position and attaches a new click listener
 * to the whole row on every bind. That listener reads the onItemClickListener field at click time,
 * so setOnItemClickListener may be called before or after rows are bound. While the field is null,
 * taps do nothing.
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
import com.lorlevel.zedaoapp.bean.MsgListBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

/**
 * Message rows: title, send time and content.
 */
public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.Holder> {
    private Context context;
    private List<MsgListBean.DataBean.MsgBean> been;
    private OnItemClickListener onItemClickListener;

    public MsgListAdapter(Context context, List<MsgListBean.DataBean.MsgBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.tv_title.setText(been.get(position).getTitle());
        holder.tv_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        holder.tv_msg_content.setText(been.get(position).getContent());
        // The captured position is the bind-time index. A row reports a new index only after
        // RecyclerView binds it again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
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

    /**
     * Receives that bind-time position, which indexes the same list that was passed to the
     * constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    class Holder extends AbsBaseRvHolder {
        TextView tv_title = $(R.id.tv_title);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_msg_content = $(R.id.tv_msg_content);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
