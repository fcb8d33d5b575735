/*
 * Holds one order: its id, number, status text, add_time, goods total, amount, pay status, five
 * action-button ints and its goods lines. OrderLogBean lists it, and
 * OrderLogDetailBean.OrderInfoBean extends it with address, payment and invoice details.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean implements Serializable {

    private int order_id;
    private String order_sn;
    private String order_status_desc;
    private long add_time;
    private int goods_total;
    private int order_amount;
    private int pay_status;
    /**
     * The five *_btn ints are carried as given; the class applies no rule to their values.
     */
    private int comment_btn;
    private int cancel_btn;
    private int pay_btn;
    private int receive_btn;
    private int shipping_btn;
    /**
     * Each element is a GoodsItemBean, which is Serializable, so an order with its goods can go
     * through Java serialization as long as the list itself can.
     */
    private List<GoodsItemBean> goods_list;

    public int getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_status_desc() {
        return order_status_desc;
    }

    public long getAdd_time() {
        return add_time;
    }

    public int getGoods_total() {
        return goods_total;
    }

    public int getOrder_amount() {
        return order_amount;
    }

    public int getPay_status() {
        return pay_status;
    }

    public int getComment_btn() {
        return comment_btn;
    }

    public int getCancel_btn() {
        return cancel_btn;
    }

    public int getPay_btn() {
        return pay_btn;
    }

    public int getReceive_btn() {
        return receive_btn;
    }

    public int getShipping_btn() {
        return shipping_btn;
    }

    public List<GoodsItemBean> getGoods_list() {
        return goods_list;
    }
}
