/*
 * Lists browsing-history goods with a cover, name and formatted price. Taps on the row content and
 * on a delete button go to an optional listener. onCreateViewHolder inflates one layout for every
 * row, and onBindViewHolder fills it by position from the list given to the constructor and wires
 * both click handlers. The adapter never changes the list itself, so what happens on delete is up
 * to the listener.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.ui.AbsBaseRvHolder;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.ScanHistoryBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class ScanAdapter extends RecyclerView.Adapter<ScanAdapter.Holder> {

    private Context context;
    private List<ScanHistoryBean.DataBean.VisitListBean> been;

    public ScanAdapter(Context context, List<ScanHistoryBean.DataBean.VisitListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_scan, p, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, final int p) {
        ImgLoadUtils.loadGoodsCover(context, been.get(p).getThum_image(), h.img_cover);
        h.tv_title.setText(been.get(p).getGoods_name());
        h.tv_price.setText(NumFormatUtils.formatPrice(been.get(p).getShop_price()));
        // Row taps are caught on rlt_content rather than itemView, and the delete button has its
        // own handler, so the two actions are reported separately.
        h.rlt_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(p);
                }
            }
        });

        // The index passed to onDelete is the position at bind time. After the owner removes an
        // item, the rows must be rebound for later indexes to match the entries in been.
        h.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onDelete(p);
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

        void onDelete(int p);
    }
    class Holder extends AbsBaseRvHolder {
        RelativeLayout rlt_content = $(R.id.rlt_content);
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_intro = $(R.id.tv_intro);
        TextView tv_price = $(R.id.tv_price);
        Button btn_delete = $(R.id.btn_delete);

        public Holder(@NonNull View v) {
            super(v);
        }
    }
}
