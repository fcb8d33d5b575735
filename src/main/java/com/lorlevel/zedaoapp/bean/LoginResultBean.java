/*
 * Carries the login answer: data holds a UserInfoBean, the same type that
 * GeneralResultBean.DataBean holds.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class LoginResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() { return userInfo; }
    }
}
