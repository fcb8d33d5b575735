/*
 * Tab entry for a tab strip. It holds a title and the ids of a selected and an unselected icon,
 * which are set once in the constructor and returned unchanged by the three TabEntity getters.
 */
package com.lorlevel.zedaoapp.bean;

import com.lorlevel.zedaoapp.widget.tablayout.entity.TabEntity;

public class MainTabBean implements TabEntity {

    private String title;
    private int selectIc, unSelectIc;

    public MainTabBean(String title, int selectIc, int unSelectIc) {
        this.title = title;
        this.selectIc = selectIc;
        this.unSelectIc = unSelectIc;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectIc;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectIc;
    }
}
