/*
 * Shows a list of saved delivery addresses as rows built from item_addr, each with the receiver
 * name, a formatted mobile number, a combined address line and a default marker. The list passed
 * to the constructor is held by reference, so getItemCount and every bind read it directly. User
 * actions are not handled here: row taps and the default, delete and edit buttons are forwarded
 * with the row position to an optional OnOptionListener set through setOnOptionListener. Nothing
 * happens on a tap while no listener is set.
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
import com.lorlevel.zedaoapp.bean.AddrResultBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;

import java.util.List;

public class AddrAdapter extends RecyclerView.Adapter<AddrAdapter.Holder> {
    private Context context;
    private List<AddrResultBean.DataBean.AddressListBean> been;
    private OnOptionListener onOptionListener;

    public AddrAdapter(Context context, List<AddrResultBean.DataBean.AddressListBean> been) {
        this.context = context;
        this.been = been;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_addr, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The default label is selected only when is_default equals exactly 1; any other value,
        // including 0, leaves it unselected, so the layout can style the two states through
        // selector drawables.
        holder.tv_default.setSelected(been.get(position).getIs_default() == 1);
        holder.tv_receiver.setText(been.get(position).getConsignee());
        holder.tv_receiver_mobile.setText(NumFormatUtils.formatPhone(been.get(position).getMobile()));
        // Province, city and district are joined without separators and only the detail address is
        // set off by one space, e.g. province "A", city "B", district "C" and address "No. 5" give
        // "ABC No. 5".
        holder.tv_addr.setText(been.get(position).getProvince_name()
                + been.get(position).getCity_name() + been.get(position).getDistrict_name()
                + " " + been.get(position).getAddress());
        // Each click listener looks up the field when the click happens, not at bind time, so a
        // listener set after binding still receives clicks; the position passed is the one this
        // row had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionListener != null) {
                    onOptionListener.onItemClick(position);
                }
            }
        });
        holder.tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionListener != null) {
                    onOptionListener.onSetDefault(position);
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionListener != null) {
                    onOptionListener.onDelete(position);
                }
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onOptionListener != null) {
                    onOptionListener.onEdit(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return been.size();
    }

    /**
     * The views are resolved once through the base holder's $ lookup, so each bind only sets
     * values on them.
     */
    class Holder extends AbsBaseRvHolder {
        TextView tv_receiver, tv_receiver_mobile, tv_addr, tv_default, tv_delete, tv_edit;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_receiver = $(R.id.tv_receiver);
            tv_receiver_mobile = $(R.id.tv_receiver_mobile);
            tv_addr = $(R.id.tv_addr);
            tv_default = $(R.id.tv_default);
            tv_delete = $(R.id.tv_delete);
            tv_edit = $(R.id.tv_edit);
        }
    }

    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    /**
     * Callbacks for the four row actions; each receives an index into the list given to the
     * constructor.
     */
    public interface OnOptionListener {
        void onItemClick(int position);

        void onSetDefault(int position);

        void onDelete(int position);

        void onEdit(int position);
    }
}
