/*
 * Holds one menu entry whose values are set only by its constructors and read back through
 * getters, since it has no setters.
 */
package com.lorlevel.zedaoapp.bean;

/**
 * An entry of the goods page's top-right menu. Type 0 opens clazz; any other type closes the page.
 */
public class PopItemBean {

    private int type;
    private String title;
    private int iconId;
    private Class<?> clazz;
    private boolean needLogin;

    public PopItemBean(int type, String title, int iconId, Class<?> clazz) {
        this.type = type;
        this.title = title;
        this.iconId = iconId;
        this.clazz = clazz;
    }

    /**
     * Delegates with type 0, so entries built here take the open-clazz path. Only this constructor
     * sets needLogin, which stays false for entries made by the four-argument constructor.
     */
    public PopItemBean(String title, int iconId, Class<?> clazz, boolean needLogin) {
        this(0, title, iconId, clazz);
        this.needLogin = needLogin;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }
}
