/*
 * Holds a response with a total count and a list of visit entries. Each entry carries ids, a visit
 * time, a goods name, a price and an image string. Access goes through getData().getVisitList(),
 * and either level reads null if it was never set. setVisitList stores the caller's list without
 * copying it, and getVisitList returns that same list, so changes made through it show up in the
 * bean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ScanHistoryBean extends BaseBean {


    /**
     * Null until setData is called, so check it before calling getVisitList.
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
         * Set separately from visitList, so nothing here keeps it equal to the list's size.
         */
        private int total;
        /**
         * Serializing a DataBean also needs the List implementation held here to be serializable.
         */
        private List<VisitListBean> visitList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<VisitListBean> getVisitList() {
            return visitList;
        }

        public void setVisitList(List<VisitListBean> visitList) {
            this.visitList = visitList;
        }

        public static class VisitListBean implements Serializable {

            private int visit_id;
            private int goods_id;
            private int cat_id;
            /**
             * An int time value whose unit this class does not fix; any conversion is up to
             * callers.
             */
            private int visittime;
            private String goods_name;
            /**
             * An int with no unit stated here, read and written unchanged.
             */
            private int shop_price;
            /**
             * A plain String, null until set; this class does no loading or checking of it.
             */
            private String thum_image;

            public int getVisit_id() {
                return visit_id;
            }

            public void setVisit_id(int visit_id) {
                this.visit_id = visit_id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public void setGoods_id(int goods_id) {
                this.goods_id = goods_id;
            }

            public int getVisittime() {
                return visittime;
            }

            public void setVisittime(int visittime) {
                this.visittime = visittime;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getShop_price() {
                return shop_price;
            }

            public void setShop_price(int shop_price) {
                this.shop_price = shop_price;
            }

            public int getCat_id() {
                return cat_id;
            }

            public void setCat_id(int cat_id) {
                this.cat_id = cat_id;
            }

            public String getThum_image() {
                return thum_image;
            }

            public void setThum_image(String thum_image) {
                this.thum_image = thum_image;
            }
        }
    }
}
