/*
 * Holds a mutable, Serializable record of a user's account, profile and role values, with a getter
 * and setter for every field. Unlike the reply wrappers, it extends no BaseBean and has no data
 * wrapper, so it is the user object itself and can be edited field by field. Every int is
 * primitive: a missing value reads 0 and cannot be told apart from a real 0, and none holds a
 * fraction.
 */
package com.lorlevel.zedaoapp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding
 * or removing a field or a non-private method changes it, and instances written before the change
 * then fail to read back with InvalidClassException.
 */
public class UserInfoBean implements Serializable {

    private int user_id;
    private String mobile;
    /**
     * mobile_validated and email_validated sit beside their strings. Setting a new mobile or email
     * does not touch the matching value, so update both together.
     */
    private int mobile_validated;
    private String email;
    private int email_validated;
    private int sex;
    /**
     * birthday, reg_time and last_login are ints; their unit is not fixed here, and no value above
     * 2147483647 can be stored.
     */
    private int birthday;
    /**
     * user_money, frozen_money, pay_points and total_amount are independent; no setter recomputes
     * one from another.
     */
    private int user_money;
    private int frozen_money;
    private int pay_points;
    private int address_id;
    private int reg_time;
    private int last_login;
    private String last_ip;
    private String qq;
    private String oauth;
    private String openid;
    private String unionid;
    private String head_pic;
    /**
     * province, city and district are separate ints. Setting one does not reset the others, so
     * changing province leaves the old city unless the caller sets it too.
     */
    private int province;
    private int city;
    private int district;
    private String nickname;
    private int level;
    /**
     * discount is a String while the amounts are ints, so using it in arithmetic needs parsing,
     * which fails on a non-numeric value.
     */
    private String discount;
    private int total_amount;
    private int is_lock;
    private String token;
    private int message_mask;
    private String push_id;
    /**
     * is_vip, bis_type, is_purchaser and the is_invite values are ints, not limited to 0 and 1
     * here, so compare them with the value expected rather than treating them as booleans.
     */
    private int is_vip;
    private int bis_type;
    private int is_purchaser;
    /**
     * Neither password nor paypwd is transient, so Java serialization writes them out with the
     * rest of the object.
     */
    private String password;
    private String paypwd;
    private int invite_shop;
    private int invite_uid;
    private int shop_keeper;
    private int is_invite_service;
    private int is_invite_agent;
    private int is_invite_partner;
    /**
     * level_name is stored apart from level, and setLevel does not update it, so the two can
     * disagree unless both are set.
     */
    private String level_name;
    private int bis_version;
    private String garden_name;
    private int enable_recommend;

    public int getUser_id() {
        return user_id;
    }

    /**
     * Setters change only this instance. A copy made earlier by Java serialization keeps the old
     * values, so after a change any stored copy must be written again.
     */
    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getMobile_validated() {
        return mobile_validated;
    }

    public void setMobile_validated(int mobile_validated) {
        this.mobile_validated = mobile_validated;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmail_validated() {
        return email_validated;
    }

    public void setEmail_validated(int email_validated) {
        this.email_validated = email_validated;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getBirthday() {
        return birthday;
    }

    public void setBirthday(int birthday) {
        this.birthday = birthday;
    }

    public int getUser_money() {
        return user_money;
    }

    public void setUser_money(int user_money) {
        this.user_money = user_money;
    }

    public int getFrozen_money() {
        return frozen_money;
    }

    public void setFrozen_money(int frozen_money) {
        this.frozen_money = frozen_money;
    }

    public int getPay_points() {
        return pay_points;
    }

    public void setPay_points(int pay_points) {
        this.pay_points = pay_points;
    }

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getReg_time() {
        return reg_time;
    }

    public void setReg_time(int reg_time) {
        this.reg_time = reg_time;
    }

    public int getLast_login() {
        return last_login;
    }

    public void setLast_login(int last_login) {
        this.last_login = last_login;
    }

    public String getLast_ip() {
        return last_ip;
    }

    public void setLast_ip(String last_ip) {
        this.last_ip = last_ip;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getOauth() {
        return oauth;
    }

    public void setOauth(String oauth) {
        this.oauth = oauth;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public int getDistrict() {
        return district;
    }

    public void setDistrict(int district) {
        this.district = district;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public int getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(int is_lock) {
        this.is_lock = is_lock;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getMessage_mask() {
        return message_mask;
    }

    public void setMessage_mask(int message_mask) {
        this.message_mask = message_mask;
    }

    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getBis_type() {
        return bis_type;
    }

    public void setBis_type(int bis_type) {
        this.bis_type = bis_type;
    }

    public int getIs_purchaser() {
        return is_purchaser;
    }

    public void setIs_purchaser(int is_purchaser) {
        this.is_purchaser = is_purchaser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPaypwd() {
        return paypwd;
    }

    public void setPaypwd(String paypwd) {
        this.paypwd = paypwd;
    }

    public int getInvite_shop() {
        return invite_shop;
    }

    public void setInvite_shop(int invite_shop) {
        this.invite_shop = invite_shop;
    }

    public int getInvite_uid() {
        return invite_uid;
    }

    public void setInvite_uid(int invite_uid) {
        this.invite_uid = invite_uid;
    }

    public int getShop_keeper() {
        return shop_keeper;
    }

    public void setShop_keeper(int shop_keeper) {
        this.shop_keeper = shop_keeper;
    }

    public int getIs_invite_service() {
        return is_invite_service;
    }

    public void setIs_invite_service(int is_invite_service) {
        this.is_invite_service = is_invite_service;
    }

    public int getIs_invite_agent() {
        return is_invite_agent;
    }

    public void setIs_invite_agent(int is_invite_agent) {
        this.is_invite_agent = is_invite_agent;
    }

    public int getIs_invite_partner() {
        return is_invite_partner;
    }

    public void setIs_invite_partner(int is_invite_partner) {
        this.is_invite_partner = is_invite_partner;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getBis_version() {
        return bis_version;
    }

    public void setBis_version(int bis_version) {
        this.bis_version = bis_version;
    }

    public String getGarden_name() {
        return garden_name;
    }

    public void setGarden_name(String garden_name) {
        this.garden_name = garden_name;
    }

    public int getEnable_recommend() {
        return enable_recommend;
    }

    public void setEnable_recommend(int enable_recommend) {
        this.enable_recommend = enable_recommend;
    }
}
