package com.lorlevel.zedaoapp.adapter;

import android.view.View;

import java.util.List;

/**
 * The List&lt;View&gt; pager of the vlayout banner sections: the same adapter as ProductDetailImgAdapter.
 */
public class GHPagerAdapter extends ProductDetailImgAdapter {

    public GHPagerAdapter(List<View> views) {
        super(views);
    }
}
