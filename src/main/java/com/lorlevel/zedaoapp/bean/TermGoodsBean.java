/*
 * Maps a reply pairing a list of banner blocks with a list of goods summaries. Both lists are null
 * when absent and are read through getters only.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class TermGoodsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Nothing here relates positions in block_list to positions in goods_list; the two lists
         * are read independently.
         */
        private List<BlockListBean> block_list;
        private List<GoodsListBean> goods_list;

        public List<BlockListBean> getBlock_list() {
            return block_list;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        // A banner block, the same item as PartBean (bimgobject, ctype, extend, name).
        public static class BlockListBean extends PartBean {
        }

        /**
         * A third separate goods summary type with only id, name and thumbnail, so it carries no
         * price.
         */
        public static class GoodsListBean implements Serializable {

            private int goods_id;
            private String goods_name;
            private String thum_image;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getThum_image() {
                return thum_image;
            }
        }
    }
}
