/*
 * Carries message counts under data: all_count plus two CategoryBean counts, category0 and
 * category2.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

public class MsgNumBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A field of its own, not a sum this class computes from the category counts.
         */
        private int all_count;
        /**
         * Either category object is null if its key is absent, and calling getCount() on it would
         * then throw.
         */
        private CategoryBean category0;
        private CategoryBean category2;

        public int getAll_count() {
            return all_count;
        }

        public CategoryBean getCategory0() {
            return category0;
        }

        public CategoryBean getCategory2() {
            return category2;
        }

        public static class CategoryBean implements Serializable {

            private int count;

            public int getCount() {
                return count;
            }
        }
    }
}
