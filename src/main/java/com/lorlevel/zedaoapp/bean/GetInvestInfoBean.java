/*
 * Describes a user's store application: apply_status, store_type, a mandate_url, the submitted
 * apply_info, and store_info with payment details and gifts. ApplyInfoBean nests the ID card and
 * store image groups, and StoreInfoBean nests a list of PayGiftBean. Values are read through
 * getters, and no setters exist. Each nested type is a static class that implements Serializable,
 * so a DataBean can go through Java serialization without its outer bean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's store application (partner, agent or service provider) and its payment state.
 */
public class GetInvestInfoBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    /**
     * Static nested, so it holds no reference to the enclosing GetInvestInfoBean and can be
     * serialized on its own.
     */
    public static class DataBean implements Serializable {

        /**
         * apply_status and store_type are plain ints that this class gives no meaning; each reads
         * 0 if it was never set.
         */
        private int apply_status;
        private int store_type;
        private String mandate_url;
        private ApplyInfoBean apply_info;
        private StoreInfoBean store_info;

        public int getApply_status() { return apply_status; }
        public int getStore_type() { return store_type; }
        public String getMandate_url() { return mandate_url; }
        public ApplyInfoBean getApply_info() { return apply_info; }
        public StoreInfoBean getStore_info() { return store_info; }

        /**
         * The form content as submitted: text fields, image references and the audit_desc text,
         * all Strings except the two image groups.
         */
        public static class ApplyInfoBean implements Serializable {

            private String company_name;
            private String store_name;
            private String tel;
            private String hours;
            private String desc;
            /**
             * Each place level comes twice, as province, city and district and as province_name,
             * city_name and district_name; the class keeps both forms and links neither.
             */
            private String province;
            private String city;
            private String district;
            private String province_name;
            private String city_name;
            private String district_name;
            private String address;
            private String license_number;
            private String true_name;
            private String license_img;
            private String mandate_img;
            private String audit_desc;
            private IdcardImgBean idcard_img;
            private StoreImgBean store_img;

            public String getCompany_name() { return company_name; }
            public String getStore_name() { return store_name; }
            public String getTel() { return tel; }
            public String getHours() { return hours; }
            public String getDesc() { return desc; }
            public String getProvince() { return province; }
            public String getCity() { return city; }
            public String getDistrict() { return district; }
            public String getProvince_name() { return province_name; }
            public String getCity_name() { return city_name; }
            public String getDistrict_name() { return district_name; }
            public String getAddress() { return address; }
            public String getLicense_number() { return license_number; }
            public String getTrue_name() { return true_name; }
            public String getLicense_img() { return license_img; }
            public String getMandate_img() { return mandate_img; }
            public String getAudit_desc() { return audit_desc; }
            public IdcardImgBean getIdcard_img() { return idcard_img; }
            public StoreImgBean getStore_img() { return store_img; }

            /**
             * ID card images: f front, b back, sf and sb the same held in hand.
             */
            public static class IdcardImgBean implements Serializable {

                private String f;
                private String b;
                private String sf;
                private String sb;

                public String getF() { return f; }
                public String getB() { return b; }
                public String getSf() { return sf; }
                public String getSb() { return sb; }
            }

            /**
             * Store images: h the front, i the inside ones.
             */
            public static class StoreImgBean implements Serializable {

                /**
                 * One front image in h against a list in i. getI() returns the field's own list,
                 * so changes made to it show in this bean.
                 */
                private String h;
                private List<String> i;

                public String getH() { return h; }
                public List<String> getI() { return i; }
            }
        }

        public static class StoreInfoBean implements Serializable {

            /**
             * pay_status and pay_amount are ints whose unit and meaning are not set here; unset,
             * they read 0.
             */
            private int pay_status;
            private int pay_amount;
            private String company_name;
            private String bank_name;
            private String trans_sn;
            /**
             * Null if the key is absent, so check it before iterating.
             */
            private List<PayGiftBean> pay_gift;

            public int getPay_status() { return pay_status; }
            public int getPay_amount() { return pay_amount; }
            public String getCompany_name() { return company_name; }
            public String getBank_name() { return bank_name; }
            public String getTrans_sn() { return trans_sn; }
            public List<PayGiftBean> getPay_gift() { return pay_gift; }

            /**
             * One gift tied to the payment: its image, its name and num, the count.
             */
            public static class PayGiftBean implements Serializable {

                private String gooods_img;
                private String goods_name;
                private int num;

                public String getGooods_img() { return gooods_img; }
                public String getGoods_name() { return goods_name; }
                public int getNum() { return num; }
            }
        }
    }
}
