/*
 * Holds the answer to placing an order: its id, serial number, amount and order_code. The setters
 * let callers change id, serial number and amount after parsing, while order_code has only a
 * getter and keeps the value it was parsed with.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class AfterOrderResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private int order_id;
        private String order_sn;
        private int order_amount;
        private String order_code;

        public int getOrder_id() { return order_id; }
        public void setOrder_id(int order_id) { this.order_id = order_id; }
        public String getOrder_sn() { return order_sn; }
        public void setOrder_sn(String order_sn) { this.order_sn = order_sn; }
        public int getOrder_amount() { return order_amount; }
        public void setOrder_amount(int order_amount) { this.order_amount = order_amount; }
        public String getOrder_code() { return order_code; }
    }
}
