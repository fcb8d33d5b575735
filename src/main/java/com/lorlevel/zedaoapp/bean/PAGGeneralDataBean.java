/*
 * Wraps one DataBean of eight int counters and amounts, reached through getData(). The getters and
 * setters copy values in and out with no checks, so a counter never set reads 0 and a DataBean
 * never set reads null. DataBean is Serializable by itself, so it can be passed on without the
 * outer object.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class PAGGeneralDataBean extends BaseBean {

    /**
     * Null until setData is called; every figure below is reached through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Every field is an int, so each value is limited to the int range and carries no unit in this
     * class. Nothing here keeps the figures consistent with one another; for example,
     * month_presettle_money is not computed from pre_settle_money.
     */
    public static class DataBean implements Serializable {

        private int pre_settle_money;
        private int settle_money;
        private int order_total_today;
        private int order_money_today;
        private int user_money;
        private int total_py_money;
        private int month_presettle_money;

        public int getMonth_presettle_money() {
            return month_presettle_money;
        }

        public void setMonth_presettle_money(int month_presettle_money) {
            this.month_presettle_money = month_presettle_money;
        }

        public int getTotal_py_money() {
            return total_py_money;
        }

        public void setTotal_py_money(int total_py_money) {
            this.total_py_money = total_py_money;
        }

        public int getUser_money() {
            return user_money;
        }

        public void setUser_money(int user_money) {
            this.user_money = user_money;
        }

        /**
         * Declared apart from the other fields but handled the same way: a plain int read and
         * written by getInvite_total and setInvite_total.
         */
        private int invite_total;

        public int getPre_settle_money() {
            return pre_settle_money;
        }

        public void setPre_settle_money(int pre_settle_money) {
            this.pre_settle_money = pre_settle_money;
        }

        public int getSettle_money() {
            return settle_money;
        }

        public void setSettle_money(int settle_money) {
            this.settle_money = settle_money;
        }

        public int getOrder_total_today() {
            return order_total_today;
        }

        public void setOrder_total_today(int order_total_today) {
            this.order_total_today = order_total_today;
        }

        public int getOrder_money_today() {
            return order_money_today;
        }

        public void setOrder_money_today(int order_money_today) {
            this.order_money_today = order_money_today;
        }

        public int getInvite_total() {
            return invite_total;
        }

        public void setInvite_total(int invite_total) {
            this.invite_total = invite_total;
        }
    }
}
