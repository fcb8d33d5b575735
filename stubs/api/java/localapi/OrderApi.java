// Local replacement of the shop's API server (stubs/api): after the purchase: order lists and detail, cancel, receipt, logistics, reviews and after-sale returns.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderApi {

    static final List<String> TYPES = Arrays.asList("", "waitpay", "waitsend", "waitreceive", "waitcomment");

    static void register(ApiServer s) {
        s.route("/Order/getOrderList", r -> {
            String type = r.str("type", "");
            if (!TYPES.contains(type)) {
                throw new ApiError("参数错误：type");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : orders(r)) {
                if (type.isEmpty() || type.equals(UserApi.orderState(o))) {
                    all.add(o);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : r.page(all)) {
                list.add(listRow(o));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("orderList", list);
            return data;
        });
        s.route("/Order/getOrderInfo", r -> {
            JsonObject o = order(r);
            JsonObject info = listRow(o);
            for (String k : new String[]{"consignee", "mobile", "province_name", "city_name", "district_name", "address",
                    "pay_name", "user_note"}) {
                info.addProperty(k, Store.text(o, k));
            }
            for (String k : new String[]{"pay_time", "goods_price", "user_money", "integral_money", "shipping_price", "coupon_price"}) {
                info.addProperty(k, Store.num(o, k));
            }
            if (!Store.text(o, "invoice_title").isEmpty()) {
                JsonObject inv = new JsonObject();
                inv.addProperty("invoice_type_name", "纸质发票");
                inv.addProperty("invoice_desc", Store.text(o, "invoice_desc").isEmpty() ? "明细" : Store.text(o, "invoice_desc"));
                inv.addProperty("invoice_title", Store.text(o, "invoice_title"));
                info.add("invoiceInfo", inv);
            }
            JsonObject sup = r.store.find("suppliers", "suppliers_id", suppliersId(r.store, o));
            if (sup != null) {
                info.add("suppliers", HomeApi.pick(sup, "shop_logo", "shop_name"));
            }
            JsonObject data = new JsonObject();
            data.add("orderActionList", actions(o));
            data.add("order_info", info);
            return data;
        });
        s.route("/Order/cancelNopayOrder", r -> {
            JsonObject o = order(r);
            if (!"waitpay".equals(UserApi.orderState(o))) {
                throw new ApiError("只能取消未付款的订单");
            }
            o.addProperty("order_status", 3);
            o.addProperty("cancel_time", Store.now());
            for (JsonObject line : lines(o)) {
                JsonObject g = r.store.find("goods", "goods_id", Store.num(line, "goods_id"));
                if (g != null) {
                    g.addProperty("store_count", Store.num(g, "store_count") + Store.num(line, "goods_num"));
                    g.addProperty("sales_sum", Math.max(0, Store.num(g, "sales_sum") - Store.num(line, "goods_num")));
                }
            }
            JsonObject c = r.store.find("user_coupons", "id", Store.num(o, "coupon_id"));
            if (c != null) {
                c.addProperty("is_used", 0);
                c.addProperty("order_id", 0);
            }
            int money = Store.num(o, "user_money");
            int points = Store.num(o, "pay_points");
            if (money + points > 0) {
                JsonObject u = r.user();
                u.addProperty("user_money", Store.num(u, "user_money") + money);
                u.addProperty("pay_points", Store.num(u, "pay_points") + points);
                MeApi.log(r.store, u, money, points, "取消订单退回：" + Store.text(o, "order_sn"), Store.num(o, "order_id"));
            }
            r.msg("订单已取消");
            return null;
        });
        s.route("/Order/confirmOrder", r -> {
            JsonObject o = order(r);
            if (!"waitreceive".equals(UserApi.orderState(o))) {
                throw new ApiError("订单尚未发货，不能确认收货");
            }
            o.addProperty("order_status", 2);
            o.addProperty("confirm_time", Store.now());
            r.msg("已确认收货");
            return null;
        });
        s.route("/Order/queryExpress", r -> {
            JsonObject o = order(r);
            if (Store.num(o, "shipping_status") != 1) {
                throw new ApiError("订单尚未发货");
            }
            JsonObject data = new JsonObject();
            data.add("deliveryInfo", HomeApi.pick(o, "shipping_name", "invoice_no"));
            data.add("expressInfo", o.has("express") ? o.get("express") : new JsonArray());
            return data;
        });
        s.route("/Comment/addComment", r -> {
            JsonObject o = order(r);
            JsonObject line = line(o, r.integer("rec_id", 0));
            if (line == null || Store.num(line, "goods_id") != r.integer("goods_id", 0)) {
                throw new ApiError("订单中没有该商品");
            }
            if (!"waitcomment".equals(UserApi.orderState(o)) || Store.num(line, "is_comment") == 1) {
                throw new ApiError("该商品不能评价");
            }
            String content = r.str("content", "").trim();
            if (content.isEmpty()) {
                throw new ApiError("请填写评价内容");
            }
            JsonObject c = new JsonObject();
            c.addProperty("comment_id", r.store.nextId("comments"));
            for (String k : new String[]{"goods_rank", "service_rank", "deliver_rank"}) {
                int rank = r.integer(k, 0);
                if (rank < 1 || rank > 5) {
                    throw new ApiError("请为商品、服务和物流打分");
                }
                c.addProperty(k, rank);
            }
            List<String> imgs = r.fileList("comment_img_file");
            if (imgs.size() > 3) {
                throw new ApiError("最多上传3张图片");
            }
            JsonObject u = r.user();
            boolean hide = r.integer("hide_username", 0) == 1;
            c.addProperty("goods_id", Store.num(line, "goods_id"));
            c.addProperty("user_id", Store.num(u, "user_id"));
            c.addProperty("order_id", Store.num(o, "order_id"));
            c.addProperty("rec_id", Store.num(line, "rec_id"));
            c.addProperty("username", hide ? "匿名用户" : Store.text(u, "nickname"));
            c.addProperty("head_pic", hide ? "" : Store.text(u, "head_pic"));
            c.addProperty("content", content);
            c.add("img", strings(imgs));
            c.addProperty("hide_username", hide ? 1 : 0);
            c.addProperty("add_time", Store.now());
            r.store.table("comments").add(c);
            line.addProperty("is_comment", 1);
            if ("finished".equals(UserApi.orderState(o))) {
                o.addProperty("order_status", 4);
            }
            r.msg("评价成功");
            return null;
        });

        s.route("/Order/getCanReturnGoodsList", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : orders(r)) {
                if (returnable(o)) {
                    all.add(o);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject o : r.page(all)) {
                JsonObject row = HomeApi.pick(o, "order_id", "order_sn", "add_time");
                JsonArray goods = new JsonArray();
                for (JsonObject line : lines(o)) {
                    JsonObject g = goodsItem(line);
                    g.addProperty("is_return_goods", Store.num(line, "is_return_goods"));
                    goods.add(g);
                }
                row.add("goods_list", goods);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("order_list", list);
            return data;
        });
        s.route("/Order/returnGoods", r -> {
            JsonObject o = null;
            JsonObject line = null;
            int recId = r.integer("rec_id", 0);
            for (JsonObject x : orders(r)) {
                if (line(x, recId) != null) {
                    o = x;
                    line = line(x, recId);
                }
            }
            if (line == null || !returnable(o)) {
                throw new ApiError("该商品不能申请售后");
            }
            if (Store.num(line, "is_return_goods") == 1) {
                throw new ApiError("该商品已申请过售后");
            }
            int type = r.integer("return_type", -1);
            int num = r.integer("goods_num", 0);
            int pack = r.integer("is_pack", -1);
            int invoice = r.integer("is_invoice", -1);
            String describe = r.str("describe", "").trim();
            List<String> imgs = r.fileList("return_imgs");
            if (type < 0 || type > 2 || pack < 0 || pack > 2 || invoice < 0 || invoice > 1) {
                throw new ApiError("参数错误");
            }
            if (num < 1 || num > Store.num(line, "goods_num")) {
                throw new ApiError("申请数量应在1到" + Store.num(line, "goods_num") + "之间");
            }
            if (describe.isEmpty()) {
                throw new ApiError("请描述您遇到的问题");
            }
            if (imgs.size() > 3) {
                throw new ApiError("最多上传3张图片");
            }
            JsonObject ret = new JsonObject();
            int id = r.store.nextId("returns");
            ret.addProperty("id", id);
            ret.addProperty("return_sn", "TH" + (Store.now() * 1000 + id));
            ret.addProperty("user_id", r.userId());
            ret.addProperty("order_id", Store.num(o, "order_id"));
            ret.addProperty("rec_id", recId);
            ret.addProperty("type", type);
            ret.addProperty("status", 1);
            ret.addProperty("goods_num", num);
            ret.addProperty("refund_money", type == 2 ? 0 : num * Store.num(line, "goods_price"));
            ret.addProperty("is_invoice", invoice);
            ret.addProperty("is_pack", pack);
            ret.addProperty("describe", describe);
            ret.add("imgs", strings(imgs));
            ret.addProperty("addtime", Store.now());
            JsonObject addr = HomeApi.pick(o, "consignee", "mobile", "province_name", "city_name", "district_name", "address");
            addr.addProperty("address_id", Store.num(o, "address_id"));
            ret.add("receive_info", addr);
            r.store.table("returns").add(ret);
            line.addProperty("is_return_goods", 1);
            r.msg("提交成功");
            return null;
        });
        s.route("/Order/getReturnGoodsList", r -> {
            List<JsonObject> all = new ArrayList<>(r.store.where("returns", "user_id", r.userId()));
            all.sort((a, b) -> Store.num(b, "id") - Store.num(a, "id"));
            JsonArray list = new JsonArray();
            for (JsonObject ret : r.page(all)) {
                JsonObject row = HomeApi.pick(ret, "rec_id", "return_sn", "addtime");
                row.addProperty("status_str", Store.num(ret, "status") == 1 ? "已受理" : "已寄回");
                row.addProperty("status_desc", statusDesc(ret));
                row.addProperty("goods_name", Store.text(returnLine(r.store, ret), "goods_name"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("return_list", list);
            return data;
        });
        s.route("/Order/getReturnGoodsInfo", r -> {
            JsonObject ret = null;
            for (JsonObject x : r.store.where("returns", "user_id", r.userId())) {
                if (Store.num(x, "rec_id") == r.integer("rec_id", 0)) {
                    ret = x;
                }
            }
            if (ret == null) {
                throw new ApiError("售后单不存在");
            }
            JsonObject info = HomeApi.pick(ret, "id", "type", "status", "addtime", "describe", "refund_money", "return_sn",
                    "delivery", "receive_info");
            info.addProperty("status_desc", statusDesc(ret));
            JsonObject line = returnLine(r.store, ret);
            JsonObject goods = goodsItem(line);
            goods.addProperty("goods_num", Store.num(ret, "goods_num"));
            JsonObject data = new JsonObject();
            data.add("return_goods_info", info);
            data.add("order_goods", goods);
            JsonObject sup = r.store.find("suppliers", "suppliers_id",
                    suppliersId(r.store, r.store.find("orders", "order_id", Store.num(ret, "order_id"))));
            if (sup != null) {
                data.add("suppliersInfo", HomeApi.pick(sup, "return_address", "return_consignee", "return_mobile"));
            }
            return data;
        });
        s.route("/Order/setDelivery", r -> {
            JsonObject ret = BuyApi.own(r, "returns", "id", r.integer("return_id", 0), "售后单不存在");
            int type = Store.num(ret, "type");
            if ((type != 1 && type != 2) || Store.num(ret, "status") != 1) {
                throw new ApiError("当前状态不能填写物流信息");
            }
            String name = r.str("express_name", "").trim();
            String sn = r.str("express_sn", "").trim();
            if (name.isEmpty()) {
                throw new ApiError("请选择物流公司");
            }
            if (sn.isEmpty()) {
                throw new ApiError("请填写物流单号");
            }
            int addrId = r.integer("address_id", -1);
            if (type == 2 && addrId != Store.num(ret.getAsJsonObject("receive_info"), "address_id")) {
                JsonObject a = BuyApi.own(r, "addresses", "address_id", addrId, "请选择收货地址");
                ret.add("receive_info", HomeApi.pick(a, "address_id", "consignee", "mobile", "province_name", "city_name",
                        "district_name", "address"));
            }
            JsonObject d = new JsonObject();
            d.addProperty("express_code", r.str("express_code", ""));
            d.addProperty("express_name", name);
            d.addProperty("express_sn", sn);
            ret.add("delivery", d);
            ret.addProperty("status", 2);
            r.msg("提交成功");
            return null;
        });
    }

    // The user's orders, newest first.
    static List<JsonObject> orders(Req r) {
        List<JsonObject> all = new ArrayList<>(r.store.where("orders", "user_id", r.userId()));
        all.sort((a, b) -> Store.num(b, "order_id") - Store.num(a, "order_id"));
        return all;
    }

    static JsonObject order(Req r) {
        return BuyApi.own(r, "orders", "order_id", "订单不存在");
    }

    static List<JsonObject> lines(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has("goods_list")) {
            for (JsonElement e : o.getAsJsonArray("goods_list")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject line(JsonObject o, int recId) {
        for (JsonObject line : lines(o)) {
            if (Store.num(line, "rec_id") == recId) {
                return line;
            }
        }
        return null;
    }

    // Paid and shipped, not cancelled: its goods may be returned.
    static boolean returnable(JsonObject o) {
        return Store.num(o, "pay_status") == 1 && Store.num(o, "shipping_status") == 1
                && !"cancelled".equals(UserApi.orderState(o));
    }

    static JsonObject goodsItem(JsonObject line) {
        JsonObject g = HomeApi.pick(line, "goods_name", "thum_image");
        for (String k : new String[]{"goods_id", "rec_id", "goods_price", "goods_num", "prom_id", "is_comment"}) {
            g.addProperty(k, Store.num(line, k));
        }
        return g;
    }

    // One order as OrderListBean reads it: the state's text and its buttons.
    static JsonObject listRow(JsonObject o) {
        String state = UserApi.orderState(o);
        JsonObject row = new JsonObject();
        row.addProperty("order_id", Store.num(o, "order_id"));
        row.addProperty("order_sn", Store.text(o, "order_sn"));
        row.addProperty("add_time", Store.num(o, "add_time"));
        row.addProperty("order_amount", Store.num(o, "order_amount"));
        row.addProperty("pay_status", Store.num(o, "pay_status"));
        String[] states = {"waitpay", "waitsend", "waitreceive", "waitcomment", "finished", "cancelled"};
        String[] descs = {"待付款", "待发货", "待收货", "待评价", "已完成", "已取消"};
        row.addProperty("order_status_desc", descs[Arrays.asList(states).indexOf(state)]);
        boolean shipped = state.equals("waitreceive") || state.equals("waitcomment") || state.equals("finished");
        row.addProperty("pay_btn", state.equals("waitpay") ? 1 : 0);
        row.addProperty("cancel_btn", state.equals("waitpay") ? 1 : 0);
        row.addProperty("receive_btn", state.equals("waitreceive") ? 1 : 0);
        row.addProperty("comment_btn", state.equals("waitcomment") ? 1 : 0);
        row.addProperty("shipping_btn", shipped ? 1 : 0);
        JsonArray goods = new JsonArray();
        int total = 0;
        for (JsonObject line : lines(o)) {
            goods.add(goodsItem(line));
            total += Store.num(line, "goods_num");
        }
        row.addProperty("goods_total", total);
        row.add("goods_list", goods);
        return row;
    }

    // The order's steps from its times, newest first.
    static JsonArray actions(JsonObject o) {
        String[] keys = {"add_time", "pay_time", "shipping_time", "confirm_time", "cancel_time"};
        String[] notes = {"订单已提交", "订单已支付", "商品已发货", "已确认收货", "订单已取消"};
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            if (Store.num(o, keys[i]) > 0) {
                JsonObject a = new JsonObject();
                a.addProperty("action_note", notes[i]);
                a.addProperty("log_time", Store.num(o, keys[i]));
                list.add(0, a);
            }
        }
        list.sort((a, b) -> Store.num(b, "log_time") - Store.num(a, "log_time"));
        return HomeApi.array(list);
    }

    static int suppliersId(Store store, JsonObject o) {
        if (o == null) {
            return 0;
        }
        if (Store.num(o, "suppliers_id") > 0) {
            return Store.num(o, "suppliers_id");
        }
        List<JsonObject> l = lines(o);
        JsonObject g = l.isEmpty() ? null : store.find("goods", "goods_id", Store.num(l.get(0), "goods_id"));
        return g == null ? 0 : Store.num(g, "suppliers_id");
    }

    static JsonObject returnLine(Store store, JsonObject ret) {
        JsonObject l = line(store.find("orders", "order_id", Store.num(ret, "order_id")), Store.num(ret, "rec_id"));
        return l == null ? new JsonObject() : l;
    }

    static String statusDesc(JsonObject ret) {
        if (Store.num(ret, "status") == 2) {
            return "商品已寄回，等待商家收货";
        }
        return Store.num(ret, "type") == 0 ? "商家已受理，退款将退回余额" : "商家已同意，请寄回商品并填写物流单号";
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }
}
