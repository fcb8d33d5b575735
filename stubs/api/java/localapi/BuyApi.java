// Local replacement of the shop's API server (stubs/api): goods page, comments, cart checkout, addresses, regions, couriers, invoices, orders and payment.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/*
 * Rows written here (money in fen, times in epoch seconds):
 * orders (createOrder): order_id, order_sn, user_id, suppliers_id, add_time; state pay_status 0/1, shipping_status 0,
 *   order_status 0 (UserApi.orderState); pay_code, pay_name, pay_time (0 until paid); address_id, consignee, mobile,
 *   province_name, city_name, district_name, address; user_note; invoice_title, taxpayer, invoice_desc ("" without
 *   an invoice); goods_price, cut_fee, shipping_price, coupon_id (user_coupons.id or 0), coupon_price, user_money,
 *   pay_points and integral_money (the points spent: 1 point-hundredth = 1 fen), total_amount, order_amount (left to
 *   pay); goods_total (pieces); goods_list [{rec_id, goods_id, goods_name, thum_image, goods_price, goods_num,
 *   prom_id, is_comment 0}]. A cancel gives back store_count and sales_sum, user_money, pay_points and the coupon.
 * user_coupons: id, user_id, coupon_id, is_used 0/1, order_id, add_time. collects: collect_id, user_id,
 * goods_id, add_time.
 * visits: id, user_id, goods_id, visit_time. addresses: as AddrResultBean + user_id. invoices: user_id, invoice_title,
 * taxpayer, invoice_desc. goods_shares: share_id, user_id, goods_id, share_title, share_desc, rate, add_time.
 * account_log: log_id, user_id, user_money, pay_points (changes), desc, order_id, change_time.
 * comments (read): comment_id, goods_id, username and head_pic as shown, content, img[], goods_rank, service_rank,
 * deliver_rank, add_time. Order/submitPay also answers for rows of table store_orders (same keys).
 */
public class BuyApi {

    private static class Line {
        final int cartId;
        final JsonObject g;
        final int num;

        Line(int cartId, JsonObject g, int num) {
            this.cartId = cartId;
            this.g = g;
            this.num = num;
        }
    }

