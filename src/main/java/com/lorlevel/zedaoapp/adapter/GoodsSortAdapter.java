package com.lorlevel.zedaoapp.adapter;

import android.content.Context;

import com.lorlevel.zedaoapp.bean.SortResultBean;

import java.util.List;

/**
 * SortAdapter under the name ProductListActivity uses; setSelectIndex is its setCheckItem.
 */
public class GoodsSortAdapter extends SortAdapter {

    public GoodsSortAdapter(Context context, List<SortResultBean.DataBean> been) {
        super(context, been);
    }

    public void setSelectIndex(int selectIndex) {
        setCheckItem(selectIndex);
    }
}
