/*
 * Holds a response with one nested user record, reached as getData().getUseraInfo(). Each level is
 * a plain field with a getter and setter that do no checks. A missing level reads null and an
 * unset number reads 0. The two inner classes are Serializable on their own, so a DataBean or its
 * record can go through Java serialization without the outer object.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class MyProfitDataBean extends BaseBean {


    /**
     * Null until setData is called, so callers should check it before reaching into the user
     * record.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be serialized or created without an outer MyProfitDataBean
     * instance.
     */
    public static class DataBean implements Serializable {

        private UseraInfoBean useraInfo;

        public UseraInfoBean getUseraInfo() {
            return useraInfo;
        }

        public void setUseraInfo(UseraInfoBean useraInfo) {
            this.useraInfo = useraInfo;
        }

        /**
         * The String fields stay null and the int fields stay 0 until their setters are called.
         */
        public static class UseraInfoBean implements Serializable {

            private String uid;
            private String alipay_account;
            private String wx_acount;
            private String realname;
            /**
             * user_money, frozen_money and taxfee are separate ints with no unit or range check,
             * and this class works out nothing from them.
             */
            private int user_money;
            private int frozen_money;
            private int taxfee;

            /**
             * Plain read of taxfee; no value is derived from the other amounts.
             */
            public int getTaxfee() {
                return taxfee;
            }

            public void setTaxfee(int taxfee) {
                this.taxfee = taxfee;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getAlipay_account() {
                return alipay_account;
            }

            public void setAlipay_account(String alipay_account) {
                this.alipay_account = alipay_account;
            }

            public String getWx_acount() {
                return wx_acount;
            }

            public void setWx_acount(String wx_acount) {
                this.wx_acount = wx_acount;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public int getUser_money() {
                return user_money;
            }

            public void setUser_money(int user_money) {
                this.user_money = user_money;
            }

            public int getFrozen_money() {
                return frozen_money;
            }

            public void setFrozen_money(int frozen_money) {
                this.frozen_money = frozen_money;
            }
        }
    }
}
