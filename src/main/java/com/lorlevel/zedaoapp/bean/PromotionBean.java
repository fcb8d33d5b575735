/*
 * Maps a promotion reply: DataBean pairs store details with a share payload, each a separate
 * Serializable bean read through getters. Nothing here assigns fields, so an absent section is
 * null.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class PromotionBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private StoreInfoBean storeInfo;
        /**
         * The field name shareInfo differs from its type name ShareBean. A name-based mapper keys
         * on the field name, so renaming the field changes which key fills it.
         */
        private ShareBean shareInfo;

        public StoreInfoBean getStoreInfo() {
            return storeInfo;
        }

        public ShareBean getShareInfo() {
            return shareInfo;
        }

        public static class StoreInfoBean implements Serializable {

            private String invite_code;
            private String store_name;
            private String qrcode_url;

            public String getInvite_code() {
                return invite_code;
            }

            public String getStore_name() {
                return store_name;
            }

            public String getQrcode_url() {
                return qrcode_url;
            }
        }

        /**
         * Holds share values with similar names to GoodsInfoBean's share fields and
         * ShareDataBean.DataBean, but as its own type. Values must be copied field by field
         * between them.
         */
        public static class ShareBean implements Serializable {

            private String share_title;
            private String share_desc;
            private String share_link;
            private String share_img;

            public String getShare_title() {
                return share_title;
            }

            public String getShare_desc() {
                return share_desc;
            }

            public String getShare_link() {
                return share_link;
            }

            public String getShare_img() {
                return share_img;
            }
        }
    }
}
