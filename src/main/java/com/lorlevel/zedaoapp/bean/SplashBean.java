package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class SplashBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        // Boot images are banner items (PartBean, Serializable: passed on as an extra).
        private List<PartBean> bootImgs;

        public List<PartBean> getBootImgs() {
            return bootImgs;
        }
    }
}
