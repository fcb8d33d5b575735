/*
 * Holds the user's return requests, each a ReturnListBean with record id, return number, goods
 * name and a long creation time. Status arrives only as two strings, status_str and status_desc,
 * so this class has no numeric status to map. No field has a setter, so values change only when a
 * new answer is parsed.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class AfterSaleProgressBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<ReturnListBean> return_list;

        public List<ReturnListBean> getReturn_list() { return return_list; }

        public static class ReturnListBean implements Serializable {

            private int rec_id;
            private String return_sn;
            private String status_str;
            private String status_desc;
            private String goods_name;
            private long addtime;

            public int getRec_id() { return rec_id; }
            public String getReturn_sn() { return return_sn; }
            public String getStatus_str() { return status_str; }
            public String getStatus_desc() { return status_desc; }
            public String getGoods_name() { return goods_name; }
            public long getAddtime() { return addtime; }
        }
    }
}
