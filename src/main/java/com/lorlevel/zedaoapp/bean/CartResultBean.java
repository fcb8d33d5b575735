/*
 * Holds the shopping cart grouped by shop. Each SupplierListBean has a shop name, logo and its
 * CartBean lines, and userCartGoodsTypeNum gives one count for the whole cart. Shops and lines
 * both carry check and checkToDel, two independent selection flags, so one selection can change
 * without touching the other. Nothing here keeps a shop's flag in step with its lines: whoever
 * toggles one level must update the other, for example by setting every CartBean's check when the
 * shop's check changes.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class CartResultBean extends BaseBean {

    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean implements Serializable {

        private List<SupplierListBean> supplierList;
        /**
         * Parsed as a separate value and not recomputed from supplierList, so local edits to the
         * lists leave it unchanged.
         */
        private int userCartGoodsTypeNum;

        public List<SupplierListBean> getSupplierList() { return supplierList; }
        public int getUserCartGoodsTypeNum() { return userCartGoodsTypeNum; }

        /**
         * One shop's part of the cart. check and checkToDel are the screen's own selection
         * state (for paying and for deleting), not sent by the server.
         */
        public static class SupplierListBean implements Serializable {

            private String shop_name;
            private String shop_logo;
            private List<CartBean> cart;
            /**
             * Booleans default to false, so a freshly parsed cart starts with nothing selected
             * unless the answer carries these keys.
             */
            private boolean check;
            private boolean checkToDel;

            public String getShop_name() { return shop_name; }
            public String getShop_logo() { return shop_logo; }
            public List<CartBean> getCart() { return cart; }
            public boolean isCheck() { return check; }
            public void setCheck(boolean check) { this.check = check; }
            public boolean isCheckToDel() { return checkToDel; }
            public void setCheckToDel(boolean checkToDel) { this.checkToDel = checkToDel; }

            public static class CartBean implements Serializable {

                private int id;
                private String goods_name;
                private String thum_image;
                private int goods_num;
                private int goods_price;
                private int market_price;
                private int prom_price;
                private int prom_id;
                private boolean check;
                private boolean checkToDel;

                public int getId() { return id; }
                public String getGoods_name() { return goods_name; }
                public String getThum_image() { return thum_image; }
                public int getGoods_num() { return goods_num; }
                /**
                 * The only server field on a line with a setter, so a quantity change can be
                 * stored in place without parsing the cart again.
                 */
                public void setGoods_num(int goods_num) { this.goods_num = goods_num; }
                public int getGoods_price() { return goods_price; }
                public int getMarket_price() { return market_price; }
                public int getProm_price() { return prom_price; }
                public int getProm_id() { return prom_id; }
                public boolean isCheck() { return check; }
                public void setCheck(boolean check) { this.check = check; }
                public boolean isCheckToDel() { return checkToDel; }
                public void setCheckToDel(boolean checkToDel) { this.checkToDel = checkToDel; }
            }
        }
    }
}
