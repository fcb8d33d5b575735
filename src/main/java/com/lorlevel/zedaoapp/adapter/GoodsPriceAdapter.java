/*
 * RecyclerView adapter that shows price range names and marks one row as selected. A click does
 * not change the selection by itself: the row's position goes to the listener, and the caller
 * decides whether to call setSelectIndex, which redraws every row.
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
import com.lorlevel.zedaoapp.bean.GoodsPriceDataBean;

import java.util.List;

/**
 * Single-choice list of price ranges, drawn like SortAdapter: the row at selectIndex is selected.
 */
public class GoodsPriceAdapter extends RecyclerView.Adapter<GoodsPriceAdapter.Holder> {
    /**
     * -1 selects no row, and so does any index outside the list.
     */
    private int selectIndex = -1;
    private Context context;
    private List<GoodsPriceDataBean.DataBean.PriceListBean> been;
    private OnItemClickListener onItemClickListener;

    public GoodsPriceAdapter(Context context, List<GoodsPriceDataBean.DataBean.PriceListBean> been) {
        this.context = context;
        this.been = been;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds every row, since both the old and the new selected row must redraw.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_price, viewGroup, false);
        return new Holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.tv_item.setText(been.get(position).getName());
        // setSelected drives the selected state of the TextView's drawables and colours.
        holder.tv_item.setSelected(position == selectIndex);
        // Replaced on each bind; it reports the position the row was last bound with.
        holder.tv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before a listener is set are ignored.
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

    class Holder extends AbsBaseRvHolder {
        /**
         * Initialized after super(itemView), so the lookup searches this row's item_goods_price
         * view.
         */
        TextView tv_item = $(R.id.tv_item);

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
