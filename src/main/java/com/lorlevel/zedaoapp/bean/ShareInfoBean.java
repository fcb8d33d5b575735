/*
 * Maps a list of share records: data wraps shareList, and each record carries its own texts,
 * counters and a nested goods summary. Only status has a setter, so a record's status can be
 * changed in place while every other value stays as received. Missing lists or objects are null.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ShareListBean> shareList;

        public List<ShareListBean> getShareList() {
            return shareList;
        }

        /**
         * Writing a record with Java serialization also writes its GoodsBean, which is
         * Serializable too, so the pair is stored or passed together.
         */
        public static class ShareListBean implements Serializable {

            private int share_id;
            private String share_title;
            private String share_desc;
            private String content_url;
            private GoodsBean goods;
            private long ct;
            private long et;
            /**
             * rate, sales_sum and click_count are independent ints; nothing here derives one from
             * another.
             */
            private int rate;
            private int sales_sum;
            private int click_count;
            /**
             * setStatus changes this record in place, and any other holder of the same object sees
             * the new value.
             */
            private int status;

            public int getShare_id() {
                return share_id;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_desc() {
                return share_desc;
            }

            public String getContent_url() {
                return content_url;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            public long getCt() {
                return ct;
            }

            public long getEt() {
                return et;
            }

            public int getRate() {
                return rate;
            }

            public int getSales_sum() {
                return sales_sum;
            }

            public int getClick_count() {
                return click_count;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * This goods summary is its own class, separate from the entries of RecomandGoodsBean
             * and ProductDataBean even where fields overlap, so converting between them is a
             * field-by-field copy.
             */
            public static class GoodsBean implements Serializable {

                private String thum_image;
                private String goods_name;
                private int shop_price;

                public String getThum_image() {
                    return thum_image;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public int getShop_price() {
                    return shop_price;
                }
            }
        }
    }
}
