/*
 * Maps one goods detail reply: the outer bean wraps DataBean, which groups the goods record with
 * several independent sections, each its own nested bean. Apart from setCollect, no method changes
 * a field, so values come in from outside and are then read through getters. A section missing
 * from the reply is null and a missing int reads 0, so each level needs a null check before use.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ProductDetailBean extends BaseBean {

    /**
     * DataBean is a static nested class and keeps no reference to this outer object, so it can be
     * serialized or passed on alone.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializing a DataBean also writes every nested bean and list it references. Each of those
     * types, and the runtime list class, must therefore be Serializable, or writeObject throws
     * NotSerializableException.
     */
    public static class DataBean implements Serializable {

        private GoodsInfoBean goodsInfo;
        private DeliveryInfoBean deliveryInfo;
        /**
         * coupon_info and imgList stay null, not empty, when absent, so iterate them only after a
         * null check.
         */
        private List<CouponBean> coupon_info;
        private ActivityInfoBean activity_info;
        private SpecInfoBean specInfo;
        private CommentStatisticsBean commentStatistics;
        private ShopInfoBean shopInfo;
        private List<ImgListBean> imgList;

        public GoodsInfoBean getGoodsInfo() {
            return goodsInfo;
        }

        public DeliveryInfoBean getDeliveryInfo() {
            return deliveryInfo;
        }

        public List<CouponBean> getCoupon_info() {
            return coupon_info;
        }

        public ActivityInfoBean getActivity_info() {
            return activity_info;
        }

        public SpecInfoBean getSpecInfo() {
            return specInfo;
        }

        public CommentStatisticsBean getCommentStatistics() {
            return commentStatistics;
        }

        public ShopInfoBean getShopInfo() {
            return shopInfo;
        }

        public List<ImgListBean> getImgList() {
            return imgList;
        }

        /**
         * Every int here is primitive, so an absent key and an explicit 0 read the same, and no
         * int holds a fraction.
         */
        public static class GoodsInfoBean implements Serializable {

            private int goods_id;
            private String goods_name;
            private String origin_name;
            private String goods_desc;
            private String content_url;
            private String video_url;
            private String share_img;
            private String share_title;
            private String share_desc;
            private String share_link;
            /**
             * The is_ values are plain ints, not booleans, so this class does not limit them to 0
             * and 1.
             */
            private int is_new_user;
            /**
             * limit_buy, min_buy and max_buy are stored independently. Nothing here checks min_buy
             * <= max_buy or either against store_count, so any such ordering must be checked by
             * the code that reads them.
             */
            private int limit_buy;
            private int min_buy;
            private int max_buy;
            private int store_count;
            /**
             * The three prices are separate ints with no derivation between them in this class.
             */
            private int goods_price;
            private int shop_price;
            private int svip_price;
            private int is_free_shipping;
            /**
             * is_camera is kept apart from camera_info and camera_info2, and nothing here ties
             * them. A non-zero is_camera does not promise a non-null camera object.
             */
            private int is_camera;
            private int comment_count;
            private int sales_sum;
            /**
             * collect is the only field in this whole bean graph with a setter, so it can be
             * updated in place. Any other code holding the same GoodsInfoBean sees the new value.
             */
            private int collect;
            // Same shape as a tea garden camera: sn and the int channel RealPlayActivity reads.
            private TeaGardenListBean.CameraBean camera_info;
            /**
             * Has the same type as camera_info and its own getter; either one may be null
             * independently of the other.
             */
            private TeaGardenListBean.CameraBean camera_info2;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getOrigin_name() {
                return origin_name;
            }

            public String getGoods_desc() {
                return goods_desc;
            }

            public String getContent_url() {
                return content_url;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getShare_img() {
                return share_img;
            }

            public String getShare_title() {
                return share_title;
            }

            public String getShare_desc() {
                return share_desc;
            }

            public String getShare_link() {
                return share_link;
            }

            public int getIs_new_user() {
                return is_new_user;
            }

            public int getLimit_buy() {
                return limit_buy;
            }

            public int getMin_buy() {
                return min_buy;
            }

            public int getMax_buy() {
                return max_buy;
            }

            public int getStore_count() {
                return store_count;
            }

            public int getGoods_price() {
                return goods_price;
            }

            public int getShop_price() {
                return shop_price;
            }

            public int getSvip_price() {
                return svip_price;
            }

            public int getIs_free_shipping() {
                return is_free_shipping;
            }

            public int getIs_camera() {
                return is_camera;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getSales_sum() {
                return sales_sum;
            }

            public int getCollect() {
                return collect;
            }

            public void setCollect(int collect) {
                this.collect = collect;
            }

            public TeaGardenListBean.CameraBean getCamera_info() {
                return camera_info;
            }

            public TeaGardenListBean.CameraBean getCamera_info2() {
                return camera_info2;
            }
        }

        /**
         * A one-field wrapper, read as getDeliveryInfo().getDelivery_to() after checking the
         * wrapper for null.
         */
        public static class DeliveryInfoBean implements Serializable {

            private String delivery_to;

            public String getDelivery_to() {
                return delivery_to;
            }
        }

        /**
         * Items sit one level deeper under data, so reading them takes
         * getActivity_info().getData(), with a null check at each step.
         */
        public static class ActivityInfoBean implements Serializable {

            private List<ItemBean> data;

            public List<ItemBean> getData() {
                return data;
            }

            public static class ItemBean implements Serializable {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getContent() {
                    return content;
                }
            }
        }

        /**
         * Each GroupBean in group carries a goods_id of its own, which may differ from
         * GoodsInfoBean.goods_id.
         */
        public static class SpecInfoBean implements Serializable {

            private String group_name;
            private List<GroupBean> group;

            public String getGroup_name() {
                return group_name;
            }

            public List<GroupBean> getGroup() {
                return group;
            }

            public static class GroupBean implements Serializable {

                private int goods_id;
                private String show_name;
                /**
                 * selected is an int, not a boolean, and nothing here keeps exactly one entry of
                 * the group selected.
                 */
                private int selected;

                public int getGoods_id() {
                    return goods_id;
                }

                public String getShow_name() {
                    return show_name;
                }

                public int getSelected() {
                    return selected;
                }
            }
        }

        /**
         * These are plain ints. No total or percentage is computed here, and rate1 is not derived
         * from the other values in this class.
         */
        public static class CommentStatisticsBean implements Serializable {

            private int c0;
            private int c1;
            private int c2;
            private int c3;
            private int rate1;

            public int getC0() {
                return c0;
            }

            public int getC1() {
                return c1;
            }

            public int getC2() {
                return c2;
            }

            public int getC3() {
                return c3;
            }

            public int getRate1() {
                return rate1;
            }
        }

        /**
         * Shop header values are plain Strings, each null when absent.
         */
        public static class ShopInfoBean implements Serializable {

            private String shop_logo;
            private String shop_name;
            private String freight_desc;

            public String getShop_logo() {
                return shop_logo;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getFreight_desc() {
                return freight_desc;
            }
        }

        /**
         * Each image entry wraps a single string, so collecting them means mapping getImage_url
         * over imgList.
         */
        public static class ImgListBean implements Serializable {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
