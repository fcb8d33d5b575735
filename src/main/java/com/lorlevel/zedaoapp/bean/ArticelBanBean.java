/*
 * Holds a list of PartBean entries under imgList, the only payload besides BaseBean's status
 * fields.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class ArticelBanBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<PartBean> imgList;

        public List<PartBean> getImgList() { return imgList; }
    }
}
