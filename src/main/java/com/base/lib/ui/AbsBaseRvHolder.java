/*
 * RecyclerView holder whose $ finds a child view of the item by id, typed by the caller.
 */
package com.base.lib.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AbsBaseRvHolder extends RecyclerView.ViewHolder {

    public AbsBaseRvHolder(View itemView) {
        super(itemView);
    }

    protected <T extends View> T $(int id) {
        return itemView.findViewById(id);
    }
}
