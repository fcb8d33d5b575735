/*
 * Holds a list of articles, each with thumbnail, title, description, full content, a link and a
 * long add time. No field has a setter. getArticleList returns the field's own list reference, so
 * changes to that list are seen by every holder of this bean.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ArticleDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<ArticleListBean> articleList;

        public List<ArticleListBean> getArticleList() { return articleList; }

        public static class ArticleListBean implements Serializable {

            private String thumb;
            private String title;
            private String description;
            private String content;
            private String link;
            private long add_time;

            public String getThumb() { return thumb; }
            public String getTitle() { return title; }
            public String getDescription() { return description; }
            public String getContent() { return content; }
            public String getLink() { return link; }
            public long getAdd_time() { return add_time; }
        }
    }
}
