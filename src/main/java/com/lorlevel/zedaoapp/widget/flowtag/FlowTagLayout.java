/*
 * Arranges the views of a ListAdapter in rows, starting a new row when the next child would pass
 * the available width. setAdapter moves the one DataSetObserver to the new adapter, so every
 * change or invalidation calls reload. reload turns the adapter's items into children, reusing the
 * child at each position as the view to convert, and then asks for a new layout. onMeasure and
 * onLayout apply the same wrapping rule to the non-GONE children, margins included. The
 * layout-params overrides give each child MarginLayoutParams, which both methods cast to.
 */
package com.lorlevel.zedaoapp.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out an adapter's views left to right, wrapping to a new line when a row is full.
 */
public class FlowTagLayout extends ViewGroup {

    /**
     * The current adapter, or null; reload counts null as zero items, so the layout ends up empty.
     */
    private ListAdapter adapter;
    /**
     * A single observer lives as long as the view, so setAdapter can unregister exactly the
     * instance it registered on the previous adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reload();
        }

        @Override
        public void onInvalidated() {
            reload();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering first stops the old adapter's later changes from rebuilding this view;
        // removeAllViews then keeps its views from being offered to the new adapter for reuse.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reload();
    }

    /**
     * The child at position i, if any, goes to getView as the view to convert; if the adapter
     * returns that same object it stays, otherwise it is replaced at i. Example: 5 children and a
     * new count of 3 rebuild positions 0 to 2, then removeViews(3, 2) drops the two extra
     * children. Selection is set again on every reload from isSelectedPosition, but only when the
     * adapter implements OnInitSelectedPosition.
     */
    private void reload() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = adapter.getView(i, old, this);
            if (child != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(child, i);
            }
            if (adapter instanceof OnInitSelectedPosition) {
                child.setSelected(((OnInitSelectedPosition) adapter).isSelectedPosition(i));
            }
        }
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width gives no limit, so every child stays on one row.
        int maxLine = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The lineWidth > 0 test puts a child wider than the line alone on its own row instead
            // of leaving an empty row. Example: with maxLine 300 and widths 120, 120 and 100, the
            // third gives 240 + 100 > 300, so it wraps and the first row's height is added.
            if (lineWidth > 0 && lineWidth + w > maxLine) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row is never closed inside the loop, so its height is added here; with no
        // visible children only the padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        usedWidth += getPaddingLeft() + getPaddingRight();
        // EXACTLY keeps the given width; otherwise resolveSize caps the widest row plus padding at
        // an AT_MOST size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(usedWidth, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrapping test as in onMeasure, expressed in this view's coordinates
            // (x starts at the left padding).
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            // The child is placed inside its margins, while x moves on by the full margin box.
            int cl = x + lp.leftMargin, ct = y + lp.topMargin;
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /**
     * These overrides make any child added here carry MarginLayoutParams, so the casts in
     * onMeasure and onLayout hold.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
