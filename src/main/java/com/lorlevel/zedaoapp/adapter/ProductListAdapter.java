/*
 * Shows goods in a RecyclerView in one of two row layouts, chosen for the whole list by the
 * viewType field rather than per item. getItemViewType maps that field to 1 or 2, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder fills the shared
 * fields, plus the comment count for layout 1. Taps on the add-to-cart icon and on the row go to
 * an optional listener with the bound position. setViewType only changes the field, so the owner
 * must trigger a rebind for rows already on screen.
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
import com.lorlevel.zedaoapp.bean.ProductDataBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.widget.LineTextView;

import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Holder> {

    private Context context;
    private List<ProductDataBean.DataBean.GoodsListBean> been;
    /**
     * Defaults to 2, and any value other than 1 is treated as 2.
     */
    private int viewType = 2;

    public ProductListAdapter(Context context, List<ProductDataBean.DataBean.GoodsListBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup p, int vt) {
        Holder h;
        View v;
        // Type 1 builds a Holder1, which adds the comment views. Type 2 and any unexpected type
        // fall through to the layout 2 Holder.
        switch (vt) {
            case 1:
                v = LayoutInflater.from(context).inflate(R.layout.item_product_list_1, p, false);
                h = new Holder1(v);
                break;
            case 2:
            default:
                v = LayoutInflater.from(context).inflate(R.layout.item_product_list_2, p, false);
                h = new Holder(v);
        }
        return h;
    }

    @Override
    public int getItemViewType(int p) {
        // The position is ignored, so all rows share one type. For example, viewType 5 yields 2.
        return viewType == 1 ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder h, final int p) {
        int vt = getItemViewType(p);
        switch (vt) {
            case 1:
                // The cast relies on onCreateViewHolder having built a Holder1 for type 1, and on
                // viewType being unchanged since that holder was created.
                Holder1 h1 = (Holder1) h;
                // Shows the comment count followed by a fixed text suffix.
                h1.tv_comment_count.setText(been.get(p).getComment_count() + "条评论");
                break;
            case 2:
                break;
            default:
                break;
        }
        // Item content is only filled for the known view types
        if (vt == 1 || vt == 2) {
            // These shared fields are bound for both layouts, so each layout must contain every
            // view that Holder looks up.
            ImgLoadUtils.loadGoodsCover(context, been.get(p).getThum_image(), h.img_cover);
            h.tv_title.setText(been.get(p).getGoods_name());
            h.tv_weight.setText(been.get(p).getGoods_desc());
            h.tv_price.setText(NumFormatUtils.formatPrice(been.get(p).getShop_price()));
        }

        // The icon has its own handler, separate from the row handler below, so adding to the cart
        // and opening the item are reported as different callbacks.
        h.img_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onAddCart(p);
                }
            }
        });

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

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onAddCart(int p);

        void onItemClick(int p);
    }

    class Holder extends AbsBaseRvHolder {
        ImageView img_cover = $(R.id.img_cover);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_weight = $(R.id.tv_weight);
        LineTextView tv_region_price = $(R.id.tv_region_price);
        ImageView img_add_cart = $(R.id.img_add_cart);
        TextView tv_price = $(R.id.tv_price);

        public Holder(@NonNull View v) {
            super(v);
        }
    }

    /**
     * Extends Holder so layout 1 rows reuse the shared binding, which means layout 1 must carry
     * the ids of Holder as well as its own.
     */
    class Holder1 extends Holder {
        TextView tv_praise_percent = $(R.id.tv_praise_percent);
        TextView tv_comment_count = $(R.id.tv_comment_count);

        public Holder1(@NonNull View v) {
            super(v);
        }
    }
}
