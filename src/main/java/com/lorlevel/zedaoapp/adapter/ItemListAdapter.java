package com.lorlevel.zedaoapp.adapter;

import android.content.Context;

import com.alibaba.android.vlayout.LayoutHelper;

import java.util.List;

/**
 * An ItemAdapter with one row per element of data; the size is read live, so changing the list
 * and calling notifyDataSetChanged updates the section.
 */
public class ItemListAdapter extends ItemAdapter {
    private List<?> data;

    public ItemListAdapter(Context context, LayoutHelper layoutHelper, int layoutId, List<?> data, int viewType) {
        super(context, layoutHelper, layoutId, 0, viewType);
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
