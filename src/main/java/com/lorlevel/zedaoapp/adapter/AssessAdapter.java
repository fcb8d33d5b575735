/*
 * Lists product reviews, each row with a star rating, the reviewer name, a formatted time, the
 * review text and, when the review has images, a four-column grid of them. The star count is not a
 * stored field; NumFormatUtils.formatRank computes it from the delivery, goods and service ranks.
 * The image grid is driven by a new CommentImgAdapter created on each bind.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.widget.StarIndicator;

import java.util.List;

public class AssessAdapter extends RecyclerView.Adapter<AssessAdapter.Holder> {
    private Context context;
    private List<AssessBean.DataBean.CommentListBean> been;

    public AssessAdapter(Context context, List<AssessBean.DataBean.CommentListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_assess, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The three separate ranks are combined by formatRank into the single number of stars that
        // the indicator shows.
        holder.si_star.setChoseNumber(NumFormatUtils.formatRank(been.get(position).getDeliver_rank(), been.get(position).getGoods_rank(), been.get(position).getService_rank()));
        holder.tv_comment_name.setText(been.get(position).getUsername());
        holder.tv_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        holder.tv_comment_content.setText(been.get(position).getContent());
        // A null image list and an empty one both skip the grid and fall through to the clearing
        // branch.
        if (been.get(position).getImg() != null && been.get(position).getImg().size() > 0) {
            // A new four-column GridLayoutManager and a new adapter are created on every bind that
            // has images, replacing whatever the recycled holder carried.
            holder.rv_goods_cut.setLayoutManager(new GridLayoutManager(context, 4));
            holder.rv_goods_cut.setAdapter(new CommentImgAdapter(context, been.get(position).getImg()));
        } else {
            // a recycled holder must not keep the previous comment's images
            holder.rv_goods_cut.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    class Holder extends AbsBaseRvHolder {
        StarIndicator si_star;
        RecyclerView rv_goods_cut;
        TextView tv_comment_name, tv_time, tv_comment_content;

        public Holder(View itemView) {
            super(itemView);
            si_star = $(R.id.si_star);
            rv_goods_cut = $(R.id.rv_goods_cut);
            tv_comment_name = $(R.id.tv_comment_name);
            tv_time = $(R.id.tv_time);
            tv_comment_content = $(R.id.tv_comment_content);
        }
    }
}
