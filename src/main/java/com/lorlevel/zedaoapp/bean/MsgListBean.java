/*
 * Carries a list of messages under data, each with a title, content and add_time.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class MsgListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null if the key is absent rather than an empty list, so check it before iterating.
         */
        private List<MsgBean> msgList;

        public List<MsgBean> getMsgList() {
            return msgList;
        }

        public static class MsgBean implements Serializable {

            private String title;
            private String content;
            /**
             * A long; the class sets no unit and formats nothing.
             */
            private long add_time;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public long getAdd_time() {
                return add_time;
            }
        }
    }
}