    static void register(ApiServer s) {
        s.route("/goods/getGoodsInfo", BuyApi::goodsInfo);
        s.route("/goods/getRecommendList2", r -> {
            JsonObject g = goods(r.store, r.integer("goods_id", 0));
            int top = topCat(r.store, Store.num(g, "cat_id"));
            List<JsonObject> picked = new ArrayList<>();
            for (int pass = 0; pass < 2; pass++) {
                for (JsonObject o : HomeApi.onSale(r.store)) {
                    boolean near = topCat(r.store, Store.num(o, "cat_id")) == top;
                    if (o != g && !picked.contains(o) && picked.size() < 6
                            && (pass == 0 ? near : Store.num(o, "is_recommend") == 1)) {
                        picked.add(o);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : picked) {
                list.add(HomeApi.pick(o, "goods_id", "goods_name", "thum_image", "shop_price"));
            }
            return list;
        });
        s.route("/goods/getCommentList", r -> {
            List<JsonObject> all = comments(r.store, r.integer("goods_id", 0));
            int type = r.integer("comment_type", 1);
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject c : all) {
                if (type <= 1 || kind(c) == type) {
                    picked.add(c);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject c : r.page(picked)) {
                list.add(comment(c));
            }
            JsonObject data = new JsonObject();
            data.add("commentList", list);
            data.add("commentStatistics", statistics(all));
            return data;
        });
        s.route("/goods/collectGoods", r -> {
            int uid = r.userId();
            int gid = Store.num(goods(r.store, r.integer("goods_id", 0)), "goods_id");
            JsonObject c = collect(r.store, uid, gid);
            if (c == null) {
                c = new JsonObject();
                c.addProperty("collect_id", r.store.nextId("collects"));
                c.addProperty("user_id", uid);
                c.addProperty("goods_id", gid);
                c.addProperty("add_time", Store.now());
                r.store.table("collects").add(c);
            }
            r.msg("收藏成功");
            return HomeApi.pick(c, "collect_id");
        });
        s.route("/goods/cancelCollect", r -> {
            JsonObject c = own(r, "collects", "collect_id", "收藏不存在");
            r.store.table("collects").remove(c);
            r.msg("已取消收藏");
            return null;
        });
        s.route("/coupon/getCoupon", r -> {
            int uid = r.userId();
            JsonObject c = r.store.find("coupons", "id", r.integer("coupon_id", 0));
            if (c == null || Store.num(c, "use_end_time") < Store.now()) {
                throw new ApiError("优惠券不存在或已过期");
            }
            if (received(r.store, uid, Store.num(c, "id"))) {
                throw new ApiError("您已领取过该优惠券");
            }
            if (Store.num(c, "send_num") >= Store.num(c, "createnum")) {
                throw new ApiError("优惠券已领完");
            }
            JsonObject uc = new JsonObject();
            uc.addProperty("id", r.store.nextId("user_coupons"));
            uc.addProperty("user_id", uid);
            uc.addProperty("coupon_id", Store.num(c, "id"));
            uc.addProperty("is_used", 0);
            uc.addProperty("order_id", 0);
            uc.addProperty("add_time", Store.now());
            r.store.table("user_coupons").add(uc);
            c.addProperty("send_num", Store.num(c, "send_num") + 1);
            r.msg("领取成功");
            return null;
        });
        s.route("/goods/getGoodsShare", r -> {
            shopUser(r);
            return HomeApi.pick(goods(r.store, r.integer("goods_id", 0)), "goods_name", "thum_image", "shop_price", "rate",
                    "share_title", "share_desc");
        });
        s.route("/goods/submitGoodsShare", r -> {
            int uid = shopUser(r);
            JsonObject g = goods(r.store, r.integer("goods_id", 0));
            int rate = r.integer("rate", 0);
            if (rate < Store.num(g, "rate") || rate > 100) {
                throw new ApiError("折扣须在" + Store.num(g, "rate") + "到100之间");
            }
            String title = r.str("share_title", "").trim();
            String desc = r.str("share_desc", "").trim();
            if (title.isEmpty() || desc.isEmpty()) {
                throw new ApiError("请填写分享标题和内容");
            }
            JsonObject sh = new JsonObject();
            sh.addProperty("share_id", r.store.nextId("goods_shares"));
            sh.addProperty("user_id", uid);
            sh.addProperty("goods_id", Store.num(g, "goods_id"));
            sh.addProperty("share_title", title);
            sh.addProperty("share_desc", desc);
            sh.addProperty("rate", rate);
            sh.addProperty("add_time", Store.now());
            r.store.table("goods_shares").add(sh);
            JsonObject data = new JsonObject();
            data.addProperty("content_url", "/page/goods/" + Store.num(g, "goods_id") + ".html?share_id=" + Store.num(sh, "share_id"));
            return data;
        });

        s.route("/cart/changeNum", r -> {
            JsonObject row = own(r, "carts", "id", r.integer("cart_id", 0), "购物车商品不存在");
            int num = r.integer("goods_num", 0);
            if (num < 1) {
                throw new ApiError("购买数量至少为1");
            }
            if (num > Store.num(r.store.find("goods", "goods_id", Store.num(row, "goods_id")), "store_count")) {
                throw new ApiError("库存不足");
            }
            row.addProperty("goods_num", num);
            return null;
        });
        s.route("/cart/delCart", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (int id : r.ints("cart_ids")) {
                rows.add(own(r, "carts", "id", id, "购物车商品不存在"));
            }
            if (rows.isEmpty()) {
                throw new ApiError("请选择要删除的商品");
            }
            r.store.table("carts").removeAll(rows);
            r.msg("删除成功");
            return null;
        });
        s.route("/cart/cart2", r -> preview(r, cartLines(r)));
        s.route("/cart/buy_now", r -> preview(r, buyLine(r)));

        s.route("/System/getReginData", r -> {
            JsonObject data = new JsonObject();
            data.add("addressList", HomeApi.array(r.store.table("regions")));
            return data;
        });
        s.route("/System/getShippingList", r -> {
            JsonObject data = new JsonObject();
            data.add("shippingList", HomeApi.array(r.store.table("shipping_list")));
            return data;
        });
        s.route("/UserAddress/getAddressList", r -> {
            JsonObject data = new JsonObject();
            data.add("addressList", HomeApi.array(addresses(r.store, r.userId())));
            return data;
        });
        s.route("/UserAddress/addAddress", r -> saveAddress(r, null));
        s.route("/UserAddress/editAddress", r -> saveAddress(r, own(r, "addresses", "address_id", "地址不存在")));
        s.route("/UserAddress/delAddress", r -> {
            JsonObject a = own(r, "addresses", "address_id", "地址不存在");
            r.store.table("addresses").remove(a);
            List<JsonObject> rest = addresses(r.store, r.userId());
            if (Store.num(a, "is_default") == 1 && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", 1);
            }
            r.msg("删除成功");
            return null;
        });
        s.route("/UserAddress/setDefault", r -> {
            makeDefault(r.store, own(r, "addresses", "address_id", "地址不存在"));
            r.msg("设置成功");
            return null;
        });

        s.route("/Invoice/getInvoiceInfo", r -> {
            JsonObject inv = r.store.find("invoices", "user_id", r.userId());
            JsonObject data = new JsonObject();
            if (inv != null) {
                data.add("invoiceInfo", HomeApi.pick(inv, "invoice_title", "taxpayer"));
            }
            return data;
        });
        s.route("/Invoice/saveInvoice", r -> {
            int uid = r.userId();
            String title = r.str("invoice_title", "").trim();
            String taxpayer = r.str("taxpayer", "").trim();
            if (title.isEmpty()) {
                throw new ApiError("请输入发票抬头");
            }
            if (!title.equals("个人") && taxpayer.isEmpty()) {
                throw new ApiError("请输入纳税人识别号");
            }
            JsonObject inv = r.store.find("invoices", "user_id", uid);
            if (inv == null) {
                inv = new JsonObject();
                inv.addProperty("user_id", uid);
                r.store.table("invoices").add(inv);
            }
            inv.addProperty("invoice_title", title);
            inv.addProperty("taxpayer", taxpayer);
            inv.addProperty("invoice_desc", r.str("invoice_desc", "明细"));
            r.msg("保存成功");
            return null;
        });

        s.route("/Order/submitOrder", BuyApi::submitOrder);
        s.route("/Order/submitPay", BuyApi::submitPay);
    }

    private static Object goodsInfo(Req r) {
        JsonObject g = goods(r.store, r.integer("goods_id", 0));
        int gid = Store.num(g, "goods_id");
        JsonObject u = r.userOrNull();
        int uid = u == null ? 0 : Store.num(u, "user_id");
        if (u != null) {
            JsonObject v = null;
            for (JsonObject o : r.store.where("visits", "user_id", uid)) {
                v = Store.num(o, "goods_id") == gid ? o : v;
            }
            if (v == null) {
                v = new JsonObject();
                v.addProperty("id", r.store.nextId("visits"));
                v.addProperty("user_id", uid);
                v.addProperty("goods_id", gid);
                r.store.table("visits").add(v);
            }
            v.addProperty("visit_time", Store.now());
        }
        JsonObject info = HomeApi.pick(g, "goods_id", "goods_name", "origin_name", "goods_desc", "video_url", "share_title",
                "share_desc", "is_new_user", "limit_buy", "min_buy", "max_buy", "store_count", "shop_price", "svip_price",
                "is_free_shipping", "is_camera", "sales_sum", "camera_info", "camera_info2");
        info.addProperty("goods_price", Store.num(g, "shop_price"));
        info.addProperty("content_url", "/page/goods/" + gid + ".html");
        info.addProperty("share_link", "/page/goods/" + gid + ".html");
        info.addProperty("share_img", Store.text(g, "thum_image"));
        List<JsonObject> comments = comments(r.store, gid);
        info.addProperty("comment_count", comments.size());
        JsonObject c = collect(r.store, uid, gid);
        info.addProperty("collect", c == null ? 0 : Store.num(c, "collect_id"));

        JsonObject data = new JsonObject();
        data.add("goodsInfo", info);
        JsonObject addr = defaultAddress(r.store, uid);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("delivery_to", addr == null ? "全国" : Store.text(addr, "province_name")
                + Store.text(addr, "city_name") + Store.text(addr, "district_name"));
        data.add("deliveryInfo", delivery);
        JsonArray coupons = new JsonArray();
        for (JsonObject k : r.store.table("coupons")) {
            if (Store.num(k, "use_end_time") >= Store.now() && applies(r.store, k, g)) {
                coupons.add(couponCard(k, received(r.store, uid, Store.num(k, "id"))));
            }
        }
        data.add("coupon_info", coupons);
        if (Store.num(g, "prom_id") > 0) {
            JsonObject act = new JsonObject();
            act.addProperty("title", "限时优惠");
            act.addProperty("content", String.format("每件立减¥%.2f", Store.num(g, "prom_price") / 100.0));
            JsonObject acts = new JsonObject();
            acts.add("data", HomeApi.array(java.util.Collections.singletonList(act)));
            data.add("activity_info", acts);
        }
        if (Store.num(g, "spec_group") > 0) {
            JsonArray group = new JsonArray();
            for (JsonObject o : HomeApi.onSale(r.store)) {
                if (Store.num(o, "spec_group") == Store.num(g, "spec_group")) {
                    JsonObject t = HomeApi.pick(o, "goods_id");
                    t.addProperty("show_name", Store.text(o, "spec_name"));
                    t.addProperty("selected", o == g ? 1 : 0);
                    group.add(t);
                }
            }
            JsonObject spec = new JsonObject();
            spec.addProperty("group_name", "规格");
            spec.add("group", group);
            data.add("specInfo", spec);
        }
        data.add("commentStatistics", statistics(comments));
        JsonObject sup = r.store.find("suppliers", "suppliers_id", Store.num(g, "suppliers_id"));
        if (sup != null) {
            data.add("shopInfo", HomeApi.pick(sup, "shop_logo", "shop_name", "freight_desc"));
        }
        JsonArray imgs = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("images")) {
            JsonObject i = new JsonObject();
            i.add("image_url", e);
            imgs.add(i);
        }
        data.add("imgList", imgs);
        return data;
    }

