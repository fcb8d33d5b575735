package com.lorlevel.zedaoapp.bean;

/**
 * A share target in PopShare: icon drawable id and name.
 */
public class ShareItemBean {

    private int rId;
    private String name;

    public ShareItemBean(int rId, String name) {
        this.rId = rId;
        this.name = name;
    }

    public int getrId() {
        return rId;
    }

    public String getName() {
        return name;
    }
}
