/*
 * Carries badge counts under data: orders waiting to be paid, sent, received and commented on,
 * plus store_unapply_num.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class MsgCountBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Each count is an int read as given; an absent key leaves 0, the same as a real zero
         * count.
         */
        private int waitPay;
        private int waitSend;
        private int waitReceive;
        private int waitComment;
        private int store_unapply_num;

        public int getWaitPay() {
            return waitPay;
        }

        public int getWaitSend() {
            return waitSend;
        }

        public int getWaitReceive() {
            return waitReceive;
        }

        public int getWaitComment() {
            return waitComment;
        }

        public int getStore_unapply_num() {
            return store_unapply_num;
        }
    }
}
