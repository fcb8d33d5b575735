package com.lorlevel.zedaoapp.bean;

/**
 * A web page's request to open an app screen: data names the target like a banner item does
 * (ctype, extend, name).
 */
public class H5OpenPageBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean extends PartBean {
    }
}
