/*
 * Shape of a response that lists live entries: data wraps a list of LiveListBean, each with a
 * name, an image, a link, and start and end times.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ZhiboDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<LiveListBean> liveList;

        public List<LiveListBean> getLiveList() {
            return liveList;
        }

        /**
         * One list entry; the underscore field names stand as they are, and the two times are
         * plain longs whose unit this class does not fix.
         */
        public static class LiveListBean implements Serializable {

            private String live_name;
            private String live_img;
            private String link;
            private long start_time;
            private long end_time;

            public String getLive_name() {
                return live_name;
            }

            public String getLive_img() {
                return live_img;
            }

            public String getLink() {
                return link;
            }

            public long getStart_time() {
                return start_time;
            }

            public long getEnd_time() {
                return end_time;
            }
        }
    }
}
