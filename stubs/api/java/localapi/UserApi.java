// Local replacement of the shop's API server (stubs/api): sign-in, SMS codes, WeChat sign-in stand-in and the Me tab's counts.
package localapi;

import com.google.gson.JsonObject;

import java.util.List;

public class UserApi {

    // UserInfoBean's fields: every user answer carries all of them (0 / "" when unset).
    static final String[] INT_KEYS = {"user_id", "mobile_validated", "email_validated", "sex", "birthday", "user_money",
            "frozen_money", "pay_points", "address_id", "reg_time", "last_login", "province", "city", "district", "level",
            "total_amount", "is_lock", "message_mask", "is_vip", "bis_type", "is_purchaser", "invite_shop", "invite_uid",
            "shop_keeper", "is_invite_service", "is_invite_agent", "is_invite_partner", "bis_version", "enable_recommend"};
    static final String[] STR_KEYS = {"mobile", "email", "last_ip", "qq", "oauth", "openid", "unionid", "head_pic",
            "nickname", "discount", "push_id", "paypwd", "level_name", "garden_name"};

    static void register(ApiServer s) {
        s.route("/user/loginByToken", r -> login(r, r.user(), r.token));
        s.route("/user/loginByMob", r -> {
            JsonObject u = r.store.find("users", "mobile", r.str("mobile", ""));
            if (u == null) {
                throw new ApiError("账号不存在");
            }
            if (!Store.hash(r.str("pwd", "")).equals(Store.text(u, "pwd_hash"))) {
                throw new ApiError("密码错误");
            }
            r.msg("登录成功");
            return login(r, u, null);
        });
        s.route("/user/registerByMob", r -> {
            String mobile = mobile(r, "手机号格式不正确");
            if (r.store.find("users", "mobile", mobile) != null) {
                throw new ApiError("该手机号已注册");
            }
            String pwd = password(r, "pwd", true);
            checkCode(r, mobile, "regcode");
            JsonObject u = newUser(r.store, mobile);
            u.addProperty("pwd_hash", Store.hash(pwd));
            r.msg("注册成功");
            return login(r, u, null);
        });
        s.route("/user/forgetPwd", r -> {
            String mobile = mobile(r, "手机号格式不正确");
            JsonObject u = r.store.find("users", "mobile", mobile);
            if (u == null) {
                throw new ApiError("账号不存在");
            }
            String pwd = password(r, "pwd", true);
            checkCode(r, mobile, "resetpwd");
            u.addProperty("pwd_hash", Store.hash(pwd));
            r.msg("密码已重置");
            return login(r, u, null);
        });
        s.route("/sms/sendvcode", r -> {
            String mobile = mobile(r, "手机号格式不正确");
            String purpose = r.str("sms_code", "");
            boolean known = r.store.find("users", "mobile", mobile) != null;
            if (purpose.equals("regcode") && known) {
                throw new ApiError("该手机号已注册");
            }
            if (purpose.equals("resetpwd") && !known) {
                throw new ApiError("账号不存在");
            }
            if (!purpose.equals("regcode") && !purpose.equals("resetpwd") && !purpose.equals("bindcode")) {
                throw new ApiError("参数错误：sms_code");
            }
            r.store.sendCode(mobile, purpose);
            r.msg("验证码已发送");
            return null;
        });
        s.route("/User/checkUnionId", r -> {
            String unionid = r.str("unionid", "");
            if (unionid.isEmpty()) {
                throw new ApiError("参数错误：unionid");
            }
            JsonObject u = r.store.find("users", "unionid", unionid);
            JsonObject data = u == null ? new JsonObject() : login(r, u, null);
            data.addProperty("binding", u == null ? 0 : 1);
            return data;
        });
        s.route("/User/bindUnionId", r -> {
            String unionid = r.str("unionid", "");
            String mobile = mobile(r, "手机号格式不正确");
            if (unionid.isEmpty()) {
                throw new ApiError("参数错误：unionid");
            }
            JsonObject u = r.store.find("users", "mobile", mobile);
            JsonObject other = r.store.find("users", "unionid", unionid);
            if (other != null && other != u) {
                throw new ApiError("该微信已绑定其他账号");
            }
            if (u != null && !Store.text(u, "unionid").isEmpty() && !Store.text(u, "unionid").equals(unionid)) {
                throw new ApiError("该手机号已绑定其他微信");
            }
            checkCode(r, mobile, "bindcode");
            if (u == null) {
                u = newUser(r.store, mobile);
                String pwd = password(r, "pwd", false);
                if (pwd != null) {
                    u.addProperty("pwd_hash", Store.hash(pwd));
                }
            }
            u.addProperty("unionid", unionid);
            u.addProperty("openid", r.str("openid", ""));
            u.addProperty("oauth", "weixin");
            if (Store.text(u, "head_pic").isEmpty() && r.str("head_pic") != null) {
                u.addProperty("head_pic", r.str("head_pic"));
            }
            if (r.str("nickname") != null && !r.str("nickname").isEmpty()) {
                u.addProperty("nickname", r.str("nickname"));
            }
            r.msg("绑定成功");
            return login(r, u, null);
        });
        s.route("/Order/getOrdersNum", r -> {
            int uid = r.userId();
            int[] counts = new int[4];
            String[] states = {"waitpay", "waitsend", "waitreceive", "waitcomment"};
            for (JsonObject o : r.store.where("orders", "user_id", uid)) {
                for (int i = 0; i < 4; i++) {
                    if (states[i].equals(orderState(o))) {
                        counts[i]++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("waitPay", counts[0]);
            data.addProperty("waitSend", counts[1]);
            data.addProperty("waitReceive", counts[2]);
            data.addProperty("waitComment", counts[3]);
            data.addProperty("store_unapply_num", unapplied(r.store, uid));
            return data;
        });

        // WeChat OAuth stand-in (WECHAT_HOST = base + "/sns/"): a code "wxcode-abc" (or "abc") is the WeChat user "abc".
        s.rawRoute("/sns/oauth2/access_token", r -> {
            String code = r.str("code", "");
            JsonObject out = new JsonObject();
            // Only code, grant_type and appid are checked here: the secret parameter is never
            // read, and any non-empty code is accepted. WeChat's endpoint, by contrast, also
            // requires the app secret and accepts only a code it issued itself.
            if (code.isEmpty() || !"authorization_code".equals(r.str("grant_type")) || r.str("appid", "").isEmpty()) {
                out.addProperty("errcode", 40029);
                out.addProperty("errmsg", "invalid code");
                return out;
            }
            String who = code.startsWith("wxcode-") ? code.substring(7) : code;
            JsonObject t = new JsonObject();
            t.addProperty("access_token", Store.randomHex(16));
            t.addProperty("openid", "o_" + who);
            t.addProperty("unionid", "u_" + who);
            t.addProperty("who", who);
            r.store.table("wx_tokens").add(t);
            out.addProperty("access_token", t.get("access_token").getAsString());
            out.addProperty("expires_in", 7200);
            out.addProperty("refresh_token", Store.randomHex(16));
            out.addProperty("openid", "o_" + who);
            out.addProperty("scope", "snsapi_userinfo");
            out.addProperty("unionid", "u_" + who);
            return out;
        });
        s.rawRoute("/sns/userinfo", r -> {
            JsonObject t = r.store.find("wx_tokens", "access_token", r.str("access_token", ""));
            JsonObject out = new JsonObject();
            // Rows in wx_tokens are kept until Store.reset, so an access_token here never expires.
            // WeChat's tokens, unlike these, stop working after the expires_in seconds given when
            // they were issued.
            if (t == null || !Store.text(t, "openid").equals(r.str("openid"))) {
                out.addProperty("errcode", 40001);
                out.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
                return out;
            }
            String who = Store.text(t, "who");
            out.addProperty("openid", Store.text(t, "openid"));
            out.addProperty("nickname", "微信用户" + who);
            out.addProperty("sex", 0);
            out.addProperty("province", "");
            out.addProperty("city", "");
            out.addProperty("country", "CN");
            out.addProperty("headimgurl", "/img/wx_" + who + ".png");
            out.add("privilege", new com.google.gson.JsonArray());
            out.addProperty("unionid", Store.text(t, "unionid"));
            return out;
        });
    }

    // data.userInfo: the user's fields and a token (the given one, or a new one for a new sign-in).
    static JsonObject login(Req r, JsonObject u, String token) {
        if (token == null) {
            token = r.store.newToken(Store.num(u, "user_id"));
            u.addProperty("last_login", Store.now());
        }
        JsonObject data = new JsonObject();
        JsonObject info = userInfo(u);
        info.addProperty("token", token);
        data.add("userInfo", info);
        return data;
    }

    static JsonObject userInfo(JsonObject u) {
        JsonObject info = new JsonObject();
        for (String k : INT_KEYS) {
            info.addProperty(k, Store.num(u, k));
        }
        for (String k : STR_KEYS) {
            info.addProperty(k, Store.text(u, k));
        }
        return info;
    }

    static JsonObject newUser(Store store, String mobile) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", store.nextId("users"));
        u.addProperty("mobile", mobile);
        u.addProperty("mobile_validated", 1);
        u.addProperty("nickname", "茶友" + mobile.substring(mobile.length() - 4));
        u.addProperty("reg_time", Store.now());
        u.addProperty("level_name", "普通会员");
        u.addProperty("enable_recommend", 1);
        store.table("users").add(u);
        return u;
    }

    // Order state as getOrderList's type names it: pay_status 0/1, shipping_status 0/1,
    // order_status 0 new, 1 confirmed, 2 received, 3 cancelled, 4 finished; goods_list[].is_comment.
    public static String orderState(JsonObject o) {
        int status = Store.num(o, "order_status");
        if (status == 3) {
            return "cancelled";
        }
        if (Store.num(o, "pay_status") == 0) {
            return "waitpay";
        }
        if (status < 2) {
            return Store.num(o, "shipping_status") == 0 ? "waitsend" : "waitreceive";
        }
        for (JsonObject g : OrderApi.lines(o)) {
            if (Store.num(g, "is_comment") == 0) {
                return "waitcomment";
            }
        }
        return "finished";
    }

    // Store applications (table store_applies) waiting for this user's review: apply_status 0, reviewer_id = user.
    static int unapplied(Store store, int uid) {
        int n = 0;
        List<JsonObject> rows = store.where("store_applies", "reviewer_id", uid);
        for (JsonObject a : rows) {
            if (Store.num(a, "apply_status") == 0) {
                n++;
            }
        }
        return n;
    }

    static String mobile(Req r, String bad) {
        String mobile = r.str("mobile", "").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(bad);
        }
        return mobile;
    }

    // The password param (at least 6 characters); a shorter one is an error, or null when not required.
    static String password(Req r, String key, boolean required) {
        String pwd = r.str(key, "");
        if (pwd.length() >= 6) {
            return pwd;
        }
        if (required) {
            throw new ApiError("密码至少6位");
        }
        return null;
    }

    private static void checkCode(Req r, String mobile, String purpose) {
        if (!r.store.useCode(mobile, purpose, r.str("code", "").trim())) {
            throw new ApiError("验证码错误");
        }
    }
}
