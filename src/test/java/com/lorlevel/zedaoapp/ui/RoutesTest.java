/*
 * Checks that banners and web-page requests open screens according to their ctype: goods detail,
 * goods list or web page. The helpers read the screen that opened and then press back. Each check
 * therefore leaves the host on the screen it started from.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.ui.sort.ProductListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RoutesTest extends AppTest {

    private static void banner(AppHost host, int vpId, int page) {
        // Taps the given page of the shown ViewPager with that id.
        Steps.tap(host, Steps.page(host, (ViewPager) Steps.shown(host, vpId), page));
    }

    private static Intent goodsPage(AppHost host) {
        // The intent is read before back finishes the detail screen.
        Intent i = host.top(ProductDetailActivity.class).getIntent();
        host.back();
        return i;
    }

    /**
     * Each named row is looked up on the list, and the returned count lets callers check that no
     * other rows are shown.
     */
    private static int goodsList(AppHost host, String... names) {
        host.top(ProductListActivity.class);
        for (String name : names) {
            Steps.row(host, R.id.rv_list, name);
        }
        int n = Steps.count(host, R.id.rv_list);
        host.back();
        return n;
    }

    @Test
    public void homeAndArticleBannersRouteByCtype() {
        AppHost host = launch(MainActivity.class);
        banner(host, R.id.vp_ban, 0);
        assertEquals(1, goodsPage(host).getIntExtra("goods_id", 0));
        banner(host, R.id.vp_ban, 1);
        assertEquals(3, goodsList(host, "安溪铁观音 清香型", "安溪铁观音 浓香型", "武夷大红袍"));
        // The home tab's 新品 row in rv_sort opens a goods list as well.
        Steps.tap(host, Steps.row(host, R.id.rv_sort, "新品"));
        assertEquals(3, goodsList(host, "西湖龙井 明前特级 品鉴装", "福鼎白毫银针", "云南普洱 熟茶饼"));

        Steps.tapText(host, "品牌");
        banner(host, R.id.vp_container, 0);
        // A web banner opens its page with the banner's name as the title.
        assertEquals(server.baseUrl() + "/page/tea_school.html", host.top(GeneralWebActivity.class).getIntent().getStringExtra("url"));
        assertEquals("品茶学堂", host.text(R.id.tv_title));
        host.back();
        banner(host, R.id.vp_container, 1);
        assertEquals(8, goodsPage(host).getIntExtra("goods_id", 0));
    }

    @Test
    public void pagesOpenScreensByCtypeAndIgnoreOthers() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class);
        AppHost host = launch(intent.putExtra("title", "活动").putExtra("url", server.baseUrl() + "/page/spring_tea.html"));
        // The JSON a page passes to the app's open call: ctype picks the screen, extend carries an
        // id, an id list or a URL, and name gives the title.
        String open = "{\"data\":{\"ctype\":%d,\"extend\":\"%s\",\"name\":\"%s\"}}";
        // The call returns nothing to the page.
        assertNull(WebPageTest.call(host, "open", String.format(open, 1, "31", "铁观音")));
        assertEquals(2, goodsList(host, "安溪铁观音 清香型", "安溪铁观音 浓香型"));
        // ctype 4 takes a comma-separated id list, here goods 1 and 14.
        WebPageTest.call(host, "open", String.format(open, 4, "1,14", "精选"));
        assertEquals(2, goodsList(host, "西湖龙井 明前特级", "玻璃公道杯"));
        WebPageTest.call(host, "open", String.format(open, 2, "5", "正山小种"));
        assertEquals(5, goodsPage(host).getIntExtra("goods_id", 0));
        WebPageTest.call(host, "open", String.format(open, 9, server.baseUrl() + "/page/privacy.html", "隐私政策"));
        assertEquals("隐私政策", host.text(R.id.tv_title));
        host.back();
        // An unknown ctype opens nothing, so the original 活动 page stays on top.
        WebPageTest.call(host, "open", String.format(open, 7, "5", "其他"));
        assertEquals("活动", host.top(GeneralWebActivity.class).getIntent().getStringExtra("title"));
    }
}
