/*
 * Shape of a login response: the data object holds an int binding value and a UserInfoBean, and
 * every field is read only through its getter.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class WxLoginResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int binding;
        private UserInfoBean userInfo;

        public int getBinding() {
            return binding;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }
    }
}
