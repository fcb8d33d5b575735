// Local replacement of the shop's API server (stubs/api): the tabs' blocks and lists (home, categories, articles, lives, cart) and the H5 pages.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {

    static void register(ApiServer s) {
        s.route("/system/start", r -> {
            JsonObject data = new JsonObject();
            data.add("bootImgs", array(r.store.table("boot_imgs")));
            return data;
        });
        s.route("/block/getIndexBlock", r -> {
            JsonObject data = new JsonObject();
            data.add("carouselList", array(r.store.table("carousel")));
            data.add("catelList", array(r.store.table("home_cates")));
            data.add("mAdsList", array(r.store.table("home_ads")));
            data.add("recommandList", array(r.store.table("home_recommend")));
            List<JsonObject> lives = r.store.table("lives");
            if (!lives.isEmpty()) {
                data.add("liveList", pick(live(r.store, lives.get(0)), "link", "live_img", "live_name"));
            }
            JsonArray articles = new JsonArray();
            for (JsonObject a : articles(r.store, null)) {
                if (articles.size() < 3) {
                    articles.add(pick(a, "id", "thumb", "title", "link"));
                }
            }
            data.add("articleList", articles);
            return data;
        });
        s.route("/goods/getRecommendList", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject g : onSale(r.store)) {
                if (Store.num(g, "is_recommend") == 1) {
                    all.add(g);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : r.page(all)) {
                JsonObject item = pick(g, "goods_id", "goods_name", "thum_image");
                item.addProperty("goods_price", Store.num(g, "shop_price"));
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("goodsList", list);
            return data;
        });
        s.route("/goods/getGoodsCategoryList", r -> {
            int parent = r.integer("cat_id", 0);
            JsonArray list = new JsonArray();
            for (JsonObject c : r.store.where("categories", "parent_id", parent)) {
                list.add(pick(c, "id", "name", "is_hot", "image"));
            }
            return list;
        });
        s.route("/goods/getCateBlock", r -> {
            JsonObject cat = r.store.find("categories", "id", r.integer("cat_id", -1));
            if (cat == null) {
                throw new ApiError("分类不存在");
            }
            Set<Integer> ids = catIds(r.store, Store.num(cat, "id"));
            JsonArray goods = new JsonArray();
            for (JsonObject g : onSale(r.store)) {
                if (ids.contains(Store.num(g, "cat_id"))) {
                    goods.add(pick(g, "goods_id", "goods_name", "thum_image", "shop_price"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("block_list", cat.has("block") ? cat.get("block") : new JsonArray());
            data.add("goods_list", goods);
            return data;
        });
        s.route("/block/getArticleCarousel", r -> {
            JsonObject data = new JsonObject();
            data.add("imgList", array(r.store.table("article_carousel")));
            return data;
        });
        s.route("/block/getLiveCarousel", r -> {
            JsonObject data = new JsonObject();
            data.add("imgList", array(r.store.table("live_carousel")));
            return data;
        });
        s.route("/Article/getArticleList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : r.page(articles(r.store, r.str("search_word")))) {
                list.add(a);
            }
            JsonObject data = new JsonObject();
            data.add("articleList", list);
            return data;
        });
        s.route("/Live/getLiveList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : r.page(r.store.table("lives"))) {
                list.add(live(r.store, l));
            }
            JsonObject data = new JsonObject();
            data.add("liveList", list);
            return data;
        });
        s.route("/Message/getUserMessageCount", r -> {
            int c0 = 0;
            int c2 = 0;
            int all = 0;
            for (JsonObject m : r.store.where("messages", "user_id", r.userId())) {
                if (Store.num(m, "is_read") == 0) {
                    all++;
                    c0 += Store.num(m, "category") == 0 ? 1 : 0;
                    c2 += Store.num(m, "category") == 2 ? 1 : 0;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("all_count", all);
            data.add("category0", count(c0));
            data.add("category2", count(c2));
            return data;
        });
        s.route("/cart/addCart", r -> {
            int uid = r.userId();
            JsonObject g = BuyApi.goods(r.store, r.integer("goods_id", -1));
            int num = r.integer("goods_num", 1);
            if (num < 1) {
                throw new ApiError("购买数量至少为1");
            }
            JsonObject row = null;
            for (JsonObject c : r.store.where("carts", "user_id", uid)) {
                if (Store.num(c, "goods_id") == Store.num(g, "goods_id")) {
                    row = c;
                }
            }
            int total = num + (row == null ? 0 : Store.num(row, "goods_num"));
            if (total > Store.num(g, "store_count")) {
                throw new ApiError("库存不足");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("id", r.store.nextId("carts"));
                row.addProperty("user_id", uid);
                row.addProperty("goods_id", Store.num(g, "goods_id"));
                row.addProperty("add_time", Store.now());
                r.store.table("carts").add(row);
            }
            row.addProperty("goods_num", total);
            r.msg("加入购物车成功");
            return null;
        });
        s.route("/cart/cart", r -> {
            List<JsonObject> rows = r.store.where("carts", "user_id", r.userId());
            Map<Integer, JsonObject> shops = new LinkedHashMap<>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject item = cartItem(r.store, rows.get(i));
                int sid = Store.num(item, "suppliers_id");
                JsonObject shop = shops.get(sid);
                if (shop == null) {
                    JsonObject sup = r.store.find("suppliers", "suppliers_id", sid);
                    shop = sup == null ? new JsonObject() : pick(sup, "suppliers_id", "shop_name", "shop_logo");
                    shop.add("cart", new JsonArray());
                    shops.put(sid, shop);
                }
                shop.getAsJsonArray("cart").add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("userCartGoodsTypeNum", rows.size());
            data.add("supplierList", array(new ArrayList<>(shops.values())));
            return data;
        });
    }

    // A cart row as the cart screens read it: goods fields and the unit prices in fen.
    public static JsonObject cartItem(Store store, JsonObject row) {
        JsonObject g = store.find("goods", "goods_id", Store.num(row, "goods_id"));
        JsonObject item = pick(g, "goods_id", "goods_name", "thum_image", "market_price", "store_count", "suppliers_id",
                "spec_name");
        item.addProperty("prom_id", Store.num(g, "prom_id"));
        item.addProperty("prom_price", Store.num(g, "prom_price"));
        item.addProperty("id", Store.num(row, "id"));
        item.addProperty("goods_num", Store.num(row, "goods_num"));
        item.addProperty("goods_price", Store.num(g, "shop_price"));
        return item;
    }

    public static List<JsonObject> onSale(Store store) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.table("goods")) {
            if (Store.num(g, "is_on_sale") == 1) {
                out.add(g);
            }
        }
        return out;
    }

    // The category and all categories below it.
    public static Set<Integer> catIds(Store store, int id) {
        Set<Integer> ids = new HashSet<>();
        ids.add(id);
        for (JsonObject c : store.where("categories", "parent_id", id)) {
            ids.addAll(catIds(store, Store.num(c, "id")));
        }
        return ids;
    }

    // Articles newest first, filtered by a keyword in title, description or content.
    static List<JsonObject> articles(Store store, String word) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : store.table("articles")) {
            if (word == null || word.isEmpty() || (Store.text(a, "title") + Store.text(a, "description")
                    + Store.text(a, "content")).contains(word)) {
                out.add(a);
            }
        }
        return newest(out, "add_time");
    }

    // A live with its times: the seed gives start_in (seconds after the server's start) and duration.
    static JsonObject live(Store store, JsonObject l) {
        JsonObject out = pick(l, "id", "live_name", "live_img", "link");
        long start = store.loadedAt() + l.get("start_in").getAsLong();
        out.addProperty("start_time", start);
        out.addProperty("end_time", start + l.get("duration").getAsLong());
        return out;
    }

    // The H5 pages: "/" and /page/NAME.html from the seed's pages, /page/article|goods|live/ID.html from the tables.
    static String page(ApiServer server, String path) {
        Store store = server.store();
        JsonObject pages = store.value("pages").getAsJsonObject();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/page/(article|goods|live)/(\\d+)\\.html").matcher(path);
        if (m.matches()) {
            String kind = m.group(1);
            JsonObject row = store.find(kind.equals("article") ? "articles" : kind.equals("goods") ? "goods" : "lives",
                    kind.equals("goods") ? "goods_id" : "id", m.group(2));
            if (row == null) {
                return null;
            }
            if (kind.equals("article")) {
                return html(Store.text(row, "title"), "<p>" + esc(Store.text(row, "content")) + "</p>");
            }
            if (kind.equals("live")) {
                return html(Store.text(row, "live_name"), "<img src=\"" + server.url(Store.text(row, "live_img")) + "\">");
            }
            StringBuilder body = new StringBuilder("<p>" + esc(Store.text(row, "goods_remark")) + "</p>");
            for (JsonElement img : row.getAsJsonArray("detail_images")) {
                body.append("<img style=\"width:100%\" src=\"").append(server.url(img.getAsString())).append("\">");
            }
            return html(Store.text(row, "goods_name"), body.toString());
        }
        String name = path.equals("/") ? "index" : path.replaceFirst("^/page/", "").replaceFirst("\\.html$", "");
        if (!pages.has(name)) {
            return null;
        }
        JsonObject p = pages.getAsJsonObject(name);
        return html(Store.text(p, "title"), "<p>" + esc(Store.text(p, "body")) + "</p>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    // Latest time first; among equal times the later row first.
    static List<JsonObject> newest(List<JsonObject> rows, String timeKey) {
        List<JsonObject> out = new ArrayList<>(rows);
        Collections.reverse(out);
        out.sort(Comparator.comparingLong((JsonObject o) -> -o.get(timeKey).getAsLong()));
        return out;
    }

    // A new object with just these fields of o.
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (o.has(k)) {
                out.add(k, o.get(k));
            }
        }
        return out;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }
}
