/*
 * Holds a response with a list of per-period fee records, reached as getData().getList(). Each
 * ListBean pairs number fields with text fields: stat_year and stat_month sit beside stat_date_t,
 * and settle_status sits beside settle_status_t. Every field has its own setter, so nothing keeps
 * a number and its text in step. Unset ints read 0 and unset strings read null.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceFeeBean extends BaseBean {


    /**
     * Null until setData is called, so callers need a null check before getList.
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
         * The list reference is stored and returned as given, with no copy. It is null until set,
         * so callers iterating it need a null check.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable like DataBean, so a single record can be passed on by itself, as long as
         * its fields are serializable.
         */
        public static class ListBean implements Serializable {

            /**
             * id, service_provider and service_uid are plain ints; this class does not check that
             * they refer to anything.
             */
            private int id;
            private int service_provider;
            private int service_uid;
            /**
             * No range check is done, so a stat_month of 0 or 13 is stored as given.
             */
            private int stat_year;
            private int stat_month;
            /**
             * service_fee, settle_fee and service_lock_fee are separate int amounts. This class
             * works out no relation between them, such as a sum or a difference.
             */
            private int service_fee;
            private int settle_fee;
            /**
             * The numeric status; its meaning is not defined here, and settle_status_t is not
             * derived from it.
             */
            private int settle_status;
            /**
             * An int time value whose unit this class does not fix.
             */
            private int settle_time;
            /**
             * A text form set on its own, so setting stat_year or stat_month does not update it.
             */
            private String stat_date_t;
            /**
             * A text form set on its own, so changing settle_status leaves it as it was.
             */
            private String settle_status_t;
            private int service_lock_fee;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getService_provider() {
                return service_provider;
            }

            public void setService_provider(int service_provider) {
                this.service_provider = service_provider;
            }

            public int getService_uid() {
                return service_uid;
            }

            public void setService_uid(int service_uid) {
                this.service_uid = service_uid;
            }

            public int getStat_year() {
                return stat_year;
            }

            public void setStat_year(int stat_year) {
                this.stat_year = stat_year;
            }

            public int getStat_month() {
                return stat_month;
            }

            public void setStat_month(int stat_month) {
                this.stat_month = stat_month;
            }

            public int getService_fee() {
                return service_fee;
            }

            public void setService_fee(int service_fee) {
                this.service_fee = service_fee;
            }

            public int getSettle_fee() {
                return settle_fee;
            }

            public void setSettle_fee(int settle_fee) {
                this.settle_fee = settle_fee;
            }

            public int getSettle_status() {
                return settle_status;
            }

            public void setSettle_status(int settle_status) {
                this.settle_status = settle_status;
            }

            public int getSettle_time() {
                return settle_time;
            }

            public void setSettle_time(int settle_time) {
                this.settle_time = settle_time;
            }

            public String getStat_date_t() {
                return stat_date_t;
            }

            public void setStat_date_t(String stat_date_t) {
                this.stat_date_t = stat_date_t;
            }

            public String getSettle_status_t() {
                return settle_status_t;
            }

            public void setSettle_status_t(String settle_status_t) {
                this.settle_status_t = settle_status_t;
            }

            public int getService_lock_fee() {
                return service_lock_fee;
            }

            public void setService_lock_fee(int service_lock_fee) {
                this.service_lock_fee = service_lock_fee;
            }
        }
    }
}
