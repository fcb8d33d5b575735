/*
 * Maps a reply whose data is a list of entries with an id and a name. Unlike the read-only beans
 * around it, entries can also be changed through setters.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class SortResultBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Entries hold no link to the outer bean, so one can be serialized or kept on its own. A
     * missing name is null and a missing id reads 0.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        private int is_hot;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }
    }
}
