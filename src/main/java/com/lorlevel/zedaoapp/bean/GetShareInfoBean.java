/*
 * Carries what sharing one goods item needs: its name, thumbnail, shop_price, rate, and the share
 * title and description, all read through getters.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class GetShareInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private String goods_name;
        private String thum_image;
        /**
         * shop_price and rate are ints whose unit is not given here; each reads 0 if unset.
         */
        private int shop_price;
        private int rate;
        private String share_title;
        private String share_desc;

        public String getGoods_name() { return goods_name; }
        public String getThum_image() { return thum_image; }
        public int getShop_price() { return shop_price; }
        public int getRate() { return rate; }
        public String getShare_title() { return share_title; }
        public String getShare_desc() { return share_desc; }
    }
}
