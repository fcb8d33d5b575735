/*
 * Carries a list of price entries under data, each an id with a name.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsPriceDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<PriceListBean> priceList;

        public List<PriceListBean> getPriceList() { return priceList; }

        /**
         * Unlike the other beans here, this one has setters, so id and name can be changed after
         * the object is filled.
         */
        public static class PriceListBean implements Serializable {

            /**
             * Reads 0 if never set.
             */
            private int id;
            private String name;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getName() { return name; }
            public void setName(String name) { this.name = name; }
        }
    }
}
