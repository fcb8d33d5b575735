/*
 * Holds product reviews together with counts per rating bucket. Each CommentListBean is one review
 * with reviewer name and avatar, text, add time, three separate int ranks for delivery, goods and
 * service, and a list of image strings. CommentStatisticsBean is parsed separately, and nothing
 * here ties its counts to commentList.size().
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class AssessBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<CommentListBean> commentList;
        private CommentStatisticsBean commentStatistics;

        public List<CommentListBean> getCommentList() { return commentList; }
        public CommentStatisticsBean getCommentStatistics() { return commentStatistics; }

        /**
         * Comment counts: c0 all, c1 good, c2 middle, c3 bad.
         */
        public static class CommentStatisticsBean implements Serializable {

            private int c0;
            private int c1;
            private int c2;
            private int c3;

            /**
             * If every review falls in exactly one of good, middle or bad, then c0 equals c1 + c2
             * + c3, for example 10 = 6 + 3 + 1. This class does not check that.
             */
            public int getC0() { return c0; }
            public int getC1() { return c1; }
            public int getC2() { return c2; }
            public int getC3() { return c3; }
        }

        public static class CommentListBean implements Serializable {

            private String username;
            private String head_pic;
            private String content;
            private long add_time;
            private int deliver_rank;
            private int goods_rank;
            private int service_rank;
            private List<String> img;

            public String getUsername() { return username; }
            public String getHead_pic() { return head_pic; }
            public String getContent() { return content; }
            public long getAdd_time() { return add_time; }
            public int getDeliver_rank() { return deliver_rank; }
            public int getGoods_rank() { return goods_rank; }
            public int getService_rank() { return service_rank; }
            public List<String> getImg() { return img; }
        }
    }
}
