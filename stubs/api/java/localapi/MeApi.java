// Local replacement of the shop's API server (stubs/api): the me area: profile, password, withdrawal account and withdraw, balance and points logs, messages, collections, coupons owned, browsing history, tea gardens and the camera token.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

public class MeApi {

    static void register(ApiServer s) {
        s.route("/User/updateUserInfo", r -> {
            JsonObject u = r.user();
            String nickname = r.str("nickname", "").trim();
            if (nickname.isEmpty()) {
                throw new ApiError("请输入昵称");
            }
            u.addProperty("nickname", nickname);
            if (r.file("head_pic") != null) {
                u.addProperty("head_pic", r.file("head_pic"));
            }
            r.msg("修改成功");
            return UserApi.login(r, u, r.token);
        });
        s.route("/user/changePassword", r -> {
            JsonObject u = r.user();
            if (!Store.hash(r.str("old_pwd", "")).equals(Store.text(u, "pwd_hash"))) {
                throw new ApiError("旧密码错误");
            }
            u.addProperty("pwd_hash", Store.hash(UserApi.password(r, "new_pwd", true)));
            r.msg("密码已修改");
            return null;
        });
        s.route("/user/enableRecommend", r -> {
            int v = r.integer("enable_recommend", -1);
            if (v != 0 && v != 1) {
                throw new ApiError("参数错误：enable_recommend");
            }
            r.user().addProperty("enable_recommend", v);
            return null;
        });

        // Money in fen: user_money is the whole balance, frozen_money the locked part of it.
        s.route("/UserStore/submitUseraInfo", r -> {
            JsonObject u = r.user();
            String account = r.str("alipay_account", "").trim();
            String name = r.str("realname", "").trim();
            if (account.isEmpty() || name.isEmpty()) {
                throw new ApiError("请填写支付宝账号和真实姓名");
            }
            u.addProperty("alipay_account", account);
            u.addProperty("realname", name);
            r.msg("绑定成功");
            return null;
        });
        s.route("/UserStore/getUseraInfo", r -> {
            JsonObject u = r.user();
            JsonObject info = HomeApi.pick(u, "alipay_account", "realname");
            info.addProperty("uid", String.valueOf(Store.num(u, "user_id")));
            info.addProperty("user_money", available(u));
            info.addProperty("frozen_money", Store.num(u, "frozen_money"));
            info.addProperty("taxfee", r.store.value("withdraw_taxfee").getAsInt());
            JsonObject data = new JsonObject();
            data.add("useraInfo", info);
            return data;
        });
        s.route("/UserStore/withdraw", r -> {
            JsonObject u = r.user();
            int money = r.integer("money", 0);
            if (r.integer("type", 0) != 20) {
                throw new ApiError("仅支持提现到支付宝");
            }
            if (Store.text(u, "alipay_account").isEmpty()) {
                throw new ApiError("请先绑定支付宝账号");
            }
            if (money <= 0) {
                throw new ApiError("提现金额必须大于0");
            }
            if (money > available(u)) {
                throw new ApiError("提现金额超过可提现余额");
            }
            u.addProperty("user_money", Store.num(u, "user_money") - money);
            JsonObject w = new JsonObject();
            w.addProperty("id", r.store.nextId("withdrawals"));
            w.addProperty("user_id", Store.num(u, "user_id"));
            w.addProperty("money", money);
            w.addProperty("account", Store.text(u, "alipay_account"));
            w.addProperty("add_time", Store.now());
            r.store.table("withdrawals").add(w);
            log(r.store, u, -money, 0, "提现到支付宝", 0);
            r.msg("提现申请已提交");
            return null;
        });
        s.route("/user/getAccountlog", r -> {
            JsonObject u = r.user();
            JsonObject account = new JsonObject();
            account.addProperty("user_money", Store.num(u, "user_money"));
            account.addProperty("frozen_money", Store.num(u, "frozen_money"));
            JsonObject data = logs(r, r.integer("type", 1) == 2 ? "frozen_money" : "user_money");
            data.add("account", account);
            return data;
        });
        s.route("/user/getPointslog", r -> logs(r, "pay_points"));

        // Messages: category 0 system, 2 merchant; push switches [system, logistics], 1 = on.
        s.route("/Message/getUserMessageList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : r.page(HomeApi.newest(messages(r), "add_time"))) {
                list.add(HomeApi.pick(m, "id", "title", "content", "add_time", "is_read"));
            }
            JsonObject data = new JsonObject();
            data.add("msgList", list);
            return data;
        });
        s.route("/Message/setMessageRead", r -> {
            for (JsonObject m : messages(r)) {
                m.addProperty("is_read", 1);
            }
            return null;
        });
        s.route("/Message/getMsgPushInfo", r -> {
            JsonObject data = new JsonObject();
            data.add("noticeStatus", notices(r.user()));
            return data;
        });
        s.route("/Message/setMessageSwitch", r -> {
            JsonObject u = r.user();
            int type = r.integer("type", -1);
            int val = r.integer("val", -1);
            if (type < 0 || type > 1 || val < 0 || val > 1) {
                throw new ApiError("参数错误：type/val");
            }
            JsonArray status = notices(u);
            status.set(type, new JsonPrimitive(val));
            u.add("notice_status", status);
            return null;
        });

        // Collections (collects), browsing history (visits) and coupons owned (user_coupons) as BuyApi writes them, newest first.
        s.route("/goods/getCollectList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : r.page(HomeApi.newest(r.store.where("collects", "user_id", r.userId()), "add_time"))) {
                JsonObject item = goodsRow(r, c);
                item.addProperty("collect_id", Store.num(c, "collect_id"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("collectList", list);
            return data;
        });
        s.route("/goods/getVisitlog", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject v : r.page(HomeApi.newest(r.store.where("visits", "user_id", r.userId()), "visit_time"))) {
                JsonObject item = goodsRow(r, v);
                item.addProperty("visit_id", Store.num(v, "id"));
                item.addProperty("visittime", Store.num(v, "visit_time"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("visitList", list);
            return data;
        });
        s.route("/goods/delVisitlog", r -> {
            int uid = r.userId();
            List<Integer> ids = r.ints("visit_ids");
            if (!r.store.table("visits").removeIf(v -> Store.num(v, "user_id") == uid && ids.contains(Store.num(v, "id")))) {
                throw new ApiError("浏览记录不存在");
            }
            r.msg("删除成功");
            return null;
        });
        s.route("/goods/clearVisitlog", r -> {
            int uid = r.userId();
            r.store.table("visits").removeIf(v -> Store.num(v, "user_id") == uid);
            r.msg("已清空");
            return null;
        });
        s.route("/coupon/getUserCouponList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : r.store.where("user_coupons", "user_id", r.userId())) {
                if (Store.num(c, "is_used") == 0) {
                    rows.add(c);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : r.page(HomeApi.newest(rows, "add_time"))) {
                list.add(BuyApi.couponCard(r.store.find("coupons", "id", Store.num(c, "coupon_id")), true));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("coupon_list", list);
            return data;
        });

        s.route("/user/getTeaGarden", r -> {
            JsonArray list = new JsonArray();
            JsonObject u = r.user();
            if (u.has("garden_ids")) {
                for (JsonElement id : u.getAsJsonArray("garden_ids")) {
                    list.add(HomeApi.pick(r.store.find("tea_gardens", "id", id.getAsInt()), "name", "img", "camera"));
                }
            }
            return list;
        });
        // The shop's EZVIZ account token (camera stand-in: any token is taken), one per server run.
        s.route("/user/getAccessToken", r -> {
            List<JsonObject> t = r.store.table("ez_tokens");
            if (t.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("accessToken", "at." + Store.randomHex(16));
                t.add(o);
            }
            return t.get(0);
        });
    }

    static int available(JsonObject u) {
        return Store.num(u, "user_money") - Store.num(u, "frozen_money");
    }

    // A row of the user's balance and points log (account_log): the changes of user_money and pay_points.
    static void log(Store store, JsonObject u, int money, int points, String desc, int orderId) {
        JsonObject l = new JsonObject();
        l.addProperty("log_id", store.nextId("account_log"));
        l.addProperty("user_id", Store.num(u, "user_id"));
        l.addProperty("user_money", money);
        l.addProperty("pay_points", points);
        l.addProperty("desc", desc);
        l.addProperty("order_id", orderId);
        l.addProperty("change_time", Store.now());
        store.table("account_log").add(l);
    }

    private static JsonObject logs(Req r, String field) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : r.store.where("account_log", "user_id", r.userId())) {
            if (Store.num(l, field) != 0) {
                rows.add(l);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject l : r.page(HomeApi.newest(rows, "change_time"))) {
            list.add(HomeApi.pick(l, "log_id", "change_time", "desc", field));
        }
        JsonObject data = new JsonObject();
        data.add("accountLog", list);
        return data;
    }

    private static List<JsonObject> messages(Req r) {
        int category = r.integer("category", -1);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : r.store.where("messages", "user_id", r.userId())) {
            if (Store.num(m, "category") == category) {
                out.add(m);
            }
        }
        return out;
    }

    private static JsonArray notices(JsonObject u) {
        if (u.has("notice_status")) {
            return u.getAsJsonArray("notice_status").deepCopy();
        }
        JsonArray a = new JsonArray();
        a.add(1);
        a.add(1);
        return a;
    }

    private static JsonObject goodsRow(Req r, JsonObject row) {
        return HomeApi.pick(r.store.find("goods", "goods_id", Store.num(row, "goods_id")), "goods_id", "cat_id", "goods_name",
                "shop_price", "thum_image");
    }
}
