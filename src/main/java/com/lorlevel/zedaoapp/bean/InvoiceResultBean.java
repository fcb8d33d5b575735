/*
 * Carries the invoice title and taxpayer held under data.invoiceInfo.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class InvoiceResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private InvoiceInfoBean invoiceInfo;

        public InvoiceInfoBean getInvoiceInfo() { return invoiceInfo; }

        /**
         * This is a different type from the InvoiceInfoBean in OrderLogDetailBean, which holds a
         * type name and a description instead of a taxpayer.
         */
        public static class InvoiceInfoBean implements Serializable {

            private String invoice_title;
            private String taxpayer;

            public String getInvoice_title() { return invoice_title; }
            public String getTaxpayer() { return taxpayer; }
        }
    }
}