    // The preview of cart/cart2 and cart/buy_now (OrderResultBean): goods, the user's coupons, default address, prices.
    private static JsonObject preview(Req r, List<Line> lines) {
        int uid = r.userId();
        check(r.store, uid, lines);
        JsonArray items = new JsonArray();
        for (Line l : lines) {
            JsonObject it = HomeApi.pick(l.g, "goods_id", "goods_name");
            it.addProperty("id", l.cartId);
            it.addProperty("goods_num", l.num);
            it.addProperty("goods_price", Store.num(l.g, "shop_price"));
            it.addProperty("prom_id", Store.num(l.g, "prom_id"));
            it.add("goods", HomeApi.pick(l.g, "thum_image"));
            items.add(it);
        }
        JsonArray coupons = new JsonArray();
        for (JsonObject uc : r.store.where("user_coupons", "user_id", uid)) {
            JsonObject c = r.store.find("coupons", "id", Store.num(uc, "coupon_id"));
            if (Store.num(uc, "is_used") == 0 && c != null) {
                JsonObject info = HomeApi.pick(c, "money", "condition", "name", "use_start_time", "use_end_time");
                info.addProperty("able", able(r.store, c, lines) ? 1 : 0);
                JsonObject co = HomeApi.pick(uc, "id");
                co.add("coupon", info);
                coupons.add(co);
            }
        }
        JsonObject data = new JsonObject();
        data.add("cartList", items);
        data.add("coupon_list", coupons);
        JsonObject addr = defaultAddress(r.store, uid);
        if (addr != null) {
            data.add("addressInfo", HomeApi.pick(addr, "address_id", "consignee", "mobile", "province_name", "city_name",
                    "district_name", "address"));
        }
        data.add("cart_price", cartPrice(r.store, lines));
        return data;
    }

