// Local replacement of the shop's API server (stubs/api): the goods list with search, filters, sort and paging; price ranges; the NFC product check.
package localapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public class BrowseApi {

    static void register(ApiServer s) {
        s.route("/goods/getGoodsList", r -> {
            List<JsonObject> all = new ArrayList<>();
            List<String> ids = r.list("goods_ids");
            String cat = r.str("cat_id", "");
            Set<Integer> cats = cat.isEmpty() || cat.equals("0") ? null : HomeApi.catIds(r.store, r.integer("cat_id", 0));
            int supplier = r.integer("suppliers_id", 0);
            String word = r.str("search_word", "");
            int low = fen(r, "b_price");
            int high = fen(r, "e_price");
            JsonObject range = null;
            String priceId = r.str("price_id", "");
            if (!priceId.isEmpty() && !priceId.equals("0")) {
                range = r.store.find("price_ranges", "id", priceId);
                if (range == null) {
                    throw new ApiError("价格区间不存在");
                }
            }
            for (JsonObject g : HomeApi.onSale(r.store)) {
                int price = Store.num(g, "shop_price");
                if ((ids.isEmpty() || ids.contains(Store.text(g, "goods_id")))
                        && (cats == null || cats.contains(Store.num(g, "cat_id")))
                        && (supplier == 0 || supplier == Store.num(g, "suppliers_id"))
                        && (word.isEmpty() || (Store.text(g, "goods_name") + Store.text(g, "goods_desc")).contains(word))
                        && (low < 0 || price >= low) && (high < 0 || price <= high)
                        && (range == null || price >= Store.num(range, "min")
                        && (Store.num(range, "max") == 0 || price < Store.num(range, "max")))) {
                    all.add(g);
                }
            }
            if (r.integer("price_sort", 0) != 0) {
                int dir = r.integer("price_sort", 0) > 0 ? -1 : 1;
                all.sort(Comparator.comparingInt((JsonObject g) -> dir * Store.num(g, "shop_price")));
            } else if (r.integer("sales_sort", 0) == 1) {
                all.sort(Comparator.comparingInt((JsonObject g) -> -Store.num(g, "sales_sum")));
            } else if (r.integer("new_sort", 0) == 1) {
                all.sort(Comparator.comparingLong((JsonObject g) -> -g.get("add_time").getAsLong()));
            }
            JsonArray list = new JsonArray();
            for (JsonObject g : r.page(all)) {
                list.add(HomeApi.pick(g, "goods_id", "goods_name", "goods_desc", "thum_image", "shop_price"));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", list.size());
            data.add("goodsList", list);
            return data;
        });
        s.route("/goods/getPriceList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : r.store.table("price_ranges")) {
                list.add(HomeApi.pick(p, "id", "name"));
            }
            JsonObject data = new JsonObject();
            data.add("priceList", list);
            return data;
        });
        s.route("/Nfc/verify", r -> {
            String code = r.str("code", "").trim();
            if (code.isEmpty()) {
                throw new ApiError("未读取到标签内容");
            }
            JsonObject g = r.store.find("goods", "nfc_code", code);
            if (g == null) {
                throw new ApiError("未查询到该标签对应的商品，请谨防假冒");
            }
            r.msg("验证通过：正品 " + Store.text(g, "goods_name"));
            return null;
        });
    }

    // A price in yuan ("10.0") as fen, or -1 when not given.
    private static int fen(Req r, String key) {
        String v = r.str(key, "").trim();
        try {
            return v.isEmpty() ? -1 : (int) Math.round(Double.parseDouble(v) * 100);
        } catch (NumberFormatException e) {
            throw new ApiError("价格格式错误");
        }
    }
}
