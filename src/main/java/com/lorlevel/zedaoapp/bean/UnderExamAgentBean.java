/*
 * Maps a reply listing applications: data wraps applyList, and each entry holds ids, an image
 * string, a company name and an apply time, read through getters only.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class UnderExamAgentBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ApplyListBean> applyList;

        public List<ApplyListBean> getApplyList() {
            return applyList;
        }

        public static class ApplyListBean implements Serializable {

            private int id;
            private int store_type;
            private String store_img_h;
            private String company_name;
            /**
             * apply_time is a long, unlike the int time fields in UserInfoBean, so it holds values
             * beyond the int range; its unit is not fixed here.
             */
            private long apply_time;

            public int getId() {
                return id;
            }

            public int getStore_type() {
                return store_type;
            }

            public String getStore_img_h() {
                return store_img_h;
            }

            public String getCompany_name() {
                return company_name;
            }

            public long getApply_time() {
                return apply_time;
            }
        }
    }
}