    private static Object submitOrder(Req r) {
        JsonObject u = r.user();
        int uid = Store.num(u, "user_id");
        List<Line> lines = "cart_now".equals(r.str("action")) ? cartLines(r) : buyLine(r);
        check(r.store, uid, lines);
        JsonObject addr = own(r, "addresses", "address_id", "请选择收货地址");
        int money = Math.max(0, r.integer("user_money", 0));
        int points = Math.max(0, r.integer("pay_points", 0));
        if (money > Store.num(u, "user_money")) {
            throw new ApiError("余额不足");
        }
        if (points > Store.num(u, "pay_points")) {
            throw new ApiError("积分不足");
        }
        JsonObject uc = null;
        if (r.str("coupon_id") != null) {
            uc = r.store.find("user_coupons", "id", r.integer("coupon_id", 0));
            if (uc == null || Store.num(uc, "user_id") != uid || Store.num(uc, "is_used") != 0) {
                throw new ApiError("优惠券不可用");
            }
            if (!able(r.store, r.store.find("coupons", "id", Store.num(uc, "coupon_id")), lines)) {
                throw new ApiError("未满足优惠券使用条件");
            }
        }
        JsonObject o = createOrder(r, u, lines, addr, uc, money, points);
        JsonObject data = HomeApi.pick(o, "order_id", "order_sn", "order_amount");
        r.msg(Store.num(o, "pay_status") == 1 ? "订单已支付" : "订单提交成功");
        return data;
    }

