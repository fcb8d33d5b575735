/*
 * Checks the article search screen, the article list and the live list against the local server's
 * data: row counts per page, paging by pulling up, and where tapping a row leads. Rows are found
 * and tapped through Steps. Every opened page is checked by the title and URL in the
 * GeneralWebActivity intent.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.article.ArticleSearchActivity;
import com.lorlevel.zedaoapp.ui.home.ArticleListActivity;
import com.lorlevel.zedaoapp.ui.home.ZhiboListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArticlesAndLivesTest extends AppTest {

    /**
     * The URL must be the local server's base URL plus the page path, so the page comes from the
     * test server.
     */
    private void assertWebPage(AppHost host, String title, String path) {
        Intent web = host.top(GeneralWebActivity.class).getIntent();
        assertEquals(title, web.getStringExtra("title"));
        assertEquals(server.baseUrl() + path, web.getStringExtra("url"));
    }

    @Test
    public void searchArticlesFromTheArticlesTab() {
        AppHost host = launch(MainActivity.class);
        Steps.tapText(host, "品牌");
        Steps.tap(host, Steps.shown(host, R.id.tv_right));
        host.top(ArticleSearchActivity.class);

        // An empty keyword is refused with a toast and loads no rows.
        Steps.search(host, "");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Steps.count(host, R.id.rv_list));

        Steps.search(host, "茶");
        // A page holds 10 rows and the second pull adds only 2. Right after a further pull, the
        // layout is left in the Loading state.
        assertEquals(10, Steps.count(host, R.id.rv_list));
        Steps.pullUp(host, R.id.srl_list);
        assertEquals(12, Steps.count(host, R.id.rv_list));
        Steps.pullUp(host, R.id.srl_list);
        assertEquals(RefreshState.Loading, ((SmartRefreshLayout) host.find(R.id.srl_list)).getState());

        // A new keyword replaces the earlier results rather than adding to them.
        Steps.search(host, "乌龙");
        assertEquals(3, Steps.count(host, R.id.rv_list));
        Steps.tap(host, Steps.row(host, R.id.rv_list, "红茶与乌龙茶的区别"));
        assertWebPage(host, "红茶与乌龙茶的区别", "/page/article/3.html");
    }

    @Test
    public void articleListShowsItsCarouselAndPagedArticlesWithTheirContent() {
        AppHost host = launch(ArticleListActivity.class);
        assertEquals("文章", host.text(R.id.tv_title));
        assertEquals(2, ((ViewPager) host.find(R.id.vp_container)).getAdapter().getCount());
        assertEquals(11, Steps.count(host, R.id.rv_list));
        // A row shows the article's summary text as well as its title.
        assertTrue(Steps.texts(Steps.row(host, R.id.rv_list, "碧螺春的花果香")).contains("碧螺春产于太湖洞庭山"));
        Steps.pullUp(host, R.id.srl_list);
        assertEquals(14, Steps.count(host, R.id.rv_list));
        Steps.tap(host, Steps.row(host, R.id.rv_list, "明前龙井为什么贵"));
        assertWebPage(host, "明前龙井为什么贵", "/page/article/1.html");
    }

    @Test
    public void liveListShowsEachLiveStateAndOpensOnlyLivesWithALink() {
        AppHost host = launch(ZhiboListActivity.class);
        assertEquals("直播", host.text(R.id.tv_title));
        assertEquals(2, ((ViewPager) host.find(R.id.vp_container)).getAdapter().getCount());
        assertTrue(Steps.texts(host.find(R.id.rv_list)).contains("热门频道"));
        // Each pair is a live's index in names and the icon its state should show; names[0] is an
        // empty filler so indices 1 to 4 line up with the rows, and the name serves as the
        // assertion message.
        int[][] states = {{1, R.drawable.ic_living_zhibo}, {2, R.drawable.ic_living_zhibo_before}, {3, R.drawable.ic_live_end_zhibo}};
        String[] names = {"", "武夷山茶园春茶采摘", "安溪铁观音制茶工艺", "茶艺师教你泡功夫茶", "普洱茶仓探访"};
        for (int[] s : states) {
            ImageView icon = Steps.row(host, R.id.rv_list, names[s[0]]).findViewById(R.id.img_is_live);
            assertEquals(names[s[0]], s[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertTrue(Steps.texts(Steps.row(host, R.id.rv_list, names[1])).contains("直播时间：2.0小时"));

        // This live has no link, so tapping it only shows a toast and the list stays on top, while
        // the first live opens its page.
        Steps.tap(host, Steps.row(host, R.id.rv_list, names[4]));
        assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
        host.top(ZhiboListActivity.class);
        Steps.tap(host, Steps.row(host, R.id.rv_list, names[1]));
        assertWebPage(host, names[1], "/page/live/1.html");
    }
}
