/*
 * Tab entry for the flyco tab layout's CustomTabEntity. It holds a title and selected and
 * unselected icon ids, fixed in the constructor and handed back unchanged by the three getters.
 */
package com.lorlevel.zedaoapp.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

public class OrderTabBean implements CustomTabEntity {

    private String title;
    private int selectIc, unSelectIc;

    public OrderTabBean(String title, int selectIc, int unSelectIc) {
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
