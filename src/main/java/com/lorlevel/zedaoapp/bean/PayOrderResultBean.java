/*
 * Holds the Gson-mapped reply to an order payment request, reached as getData().getPayInfo() and
 * then either getHtml() or getApppayInfo(). Nothing here assigns a field, so values arrive only by
 * reflective deserialization. Any level missing from the JSON is null, so each step of that chain
 * needs a null check.
 */
package com.lorlevel.zedaoapp.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class PayOrderResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private PayInfoBean payInfo;

        public PayInfoBean getPayInfo() {
            return payInfo;
        }

        public static class PayInfoBean implements Serializable {

            private String html;
            private ApppayInfoBean apppayInfo;

            public String getHtml() {
                return html;
            }

            public ApppayInfoBean getApppayInfo() {
                return apppayInfo;
            }

            /**
             * All six values, timestamp included, are kept as Strings, so they are held exactly as
             * received with no parse step.
             */
            public static class ApppayInfoBean implements Serializable {

                private String partnerid;
                private String prepayid;
                private String noncestr;
                private String timestamp;
                private String sign;
                @SerializedName("package")
                private String packageX;

                public String getPartnerid() {
                    return partnerid;
                }

                public String getPrepayid() {
                    return prepayid;
                }

                public String getNoncestr() {
                    return noncestr;
                }

                public String getTimestamp() {
                    return timestamp;
                }

                public String getSign() {
                    return sign;
                }

                public String getPackageX() {
                    return packageX;
                }
            }
        }
    }
}
