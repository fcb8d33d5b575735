/*
 * Exercises the Me tab and the screens it opens against the local test server's store. These cover
 * settings, profile and avatar, password, wallet and withdrawals, points, messages and push
 * switches, collections, coupons, history and tea-garden cameras. Most tests sign in, launch the
 * main screen, switch to the fifth tab and click views found inside the Me fragment, then read the
 * store back to check what the screens sent. Test data goes straight into store tables before
 * launch. Helpers at the end answer the album, camera and crop intents the profile screen sends
 * out.
 */
package com.lorlevel.zedaoapp.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.BuildConfig;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import localapi.Store;

public class MeTest extends AppTest {

    @Test
    public void settingsClearTheCacheShowAboutAndAgreementsToggleRecommendAndSignOut() throws Exception {
        AppHost host = meTab();
        // A 100 KB file in the image cache directory makes the size shown by settings read above
        // zero.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[100 * 1024]);
        }
        click(host, R.id.img_set);
        assertNotEquals("0.0MB", host.text(R.id.tv_cache));
        host.click(R.id.llt_cache);
        host.click(R.id.tv_confirm);
        // Clearing finishes asynchronously, so the test polls until the file is gone before
        // expecting the label to read 0.0MB.
        host.waitFor(() -> !cached.exists(), 15000);
        assertEquals("0.0MB", host.text(R.id.tv_cache));
        host.click(R.id.llt_about);
        assertEquals(BuildConfig.VERSION_NAME, host.text(R.id.tv_version));
        host.back();
        host.click(R.id.llt_privacy);
        assertEquals(WebUrl.privacy, host.top(GeneralWebActivity.class).getIntent().getStringExtra("url"));
        host.back();
        // The recommend switch asks in an AlertDialog. Its positive button turns the setting off
        // on screen and sets enable_recommend to 0 in the store.
        host.click(R.id.ll_recommend);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("关闭", host.text(R.id.tv_recommend));
        assertEquals(0, user().get("enable_recommend").getAsInt());
        // Signing out clears the login flag, and the Me tab falls back to its signed-out greeting.
        host.click(R.id.btn_exit);
        host.click(R.id.tv_confirm);
        assertFalse(Constants.isLogin);
        assertEquals("·示例商城欢迎您·", ((TextView) me(host, R.id.tv_name)).getText().toString());
    }

    @Test
    public void profileSavesNicknameAndCroppedAvatarAndTheMeTabShowsThem() throws Exception {
        AppHost host = meTab();
        click(host, R.id.tv_my_info);
        // A new nickname and a cropped avatar are saved in one tap. head_pic then holds a server
        // path of the form /files/u<digits>.png.
        host.type(R.id.et_name, "品茶人");
        pickAndCrop(host, Activity.RESULT_OK);
        host.click(R.id.btn_save);
        assertEquals("品茶人", ((TextView) me(host, R.id.tv_name)).getText().toString());
        assertEquals("品茶人", user().get("nickname").getAsString());
        assertTrue(user().get("head_pic").getAsString().matches("/files/u\\d+\\.png"));
    }

    @Test
    public void profilePhotoAsksForThePermissionsThenTakesThePhoto() throws Exception {
        AppHost host = meTab();
        click(host, R.id.tv_my_info);
        // The camera choice shows a prompt first. Confirming it is expected to send an
        // ACTION_IMAGE_CAPTURE intent outside the app, which the test waits for.
        host.click(R.id.img_header);
        host.click(R.id.tv_camera);
        host.click(R.id.tv_confirm);
        host.waitFor(() -> !host.outside.isEmpty(), 15000);
        Intent capture = host.outside.get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Activity screen = host.top(UserInfoActivity.class);
        // The capture result is fed back by hand. The screen then sends a crop intent, which
        // crop() answers.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        host.settle();
        crop(host, screen, Activity.RESULT_OK);
        host.click(R.id.btn_save);
        assertTrue(user().get("head_pic").getAsString().matches("/files/u\\d+\\.png"));
    }

    @Test
    public void changePasswordWithTheOldOne() {
        AppHost host = meTab();
        click(host, R.id.tv_my_info);
        host.click(R.id.tv_to_update_psw);
        host.type(R.id.et_old_psw, PASSWORD);
        host.type(R.id.et_new_psw, "green-tea");
        host.type(R.id.et_new_psw_again, "green-tea");
        host.click(R.id.btn_ok);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        host.top(UserInfoActivity.class);
        // The store keeps only a hash, so the new password is checked through Store.hash.
        assertEquals(Store.hash("green-tea"), user().get("pwd_hash").getAsString());
    }

    @Test
    public void bindAnAlipayAccountAndWithdrawWithCents() {
        // bis_type is set on the stored user before launch, so the wallet reads it on its first
        // request.
        user().addProperty("bis_type", 2);
        AppHost host = meTab();
        click(host, R.id.llt_wallet);
        host.click(R.id.tv_to_withdraw);
        // The seeded balance shows as 200.00. The checks below show the store keeps money in
        // cents.
        assertEquals("可提现余额:200.00", host.text(R.id.tv_total_amount));
        host.click(R.id.tv_account);
        host.type(R.id.et_real_name, "张三");
        host.type(R.id.et_account, "zhangsan@example.com");
        host.click(R.id.btn_submit);
        assertEquals("zhangsan@example.com", host.text(R.id.tv_account));
        host.type(R.id.et_amount, "12.34");
        host.click(R.id.tv_withdraw);
        assertTrue(host.text(R.id.tv_remain).contains("提现金额为¥12.34"));
        host.click(R.id.tv_confirm);
        host.top(WalletActivity.class);
        // Withdrawing 12.34 from 200.00 leaves 187.66, stored as 18766, and the withdrawal row
        // holds 1234. The amount must reach the server in exact cents.
        assertEquals("187.66", host.text(R.id.tv_amount));
        assertEquals(18766, user().get("user_money").getAsInt());
        assertEquals(1234, server.store().table("withdrawals").get(0).get("money").getAsInt());
        assertTrue(host.screenText().contains("提现到支付宝"));
    }

    @Test
    public void walletShowsBalanceAndLockedFundsEachWithItsLog() {
        JsonObject u = user();
        u.addProperty("bis_type", 1);
        u.addProperty("bis_version", 1);
        // Freezing 5000 cents splits the 200.00 balance into 150.00 usable and 50.00 locked. The
        // log row gives the locked wallet an entry of its own.
        u.addProperty("frozen_money", 5000);
        server.store().table("account_log").add(logRow(3, "frozen_money", 5000, "分润冻结"));
        AppHost host = meTab();
        click(host, R.id.llt_wallet);
        assertEquals("200.00", host.text(R.id.tv_amount));
        assertEquals("150.00", host.text(R.id.tv_vaild));
        assertEquals("50.00", host.text(R.id.tv_invaild));
        assertTrue(host.screenText().contains("余额充值"));
        host.back();
        // The locked wallet lists only frozen-money log rows, so the balance log's entry must not
        // appear there.
        click(host, R.id.llt_lock_wallet);
        assertEquals("50.00", host.text(R.id.tv_amount));
        assertTrue(host.screenText().contains("分润冻结"));
        assertFalse(host.screenText().contains("余额充值"));
    }

    @Test
    public void pointsShowTheBalanceAndThePointsLog() {
        AppHost host = meTab();
        click(host, R.id.llt_interal);
        assertEquals("12.00", host.text(R.id.tv_coin));
        // The pattern expects the log description, a date of digits and dashes, and 12.00, in that
        // order and separated by ' | '.
        assertTrue(host.screenText().matches("(?s).*注册赠送积分 \\| [\\d-]+ \\| 12\\.00 .*"));
    }

    @Test
    public void messagesFromTheHomeMarkListReadAndSwitchPush() throws Exception {
        signIn();
        AppHost host = launch(MainActivity.class);
        host.click(R.id.tv_msg);
        // Each category shows one unread message from the seeded messages.
        assertEquals("1", host.text(R.id.tv_msg_system_count));
        assertEquals("1", host.text(R.id.tv_msg_merchant_count));
        host.find(R.id.llt_msg_merchant).performClick();
        // Opening the merchant list shows a loading dialog, and closes() idles the main looper
        // until that dialog is gone.
        closes(ShadowDialog.getLatestDialog());
        host.settle();
        assertTrue(host.screenText().contains("春茶节开始啦"));
        assertFalse(host.screenText().contains("欢迎加入泽道茶"));
        // Only the merchant message opened here (id 2) is marked read; the system message (id 1)
        // stays unread.
        assertEquals(1, server.store().find("messages", "id", 2).get("is_read").getAsInt());
        assertEquals(0, server.store().find("messages", "id", 1).get("is_read").getAsInt());
        host.back();
        // Back on the message centre, the merchant badge is hidden now that nothing there is
        // unread.
        assertEquals(View.GONE, host.find(R.id.tv_msg_merchant_count).getVisibility());
        host.back();
        meTab(host);
        click(host, R.id.img_set);
        host.click(R.id.tv_msg_set);
        // The system push switch starts selected for the seeded user.
        assertTrue(host.find(R.id.img_system).isSelected());
        host.click(R.id.img_system);
        host.click(R.id.tv_confirm);
        // After the confirm, the switch is unselected, the state label changes and notice_status
        // becomes [0,1].
        assertFalse(host.find(R.id.img_system).isSelected());
        assertEquals("已开启", host.text(R.id.tv_msg_state));
        assertEquals("[0,1]", user().get("notice_status").toString());
    }

    @Test
    public void collectionsCouponsAndHistory() {
        // addRow gives each row a time of base plus id, so collect 2 (goods 5) is later than
        // collect 1 (goods 3).
        addRow("collects", "collect_id", 1, 3, "add_time");
        addRow("collects", "collect_id", 2, 5, "add_time");
        addRow("visits", "id", 1, 7, "visit_time");
        JsonObject uc = addRow("user_coupons", "id", 1, 0, "add_time");
        // coupon_id links the user coupon to a seeded coupon, whose price and condition texts are
        // checked below.
        uc.addProperty("coupon_id", 2);
        AppHost host = meTab();
        click(host, R.id.tv_my_collection);
        TextView first = (TextView) rows(host, R.id.rv_collections).getChildAt(0).findViewById(R.id.tv_title);
        // The later collect, for goods 5, is expected as the first row. Its cancel button sits two
        // parents above the title, and clicking it deletes collect 2 and leaves one row.
        assertEquals(server.store().find("goods", "goods_id", 5).get("goods_name").getAsString(), first.getText().toString());
        ((View) first.getParent().getParent()).findViewById(R.id.img_cancel).performClick();
        host.settle();
        assertEquals(1, rows(host, R.id.rv_collections).getAdapter().getItemCount());
        assertNull(server.store().find("collects", "collect_id", 2));
        host.back();
        click(host, R.id.tv_my_coupon);
        assertTrue(host.screenText().contains("¥30 | 满199元可用 | 满199减30"));
        host.back();
        click(host, R.id.tv_scan_history);
        assertEquals(1, rows(host, R.id.rv_scaned).getAdapter().getItemCount());
        // Clearing history asks for confirmation, then empties both the list and the visits table.
        host.click(R.id.tv_right);
        host.click(R.id.tv_confirm);
        assertEquals(0, rows(host, R.id.rv_scaned).getAdapter().getItemCount());
        assertTrue(server.store().table("visits").isEmpty());
    }

    @Test
    public void teaGardensOpenTheirCamerasWhichReportThePlayFailure() {
        AppHost host = meTab();
        click(host, R.id.tv_my_tea_garden);
        assertEquals("尊贵的武夷山一号茶园庄园主", host.text(R.id.tv_garden_name));
        // Five seconds of clock time let the loading mask go and list both gardens with their
        // cameras.
        host.advance(5000);
        assertEquals(View.GONE, host.find(R.id.ll_mask).getVisibility());
        assertTrue(host.screenText().contains("武夷山一号茶园 | 监控1 | 安溪铁观音茶园 | 监控1 | 监控2"));
        // The second garden's second camera opens the player with its serial number.
        ViewGroup cameras = (ViewGroup) rows(host, R.id.rv_list).getChildAt(1).findViewById(R.id.ll_camera);
        cameras.getChildAt(1).performClick();
        host.settle();
        RealPlayActivity play = host.top(RealPlayActivity.class);
        assertEquals("E66210543", play.getIntent().getStringExtra("sn"));
        // About 600 ms later playback has failed in this environment: the failure text shows, the
        // loading view hides and quality switching is disabled.
        host.advance(600);
        assertEquals("播放失败", host.text(R.id.tv_remain));
        assertEquals(View.GONE, host.find(R.id.llt_load).getVisibility());
        assertFalse(host.find(R.id.bt_play_quality_mode).isEnabled());
    }

    // Rules and error paths.

    @Test
    public void withdrawNeedsAnAccountAndStaysWithinTheAvailableBalance() {
        // Five thousand frozen cents leave 150.00 usable, which is the limit tested at the end.
        JsonObject u = user();
        u.addProperty("bis_type", 2);
        u.addProperty("frozen_money", 5000);
        AppHost host = meTab();
        click(host, R.id.llt_wallet);
        host.click(R.id.tv_to_withdraw);
        host.type(R.id.et_amount, "1");
        host.click(R.id.tv_withdraw);
        assertEquals("必须先绑定账号", ShadowToast.getTextOfLatestToast());
        // The account is added straight to the store. Going back and reopening the withdraw screen
        // makes it read the user again.
        u.addProperty("alipay_account", "zhangsan@example.com");
        host.back();
        host.click(R.id.tv_to_withdraw);
        // A lone dot counts as no amount.
        host.type(R.id.et_amount, ".");
        host.click(R.id.tv_withdraw);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // Withdraw-all fills in the usable balance, 200.00 minus 50.00 frozen, as 150.0. One cent
        // more is refused.
        host.click(R.id.tv_withdraw_all);
        assertEquals("150.0", host.text(R.id.et_amount));
        host.type(R.id.et_amount, "150.01");
        host.click(R.id.tv_withdraw);
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChecksStopBeforeTheServerAndAWrongOldOneIsRefused() {
        AppHost host = meTab();
        click(host, R.id.tv_my_info);
        host.click(R.id.tv_to_update_psw);
        // Each case types over the last and must toast its message and stay on the password
        // screen. The cases are a five-character old password, new equal to old, two different new
        // entries, and a wrong old password.
        String[][] cases = {{"12345", "green-tea", "green-tea", "请输入有效的密码"},
                {PASSWORD, PASSWORD, PASSWORD, "旧密码和新密码一样"},
                {PASSWORD, "green-tea", "green-teb", "新密码不一致"},
                {"wrong-old", "green-tea", "green-tea", "旧密码错误"}};
        for (String[] c : cases) {
            host.type(R.id.et_old_psw, c[0]);
            host.type(R.id.et_new_psw, c[1]);
            host.type(R.id.et_new_psw_again, c[2]);
            host.click(R.id.btn_ok);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            host.top(UpdatePswActivity.class);
        }
        // No case may change the stored hash.
        assertEquals(Store.hash(PASSWORD), user().get("pwd_hash").getAsString());
    }

    @Test
    public void profileNeedsAChangeAndACancelledCropUploadsNoAvatar() throws Exception {
        AppHost host = meTab();
        click(host, R.id.tv_my_info);
        // An empty name is refused. Saving the name the screen already shows is refused as no
        // change.
        host.type(R.id.et_name, "");
        host.click(R.id.btn_save);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_name, "茶友小泽");
        host.click(R.id.btn_save);
        assertEquals("请修改后再提交", ShadowToast.getTextOfLatestToast());
        // A cancelled crop leaves the avatar unchanged, so saving still counts as no change.
        pickAndCrop(host, Activity.RESULT_CANCELED);
        host.click(R.id.btn_save);
        assertEquals("请修改后再提交", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_name, "品茶人");
        host.click(R.id.btn_save);
        assertEquals("品茶人", user().get("nickname").getAsString());
        // After the name alone changes, head_pic keeps the seeded path, so no avatar was uploaded.
        assertEquals("/img/avatar1.png", user().get("head_pic").getAsString());
    }

    @Test
    public void historyDeleteReloadsFromTheFirstPageWithoutRepeats() {
        // Twelve visits, each later than the one before.
        for (int i = 1; i <= 12; i++) {
            addRow("visits", "id", i, i, "visit_time");
        }
        AppHost host = meTab();
        click(host, R.id.tv_scan_history);
        RecyclerView list = rows(host, R.id.rv_scaned);
        // The first page holds 10 rows, and one pull-up loads the other 2.
        assertEquals(10, list.getAdapter().getItemCount());
        pullUp(host, list);
        assertEquals(12, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        host.settle();
        // Deleting the top row removes visit 12, the latest. The list then reloads from page one,
        // so it shows 10 rows rather than 11 or repeated rows.
        list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        host.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        assertNull(server.store().find("visits", "id", 12));
        assertEquals(11, server.store().table("visits").size());
    }

    @Test
    public void pushSwitchesKeepEachOthersState() {
        signIn();
        // Both switches start off, so the status reads as closed.
        JsonArray off = new JsonArray();
        off.add(0);
        off.add(0);
        user().add("notice_status", off);
        AppHost host = launch(MsgSetActivity.class);
        assertEquals("已关闭", host.text(R.id.tv_msg_state));
        // Turning on the logistics switch sets only its own slot, and the system slot keeps 0,
        // giving [0,1].
        host.click(R.id.img_logistics);
        assertTrue(host.find(R.id.img_logistics).isSelected());
        assertEquals("[0,1]", user().get("notice_status").toString());
    }

    // Runs the main looper, starting no screen, until the loading dialog is closed; fails after 15 s.
    private static void closes(Dialog load) throws InterruptedException {
        assertTrue(load.isShowing());
        long end = System.currentTimeMillis() + 15000;
        while (load.isShowing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between idles gives work on other threads time to post back to the main
            // looper.
            Thread.sleep(20);
        }
        assertFalse(load.isShowing());
    }

    /**
     * The signed-in user's row in the store. Tests edit it in place, and screens see the change on
     * their next request.
     */
    private JsonObject user() {
        return server.store().find("users", "mobile", MOBILE);
    }

    /**
     * Adds a row for user 1 whose time is a fixed base plus the id, so a higher id is always
     * later. The row is returned so a caller can add fields.
     */
    private JsonObject addRow(String table, String key, int id, int goodsId, String timeKey) {
        JsonObject row = new JsonObject();
        row.addProperty(key, id);
        row.addProperty("user_id", 1);
        row.addProperty("goods_id", goodsId);
        row.addProperty(timeKey, 1704067200 + id);
        server.store().table(table).add(row);
        return row;
    }

    /**
     * Builds an account log row for user 1 that changes one money field by the given amount. The
     * caller adds it to a table.
     */
    private static JsonObject logRow(int id, String field, int change, String desc) {
        JsonObject row = new JsonObject();
        row.addProperty("log_id", id);
        row.addProperty("user_id", 1);
        row.addProperty(field, change);
        row.addProperty("change_time", 1704240000);
        row.addProperty("desc", desc);
        return row;
    }

    /**
     * Signs in, opens the main screen and switches to the Me tab.
     */
    private AppHost meTab() {
        signIn();
        AppHost host = launch(MainActivity.class);
        meTab(host);
        return host;
    }

    /**
     * The tab strip's first child holds the tab views, and index 4, the fifth, is the Me tab.
     */
    private static void meTab(AppHost host) {
        ((ViewGroup) ((ViewGroup) host.find(R.id.tl_main)).getChildAt(0)).getChildAt(4).performClick();
        host.settle();
    }

    /**
     * Searches only inside the Me fragment's view. It throws if the main screen holds no such
     * fragment.
     */
    private static View me(AppHost host, int id) {
        for (Fragment f : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * Clicks a view of the Me fragment and settles, so the screen it opens is on top afterwards.
     */
    private static void click(AppHost host, int id) {
        me(host, id).performClick();
        host.settle();
    }

    private static RecyclerView rows(AppHost host, int id) {
        return (RecyclerView) host.find(id);
    }

    // A person's pull-up at the end of the list.
    private static void pullUp(AppHost host, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        View srl = host.find(R.id.srl_list);
        long t = SystemClock.uptimeMillis();
        // One gesture on the refresh layout, down at 300, through 280, to 0 and up, is the drag
        // that loads the next page.
        int[][] events = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 280}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
        for (int[] e : events) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        host.settle();
    }

    // The avatar: album pick (storage already granted), then the crop app's answer for its output file.
    private static void pickAndCrop(AppHost host, int cropResult) throws Exception {
        // With storage already granted, the album pick goes out without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        host.click(R.id.img_header);
        host.click(R.id.tv_album);
        Activity screen = host.top(UserInfoActivity.class);
        // The last outside intent must be the album pick. Answering it with a content URI makes
        // the screen send the crop intent.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        host.settle();
        crop(host, screen, cropResult);
    }

    // The crop app's answer for its output file.
    private static void crop(AppHost host, Activity screen, int cropResult) throws Exception {
        Intent crop = host.outside.get(host.outside.size() - 1);
        if (cropResult == Activity.RESULT_OK) {
            // On success, the file named by the crop intent's EXTRA_OUTPUT is written into the
            // external cache with the first bytes of a PNG header, so the screen has a file to
            // upload. A cancelled crop writes nothing.
            Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = new FileOutputStream(new File(screen.getExternalCacheDir(), output.getLastPathSegment()))) {
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        // The crop intent is answered with the given result code, and settling lets the screen
        // handle it.
        shadowOf(screen).receiveResult(crop, cropResult, null);
        host.settle();
    }
}
