/*
 * Carries a list of notice states under data as boxed Integers.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class MsgStateBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The boxed Integer elements may be null, and unboxing a null one to int throws.
         */
        private List<Integer> noticeStatus;

        public List<Integer> getNoticeStatus() {
            return noticeStatus;
        }
    }
}
