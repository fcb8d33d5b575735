/*
 * Shape of a token response whose data object carries one access token string, read only through
 * its getter.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class YSTokenBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
