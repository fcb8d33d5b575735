/*
 * Lists share targets as rows with an icon and a name, reading each item by position from the list
 * given to the constructor. onCreateViewHolder inflates one layout for all rows. onBindViewHolder
 * fills the name, loads the icon through ImgLoadUtils.loadRes from the item's getrId value, and
 * makes the whole row clickable. A tap goes to an optional listener with the bound position.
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
import com.lorlevel.zedaoapp.bean.ShareItemBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;

import java.util.List;

public class SharePlatAdapter extends RecyclerView.Adapter<SharePlatAdapter.Holder> {

    private Context context;
    private List<ShareItemBean> been;

    public SharePlatAdapter(Context context, List<ShareItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_share_plat, p, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, final int p) {
        h.tv_name.setText(been.get(p).getName());
        // The icon goes through ImgLoadUtils.loadRes with the adapter's context instead of being
        // set on the ImageView directly.
        ImgLoadUtils.loadRes(context, been.get(p).getrId(), h.img);

        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so one set after binding still works.
                // While it is null, the tap does nothing.
                if (onItemClickListene != null) {
                    onItemClickListene.onItemClick(p);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * Assigned only through setOnItemClickListene and null until then.
     */
    private OnItemClickListener onItemClickListene;

    public void setOnItemClickListene(OnItemClickListener onItemClickListene) {
        this.onItemClickListene = onItemClickListene;
    }

    public interface OnItemClickListener {
        void onItemClick(int p);
    }

    /**
     * Holds the icon and name views that onBindViewHolder fills for each row.
     */
    class Holder extends AbsBaseRvHolder {
        ImageView img = $(R.id.img);
        TextView tv_name = $(R.id.tv_name);

        public Holder(@NonNull View v) {
            super(v);
        }
    }
}
