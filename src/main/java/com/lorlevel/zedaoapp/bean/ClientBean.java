/*
 * Holds a list of users, each with an avatar, a nickname and a long reg_time. DataBean carries
 * nothing but that list, and no field has a setter.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ClientBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean implements Serializable {

            private String head_pic;
            private String nickname;
            private long reg_time;

            public String getHead_pic() { return head_pic; }
            public String getNickname() { return nickname; }
            public long getReg_time() { return reg_time; }
        }
    }
}
