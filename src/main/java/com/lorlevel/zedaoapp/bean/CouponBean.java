/*
 * Describes one coupon kind. Because it does not extend BaseBean, it has no result or msg of its
 * own.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

/**
 * A coupon kind (money and condition in cents, times in seconds); is_received is 1 once the
 * user has taken it.
 */
public class CouponBean implements Serializable {

    private int id;
    private String name;
    private String use_title;
    private int money;
    private int condition;
    private long use_start_time;
    private long use_end_time;
    private int is_received;
    /**
     * Two separate counts; the class does not work out from them how many coupons remain.
     */
    private int createnum;
    private int send_num;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getUse_title() { return use_title; }
    public int getMoney() { return money; }
    public int getCondition() { return condition; }
    public long getUse_start_time() { return use_start_time; }
    public long getUse_end_time() { return use_end_time; }
    public int getIs_received() { return is_received; }
    /**
     * The only setter, so callers can mark the coupon taken locally, for example by setting 1
     * after a claim, and redraw without a new request.
     */
    public void setIs_received(int is_received) { this.is_received = is_received; }
    public int getCreatenum() { return createnum; }
    public int getSend_num() { return send_num; }
}
