/*
 * Maps a share payload reply: data wraps title, description, image and link strings, each null
 * when absent and read through getters only.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class ShareDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String title;
        private String desc;
        private String imgUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
