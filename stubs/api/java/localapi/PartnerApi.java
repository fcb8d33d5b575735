// Local replacement of the shop's API server (stubs/api): partner / agent / city operations centre applications, their review and payment orders, dashboards, client orders, fees, in-shop shares and invite info.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/*
 * store_applies (one per user): id, user_id, reviewer_id (the centre up the invite chain; 0 = the platform), store_type
 *   1 centre / 2 agent / 3 partner, apply_status 0 review, -2 refused, 10 approved and to pay, 1 active; apply_time,
 *   audit_time, audit_desc; the form's texts, province/city/district codes and names; license_img, mandate_img,
 *   idcard_img {f, b, sf, sb}, store_img {h, i[]}; pay_status 1 once a centre's transfer voucher (pay_voucher) is in.
 * store_orders (paid through Order/submitPay): order_id, order_sn, user_id, kind "apply"|"upgrade", store_type,
 *   order_amount, pay_status, order_status, add_time.
 * Users: bis_type = the active store type; invite_uid = the store (or centre) that brought the user in; is_invite_* =
 *   may apply as that type. A store's customers are the users it invited; their paid orders earn the store
 *   goods_price x rates[store_type] %, its centre rates.service %, and the agent who invited a partner rates.py %
 *   of that partner's customer orders. An order is settled once received (order_status 2 or 4).
 */
public class PartnerApi {

    private static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    private static final String[] APPLY_KEYS = {"company_name", "store_name", "tel", "hours", "desc", "address", "true_name",
            "license_number"};
    private static final String[] INVITE_FLAGS = {"", "is_invite_service", "is_invite_agent", "is_invite_partner"};

