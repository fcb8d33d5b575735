/*
 * Carries the checkout answer under data: the cart lines, a coupon list, the delivery address and
 * the cart price totals. CartListBean nests GoodsBean for the thumbnail, and CouponOrderBean nests
 * CouponInfoBean for the coupon terms. Every value comes through getters, and none is computed
 * from another. Each nested type is a static class that implements Serializable.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * cartList and coupon_list read null when absent, not empty lists.
         */
        private List<CartListBean> cartList;
        private List<CouponOrderBean> coupon_list;
        /**
         * Null when the key is absent, so its address getters must not be called on it without a
         * check.
         */
        private AddressInfoBean addressInfo;
        private CartPriceBean cart_price;

        public List<CartListBean> getCartList() {
            return cartList;
        }

        public List<CouponOrderBean> getCoupon_list() {
            return coupon_list;
        }

        public AddressInfoBean getAddressInfo() {
            return addressInfo;
        }

        public CartPriceBean getCart_price() {
            return cart_price;
        }

        /**
         * One cart line: a line id kept apart from goods_id, plus quantity, price, promotion id,
         * name, and a goods object that holds only the thumbnail.
         */
        public static class CartListBean implements Serializable {

            private int id;
            private int goods_id;
            private int goods_num;
            private int goods_price;
            private int prom_id;
            private String goods_name;
            /**
             * The thumbnail sits one level down, so reading it takes getGoods().getThum_image(),
             * which fails if goods is null.
             */
            private GoodsBean goods;

            public int getId() {
                return id;
            }

            public int getGoods_id() {
                return goods_id;
            }

            public int getGoods_num() {
                return goods_num;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getProm_id() {
                return prom_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            /**
             * Has a field for thum_image and nothing else.
             */
            public static class GoodsBean implements Serializable {

                private String thum_image;

                public String getThum_image() {
                    return thum_image;
                }
            }
        }

        public static class CouponOrderBean implements Serializable {

            /**
             * The id of this entry, kept apart from the coupon object it wraps.
             */
            private int id;
            private CouponInfoBean coupon;

            public int getId() {
                return id;
            }

            public CouponInfoBean getCoupon() {
                return coupon;
            }

            public static class CouponInfoBean implements Serializable {

                /**
                 * able is an int the class does not test. money, condition and the two times are
                 * also read as given, with no check that use_start_time comes before use_end_time.
                 */
                private int able;
                private int money;
                private int condition;
                private String name;
                /**
                 * Both times are longs; no unit is set for them here.
                 */
                private long use_start_time;
                private long use_end_time;

                public int getAble() {
                    return able;
                }

                public int getMoney() {
                    return money;
                }

                public int getCondition() {
                    return condition;
                }

                public String getName() {
                    return name;
                }

                public long getUse_start_time() {
                    return use_start_time;
                }

                public long getUse_end_time() {
                    return use_end_time;
                }
            }
        }

        public static class AddressInfoBean implements Serializable {

            /**
             * An int id that reads 0 when the key is absent.
             */
            private int address_id;
            private String consignee;
            private String mobile;
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;

            public int getAddress_id() {
                return address_id;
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
        }

        public static class CartPriceBean implements Serializable {

            /**
             * The five totals are each sent on their own; nothing here derives one from the others
             * or checks them against each other.
             */
            private int shipping_price;
            private int goods_price;
            private int cut_fee;
            private int order_amount;
            private int total_amount;

            public int getShipping_price() {
                return shipping_price;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getCut_fee() {
                return cut_fee;
            }

            public int getOrder_amount() {
                return order_amount;
            }

            public int getTotal_amount() {
                return total_amount;
            }
        }
    }
}
