package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

/**
 * Answer of the many calls that report only success; a few also fill data.
 */
public class GeneralResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private UserInfoBean userInfo;
        private String content_url;
        private int collect_id;

        public UserInfoBean getUserInfo() { return userInfo; }
        public String getContent_url() { return content_url; }
        public int getCollect_id() { return collect_id; }
    }
}
