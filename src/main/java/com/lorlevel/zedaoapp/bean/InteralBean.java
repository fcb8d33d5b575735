/*
 * Carries the user's points history under data as a list of AccountLogBean entries.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class InteralBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<AccountLogBean> accountLog;

        public List<AccountLogBean> getAccountLog() { return accountLog; }

        /**
         * One points change: pay_points in hundredths (NumFormatUtils.formatIntegral).
         */
        public static class AccountLogBean implements Serializable {

            /**
             * A long; the class sets no unit for it.
             */
            private long change_time;
            private String desc;
            /**
             * An int in hundredths: 1250 stands for 12.50 points, and a negative value also fits.
             */
            private int pay_points;

            public long getChange_time() { return change_time; }
            public String getDesc() { return desc; }
            public int getPay_points() { return pay_points; }
        }
    }
}
