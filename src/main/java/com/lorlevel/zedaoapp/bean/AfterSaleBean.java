/*
 * Holds the orders a user can ask after-sale service for. Each OrderListBean has its serial
 * number, add time and goods. GoodsListBean inherits GoodsItemBean's fields and adds the
 * is_return_goods int, so that flag is kept per item rather than per order.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class AfterSaleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<OrderListBean> order_list;

        public List<OrderListBean> getOrder_list() { return order_list; }

        public static class OrderListBean implements Serializable {

            private String order_sn;
            private long add_time;
            private List<GoodsListBean> goods_list;

            public String getOrder_sn() { return order_sn; }
            public long getAdd_time() { return add_time; }
            public List<GoodsListBean> getGoods_list() { return goods_list; }

            public static class GoodsListBean extends GoodsItemBean {

                private int is_return_goods;

                public int getIs_return_goods() { return is_return_goods; }
            }
        }
    }
}