    // Builds the order row (fields at the top of this file), takes stock, cart rows, coupon, balance and points;
    // an order with nothing left to pay is paid at once.
    static JsonObject createOrder(Req r, JsonObject u, List<Line> lines, JsonObject addr, JsonObject uc, int money, int points) {
        Store s = r.store;
        JsonObject cp = cartPrice(s, lines);
        int couponMoney = uc == null ? 0 : Store.num(s.find("coupons", "id", Store.num(uc, "coupon_id")), "money");
        if (money + points + couponMoney > Store.num(cp, "total_amount")) {
            throw new ApiError("抵扣总额不能大于商品总价");
        }
        long now = Store.now();
        int id = s.nextId("orders");
        JsonObject o = new JsonObject();
        o.addProperty("order_id", id);
        for (String k : new String[]{"address_id", "consignee", "mobile", "province_name", "city_name", "district_name", "address"}) {
            o.add(k, addr.get(k));
        }
        o.addProperty("order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now * 1000)) + String.format("%04d", id));
        o.addProperty("user_id", Store.num(u, "user_id"));
        o.addProperty("suppliers_id", Store.num(lines.get(0).g, "suppliers_id"));
        o.addProperty("add_time", now);
        o.addProperty("pay_status", 0);
        o.addProperty("shipping_status", 0);
        o.addProperty("order_status", 0);
        o.addProperty("pay_code", "");
        o.addProperty("pay_name", "");
        o.addProperty("pay_time", 0);
        o.addProperty("user_note", r.str("user_note", "").trim());
        String title = r.str("invoice_title", "").trim();
        JsonObject saved = s.find("invoices", "user_id", Store.num(u, "user_id"));
        o.addProperty("invoice_title", title);
        o.addProperty("taxpayer", r.str("taxpayer", "").trim());
        o.addProperty("invoice_desc", title.isEmpty() ? "" : saved == null ? "明细" : Store.text(saved, "invoice_desc"));
        for (String k : new String[]{"goods_price", "cut_fee", "shipping_price", "total_amount"}) {
            o.add(k, cp.get(k));
        }
        o.addProperty("coupon_id", uc == null ? 0 : Store.num(uc, "id"));
        o.addProperty("coupon_price", couponMoney);
        o.addProperty("user_money", money);
        o.addProperty("pay_points", points);
        o.addProperty("integral_money", points);
        o.addProperty("order_amount", Store.num(cp, "order_amount") - money - points - couponMoney);
        JsonArray goods = new JsonArray();
        int pieces = 0;
        int rec = 0;
        for (JsonObject x : s.table("orders")) {
            for (JsonObject e : OrderApi.lines(x)) {
                rec = Math.max(rec, Store.num(e, "rec_id"));
            }
        }
        for (Line l : lines) {
            JsonObject it = HomeApi.pick(l.g, "goods_id", "goods_name", "thum_image");
            it.addProperty("rec_id", ++rec);
            it.addProperty("goods_price", Store.num(l.g, "shop_price"));
            it.addProperty("goods_num", l.num);
            it.addProperty("prom_id", Store.num(l.g, "prom_id"));
            it.addProperty("is_comment", 0);
            goods.add(it);
            pieces += l.num;
            l.g.addProperty("store_count", Store.num(l.g, "store_count") - l.num);
            l.g.addProperty("sales_sum", Store.num(l.g, "sales_sum") + l.num);
            if (l.cartId > 0) {
                s.table("carts").remove(s.find("carts", "id", l.cartId));
            }
        }
        o.add("goods_list", goods);
        o.addProperty("goods_total", pieces);
        if (uc != null) {
            uc.addProperty("is_used", 1);
            uc.addProperty("order_id", id);
        }
        if (money + points > 0) {
            u.addProperty("user_money", Store.num(u, "user_money") - money);
            u.addProperty("pay_points", Store.num(u, "pay_points") - points);
            MeApi.log(s, u, -money, -points, "下单抵扣：" + Store.text(o, "order_sn"), id);
        }
        if (Store.num(o, "order_amount") == 0) {
            o.addProperty("pay_status", 1);
            o.addProperty("pay_code", "deduct");
            o.addProperty("pay_name", "余额/积分/优惠券抵扣");
            o.addProperty("pay_time", now);
        }
        s.table("orders").add(o);
        return o;
    }

    // Starts paying an unpaid order: the app-side parameters of WeChat (10) or Alipay (20), or a company transfer (90).
    // Nothing here marks the order paid: that is the payment provider's notice, which never comes to this stand-in.
    private static Object submitPay(Req r) {
        int uid = r.userId();
        String sn = r.str("order_sn", "");
        JsonObject o = null;
        for (String t : new String[]{"orders", "store_orders"}) {
            JsonObject x = r.store.find(t, "order_sn", sn);
            o = x != null && Store.num(x, "user_id") == uid && Store.num(x, "order_id") == r.integer("order_id", 0) ? x : o;
        }
        if (o == null) {
            throw new ApiError("订单不存在");
        }
        if (UserApi.orderState(o).equals("cancelled")) {
            throw new ApiError("订单已取消");
        }
        if (Store.num(o, "pay_status") != 0) {
            throw new ApiError("订单已支付");
        }
        int payment = r.integer("payment_id", 0);
        JsonObject info = new JsonObject();
        String code;
        String name;
        if (payment == 10) {
            code = "wechat";
            name = "微信支付";
            JsonObject app = new JsonObject();
            app.addProperty("partnerid", "zedao");
            app.addProperty("prepayid", "wx" + Store.randomHex(12));
            app.addProperty("noncestr", Store.randomHex(8));
            app.addProperty("timestamp", String.valueOf(Store.now()));
            app.addProperty("package", "Sign=WXPay");
            app.addProperty("sign", Store.hash(app.toString()).substring(0, 32).toUpperCase());
            info.add("apppayInfo", app);
        } else if (payment == 20) {
            code = "alipay";
            name = "支付宝支付";
            info.addProperty("html", String.format("out_trade_no=%s&subject=%s&total_amount=%.2f&timestamp=%d", sn,
                    "泽道茶订单", Store.num(o, "order_amount") / 100.0, Store.now()));
        } else if (payment == 90) {
            code = "transfer";
            name = "对公转账";
        } else {
            throw new ApiError("不支持的支付方式");
        }
        o.addProperty("pay_code", code);
        o.addProperty("pay_name", name);
        JsonObject data = new JsonObject();
        data.add("payInfo", info);
        return data;
    }

    private static List<Line> cartLines(Req r) {
        List<Line> lines = new ArrayList<>();
        for (int id : r.ints("cart_ids")) {
            JsonObject row = own(r, "carts", "id", id, "购物车商品不存在");
            lines.add(new Line(id, goods(r.store, Store.num(row, "goods_id")), Store.num(row, "goods_num")));
        }
        if (lines.isEmpty()) {
            throw new ApiError("请选择要结算的商品");
        }
        return lines;
    }

    private static List<Line> buyLine(Req r) {
        r.userId();
        List<Line> lines = new ArrayList<>();
        lines.add(new Line(0, goods(r.store, r.integer("goods_id", 0)), r.integer("goods_num", 1)));
        return lines;
    }

    // Quantity rules per goods: at least max(1, min_buy), at most max_buy and the stock, and limit_buy over the
    // user's orders that are not cancelled.
    private static void check(Store s, int uid, List<Line> lines) {
        for (Line l : lines) {
            String name = Store.text(l.g, "goods_name");
            int min = Math.max(1, Store.num(l.g, "min_buy"));
            int max = Store.num(l.g, "max_buy");
            int limit = Store.num(l.g, "limit_buy");
            if (l.num < min) {
                throw new ApiError(name + "最低起购" + min + "件");
            }
            if (max > 0 && l.num > max) {
                throw new ApiError(name + "单次最多购买" + max + "件");
            }
            if (l.num > Store.num(l.g, "store_count")) {
                throw new ApiError(name + "库存不足");
            }
            int bought = 0;
            for (JsonObject o : limit > 0 ? s.where("orders", "user_id", uid) : new ArrayList<JsonObject>()) {
                for (JsonObject e : OrderApi.lines(o)) {
                    if (!UserApi.orderState(o).equals("cancelled") && Store.num(e, "goods_id") == Store.num(l.g, "goods_id")) {
                        bought += Store.num(e, "goods_num");
                    }
                }
            }
            if (limit > 0 && bought + l.num > limit) {
                throw new ApiError(name + "限购" + limit + "件");
            }
        }
    }

    // goods_price (shop prices), cut_fee (promotions), total_amount (goods after promotions: what balance, points
    // and coupon may cover), shipping_price (free from freight.free_over or when every goods ships free), order_amount.
    private static JsonObject cartPrice(Store s, List<Line> lines) {
        int goods = 0;
        int cut = 0;
        boolean free = true;
        for (Line l : lines) {
            goods += Store.num(l.g, "shop_price") * l.num;
            cut += Store.num(l.g, "prom_id") > 0 ? Store.num(l.g, "prom_price") * l.num : 0;
            free &= Store.num(l.g, "is_free_shipping") == 1;
        }
        JsonObject freight = s.value("freight").getAsJsonObject();
        int shipping = free || goods - cut >= Store.num(freight, "free_over") ? 0 : Store.num(freight, "fee");
        JsonObject p = new JsonObject();
        p.addProperty("goods_price", goods);
        p.addProperty("cut_fee", cut);
        p.addProperty("total_amount", goods - cut);
        p.addProperty("shipping_price", shipping);
        p.addProperty("order_amount", goods - cut + shipping);
        return p;
    }

    // A coupon is usable while in its dates when the goods it applies to come to at least its condition.
    private static boolean able(Store s, JsonObject c, List<Line> lines) {
        long now = Store.now();
        int amount = 0;
        for (Line l : lines) {
            if (applies(s, c, l.g)) {
                amount += (Store.num(l.g, "shop_price") - (Store.num(l.g, "prom_id") > 0 ? Store.num(l.g, "prom_price") : 0)) * l.num;
            }
        }
        return Store.num(c, "use_start_time") <= now && now <= Store.num(c, "use_end_time") && amount > 0
                && amount >= Store.num(c, "condition");
    }

    // use_type 0 all goods, 1 the category cat_id and below, 2 the goods in goods_ids.
    private static boolean applies(Store s, JsonObject c, JsonObject g) {
        int type = Store.num(c, "use_type");
        return type == 0 || (type == 1 && HomeApi.catIds(s, Store.num(c, "cat_id")).contains(Store.num(g, "cat_id")))
                || (type == 2 && ("," + Store.text(c, "goods_ids") + ",").contains("," + Store.num(g, "goods_id") + ","));
    }

    private static boolean received(Store s, int uid, int couponId) {
        for (JsonObject uc : s.where("user_coupons", "user_id", uid)) {
            if (Store.num(uc, "coupon_id") == couponId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject goods(Store s, int id) {
        JsonObject g = s.find("goods", "goods_id", id);
        if (g == null || Store.num(g, "is_on_sale") != 1) {
            throw new ApiError("商品不存在或已下架");
        }
        return g;
    }

    private static int topCat(Store s, int cat) {
        JsonObject c = s.find("categories", "id", cat);
        return c == null || Store.num(c, "parent_id") == 0 ? cat : topCat(s, Store.num(c, "parent_id"));
    }

    private static JsonObject collect(Store s, int uid, int gid) {
        for (JsonObject c : s.where("collects", "user_id", uid)) {
            if (Store.num(c, "goods_id") == gid) {
                return c;
            }
        }
        return null;
    }

    // The signed-in user's row of table with key = the request's key param.
    static JsonObject own(Req r, String table, String key, String missing) {
        return own(r, table, key, r.integer(key, 0), missing);
    }

    static JsonObject own(Req r, String table, String key, int id, String missing) {
        JsonObject row = r.store.find(table, key, id);
        if (row == null || Store.num(row, "user_id") != r.userId()) {
            throw new ApiError(missing);
        }
        return row;
    }

    private static int shopUser(Req r) {
        JsonObject u = r.user();
        if (Store.num(u, "bis_type") != 1 && Store.num(u, "bis_type") != 2) {
            throw new ApiError("仅店铺用户可分享到店中店");
        }
        return Store.num(u, "user_id");
    }

    private static List<JsonObject> comments(Store s, int gid) {
        return HomeApi.newest(s.where("comments", "goods_id", gid), "add_time");
    }

    // comment_type of a comment by the mean of its three ranks: 2 good (4-5), 3 middle (3), 4 bad (0-2).
    private static int kind(JsonObject c) {
        int mean = (Store.num(c, "goods_rank") + Store.num(c, "service_rank") + Store.num(c, "deliver_rank")) / 3;
        return mean >= 4 ? 2 : mean == 3 ? 3 : 4;
    }

    private static JsonObject statistics(List<JsonObject> all) {
        int[] n = new int[5];
        for (JsonObject c : all) {
            n[kind(c)]++;
        }
        JsonObject st = new JsonObject();
        st.addProperty("c0", all.size());
        st.addProperty("c1", n[2]);
        st.addProperty("c2", n[3]);
        st.addProperty("c3", n[4]);
        st.addProperty("rate1", all.isEmpty() ? 100 : n[2] * 100 / all.size());
        return st;
    }

    private static JsonObject comment(JsonObject c) {
        JsonObject out = HomeApi.pick(c, "content", "add_time", "goods_rank", "service_rank", "deliver_rank");
        out.addProperty("username", Store.text(c, "username"));
        out.addProperty("head_pic", Store.text(c, "head_pic"));
        out.add("img", c.has("img") ? c.get("img") : new JsonArray());
        return out;
    }

    // The user's addresses, the default first.
    private static List<JsonObject> addresses(Store s, int uid) {
        List<JsonObject> list = s.where("addresses", "user_id", uid);
        list.sort(Comparator.comparingInt((JsonObject a) -> -Store.num(a, "is_default")));
        return list;
    }

    private static JsonObject defaultAddress(Store s, int uid) {
        List<JsonObject> list = addresses(s, uid);
        return list.isEmpty() ? null : list.get(0);
    }

    private static void makeDefault(Store s, JsonObject a) {
        for (JsonObject o : s.where("addresses", "user_id", Store.num(a, "user_id"))) {
            o.addProperty("is_default", o == a ? 1 : 0);
        }
    }

    private static Object saveAddress(Req r, JsonObject a) {
        int uid = r.userId();
        String consignee = r.str("consignee", "").trim();
        String address = r.str("address", "").trim();
        if (consignee.isEmpty()) {
            throw new ApiError("请填写收货人");
        }
        String mobile = UserApi.mobile(r, "请填写正确手机号码");
        JsonObject place = new JsonObject();
        region(r, place, "请选择所在地区");
        if (address.isEmpty()) {
            throw new ApiError("请填写详细地址");
        }
        if (a == null) {
            a = new JsonObject();
            a.addProperty("address_id", r.store.nextId("addresses"));
            a.addProperty("user_id", uid);
            a.addProperty("is_default", 0);
            r.store.table("addresses").add(a);
        }
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        a.addProperty("phone", r.str("phone", "").trim());
        a.addProperty("address", address);
        for (String k : place.keySet()) {
            a.add(k, place.get(k));
        }
        if ("1".equals(r.str("is_default")) || r.store.where("addresses", "user_id", uid).size() == 1) {
            makeDefault(r.store, a);
        } else {
            a.addProperty("is_default", 0);
        }
        r.msg("保存成功");
        return null;
    }

    // The province, city and district params must name a path down the region tree; their codes and names go into out.
    static void region(Req r, JsonObject out, String missing) {
        List<JsonObject> level = r.store.table("regions");
        for (String k : new String[]{"province", "city", "district"}) {
            JsonObject hit = null;
            for (JsonObject x : level) {
                hit = Store.text(x, "short_code").equals(r.str(k, "")) ? x : hit;
            }
            if (hit == null) {
                throw new ApiError(missing);
            }
            out.addProperty(k, Store.text(hit, "short_code"));
            out.addProperty(k + "_name", Store.text(hit, "name"));
            level = new ArrayList<>();
            for (JsonElement e : hit.has("sub") ? hit.getAsJsonArray("sub") : new JsonArray()) {
                level.add(e.getAsJsonObject());
            }
        }
    }

    // A coupon as the coupon lists read it.
    static JsonObject couponCard(JsonObject c, boolean received) {
        JsonObject card = HomeApi.pick(c, "id", "name", "use_title", "money", "condition", "use_start_time", "use_end_time",
                "createnum", "send_num");
        card.addProperty("is_received", received ? 1 : 0);
        return card;
    }
}
