/*
 * Carries the home screen content under data. It holds carousel, category, ad and recommendation
 * lists of one tile type, a single live entry, and a list of article links.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class HomeDataBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        /**
         * The four tile lists share ListBean, so one handler type serves all of them; each list
         * reads null if never set.
         */
        private List<ListBean> carouselList;
        private List<ListBean> catelList;
        private List<ListBean> mAdsList;
        private List<ListBean> recommandList;
        /**
         * Despite its name, this holds one LiveBean object, not a list.
         */
        private LiveBean liveList;
        private List<TeaTopListBean> articleList;

        public List<ListBean> getCarouselList() { return carouselList; }
        public List<ListBean> getCatelList() { return catelList; }
        /**
         * The getter for mAdsList is named getmAdsList and keeps the field's lowercase m.
         */
        public List<ListBean> getmAdsList() { return mAdsList; }
        public List<ListBean> getRecommandList() { return recommandList; }
        public LiveBean getLiveList() { return liveList; }
        public List<TeaTopListBean> getArticleList() { return articleList; }

        /**
         * A banner, category or recommendation tile; every one opens its target through the same
         * jump, so they share one type.
         */
        public static class ListBean extends PartBean {
        }

        public static class LiveBean implements Serializable {

            private String live_name;
            private String live_img;
            private String link;

            public String getLive_name() { return live_name; }
            public String getLive_img() { return live_img; }
            public String getLink() { return link; }
        }

        /**
         * An article entry with a title, a thumbnail and a link, all Strings.
         */
        public static class TeaTopListBean implements Serializable {

            private String title;
            private String thumb;
            private String link;

            public String getTitle() { return title; }
            public String getThumb() { return thumb; }
            public String getLink() { return link; }
        }
    }
}
