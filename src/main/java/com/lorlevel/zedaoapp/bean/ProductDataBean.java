/*
 * Maps a goods listing reply: the outer bean wraps DataBean, which pairs a count with a list of
 * per-goods summaries. Fields are only read through getters. Nothing here assigns them, so absent
 * values stay null for objects and 0 for ints.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * total is its own field and is never compared with goodsList here, so it can differ from
         * goodsList.size(); a missing list stays null rather than empty.
         */
        private int total;
        private List<GoodsListBean> goodsList;

        public int getTotal() {
            return total;
        }

        public List<GoodsListBean> getGoodsList() {
            return goodsList;
        }

        public static class GoodsListBean implements Serializable {

            private int goods_id;
            private String goods_name;
            private String goods_desc;
            private String thum_image;
            /**
             * Price and comment count are ints: no fractional part, and a missing value reads 0,
             * the same as a real 0.
             */
            private int shop_price;
            private int comment_count;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getThum_image() {
                return thum_image;
            }

            public int getShop_price() {
                return shop_price;
            }

            public int getComment_count() {
                return comment_count;
            }
        }
    }
}
