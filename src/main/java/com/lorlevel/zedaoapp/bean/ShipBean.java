/*
 * Maps a shipping options reply: data wraps a list of entries, each a code string and a name
 * string, read through getters only.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ShipBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ShippingListBean> shippingList;

        public List<ShippingListBean> getShippingList() {
            return shippingList;
        }

        /**
         * Nothing here links a code to a name beyond their sharing one entry, so take both from
         * the same entry.
         */
        public static class ShippingListBean implements Serializable {

            private String shipping_code;
            private String shipping_name;

            public String getShipping_code() {
                return shipping_code;
            }

            public String getShipping_name() {
                return shipping_name;
            }
        }
    }
}
