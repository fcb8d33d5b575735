/*
 * Pages a fixed list of prebuilt views in a ViewPager. instantiateItem adds the view for a
 * position and returns it as the page key, and destroyItem removes it again. notifyDataSetChanged
 * is overridden so that a refresh rebuilds every page.
 */
package com.lorlevel.zedaoapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * @ClassName ProductDetailImgAdapter
 * @Description PagerAdapter
 */
public class ProductDetailImgAdapter extends PagerAdapter {

    private List<View> views;
    /**
     * Counts down the pages that still have to report POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public ProductDetailImgAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public void notifyDataSetChanged() {
        // This is set before the super call so the getItemPosition calls made during that refresh
        // already see it. For example, with 3 views the next 3 calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate that page, so pages whose
        // content changed in place are redrawn. Once the count reaches zero, the default answer is
        // used again.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