    static void register(ApiServer s) {
        s.route("/UserStore/getApplyStoreInfo", r -> investInfo(r.store, apply(r.store, r.userId())));
        s.route("/UserStore/applyStore", PartnerApi::applyStore);
        s.route("/UserStore/getApplyList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : HomeApi.newest(r.store.where("store_applies", "reviewer_id", centre(r)), "apply_time")) {
                if (Store.num(a, "apply_status") == 0) {
                    JsonObject row = HomeApi.pick(a, "id", "store_type", "company_name", "apply_time");
                    row.add("store_img_h", a.getAsJsonObject("store_img").get("h"));
                    rows.add(row);
                }
            }
            return list("applyList", r.page(rows));
        });
        s.route("/UserStore/getFacilitatorApplyStore", r -> investInfo(r.store, reviewed(r)));
        s.route("/UserStore/applyFacilitatorStore", r -> {
            JsonObject a = reviewed(r);
            if (Store.num(a, "apply_status") != 0) {
                throw new ApiError("该申请已审核");
            }
            int status = r.integer("apply_status", 0);
            String desc = r.str("audit_desc", "").trim();
            if (status == -2 && desc.isEmpty()) {
                throw new ApiError("请输入拒绝原因");
            }
            if (status != 1 && status != -2) {
                throw new ApiError("参数错误：apply_status");
            }
            a.addProperty("apply_status", status == 1 ? 10 : -2);
            a.addProperty("audit_desc", desc);
            a.addProperty("audit_time", Store.now());
            r.msg(status == 1 ? "已通过" : "已拒绝");
            return null;
        });
        s.route("/UserStore/storeOrder", r -> {
            JsonObject a = apply(r.store, r.userId());
            if (a == null || Store.num(a, "apply_status") != 10) {
                throw new ApiError("申请尚未通过审核");
            }
            if (Store.num(a, "store_type") == 1) {
                throw new ApiError("请对公转账并上传付款凭证");
            }
            return payOrder(r, "apply", Store.num(a, "store_type"));
        });
        s.route("/UserStore/submitPayVoucher", r -> {
            JsonObject a = apply(r.store, r.userId());
            if (a == null || Store.num(a, "apply_status") != 10 || Store.num(a, "store_type") != 1) {
                throw new ApiError("无需上传付款凭证");
            }
            if (Store.num(a, "pay_status") == 1) {
                throw new ApiError("付款凭证已提交，正在审核");
            }
            if (r.file("pay_voucher") == null) {
                throw new ApiError("请提交支付凭证");
            }
            a.addProperty("pay_voucher", r.file("pay_voucher"));
            a.addProperty("pay_status", 1);
            r.msg("提交成功");
            return null;
        });
        s.route("/UserStore/storeUpgrade", r -> {
            if (Store.num(r.user(), "bis_type") != 3) {
                throw new ApiError("仅合伙人可升级为代理商");
            }
            return payOrder(r, "upgrade", 2);
        });

        s.route("/StoreProvider/getIndexStatData", r -> {
            JsonObject u = store(r);
            int uid = Store.num(u, "user_id");
            long day = start(Calendar.DAY_OF_MONTH);
            long month = start(Calendar.MONTH);
            int[] sums = new int[5];
            for (JsonObject o : customerOrders(r.store, uid)) {
                int money = share(r.store, o, uid);
                long t = o.get("add_time").getAsLong();
                sums[settled(o) ? 1 : 0] += money;
                sums[2] += t >= day ? 1 : 0;
                sums[3] += t >= day ? money : 0;
                sums[4] += t >= month ? money : 0;
            }
            int invited = 0;
            for (JsonObject c : r.store.where("users", "invite_uid", uid)) {
                invited += Store.num(c, "reg_time") >= day ? 1 : 0;
            }
            int py = 0;
            for (JsonObject o : pyOrders(r.store, uid)) {
                py += pyMoney(r.store, o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("pre_settle_money", sums[0]);
            data.addProperty("settle_money", sums[1]);
            data.addProperty("order_total_today", sums[2]);
            data.addProperty("order_money_today", sums[3]);
            data.addProperty("month_presettle_money", sums[4]);
            data.addProperty("invite_total", invited);
            data.addProperty("user_money", Store.num(u, "user_money"));
            data.addProperty("total_py_money", py);
            return data;
        });
        s.route("/ServiceProvider/getIndexStatData", r -> {
            int uid = centre(r);
            long day = start(Calendar.DAY_OF_MONTH);
            long month = start(Calendar.MONTH);
            int[] sums = new int[6];
            for (JsonObject o : centreOrders(r.store, uid, 0)) {
                long t = o.get("add_time").getAsLong();
                int price = Store.num(o, "goods_price");
                sums[0] += t >= month ? 1 : 0;
                sums[1] += t >= month ? price : 0;
                sums[2] += t >= month ? share(r.store, o, uid) : 0;
                sums[3] += t >= day ? 1 : 0;
                sums[4] += t >= day ? price : 0;
            }
            for (JsonObject a : stores(r.store, uid)) {
                sums[5] += Store.num(a, "audit_time") >= month ? 1 : 0;
            }
            JsonObject data = new JsonObject();
            data.addProperty("month_order_total", sums[0]);
            data.addProperty("month_order_amount", sums[1]);
            data.addProperty("month_presettle_money", sums[2]);
            data.addProperty("today_order_total", sums[3]);
            data.addProperty("today_order_amount", sums[4]);
            data.addProperty("month_store_total", sums[5]);
            data.addProperty("store_unapply_num", UserApi.unapplied(r.store, uid));
            return data;
        });
        s.route("/ServiceProvider/getStoreProviderList", r -> {
            int uid = centre(r);
            long day = start(Calendar.DAY_OF_MONTH);
            long month = start(Calendar.MONTH);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject a : stores(r.store, uid)) {
                int[] n = new int[6];
                for (JsonObject o : customerOrders(r.store, Store.num(a, "user_id"))) {
                    long t = o.get("add_time").getAsLong();
                    int price = Store.num(o, "goods_price");
                    n[0] += t >= day ? 1 : 0;
                    n[1] += t >= day ? price : 0;
                    n[2] += t >= month ? 1 : 0;
                    n[3] += t >= month ? price : 0;
                    n[4]++;
                    n[5] += price;
                }
                JsonObject row = HomeApi.pick(a, "user_id", "store_name", "store_type");
                String[] keys = {"order_sum_today", "order_amount_today", "order_sum_month", "order_amount_month",
                        "order_sum_all", "order_amount_all"};
                for (int i = 0; i < keys.length; i++) {
                    row.addProperty(keys[i], n[i]);
                }
                rows.add(row);
            }
            return list("list", r.page(rows));
        });
        s.route("/StoreProvider/getCustomerOrderList", r -> {
            int uid = Store.num(store(r), "user_id");
            return clientOrders(r, customerOrders(r.store, uid), uid);
        });
        s.route("/ServiceProvider/getCustomerOrderList", r -> {
            int uid = centre(r);
            return clientOrders(r, centreOrders(r.store, uid, r.integer("bis_uid", 0)), uid);
        });
        s.route("/StoreProvider/getPyOrderList", r -> {
            int uid = Store.num(store(r), "user_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : pyOrders(r.store, uid)) {
                if (listed(r, o)) {
                    JsonObject row = orderHead(o);
                    row.addProperty("py_money", pyMoney(r.store, o));
                    rows.add(row);
                }
            }
            return list("orderList", r.page(rows));
        });
        s.route("/StoreProvider/getCustomerList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : HomeApi.newest(r.store.where("users", "invite_uid", Store.num(store(r), "user_id")), "reg_time")) {
                rows.add(HomeApi.pick(c, "head_pic", "nickname", "reg_time"));
            }
            return list("list", r.page(rows));
        });
        s.route("/ServiceProvider/getServiceFeeList", r -> {
            int uid = centre(r);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : centreOrders(r.store, uid, 0)) {
                Calendar c = Calendar.getInstance(ZONE);
                c.setTimeInMillis(o.get("add_time").getAsLong() * 1000);
                int id = c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
                JsonObject m = null;
                for (JsonObject x : rows) {
                    m = Store.num(x, "id") == id ? x : m;
                }
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("id", id);
                    m.addProperty("service_uid", uid);
                    m.addProperty("stat_year", id / 100);
                    m.addProperty("stat_month", id % 100);
                    m.addProperty("stat_date_t", String.format("%d-%02d", id / 100, id % 100));
                    m.addProperty("settle_status", 1);
                    rows.add(m);
                }
                int fee = share(r.store, o, uid);
                m.addProperty("service_fee", Store.num(m, "service_fee") + fee);
                m.addProperty("settle_fee", Store.num(m, "settle_fee") + (settled(o) ? fee : 0));
                m.addProperty("settle_status", settled(o) ? Store.num(m, "settle_status") : 0);
                m.addProperty("settle_status_t", Store.num(m, "settle_status") == 1 ? "已结算" : "未结算");
            }
            return list("list", r.page(HomeApi.newest(rows, "id")));
        });

        s.route("/userStore/getGoodsShare", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sh : HomeApi.newest(r.store.where("goods_shares", "user_id", r.userId()), "add_time")) {
                JsonObject g = r.store.find("goods", "goods_id", Store.num(sh, "goods_id"));
                JsonObject row = HomeApi.pick(sh, "share_id", "share_title", "share_desc", "rate");
                row.addProperty("content_url", "/page/goods/" + Store.num(g, "goods_id") + ".html?share_id=" + Store.num(sh, "share_id"));
                row.add("goods", HomeApi.pick(g, "thum_image", "goods_name", "shop_price"));
                row.addProperty("ct", Store.num(sh, "add_time"));
                row.addProperty("et", expiry(sh));
                row.addProperty("sales_sum", Store.num(sh, "sales_sum"));
                row.addProperty("click_count", Store.num(sh, "click_count"));
                row.addProperty("status", shareStatus(sh));
                rows.add(row);
            }
            return list("shareList", r.page(rows));
        });
        s.route("/userStore/cancelGoodsShare", r -> {
            JsonObject sh = BuyApi.own(r, "goods_shares", "share_id", "分享不存在");
            if (shareStatus(sh) != 1) {
                throw new ApiError(shareStatus(sh) == -1 ? "分享已取消" : "分享已失效");
            }
            sh.addProperty("status", -1);
            r.msg("取消成功");
            return null;
        });
        s.route("/StoreProvider/getInviteInfo", r -> invite(r, store(r)));
        s.route("/ServiceProvider/getInviteInfo", r -> invite(r, r.store.find("users", "user_id", centre(r))));
    }

    private static Object applyStore(Req r) {
        JsonObject u = r.user();
        int uid = Store.num(u, "user_id");
        int type = r.integer("store_type", 0);
        if (type < 1 || type > 3 || Store.num(u, INVITE_FLAGS[type]) == 0) {
            throw new ApiError("您没有该类型的申请资格");
        }
        JsonObject a = apply(r.store, uid);
        int status = a == null ? -9 : Store.num(a, "apply_status");
        if (status == 0) {
            throw new ApiError("您的申请正在审核中");
        }
        if (status == 10 || status == 1) {
            throw new ApiError("您的申请已通过审核");
        }
        String[] labels = {"企业名称", "门店名称", "门店电话", "", "店铺简介", "详细地址", "用户真实姓名", "社会信用代码"};
        JsonObject form = new JsonObject();
        for (int i = 0; i < APPLY_KEYS.length; i++) {
            String v = r.str(APPLY_KEYS[i], "").trim();
            if (v.isEmpty() && !labels[i].isEmpty()) {
                throw new ApiError("请输入" + labels[i]);
            }
            form.addProperty(APPLY_KEYS[i], v);
        }
        BuyApi.region(r, form, "请选择省市区");
        boolean edit = a != null;
        String[][] files = {{"license_img", "营业执照扫描件"}, {"idcard_front_img", "身份证正面扫描件"},
                {"idcard_back_img", "身份证反面扫描件"}, {"hand_idcard_front_img", "手持身份证正面扫描件"},
                {"hand_idcard_back_img", "手持身份证反面扫描件"}, {"store_head_img", "门头照片"}};
        for (String[] f : files) {
            if (!edit && r.file(f[0]) == null) {
                throw new ApiError("请选择" + f[1]);
            }
        }
        List<String> inner = r.fileList("store_inner_img");
        if (inner.size() != 2 && (!edit || !inner.isEmpty())) {
            throw new ApiError("店内照片必须两张");
        }
        if (!edit) {
            a = new JsonObject();
            a.addProperty("id", r.store.nextId("store_applies"));
            a.addProperty("user_id", uid);
            a.addProperty("mandate_img", "");
            a.add("idcard_img", new JsonObject());
            a.add("store_img", new JsonObject());
            r.store.table("store_applies").add(a);
        }
        for (String k : form.keySet()) {
            a.add(k, form.get(k));
        }
        keep(a, "license_img", r.file("license_img"));
        keep(a, "mandate_img", r.file("mandate_img"));
        JsonObject id = a.getAsJsonObject("idcard_img");
        keep(id, "f", r.file("idcard_front_img"));
        keep(id, "b", r.file("idcard_back_img"));
        keep(id, "sf", r.file("hand_idcard_front_img"));
        keep(id, "sb", r.file("hand_idcard_back_img"));
        JsonObject st = a.getAsJsonObject("store_img");
        keep(st, "h", r.file("store_head_img"));
        if (!inner.isEmpty()) {
            st.add("i", OrderApi.strings(inner));
        }
        a.addProperty("store_type", type);
        a.addProperty("apply_status", 0);
        a.addProperty("apply_time", Store.now());
        a.addProperty("audit_desc", "");
        a.addProperty("reviewer_id", type == 1 ? 0 : upCentre(r.store, u));
        r.msg("提交成功");
        return null;
    }

    private static void keep(JsonObject o, String key, String url) {
        if (url != null) {
            o.addProperty(key, url);
        }
    }

    // The nearest city operations centre up the user's invite chain (0 when none: the platform reviews).
    private static int upCentre(Store s, JsonObject u) {
        for (int i = 0; i < 10 && u != null; i++) {
            u = s.find("users", "user_id", Store.num(u, "invite_uid"));
            if (u != null && Store.num(u, "bis_type") == 1) {
                return Store.num(u, "user_id");
            }
        }
        return 0;
    }

    static JsonObject apply(Store s, int uid) {
        return s.find("store_applies", "user_id", uid);
    }

    // GetInvestInfoBean.data for an application (or none: apply_status -9).
    private static JsonObject investInfo(Store s, JsonObject a) {
        JsonObject terms = s.value("store_terms").getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("apply_status", a == null ? -9 : Store.num(a, "apply_status"));
        data.addProperty("store_type", a == null ? 0 : Store.num(a, "store_type"));
        data.add("mandate_url", terms.get("mandate_url"));
        if (a == null) {
            return data;
        }
        JsonObject info = HomeApi.pick(a, APPLY_KEYS);
        for (String k : new String[]{"province", "city", "district", "province_name", "city_name", "district_name",
                "license_img", "mandate_img", "audit_desc", "idcard_img", "store_img"}) {
            info.add(k, a.get(k));
        }
        data.add("apply_info", info);
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_status", Store.num(a, "pay_status"));
        pay.add("pay_amount", terms.getAsJsonObject("fees").get(String.valueOf(Store.num(a, "store_type"))));
        for (String k : new String[]{"company_name", "bank_name", "trans_sn"}) {
            pay.add(k, terms.getAsJsonObject("bank").get(k));
        }
        JsonArray gifts = new JsonArray();
        for (JsonElement e : Store.num(a, "store_type") == 3 ? terms.getAsJsonArray("gifts") : new JsonArray()) {
            JsonObject g = s.find("goods", "goods_id", Store.num(e.getAsJsonObject(), "goods_id"));
            JsonObject gift = HomeApi.pick(g, "goods_name");
            gift.add("gooods_img", g.get("thum_image"));
            gift.add("num", e.getAsJsonObject().get("num"));
            gifts.add(gift);
        }
        pay.add("pay_gift", gifts);
        data.add("store_info", pay);
        return data;
    }

    // The application of the id param, which the signed-in centre must be the reviewer of.
    private static JsonObject reviewed(Req r) {
        JsonObject a = r.store.find("store_applies", "id", r.integer("id", 0));
        if (a == null || Store.num(a, "reviewer_id") != centre(r)) {
            throw new ApiError("申请不存在");
        }
        return a;
    }

    // The user's unpaid order of this kind, or a new one for the fee of that store type.
    private static JsonObject payOrder(Req r, String kind, int type) {
        int uid = r.userId();
        JsonObject o = null;
        for (JsonObject x : r.store.where("store_orders", "user_id", uid)) {
            o = Store.text(x, "kind").equals(kind) && Store.num(x, "pay_status") == 0 ? x : o;
        }
        if (o == null) {
            o = new JsonObject();
            int id = r.store.nextId("store_orders");
            o.addProperty("order_id", id);
            o.addProperty("order_sn", String.format("S%d%04d", Store.now(), id));
            o.addProperty("user_id", uid);
            o.addProperty("kind", kind);
            o.addProperty("store_type", type);
            o.add("order_amount", r.store.value("store_terms").getAsJsonObject().getAsJsonObject("fees").get(String.valueOf(type)));
            o.addProperty("pay_status", 0);
            o.addProperty("order_status", 0);
            o.addProperty("add_time", Store.now());
            r.store.table("store_orders").add(o);
        }
        return HomeApi.pick(o, "order_id", "order_sn", "order_amount");
    }

    private static JsonObject store(Req r) {
        JsonObject u = r.user();
        if (Store.num(u, "bis_type") != 2 && Store.num(u, "bis_type") != 3) {
            throw new ApiError("您还不是合伙人或代理商");
        }
        return u;
    }

    private static int centre(Req r) {
        JsonObject u = r.user();
        if (Store.num(u, "bis_type") != 1) {
            throw new ApiError("您还不是城市运营中心");
        }
        return Store.num(u, "user_id");
    }

    // The active agents and partners a centre reviewed.
    private static List<JsonObject> stores(Store s, int centre) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : s.where("store_applies", "reviewer_id", centre)) {
            if (Store.num(a, "apply_status") == 1 && Store.num(a, "store_type") > 1) {
                out.add(a);
            }
        }
        return out;
    }

    // Paid, not cancelled orders of the users this store invited, newest first.
    private static List<JsonObject> customerOrders(Store s, int storeUid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.where("users", "invite_uid", storeUid)) {
            for (JsonObject o : s.where("orders", "user_id", Store.num(c, "user_id"))) {
                if (Store.num(o, "pay_status") == 1 && !UserApi.orderState(o).equals("cancelled")) {
                    out.add(o);
                }
            }
        }
        return HomeApi.newest(out, "add_time");
    }

    private static List<JsonObject> centreOrders(Store s, int centre, int storeUid) {
        List<JsonObject> out = new ArrayList<>();
        boolean found = storeUid == 0;
        for (JsonObject a : stores(s, centre)) {
            if (storeUid == 0 || Store.num(a, "user_id") == storeUid) {
                out.addAll(customerOrders(s, Store.num(a, "user_id")));
                found = true;
            }
        }
        if (!found) {
            throw new ApiError("门店不存在");
        }
        return HomeApi.newest(out, "add_time");
    }

    // Orders of the customers of the partners this agent invited.
    private static List<JsonObject> pyOrders(Store s, int agent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : s.where("users", "invite_uid", agent)) {
            if (Store.num(p, "bis_type") == 3) {
                out.addAll(customerOrders(s, Store.num(p, "user_id")));
            }
        }
        return HomeApi.newest(out, "add_time");
    }

    // The store that brought the buyer in.
    private static JsonObject seller(Store s, JsonObject o) {
        JsonObject buyer = s.find("users", "user_id", Store.num(o, "user_id"));
        return s.find("users", "user_id", Store.num(buyer, "invite_uid"));
    }

    // What user uid earns on a customer order: the store's rate, or the centre's service rate.
    private static int share(Store s, JsonObject o, int uid) {
        JsonObject rates = s.value("store_terms").getAsJsonObject().getAsJsonObject("rates");
        JsonObject seller = seller(s, o);
        String key = Store.num(seller, "user_id") == uid ? String.valueOf(Store.num(seller, "bis_type")) : "service";
        return Store.num(o, "goods_price") * Store.num(rates, key) / 100;
    }

    private static int pyMoney(Store s, JsonObject o) {
        return Store.num(o, "goods_price") * Store.num(s.value("store_terms").getAsJsonObject().getAsJsonObject("rates"), "py") / 100;
    }

    private static boolean settled(JsonObject o) {
        return Store.num(o, "order_status") == 2 || Store.num(o, "order_status") == 4;
    }

    // The tab (type 0 all, 1 to settle, 2 settled) and the time range (start_time..end_time, 0 = open).
    private static boolean listed(Req r, JsonObject o) {
        int type = r.integer("type", 0);
        long t = o.get("add_time").getAsLong();
        long from = r.integer("start_time", 0);
        long to = r.integer("end_time", 0);
        return (type == 0 || (type == 2) == settled(o)) && (from == 0 || t >= from) && (to == 0 || t <= to);
    }

    private static JsonObject orderHead(JsonObject o) {
        JsonObject row = HomeApi.pick(o, "order_sn");
        row.add("order_time", o.get("add_time"));
        row.addProperty("settle_status", settled(o) ? 1 : 0);
        return row;
    }

    private static JsonObject clientOrders(Req r, List<JsonObject> orders, int uid) {
        if (r.integer("start_time", 0) > 0 && r.integer("end_time", 0) > 0 && r.integer("start_time", 0) > r.integer("end_time", 0)) {
            throw new ApiError("筛选时间有问题");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            if (!listed(r, o)) {
                continue;
            }
            JsonObject row = orderHead(o);
            JsonObject seller = seller(r.store, o);
            JsonObject bis = new JsonObject();
            bis.addProperty("store_name", storeName(r.store, seller));
            row.add("bis", bis);
            boolean mine = Store.num(seller, "user_id") == uid;
            row.addProperty("bis_money", mine ? share(r.store, o, uid) : 0);
            row.addProperty("service_money", mine ? 0 : share(r.store, o, uid));
            row.addProperty("service_lock_money", 0);
            JsonArray goods = new JsonArray();
            for (JsonObject g : OrderApi.lines(o)) {
                goods.add(HomeApi.pick(g, "goods_id", "goods_name", "thum_image", "goods_price", "goods_num"));
            }
            row.add("goods_list", goods);
            rows.add(row);
        }
        return list("orderList", r.page(rows));
    }

    private static long expiry(JsonObject sh) {
        return sh.has("et") ? Store.num(sh, "et") : Store.num(sh, "add_time") + 30 * 86400L;
    }

    // 1 shared, -1 cancelled, -2 expired.
    private static int shareStatus(JsonObject sh) {
        if (sh.has("status") && Store.num(sh, "status") == -1) {
            return -1;
        }
        return expiry(sh) < Store.now() ? -2 : 1;
    }

    private static JsonObject invite(Req r, JsonObject u) {
        int uid = Store.num(u, "user_id");
        String code = String.format("ZD%06d", uid);
        JsonObject info = new JsonObject();
        info.addProperty("invite_code", code);
        info.addProperty("store_name", storeName(r.store, u));
        info.addProperty("qrcode_url", "/img/qr_" + code + ".png");
        JsonObject share = new JsonObject();
        share.addProperty("share_title", Store.text(u, "nickname") + "邀您加入泽道茶");
        share.addProperty("share_desc", "注册时填写推广码" + code + "，即可成为本店会员");
        share.addProperty("share_link", "/page/index.html?invite_code=" + code);
        share.addProperty("share_img", Store.text(u, "head_pic"));
        JsonObject data = new JsonObject();
        data.add("storeInfo", info);
        data.add("shareInfo", share);
        return data;
    }

    private static String storeName(Store s, JsonObject u) {
        JsonObject a = apply(s, Store.num(u, "user_id"));
        return a == null ? Store.text(u, "nickname") : Store.text(a, "store_name");
    }

    private static JsonObject list(String key, List<JsonObject> rows) {
        JsonObject data = new JsonObject();
        data.add(key, HomeApi.array(rows));
        return data;
    }

    // The start (epoch seconds) of the current day or month, China time.
    private static long start(int field) {
        Calendar c = Calendar.getInstance(ZONE);
        if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
