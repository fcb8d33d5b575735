/*
 * Persists a user profile as flat key-value entries through the SpUtils singleton and rebuilds it
 * from them. saveUser writes each bean field under its own string key, and getUser reads the same
 * keys back into a new bean. The two methods must therefore use identical key names and matching
 * int or string types. A key added to only one of them is either never read back or always read as
 * its default. getUser falls back to a per-key default when nothing was saved, such as 0 for
 * user_id and an empty string for token.
 */
package com.lorlevel.zedaoapp.utils;

import com.base.lib.utils.SpUtils;
import com.lorlevel.zedaoapp.bean.UserInfoBean;

public class SpUserUtils {
    /**
     * 保存用户信息
     */
    public static void saveUser(UserInfoBean bean) {
        // bean must be non-null, since its getters are called directly for every key.
        SpUtils.getInstance().saveInt("user_id", bean.getUser_id());
        SpUtils.getInstance().saveStr("mobile", bean.getMobile());
        SpUtils.getInstance().saveInt("mobile_validated", bean.getMobile_validated());
        SpUtils.getInstance().saveStr("email", bean.getEmail());
        SpUtils.getInstance().saveInt("email_validated", bean.getEmail_validated());
        SpUtils.getInstance().saveInt("sex", bean.getSex());
        // birthday, reg_time and last_login are written as ints, the same type getUser reads them
        // back with.
        SpUtils.getInstance().saveInt("birthday", bean.getBirthday());
        SpUtils.getInstance().saveInt("user_money", bean.getUser_money());
        SpUtils.getInstance().saveInt("frozen_money", bean.getFrozen_money());
        SpUtils.getInstance().saveInt("pay_points", bean.getPay_points());
        SpUtils.getInstance().saveInt("address_id", bean.getAddress_id());
        SpUtils.getInstance().saveInt("reg_time", bean.getReg_time());
        SpUtils.getInstance().saveInt("last_login", bean.getLast_login());
        SpUtils.getInstance().saveStr("last_ip", bean.getLast_ip());
        SpUtils.getInstance().saveStr("qq", bean.getQq());
        SpUtils.getInstance().saveStr("oauth", bean.getOauth());
        SpUtils.getInstance().saveStr("openid", bean.getOpenid());
        SpUtils.getInstance().saveStr("unionid", bean.getUnionid());
        SpUtils.getInstance().saveStr("head_pic", bean.getHead_pic());
        // province, city and district are written as ints, and getUser reads them back with a
        // default of 0.
        SpUtils.getInstance().saveInt("province", bean.getProvince());
        SpUtils.getInstance().saveInt("city", bean.getCity());
        SpUtils.getInstance().saveInt("district", bean.getDistrict());
        SpUtils.getInstance().saveStr("nickname", bean.getNickname());
        SpUtils.getInstance().saveInt("level", bean.getLevel());
        SpUtils.getInstance().saveStr("discount", bean.getDiscount());
        SpUtils.getInstance().saveInt("total_amount", bean.getTotal_amount());
        SpUtils.getInstance().saveInt("is_lock", bean.getIs_lock());
        SpUtils.getInstance().saveStr("token", bean.getToken());
        SpUtils.getInstance().saveInt("message_mask", bean.getMessage_mask());
        SpUtils.getInstance().saveStr("push_id", bean.getPush_id());
        SpUtils.getInstance().saveInt("is_vip", bean.getIs_vip());
        SpUtils.getInstance().saveInt("bis_type", bean.getBis_type());
        SpUtils.getInstance().saveInt("is_purchaser", bean.getIs_purchaser());
        // The passwords are not kept on the device: the keys are overwritten with "".
        SpUtils.getInstance().saveStr("password", "");
        SpUtils.getInstance().saveStr("paypwd", "");
        // The remaining fields follow the same pattern; their order does not matter, because each
        // key is written on its own.
        SpUtils.getInstance().saveInt("invite_shop", bean.getInvite_shop());
        SpUtils.getInstance().saveInt("invite_uid", bean.getInvite_uid());
        SpUtils.getInstance().saveInt("shop_keeper", bean.getShop_keeper());
        SpUtils.getInstance().saveInt("is_invite_service", bean.getIs_invite_service());
        SpUtils.getInstance().saveInt("is_invite_agent", bean.getIs_invite_agent());
        SpUtils.getInstance().saveInt("is_invite_partner", bean.getIs_invite_partner());
        SpUtils.getInstance().saveStr("level_name", bean.getLevel_name());
        SpUtils.getInstance().saveInt("bis_version", bean.getBis_version());
        SpUtils.getInstance().saveStr("garden_name", bean.getGarden_name());
        SpUtils.getInstance().saveInt("enable_recommend", bean.getEnable_recommend());
    }

