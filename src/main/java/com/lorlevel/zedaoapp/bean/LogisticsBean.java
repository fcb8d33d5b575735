/*
 * Carries shipment tracking under data: deliveryInfo, with the carrier name and tracking number,
 * and expressInfo, a list of tracking events.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private DeliveryInfoBean deliveryInfo;
        /**
         * Null if the key is absent; the class keeps events in the order they arrive and sorts
         * nothing.
         */
        private List<ExpressInfoBean> expressInfo;

        public DeliveryInfoBean getDeliveryInfo() { return deliveryInfo; }
        public List<ExpressInfoBean> getExpressInfo() { return expressInfo; }

        /**
         * invoice_no is the tracking number.
         */
        public static class DeliveryInfoBean implements Serializable {

            private String shipping_name;
            private String invoice_no;

            public String getShipping_name() { return shipping_name; }
            public String getInvoice_no() { return invoice_no; }
        }

        /**
         * One tracking event: when, and what happened.
         */
        public static class ExpressInfoBean implements Serializable {

            /**
             * time is a String, unlike the long times in other beans, so no number conversion
             * applies to it here.
             */
            private String time;
            private String context;

            public String getTime() { return time; }
            public String getContext() { return context; }
        }
    }
}
