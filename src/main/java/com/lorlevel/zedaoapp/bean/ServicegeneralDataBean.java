/*
 * Wraps one DataBean of seven int figures for the month and the day, reached through getData().
 * Each figure has a getter and setter that copy the value without checks. Unset figures read 0 and
 * a DataBean that was never set reads null. DataBean is Serializable on its own.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class ServicegeneralDataBean extends BaseBean {


    /**
     * Null until setData is called, so callers should check it before reading any figure.
     */
    private DataBean data;


    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * month_order_total and month_order_amount are set independently, and nothing here derives
         * one from the other.
         */
        private int month_order_total;
        private int month_store_total;
        private int month_order_amount;
        /**
         * A count held as an int; negative values are not rejected.
         */
        private int store_unapply_num;
        /**
         * today_order_amount and today_order_total are unrelated to the monthly fields in this
         * class, so nothing ties today's values to the month's.
         */
        private int today_order_amount;
        private int today_order_total;
        /**
         * Same field name as in PAGGeneralDataBean, but the two classes are separate types that
         * share no code.
         */
        private int month_presettle_money;

        public int getStore_unapply_num() {
            return store_unapply_num;
        }

        public void setStore_unapply_num(int store_unapply_num) {
            this.store_unapply_num = store_unapply_num;
        }

        public int getMonth_presettle_money() {
            return month_presettle_money;
        }

        public void setMonth_presettle_money(int month_presettle_money) {
            this.month_presettle_money = month_presettle_money;
        }

        public int getMonth_order_amount() {
            return month_order_amount;
        }

        public void setMonth_order_amount(int month_order_amount) {
            this.month_order_amount = month_order_amount;
        }

        public int getMonth_order_total() {
            return month_order_total;
        }

        public void setMonth_order_total(int month_order_total) {
            this.month_order_total = month_order_total;
        }

        public int getMonth_store_total() {
            return month_store_total;
        }

        public void setMonth_store_total(int month_store_total) {
            this.month_store_total = month_store_total;
        }

        public int getToday_order_amount() {
            return today_order_amount;
        }

        public void setToday_order_amount(int today_order_amount) {
            this.today_order_amount = today_order_amount;
        }

        public int getToday_order_total() {
            return today_order_total;
        }

        public void setToday_order_total(int today_order_total) {
            this.today_order_total = today_order_total;
        }
    }
}
