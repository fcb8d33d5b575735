/*
 * Carries the home goods list under data.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class HomeGoodsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        /**
         * Each entry is a GoodsItemBean subclass that adds nothing, so it can be passed wherever a
         * GoodsItemBean is expected.
         */
        private List<GoodsListBean> goodsList;

        public List<GoodsListBean> getGoodsList() { return goodsList; }

        /**
         * Read fields: goods_id, goods_name, goods_price, thum_image.
         */
        public static class GoodsListBean extends GoodsItemBean {
        }
    }
}
