/*
 * Carries one order's detail under data. orderActionList is the log of actions with their times.
 * order_info is an OrderListBean extended with supplier, consignee and address, payment, note,
 * invoice and amount fields. Values come only through getters, and the inherited OrderListBean
 * fields stay private to that class, so they are reached only through its getters. Each nested
 * type implements Serializable, either directly or through OrderListBean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderLogDetailBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null if absent; the class keeps entries in the order received and sorts nothing.
         */
        private List<OrderActionListBean> orderActionList;
        private OrderInfoBean order_info;

        public List<OrderActionListBean> getOrderActionList() {
            return orderActionList;
        }

        public OrderInfoBean getOrder_info() {
            return order_info;
        }

        public static class OrderActionListBean implements Serializable {

            private String action_note;
            /**
             * A long; no unit or format is applied here.
             */
            private long log_time;

            public String getAction_note() {
                return action_note;
            }

            public long getLog_time() {
                return log_time;
            }
        }

        // An OrderListBean: OrderLogDetailActivity hands it to ToAssessActivity, which casts it so.
        public static class OrderInfoBean extends OrderListBean {

            /**
             * Null if the key is absent, and calling getShop_name() on it would then throw.
             */
            private SuppliersBean suppliers;
            private String consignee;
            private String mobile;
            /**
             * Only place names are kept here, with none of the province, city and district fields
             * that GetInvestInfoBean's ApplyInfoBean also has.
             */
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;
            private String pay_name;
            private String user_note;
            /**
             * pay_time sits beside the inherited add_time; neither is set or converted here.
             */
            private long pay_time;
            /**
             * Within this class, InvoiceInfoBean means the nested type declared below, not
             * InvoiceResultBean's, which has different fields.
             */
            private InvoiceInfoBean invoiceInfo;
            /**
             * goods_price and the four amounts below it are ints read as given; this class does
             * not add them up or check them against getOrder_amount().
             */
            private int goods_price;
            private int user_money;
            private int integral_money;
            private int shipping_price;
            private int coupon_price;

            public SuppliersBean getSuppliers() {
                return suppliers;
            }

            public String getConsignee() {
                return consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvince_name() {
                return province_name;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getDistrict_name() {
                return district_name;
            }

            public String getAddress() {
                return address;
            }

            public String getPay_name() {
                return pay_name;
            }

            public String getUser_note() {
                return user_note;
            }

            public long getPay_time() {
                return pay_time;
            }

            public InvoiceInfoBean getInvoiceInfo() {
                return invoiceInfo;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getUser_money() {
                return user_money;
            }

            public int getIntegral_money() {
                return integral_money;
            }

            public int getShipping_price() {
                return shipping_price;
            }

            public int getCoupon_price() {
                return coupon_price;
            }

            /**
             * The supplier shown for the order, with its logo and shop name.
             */
            public static class SuppliersBean implements Serializable {

                private String shop_logo;
                private String shop_name;

                public String getShop_logo() {
                    return shop_logo;
                }

                public String getShop_name() {
                    return shop_name;
                }
            }

            /**
             * Holds only the type name, description and title; there is no taxpayer field.
             */
            public static class InvoiceInfoBean implements Serializable {

                private String invoice_type_name;
                private String invoice_desc;
                private String invoice_title;

                public String getInvoice_type_name() {
                    return invoice_type_name;
                }

                public String getInvoice_desc() {
                    return invoice_desc;
                }

                public String getInvoice_title() {
                    return invoice_title;
                }
            }
        }
    }
}
