/*
 * Carries a list of stores under data. Each store has a user_id, store_name and store_type, plus
 * order figures for today, this month and all time.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class MyAgentBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private int user_id;
            private String store_name;
            private int store_type;
            /**
             * Each of the three periods has a pair, order_sum_* and order_amount_*. The class
             * computes none of them, so the month and all-time figures are not built from today's.
             */
            private int order_sum_today;
            /**
             * An int caps each value at 2147483647, so a larger figure does not fit.
             */
            private int order_amount_today;
            private int order_sum_month;
            private int order_amount_month;
            private int order_sum_all;
            private int order_amount_all;

            public int getUser_id() {
                return user_id;
            }

            public String getStore_name() {
                return store_name;
            }

            public int getStore_type() {
                return store_type;
            }

            public int getOrder_sum_today() {
                return order_sum_today;
            }

            public int getOrder_amount_today() {
                return order_amount_today;
            }

            public int getOrder_sum_month() {
                return order_sum_month;
            }

            public int getOrder_amount_month() {
                return order_amount_month;
            }

            public int getOrder_sum_all() {
                return order_sum_all;
            }

            public int getOrder_amount_all() {
                return order_amount_all;
            }
        }
    }
}
