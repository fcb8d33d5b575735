/*
 * Holds one return request in detail. ReturnGoodsInfoBean has its type, status, description,
 * refund and time, order_goods reuses GoodsItemBean for the ordered item, and SuppliersInfoBean
 * has a return address. DeliveryBean is used twice, for delivery and seller_delivery, so both
 * shipments share one shape of express name and number. receive_info reuses AddrResultBean's
 * AddressListBean, so the structured address has one definition for both answers.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class AfterSaleProgressDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private ReturnGoodsInfoBean return_goods_info;
        private GoodsItemBean order_goods;
        private SuppliersInfoBean suppliersInfo;

        public ReturnGoodsInfoBean getReturn_goods_info() { return return_goods_info; }
        public GoodsItemBean getOrder_goods() { return order_goods; }
        public SuppliersInfoBean getSuppliersInfo() { return suppliersInfo; }

        public static class ReturnGoodsInfoBean implements Serializable {

            private int id;
            /**
             * type and status are plain ints, and status_desc carries the readable text, so no
             * mapping from number to text happens here.
             */
            private int type;
            private int status;
            private String status_desc;
            private long addtime;
            private String describe;
            private int refund_money;
            private String return_sn;
            private DeliveryBean delivery;
            private DeliveryBean seller_delivery;
            private AddrResultBean.DataBean.AddressListBean receive_info;

            public int getId() { return id; }
            public int getType() { return type; }
            public int getStatus() { return status; }
            public String getStatus_desc() { return status_desc; }
            public long getAddtime() { return addtime; }
            public String getDescribe() { return describe; }
            public int getRefund_money() { return refund_money; }
            public String getReturn_sn() { return return_sn; }
            /**
             * An object field that the parsed answer never sets keeps Java's default of null, so
             * callers should check both delivery getters before reading express_name or
             * express_sn.
             */
            public DeliveryBean getDelivery() { return delivery; }
            public DeliveryBean getSeller_delivery() { return seller_delivery; }
            public AddrResultBean.DataBean.AddressListBean getReceive_info() { return receive_info; }
        }

        public static class DeliveryBean implements Serializable {

            private String express_name;
            private String express_sn;

            public String getExpress_name() { return express_name; }
            public String getExpress_sn() { return express_sn; }
        }

        /**
         * The supplier's return address is one flat string plus consignee and mobile, unlike the
         * structured receive_info.
         */
        public static class SuppliersInfoBean implements Serializable {

            private String return_address;
            private String return_consignee;
            private String return_mobile;

            public String getReturn_address() { return return_address; }
            public String getReturn_consignee() { return return_consignee; }
            public String getReturn_mobile() { return return_mobile; }
        }
    }
}
