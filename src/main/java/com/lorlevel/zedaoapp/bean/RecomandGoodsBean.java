/*
 * Maps a reply whose data is a list of goods summaries rather than a single object. The list is
 * null when absent.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class RecomandGoodsBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Each entry is Serializable on its own and, as a static nested class, holds no link to the
     * outer bean.
     */
    public static class DataBean implements Serializable {

        private int goods_id;
        private String goods_name;
        private String thum_image;
        private int shop_price;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getThum_image() {
            return thum_image;
        }

        public int getShop_price() {
            return shop_price;
        }
    }
}
