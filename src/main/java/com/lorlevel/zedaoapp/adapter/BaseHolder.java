/*
 * Holder with typed lookups and shortcuts that set text, image resources and click listeners on
 * child views by id.
 */
package com.lorlevel.zedaoapp.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.ui.AbsBaseRvHolder;

/**
 * Holder of the vlayout sections (ItemAdapter, ItemListAdapter): views are looked up by id.
 */
public class BaseHolder extends AbsBaseRvHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * The type is inferred at the call site, so an id of another view class throws
     * ClassCastException there.
     */
    public <T extends View> T getView(int id) {
        return $(id);
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * The id must name a TextView in this item; an unknown id makes setText throw
     * NullPointerException.
     */
    public void setText(int id, CharSequence text) {
        TextView textView = getView(id);
        textView.setText(text);
    }

    public void setImageResource(int id, int resId) {
        ImageView imageView = getView(id);
        imageView.setImageResource(resId);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
