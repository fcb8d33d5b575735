/*
 * Carries the coupon-list answer: data wraps a total count and a list of CouponBean, exposed
 * through getters and with no setters.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class CouponListResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        /**
         * Kept apart from coupon_list; nothing here ties it to coupon_list.size().
         */
        private int total;
        private List<CouponBean> coupon_list;

        public int getTotal() { return total; }
        public List<CouponBean> getCoupon_list() { return coupon_list; }
    }
}
