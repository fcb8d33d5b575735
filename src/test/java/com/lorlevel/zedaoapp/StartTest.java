/*
 * Covers the first start on the splash screen, the five main tabs and their data, and the splash
 * path for a stale token, all against the local API server. Each test launches a screen and taps
 * views by id or by RunApp's id-name lookup. It then compares what is shown with rows read from
 * the server store.
 */
package com.lorlevel.zedaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.SpUtils;
import com.google.gson.JsonObject;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.SimpleWebActivity;
import com.lorlevel.zedaoapp.ui.welcome.SplashActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import localapi.Store;
import localapi.UserApi;

public class StartTest extends AppTest {

    @Test
    public void firstStartAsksConsentSignsInByTokenAndCountsDownIntoTheMainScreen() {
        // The user is signed in, then marked signed out, and the server nickname is changed, so
        // the later checks pass only if the splash screen signs in again by the saved token and
        // reloads the user.
        signIn();
        Constants.isLogin = false;
        server.store().find("users", "mobile", MOBILE).addProperty("nickname", "改过的昵称");

        // Refusing consent closes the app and leaves privacy_confirm unset, so the next launch
        // asks again.
        AppHost refused = launch(SplashActivity.class);
        refused.click(R.id.tv_cancel);
        assertTrue(refused.closed());
        assertEquals(0, SpUtils.getInstance().readInt("privacy_confirm", 0));

        AppHost host = launch(SplashActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.click(R.id.tv_authority);
        assertEquals(WebUrl.authority, host.top(SimpleWebActivity.class).getIntent().getStringExtra("url"));
        // Back returns from the authority page to the still-open consent dialog.
        host.back();
        host.click(R.id.tv_confirm);
        assertEquals(1, SpUtils.getInstance().readInt("privacy_confirm", 0));
        assertTrue(Constants.isLogin);
        assertEquals("改过的昵称", SpUserUtils.getUser().getNickname());
        // The countdown label reads a number from 0 to 3 followed by s.
        assertTrue(host.text(R.id.tv_count).matches("[0-3]s"));
        // Waits up to 15000 ms for the countdown to move on to MainActivity by itself.
        host.waitFor(() -> host.top() instanceof MainActivity, 15000);

        AppHost again = launch(SplashActivity.class);
        // With consent saved no dialog shows, and tapping the countdown skips straight to
        // MainActivity.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        again.click(R.id.tv_count);
        again.top(MainActivity.class);
    }

    @Test
    public void theFiveTabsShowTheSignedInUsersDataFromTheServer() {
        signIn();
        AppHost host = launch(MainActivity.class);
        JsonObject user = server.store().find("users", "mobile", MOBILE);
        assertTrue(host.screenText().contains(Store.text(server.store().table("home_cates").get(0), "name")));
        assertTrue(host.find(R.id.tv_msg).isSelected());

        host.click(R.id.tv_to_check_more);
        // Picks the article with the greatest add_time; because the comparison is strict, a tie
        // keeps the earlier row in the table.
        JsonObject newest = null;
        for (JsonObject a : server.store().table("articles")) {
            newest = newest == null || a.get("add_time").getAsLong() > newest.get("add_time").getAsLong() ? a : newest;
        }
        assertTrue(host.screenText().contains(Store.text(newest, "title")));
        tap(host, "tl_main/tv_tab_title@0");
        RecyclerView grid = (RecyclerView) host.find(R.id.rv_home);
        int items = grid.getAdapter().getItemCount();
        // Scrolls to the last item so the pull-up reaches the footer; the pull must then add
        // exactly one item.
        grid.scrollToPosition(items - 1);
        host.settle();
        pullUp(host.find(R.id.srl_list));
        host.settle();
        assertEquals(items + 1, grid.getAdapter().getItemCount());
        tap(host, "img_add_cart");
        // One add writes one cart row for the user, and the rtv_msg_tip badge inside tl_main shows
        // 1.
        List<JsonObject> cart = server.store().where("carts", "user_id", user.get("user_id").getAsInt());
        assertEquals(1, cart.size());
        assertEquals("1", text(host, "tl_main/rtv_msg_tip"));

        tap(host, "tl_main/tv_tab_title@1");
        tap(host, "tv_item@1");
        assertTrue(host.screenText().contains(Store.text(server.store().find("goods", "cat_id", 2), "goods_name")));
        tap(host, "tl_main/tv_tab_title@3");
        String goods = Store.text(server.store().find("goods", "goods_id", cart.get(0).get("goods_id").getAsInt()), "goods_name");
        assertTrue(host.screenText().contains(goods));
        tap(host, "tl_main/tv_tab_title@4");
        assertEquals(Store.text(user, "nickname"), text(host, "tv_name"));
        // Counts the user's orders that UserApi.orderState calls waitpay; the fifth tab's
        // under-pay counter must show the same number.
        int waitPay = 0;
        for (JsonObject o : server.store().where("orders", "user_id", user.get("user_id").getAsInt())) {
            waitPay += UserApi.orderState(o).equals("waitpay") ? 1 : 0;
        }
        assertEquals(String.valueOf(waitPay), text(host, "tv_msg_count_under_pay"));
        tap(host, "tl_main/tv_tab_title@1");
        // After recreate, the goods of the second category picked earlier must still be shown.
        host.recreate();
        assertTrue(host.screenText().contains(Store.text(server.store().find("goods", "cat_id", 2), "goods_name")));

        // The first back only shows the next_click_exit toast; the second closes the app.
        host.back();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.next_click_exit), ShadowToast.getTextOfLatestToast());
        host.back();
        assertTrue(host.closed());
    }

    @Test
    public void theHomeTabShowsItsSectionsWhenThereAreNoBanners() {
        // Emptying carousel checks that the home sections still load without banners.
        server.store().table("carousel").clear();
        AppHost host = launch(MainActivity.class);
        assertTrue(host.screenText().contains(Store.text(server.store().table("home_cates").get(0), "name")));
    }

    @Test
    public void aStaleTokenLeavesTheUserSignedOutAndTheBootImageOpensTheMainScreen() {
        // Consent is saved beforehand so no dialog shows, and a token the server does not know
        // must leave the user signed out.
        SpUtils.getInstance().saveInt("privacy_confirm", 1);
        SpUtils.getInstance().saveStr("token", "stale");
        AppHost host = launch(SplashActivity.class);
        assertFalse(Constants.isLogin);
        // Tapping the boot image opens MainActivity with isSplashJump set.
        host.click(R.id.img_splash);
        assertTrue(host.top(MainActivity.class).getIntent().getBooleanExtra("isSplashJump", false));
    }

    private static void tap(AppHost host, String view) {
        RunApp.tap(RunApp.view(host, view));
        host.settle();
    }

    private static String text(AppHost host, String view) {
        return ((TextView) RunApp.view(host, view)).getText().toString();
    }

    // A finger dragged up from the bottom of the list past the footer.
    private static void pullUp(View srl) {
        // All four events share time t and x 100: down at y 600, moves to 500 and 100, then up at
        // 100, a 500-pixel upward drag; obtain takes down time, event time, action, x, y and meta
        // state.
        long t = SystemClock.uptimeMillis();
        float[] ys = {600, 500, 100, 100};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
        }
    }
}
