/*
 * Carries a web page's payment request to the app: payment_id, an html string, and an apppayInfo
 * object with the fields of a WeChat app payment request.
 */
package com.lorlevel.zedaoapp.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A web page's pay request: payment_id picks WeChat (apppayInfo) or Alipay (html).
 */
public class H5PayBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        /**
         * Reads 0 when the key is absent, which this class cannot tell apart from a 0 that was
         * sent.
         */
        private int payment_id;
        private String html;
        private ApppayInfoBean apppayInfo;

        public int getPayment_id() { return payment_id; }
        public String getHtml() { return html; }
        public ApppayInfoBean getApppayInfo() { return apppayInfo; }

        public static class ApppayInfoBean implements Serializable {

            private String partnerid;
            private String prepayid;
            private String noncestr;
            private String timestamp;
            /**
             * package is a reserved word in Java, so the field is named packageX and Gson maps the
             * JSON key "package" onto it.
             */
            @SerializedName("package")
            private String packageX;
            private String sign;

            public String getPartnerid() { return partnerid; }
            public String getPrepayid() { return prepayid; }
            public String getNoncestr() { return noncestr; }
            public String getTimestamp() { return timestamp; }
            public String getPackageX() { return packageX; }
            public String getSign() { return sign; }
        }
    }
}
