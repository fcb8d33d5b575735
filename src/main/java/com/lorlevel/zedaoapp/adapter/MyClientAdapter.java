/*
 * Shows a client list in which each row has an avatar, a nickname and a registration time. The
 * constructor keeps the caller's list by reference and reads it on each bind. The rows have no
 * click handling.
 */
package com.lorlevel.zedaoapp.adapter;

import android.annotation.SuppressLint;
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
import com.lorlevel.zedaoapp.bean.ClientBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

//我的客户
public class MyClientAdapter extends RecyclerView.Adapter<MyClientAdapter.Holder> {
    private Context context;
    private List<ClientBean.DataBean.ListBean> been;

    public MyClientAdapter(Context context, List<ClientBean.DataBean.ListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public MyClientAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_my_client, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyClientAdapter.Holder holder, int position) {
        // All three fields come from the item at position: the avatar is loaded through
        // loadHeader, and reg_time is formatted by formatTimeNOs before display.
        ImgLoadUtils.loadHeader(context, been.get(position).getHead_pic(), holder.img_header);
        holder.tv_name.setText(been.get(position).getNickname());
        holder.tv_date.setText(NumFormatUtils.formatTimeNOs(been.get(position).getReg_time()));
    }

    @Override
    public int getItemCount() {
        // Returns the size of the held list, which must not be null. An empty list shows no rows.
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_header = $(R.id.img_header);
        TextView tv_name = $(R.id.tv_name);
        TextView tv_date = $(R.id.tv_date);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
