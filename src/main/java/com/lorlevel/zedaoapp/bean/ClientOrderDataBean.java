/*
 * Holds orders as a store or service provider sees them. Each OrderListBean has the order's serial
 * number and time, a settle_status int, a BisBean that carries only the store name, three money
 * shares and the goods. GoodsListBean is an empty subclass of GoodsItemBean, so it has exactly the
 * inherited fields.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ClientOrderDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<OrderListBean> orderList;

        public List<OrderListBean> getOrderList() { return orderList; }

        /**
         * A customer's order as the store or service provider sees it; the money fields are
         * their shares of it in cents.
         */
        public static class OrderListBean implements Serializable {

            private String order_sn;
            private long order_time;
            private int settle_status;
            private BisBean bis;
            /**
             * The three shares are separate ints that this class never sums or checks. For
             * example, service_money 300 and bis_money 700 are kept as given, not compared with
             * any order total.
             */
            private int service_money;
            private int service_lock_money;
            private int bis_money;
            private List<GoodsListBean> goods_list;

            public String getOrder_sn() { return order_sn; }
            public long getOrder_time() { return order_time; }
            public int getSettle_status() { return settle_status; }
            public BisBean getBis() { return bis; }
            public int getService_money() { return service_money; }
            public int getService_lock_money() { return service_lock_money; }
            public int getBis_money() { return bis_money; }
            public List<GoodsListBean> getGoods_list() { return goods_list; }

            public static class BisBean implements Serializable {

                private String store_name;

                public String getStore_name() { return store_name; }
            }

            public static class GoodsListBean extends GoodsItemBean {
            }
        }
    }
}
