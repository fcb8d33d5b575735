/*
 * Holds the user's saved goods. Each CollectListBean carries a collect_id and a goods_id, plus
 * name, shop price and thumbnail. The two ids are separate ints, so an entry's own id and its
 * product id can differ, and each request must use the id it needs.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<CollectListBean> collectList;

        public List<CollectListBean> getCollectList() { return collectList; }

        public static class CollectListBean implements Serializable {

            private int collect_id;
            private int goods_id;
            private String goods_name;
            private int shop_price;
            private String thum_image;

            public int getCollect_id() { return collect_id; }
            public int getGoods_id() { return goods_id; }
            public String getGoods_name() { return goods_name; }
            public int getShop_price() { return shop_price; }
            public String getThum_image() { return thum_image; }
        }
    }
}
