/*
 * Holds one order line's goods id, record id, name, thumbnail, price, quantity, promotion id and
 * is_comment, all read through getters. OrderListBean keeps a list of it, and
 * HomeGoodsBean.GoodsListBean extends it.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

/**
 * One goods line of an order.
 */
public class GoodsItemBean implements Serializable {

    private int goods_id;
    private int rec_id;
    private String goods_name;
    private String thum_image;
    private int goods_price;
    private int goods_num;
    private int prom_id;
    /**
     * Held as an int, not a boolean, and read as given; the class tests no value of it.
     */
    private int is_comment;

    public int getGoods_id() { return goods_id; }
    public int getRec_id() { return rec_id; }
    public String getGoods_name() { return goods_name; }
    public String getThum_image() { return thum_image; }
    public int getGoods_price() { return goods_price; }
    public int getGoods_num() { return goods_num; }
    public int getProm_id() { return prom_id; }
    public int getIs_comment() { return is_comment; }
}
