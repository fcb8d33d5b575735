/*
 * Carries a list of feed-fee order rows under data. Each row holds an order number, an order time,
 * a settle status and a fee, all read through getters.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class FeedFeeBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        /**
         * Inside this class the list holds the nested OrderListBean declared below, which hides
         * the top-level OrderListBean type here, so these are fee rows and not full orders.
         */
        private List<OrderListBean> orderList;

        public List<OrderListBean> getOrderList() { return orderList; }

        /**
         * A feed-fee order row; py_money is the fee in cents.
         */
        public static class OrderListBean implements Serializable {

            private String order_sn;
            private long order_time;
            private int settle_status;
            private int py_money;

            public String getOrder_sn() { return order_sn; }
            public long getOrder_time() { return order_time; }
            public int getSettle_status() { return settle_status; }
            public int getPy_money() { return py_money; }
        }
    }
}
