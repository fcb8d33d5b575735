/*
 * Maps a tea garden list: data is a list of gardens, each with a name, an image and its own list
 * of cameras, read through getters only.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class TeaGardenListBean extends BaseBean {

    private List<TeaGardenBean> data;

    public List<TeaGardenBean> getData() {
        return data;
    }

    public static class TeaGardenBean implements Serializable {

        private String name;
        private String img;
        /**
         * camera is a per-garden list and is null, not empty, when the key is absent.
         */
        private List<CameraBean> camera;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public List<CameraBean> getCamera() {
            return camera;
        }
    }

    /**
     * Declared at the top level of this class rather than inside TeaGardenBean, so
     * ProductDetailBean uses the same type. A change here changes both mappings.
     */
    public static class CameraBean implements Serializable {

        private String sn;
        private int channel;

        public String getSn() {
            return sn;
        }

        public int getChannel() {
            return channel;
        }
    }
}
