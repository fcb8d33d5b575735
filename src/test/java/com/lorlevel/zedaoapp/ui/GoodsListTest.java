/*
 * Exercises the goods list: search from the home box, sorting by price, sales and default, and the
 * filter drawer by category, preset and typed price. It also covers paging and adding to the cart
 * signed in and out. Rows are read as their texts joined by '|', as the expected prefixes show,
 * and the carts table shows what an add wrote.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.ui.sort.ProductListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class GoodsListTest extends AppTest {

    /**
     * Only the first child of rv_list is read, so the check looks at the first row on screen.
     */
    private static String firstRow(AppHost host) {
        return Steps.texts(((RecyclerView) host.find(R.id.rv_list)).getChildAt(0));
    }

    @Test
    public void searchSortAddToCartAndOpenFromTheHomeSearchBox() {
        signIn();
        AppHost host = launch(MainActivity.class);
        host.click(R.id.tv_search);
        host.top(ProductListActivity.class);
        // Without a keyword the list opens on its first page of 10.
        assertEquals(10, Steps.count(host, R.id.rv_list));

        Steps.search(host, "龙井");
        assertEquals(3, Steps.count(host, R.id.rv_list));
        // The first tap on tv_price puts the 728.00 large can first, the second puts the tasting
        // pack first, so each tap changes the order.
        host.click(R.id.tv_price);
        assertTrue(firstRow(host), firstRow(host).startsWith("西湖龙井 明前特级 大罐|500g/罐|¥728.00"));
        host.click(R.id.tv_price);
        assertTrue(firstRow(host), firstRow(host).startsWith("西湖龙井 明前特级 品鉴装"));

        // The add button inside the tasting pack row adds goods 3 once with a quantity of 1.
        Steps.tap(host, Steps.row(host, R.id.rv_list, "品鉴装").findViewById(R.id.img_add_cart));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        List<JsonObject> cart = server.store().where("carts", "goods_id", 3);
        assertEquals(1, cart.size());
        assertEquals(1, cart.get(0).get("goods_num").getAsInt());

        // Tapping the row itself, not its button, opens the detail page for the same goods id.
        Steps.tap(host, Steps.row(host, R.id.rv_list, "品鉴装"));
        assertEquals(3, host.top(ProductDetailActivity.class).getIntent().getIntExtra("goods_id", 0));
    }

    @Test
    public void salesSortAndFilterDrawerByCategoryPresetAndTypedPrice() {
        AppHost host = launch(ProductListActivity.class);
        // Sales order and default order lead with different goods, so each button is seen to
        // re-sort the list.
        host.click(R.id.tv_sale_volume);
        assertTrue(firstRow(host).startsWith("玻璃公道杯"));
        host.click(R.id.tv_default);
        assertTrue(firstRow(host).startsWith("西湖龙井 明前特级|"));

        host.click(R.id.tv_filter);
        // The drawer is opened, then its category and price panels; the picked category shows in
        // tv_sort_name, and tv_draw_right applies both choices together.
        host.click(R.id.tv_filter_sort);
        Steps.tap(host, Steps.row(host, R.id.rv_sort, "乌龙茶"));
        assertEquals("乌龙茶", host.text(R.id.tv_sort_name));
        host.click(R.id.tv_filter_price);
        Steps.tap(host, Steps.row(host, R.id.rv_price, "100-200"));
        host.click(R.id.tv_draw_right);
        assertEquals(1, Steps.count(host, R.id.rv_list));
        assertTrue(firstRow(host).startsWith("安溪铁观音 清香型"));

        host.click(R.id.tv_filter);
        host.click(R.id.tv_filter_price);
        // A bare dot is not a number, so the low price counts as missing.
        host.type(R.id.et_low_price, ".");
        host.type(R.id.et_high_price, "300");
        host.click(R.id.tv_draw_right);
        assertEquals("请输入最低价", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_low_price, "200");
        host.type(R.id.et_high_price, "200.05");
        host.click(R.id.tv_draw_right);
        assertEquals("最高价必须大于最低价", ShadowToast.getTextOfLatestToast());
        // With a valid range, the first tv_draw_right only sets the range text, shown as floats,
        // and the second applies the filter to the list.
        host.type(R.id.et_high_price, "300");
        host.click(R.id.tv_draw_right);
        assertEquals("200.0-300.0", host.text(R.id.tv_price_range));
        host.click(R.id.tv_draw_right);
        assertEquals(2, Steps.count(host, R.id.rv_list));
        assertTrue(Steps.texts(host.find(R.id.rv_list)).contains("武夷大红袍"));
        host.click(R.id.tv_filter);
        host.click(R.id.tv_filter_price);
        // Choosing the preset range afterwards replaces the typed one.
        Steps.tap(host, Steps.row(host, R.id.rv_price, "100-200"));
        host.click(R.id.tv_draw_right);
        assertEquals(1, Steps.count(host, R.id.rv_list));

        host.click(R.id.tv_filter);
        // tv_clear resets the category to 全部, and once applied the list returns to its first 10
        // rows.
        host.click(R.id.tv_clear);
        assertEquals("全部", host.text(R.id.tv_sort_name));
        host.click(R.id.tv_draw_right);
        assertEquals(10, Steps.count(host, R.id.rv_list));
    }

    @Test
    public void pagingEndsAfterTheShortPageOffSaleGoodsStayHiddenAndSignedOutCartGoesToSignIn() {
        AppHost host = launch(ProductListActivity.class);
        // The first page has 10 rows and the second 5, so 15 show. A pull past the end stays
        // Loading until the clock moves 500 ms, then returns to None with no rows added.
        Steps.pullUp(host, R.id.srl_list);
        assertEquals(15, Steps.count(host, R.id.rv_list));
        Steps.pullUp(host, R.id.srl_list);
        SmartRefreshLayout srl = (SmartRefreshLayout) host.find(R.id.srl_list);
        assertEquals(RefreshState.Loading, srl.getState());
        host.advance(500);
        assertEquals(RefreshState.None, srl.getState());
        assertEquals(15, Steps.count(host, R.id.rv_list));

        Steps.search(host, "普洱");
        // Only one 普洱 goods is listed, so any other matching goods stays out of the results.
        assertEquals(1, Steps.count(host, R.id.rv_list));
        Steps.tap(host, Steps.row(host, R.id.rv_list, "云南普洱").findViewById(R.id.img_add_cart));
        // Signed out, the add button opens LoginActivity and no cart row is written.
        host.top(LoginActivity.class);
        assertTrue(server.store().table("carts").isEmpty());
    }
}
