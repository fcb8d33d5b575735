/*
 * Carries an order list under data: a total and a list of top-level OrderListBean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderLogBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * This class does not tie it to orderList.size().
         */
        private int total;
        private List<OrderListBean> orderList;

        public int getTotal() {
            return total;
        }

        public List<OrderListBean> getOrderList() {
            return orderList;
        }
    }
}
