/*
 * Lays out one comment's image addresses as thumbnails, each loaded with
 * ImgLoadUtils.loadAssessImg into an item_comment_img row. CommentAdapter creates one per comment
 * and listens for taps, which arrive as the image's index in the list.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class CommentImgAdapter extends RecyclerView.Adapter<CommentImgAdapter.Holder> {
    /**
     * Held by reference; each string gives one row.
     */
    private List<String> been;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public CommentImgAdapter(Context context, List<String> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_img, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        ImgLoadUtils.loadAssessImg(context, been.get(position), holder.img);
        // The click is set on the image view rather than the whole item, and it is ignored until a
        // listener is registered.
        holder.img.setOnClickListener(new View.OnClickListener() {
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
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img = $(R.id.img);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
