/*
 * Shows a list of collected goods, each row with a cover image, name and formatted price, plus a
 * cancel image. The owner passes in the list and registers an OnItemClickListener.
 * onCreateViewHolder inflates item_collection, and onBindViewHolder fills it from the list entry
 * at the same index. Taps on the row and on the cancel image are reported only as positions, so
 * the owner reads or removes the entry in its own list and must notify the adapter after changing
 * it.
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
import com.lorlevel.zedaoapp.bean.CollectionBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.Holder> {
    /**
     * Held by reference rather than copied, so getItemCount follows the owner's list and changes
     * show after a notify call.
     */
    private List<CollectionBean.DataBean.CollectListBean> been;
    private Context context;
    /**
     * Null until setOnItemClickListener is called; both click handlers check for null, so earlier
     * taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public CollectionAdapter(Context context, List<CollectionBean.DataBean.CollectListBean> been) {
        this.context = context;
        this.been = been;

    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The cover, name and price all come from the entry at position; the price text is
        // whatever formatPrice returns for getShop_price.
        ImgLoadUtils.loadGoodsCover(context, been.get(position).getThum_image(), holder.img_cover);
        holder.tv_title.setText(been.get(position).getGoods_name());
        holder.tv_price.setText(NumFormatUtils.formatPrice(been.get(position).getShop_price()));
        // Listeners are replaced on every bind, so a recycled holder reports the position from its
        // latest bind.
        holder.img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancel(position);
                }
            }
        });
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
     * onCancel is for the cancel image and onItemClick for the rest of the row; both receive only
     * the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancel(int position);
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_weight = $(R.id.tv_weight);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_praise_percent = $(R.id.tv_praise_percent);
        TextView tv_comment_count = $(R.id.tv_comment_count);
        ImageView img_cancel = $(R.id.img_cancel);

        public Holder(@NonNull View itemView) {
            super(itemView);

        }
    }
}
