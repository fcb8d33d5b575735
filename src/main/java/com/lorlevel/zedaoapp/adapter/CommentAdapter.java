/*
 * Shows comment rows with the author's avatar, a star rating, name, time and text, and a nested
 * four-column grid of the comment's images when it has any. Each bind builds a fresh
 * CommentImgAdapter for that comment's image list. An image tap is forwarded as onChildItemClick
 * with both the comment position and the image position. Row taps go to onItemClick. Both
 * callbacks pass through the single listener set by setOnItemClickListener and are dropped while
 * it is null.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.widget.StarIndicator;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {
    private List<AssessBean.DataBean.CommentListBean> been;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CommentAdapter(Context context, List<AssessBean.DataBean.CommentListBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ImgLoadUtils.loadHeader(context, been.get(position).getHead_pic(), holder.img_header);
        // The deliver, goods and service ranks go to NumFormatUtils.formatRank, and its result
        // sets how many stars the indicator shows.
        holder.si_star.setChoseNumber(NumFormatUtils.formatRank(been.get(position).getDeliver_rank(),
                been.get(position).getGoods_rank(),
                been.get(position).getService_rank()));
        holder.tv_comment_name.setText(been.get(position).getUsername());
        holder.tv_time.setText(NumFormatUtils.formatTime(been.get(position).getAdd_time()));
        holder.tv_comment_content.setText(been.get(position).getContent());
        // The grid is built only for a non-null, non-empty image list; null and empty lists both
        // take the else branch.
        if(been.get(position).getImg()!=null && been.get(position).getImg().size()>0){
            // A new 4-span GridLayoutManager is set on each bind, so a comment with 6 images fills
            // one row of 4 and a second row of 2.
            holder.rv_goods_cut.setLayoutManager(new GridLayoutManager(context, 4));
            CommentImgAdapter commentImgAdapter = new CommentImgAdapter(context, been.get(position).getImg());
            // position is captured from the outer bind, so an image tap also says which comment it
            // belongs to. For example, the third image of the second comment gives (1, 2).
            commentImgAdapter.setOnItemClickListener(new CommentImgAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int childPosition) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onChildItemClick(position,childPosition);
                    }
                }
            });
            holder.rv_goods_cut.setAdapter(commentImgAdapter);
        } else {
            // recycled holders must not keep another comment's images
            holder.rv_goods_cut.setAdapter(null);
        }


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

    public interface OnItemClickListener {
        void onItemClick(int position);

        /**
         * childPosition indexes the image list of the comment at position.
         */
        void onChildItemClick(int position,int childPosition);
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_header = $(R.id.img_header);
        StarIndicator si_star = $(R.id.si_star);
        RecyclerView rv_goods_cut = $(R.id.rv_goods_cut);
        TextView tv_comment_name = $(R.id.tv_comment_name);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_comment_content = $(R.id.tv_comment_content);
        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
