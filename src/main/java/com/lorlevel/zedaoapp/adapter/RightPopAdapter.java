/*
 * Supplies a popup's list of icon-and-title items to an AdapterView and reuses row views through
 * the convertView pattern. getView inflates a row only when no recycled view is offered. It stores
 * the row's two child views in a ViewHolder kept as the view's tag, so later calls read them from
 * the tag instead of searching the view again.
 */
package com.lorlevel.zedaoapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.PopItemBean;

import java.util.List;

/**
 * @ClassName RightPopAdapter
 * @Description 显示popwindow item
 */
public class RightPopAdapter extends BaseAdapter {

    private Context context;
    private List<PopItemBean> been;

    public RightPopAdapter(Context context, List<PopItemBean> been) {
        this.context = context;
        this.been = been;
    }

    @Override
    public int getCount() {
        return been.size();
    }

    @Override
    public PopItemBean getItem(int p) {
        return been.get(p);
    }

    @Override
    public long getItemId(int p) {
        // The position doubles as the item id, so ids stay stable only while the list is
        // unchanged.
        return p;
    }

    @Override
    public View getView(int p, View cv, ViewGroup vg) {
        ViewHolder holder;
        View v;
        if (cv == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the item's root element are
            // not applied.
            v = LayoutInflater.from(context).inflate(R.layout.item_right_pop, null);
            holder.img_icon = v.findViewById(R.id.img_icon);
            holder.tv_item = v.findViewById(R.id.tv_item);
            v.setTag(holder);
        } else {
            v = cv;
            // A recycled view carries the ViewHolder attached in the branch above, because this
            // method is what creates the rows.
            holder = (ViewHolder) v.getTag();
        }

        holder.img_icon.setImageResource(been.get(p).getIconId());
        holder.tv_item.setText(been.get(p).getTitle());

        return v;
    }

    class ViewHolder {
        ImageView img_icon;
        TextView tv_item;
    }
}