    /**
     * 获取用户基本信息
     */
    public static UserInfoBean getUser() {
        // A fresh bean is built on each call, so edits to the returned object are not persisted
        // until it is passed to saveUser.
        UserInfoBean bean = new UserInfoBean();
        // With nothing saved, the profile comes back with user_id 0.
        bean.setUser_id(SpUtils.getInstance().readInt("user_id", 0));
        bean.setMobile(SpUtils.getInstance().readStr("mobile", ""));
        // Eight flags default to 1 instead of 0 when unset: mobile_validated, email_validated,
        // sex, level, is_lock, message_mask, is_vip and is_purchaser. On a fresh install, for
        // example, is_lock reads as 1.
        bean.setMobile_validated(SpUtils.getInstance().readInt("mobile_validated", 1));
        bean.setEmail(SpUtils.getInstance().readStr("email", ""));
        bean.setEmail_validated(SpUtils.getInstance().readInt("email_validated", 1));
        bean.setSex(SpUtils.getInstance().readInt("sex", 1));
        bean.setBirthday(SpUtils.getInstance().readInt("birthday", 0));
        bean.setUser_money(SpUtils.getInstance().readInt("user_money", 0));
        bean.setFrozen_money(SpUtils.getInstance().readInt("frozen_money", 0));
        bean.setPay_points(SpUtils.getInstance().readInt("pay_points", 0));
        bean.setAddress_id(SpUtils.getInstance().readInt("address_id", 0));
        bean.setReg_time(SpUtils.getInstance().readInt("reg_time", 0));
        bean.setLast_login(SpUtils.getInstance().readInt("last_login", 0));
        bean.setLast_ip(SpUtils.getInstance().readStr("last_ip", ""));
        bean.setQq(SpUtils.getInstance().readStr("qq", ""));
        bean.setOauth(SpUtils.getInstance().readStr("oauth", ""));
        bean.setOpenid(SpUtils.getInstance().readStr("openid", ""));
        bean.setUnionid(SpUtils.getInstance().readStr("unionid", ""));
        bean.setHead_pic(SpUtils.getInstance().readStr("head_pic", ""));
        bean.setProvince(SpUtils.getInstance().readInt("province", 0));
        bean.setCity(SpUtils.getInstance().readInt("city", 0));
        bean.setDistrict(SpUtils.getInstance().readInt("district", 0));
        bean.setNickname(SpUtils.getInstance().readStr("nickname", ""));
        bean.setLevel(SpUtils.getInstance().readInt("level", 1));
        bean.setDiscount(SpUtils.getInstance().readStr("discount", ""));
        bean.setTotal_amount(SpUtils.getInstance().readInt("total_amount", 0));
        bean.setIs_lock(SpUtils.getInstance().readInt("is_lock", 1));
        bean.setToken(SpUtils.getInstance().readStr("token", ""));
        bean.setMessage_mask(SpUtils.getInstance().readInt("message_mask", 1));
        bean.setPush_id(SpUtils.getInstance().readStr("push_id", ""));
        bean.setIs_vip(SpUtils.getInstance().readInt("is_vip", 1));
        bean.setBis_type(SpUtils.getInstance().readInt("bis_type", 0));
        bean.setIs_purchaser(SpUtils.getInstance().readInt("is_purchaser", 1));
        // saveUser always writes "" for both password keys, so these two reads return "" whenever
        // the profile came from saveUser.
        bean.setPassword(SpUtils.getInstance().readStr("password", ""));
        bean.setPaypwd(SpUtils.getInstance().readStr("paypwd", ""));
        // The invite, shop_keeper and is_invite_* flags default to 0, unlike the eight flags above
        // that default to 1.
        bean.setInvite_shop(SpUtils.getInstance().readInt("invite_shop", 0));
        bean.setInvite_uid(SpUtils.getInstance().readInt("invite_uid", 0));
        bean.setShop_keeper(SpUtils.getInstance().readInt("shop_keeper", 0));
        bean.setIs_invite_service(SpUtils.getInstance().readInt("is_invite_service", 0));
        bean.setIs_invite_agent(SpUtils.getInstance().readInt("is_invite_agent", 0));
        bean.setIs_invite_partner(SpUtils.getInstance().readInt("is_invite_partner", 0));
        bean.setLevel_name(SpUtils.getInstance().readStr("level_name", ""));
        bean.setBis_version(SpUtils.getInstance().readInt("bis_version", 0));
        bean.setGarden_name(SpUtils.getInstance().readStr("garden_name", ""));
        bean.setEnable_recommend(SpUtils.getInstance().readInt("enable_recommend", 0));
        return bean;
    }
}
