/*
 * Shows the images picked for an application as thumbnails, plus an add tile while there are fewer
 * than three. getItemCount and onBindViewHolder agree on this rule: the position equal to the list
 * size is the add tile. Every tap, on an image or on the add tile, reaches onItemClick with its
 * position. The handler tells the two cases apart by comparing that position with the list size.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ImgBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class ApplyImgAdapter extends RecyclerView.Adapter<ApplyImgAdapter.Holder> {
    private Context context;
    private List<ImgBean> been;
    private OnItemClickListener onItemClickListener;

    public ApplyImgAdapter(Context context, List<ImgBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_apply_img, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // A position equal to the list size occurs only when getItemCount added the extra tile;
        // there the delete icon is hidden and the fixed add drawable is shown.
        if (position == been.size()) {
            holder.img_delete.setVisibility(View.GONE);
            holder.img.setImageResource(R.drawable.ic_add_img);
        } else {
            holder.img_delete.setVisibility(View.VISIBLE);
            ImgLoadUtils.loadAssessImg(context, been.get(position).getImgPath(), holder.img);
        }
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: 0 images give 1 row (only the add tile), 2 images give 3 rows, 3 images give 3
        // rows with no add tile, and larger lists show all their images with no add tile.
        if (been.size() < 3) {
            return been.size() + 1;
        } else {
            return been.size();
        }
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img, img_delete;

        public Holder(View itemView) {
            super(itemView);
            img = $(R.id.img);
            img_delete = $(R.id.img_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
