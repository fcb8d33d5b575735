/*
 * Drives the after-purchase screens of the app under Robolectric against a local server whose
 * store the tests seed and then read back. The areas covered are order lists, order detail,
 * reviews, after-sale applications and return shipping. UI tests sign in, launch a screen through
 * AppHost, press views, then check both the screen and the rows in server.store(). API tests post
 * multipart forms straight to the server with call and check which requests it refuses. The shared
 * helpers tab, list, row and tap pick and press views, and each one ends with host.settle so
 * pending work finishes before the next assertion. answer plays back a result for the last intent
 * sent out of the app, and pullDown and pullUp feed raw touch sequences to the refresh layout
 * around a list.
 */
package com.lorlevel.zedaoapp.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.lib.utils.SDUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.aftersale.AfterSaleActivity;
import com.lorlevel.zedaoapp.ui.aftersale.AfterSaleApplyActivity;
import com.lorlevel.zedaoapp.ui.aftersale.AfterSaleProgressDetailActivity;
import com.lorlevel.zedaoapp.ui.cart.AssessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import localapi.Store;
import localapi.UserApi;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AfterPurchaseTest extends AppTest {
    /**
     * Bytes used as the content of every picked or captured image; the tests only count the
     * attached images and never read them back.
     */
    private static final byte[] IMG = {(byte) 0x89, 'P', 'N', 'G'};
    /**
     * Robolectric's application, used to build intents, grant permissions, reach the content
     * resolver and find the cache directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myOrdersFromTheMeTabPayCancelAndConfirm() {
        signIn();
        AppHost host = launch(MainActivity.class);
        // Index 4 of the main tab bar is the tab that shows the order badges and the unpaid-order
        // entry.
        tab(host, R.id.tl_main, 4);
        // The unpaid badge reads "1" because the seeded data holds one unpaid order for this user.
        assertEquals("1", host.text(R.id.tv_msg_count_under_pay));
        host.click(R.id.tv_under_pay);
        host.top(OrderLogActivity.class);
        // list reads the list from the pager's current page, so this is the first order on the
        // unpaid tab.
        View row = row(list(host, R.id.rv_order), 0);
        assertEquals("202406020005", ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("待付款", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        tap(host, row.findViewById(R.id.tv_operate_pay));
        host.top(OrderPayActivity.class);
        assertEquals("202406020005", host.text(R.id.tv_order_no));
        host.back();

        // The row is looked up again through list after returning from the pay screen, instead of
        // reusing the earlier view.
        tap(host, row(list(host, R.id.rv_order), 0).findViewById(R.id.tv_cancel));
        host.click(R.id.tv_confirm);
        // After the cancel, the unpaid list is empty, order 5 reads "cancelled", and the goods
        // stock and user balance (in cents) hold the values the server should leave after the
        // cancel.
        assertEquals(0, list(host, R.id.rv_order).getAdapter().getItemCount());
        assertEquals("cancelled", UserApi.orderState(order(5)));
        assertEquals(122, Store.num(server.store().find("goods", "goods_id", 1), "store_count"));
        assertEquals(21000, Store.num(server.store().find("users", "user_id", 1), "user_money"));

        // Tab 3 of the order-state bar lists the order that can be received; confirming it removes
        // it from that tab and moves order 3 to waitcomment.
        tab(host, R.id.ctl_sort, 3);
        tap(host, row(list(host, R.id.rv_order), 0).findViewById(R.id.tv_receive));
        assertEquals(0, list(host, R.id.rv_order).getAdapter().getItemCount());
        assertEquals("waitcomment", UserApi.orderState(order(3)));
        tab(host, R.id.ctl_sort, 4);
        // Tab 4 lists two orders once the receipt is confirmed.
        assertEquals(2, list(host, R.id.rv_order).getAdapter().getItemCount());
    }

    @Test
    public void orderDetailProgressAndLogistics() {
        signIn();
        // The "index" extra picks the starting tab, here 3, whose first row is order 3.
        AppHost host = launch(new Intent(app, OrderLogActivity.class).putExtra("index", 3));
        tap(host, row(list(host, R.id.rv_order), 0));
        host.top(OrderLogDetailActivity.class);
        String shown = host.screenText();
        // Every string must appear somewhere on the detail screen: consignee, masked phone,
        // address, order number, note, invoice type, state, amount and a goods name.
        for (String s : new String[]{"张小泽", "138****0000", "浙江省杭州市西湖区文三路100号", "订单编号：202405310003",
                "请尽快发货", "个人", "商品已发货", "¥924.00", "桐木关金骏眉"}) {
            assertTrue(s, shown.contains(s));
        }
        assertEquals(2, ((RecyclerView) host.find(R.id.rv_goods)).getAdapter().getItemCount());
        // No cancel button is shown for an order in this state.
        assertFalse(host.find(R.id.tv_cancel).isShown());

        // rlt_action opens the progress view, which shows the pay type and three progress entries.
        host.click(R.id.rlt_action);
        assertEquals("支付宝支付", host.text(R.id.tv_pay_type));
        assertEquals(3, ((RecyclerView) host.find(R.id.rv_progress)).getAdapter().getItemCount());
        host.back();

        host.click(R.id.tv_to_check_logistics);
        assertEquals("顺丰速运", host.text(R.id.tv_logistics_company));
        assertEquals("SF1234567890", host.text(R.id.tv_logistics_code));
        assertTrue(host.screenText().contains("快件已到达西湖区文三路营业点"));
        host.back();

        // Receiving from the detail screen hides the button and moves the order to the same state
        // as receiving from the list.
        host.click(R.id.tv_receive);
        assertFalse(host.find(R.id.tv_receive).isShown());
        assertEquals("waitcomment", UserApi.orderState(order(3)));
    }

    @Test
    public void reviewReceivedGoodsWithStarsTextAndImages() throws IOException {
        signIn();
        // The permissions are granted up front, so the album and camera paths run without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Tab 4 holds the orders waiting for a review; the first row's assess button opens a list
        // of that order's two goods.
        AppHost host = launch(new Intent(app, OrderLogActivity.class).putExtra("index", 4));
        tap(host, row(list(host, R.id.rv_order), 0).findViewById(R.id.tv_to_assess));
        RecyclerView goods = (RecyclerView) host.find(R.id.rv_List);
        assertEquals(2, goods.getAdapter().getItemCount());
        tap(host, row(goods, 0).findViewById(R.id.tv_to_apply));
        Activity assess = host.top(AssessActivity.class);
        int[] stars = {R.id.si_star_quality, R.id.si_star_service, R.id.si_star_logistics};
        for (int i = 0; i < 3; i++) {
            // The child index 4 - i % 2 gives 4, 3, 4 for i = 0, 1, 2, so quality, service and
            // logistics get the ranks 5, 4, 5 checked in the stored comment below.
            tap(host, ((ViewGroup) host.find(stars[i])).getChildAt(4 - i % 2));
        }
        host.type(R.id.et_leave_msg, "香气清雅，回甘明显");

        // The first image slot opens a chooser; tv_album sends an ACTION_PICK intent out of the
        // app.
        tap(host, row((RecyclerView) host.find(R.id.rv_img), 0).findViewById(R.id.img));
        host.click(R.id.tv_album);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves IMG for the picked uri, so the screen can read the
        // image it is handed.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(IMG));
        answer(host, assess, Intent.ACTION_PICK, new Intent().setData(picked));
        tap(host, row((RecyclerView) host.find(R.id.rv_img), 1).findViewById(R.id.img));
        host.click(R.id.tv_camera);
        // The camera intent is the last one sent; its EXTRA_OUTPUT uri must be a content uri. The
        // test writes IMG to the file under SDUtils.rootPath() named by that uri's last segment,
        // so a file exists there when the camera result comes back with no data.
        Intent camera = host.outside.get(host.outside.size() - 1);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        try (FileOutputStream out = new FileOutputStream(new File(SDUtils.rootPath(), shot.getLastPathSegment()))) {
            out.write(IMG);
        }
        answer(host, assess, MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The image list holds three items, while the stored comment below holds two images.
        assertEquals(3, ((RecyclerView) host.find(R.id.rv_img)).getAdapter().getItemCount());

        host.click(R.id.tv_submit);
        host.top(OrderLogActivity.class);
        JsonObject c = server.store().find("comments", "rec_id", 2);
        // The expected string is goods rank 5, service rank 4, deliver rank 5, two images and
        // goods 3, all from the comment for rec_id 2.
        assertEquals("5 4 5 2 3", Store.num(c, "goods_rank") + " " + Store.num(c, "service_rank") + " "
                + Store.num(c, "deliver_rank") + " " + c.getAsJsonArray("img").size() + " " + Store.num(c, "goods_id"));
        // The reviewed goods line in order 2 is flagged is_comment 1, and the review tab is left
        // with one order.
        assertEquals(1, Store.num(order(2).getAsJsonArray("goods_list").get(0).getAsJsonObject(), "is_comment"));
        assertEquals(1, list(host, R.id.rv_order).getAdapter().getItemCount());

        // The review text then shows on the product page of goods 3.
        AppHost page = launch(new Intent(app, ProductDetailActivity.class).putExtra("goods_id", 3));
        assertTrue(page.screenText().contains("香气清雅，回甘明显"));
    }

    @Test
    public void afterSaleApplyThenSendTheParcelBack() throws IOException {
        signIn();
        AppHost host = launch(MainActivity.class);
        tab(host, R.id.tl_main, 4);
        host.click(R.id.tv_after_sale);
        Activity list = host.top(AfterSaleActivity.class);
        RecyclerView orders = list(host, R.id.rv_list);
        assertEquals(2, orders.getAdapter().getItemCount());
        // Each after-sale row holds its own nested list of goods; this is the second goods line of
        // the first order.
        View goods = row((RecyclerView) row(orders, 0).findViewById(R.id.rv_list), 1);
        tap(host, goods.findViewById(R.id.tv_to_apply));

        Activity apply = host.top(AfterSaleApplyActivity.class);
        tap(host, host.find(R.id.rb_return_goods));
        // Three presses leave the service count at 2, so the count here goes no higher than 2.
        for (int i = 0; i < 3; i++) {
            host.click(R.id.tv_increase);
        }
        assertEquals("2", host.text(R.id.tv_service_num));
        host.type(R.id.et_problem, "茶饼受潮");
        tap(host, row((RecyclerView) host.find(R.id.rv_img), 0).findViewById(R.id.img));
        // The picked photo is a file uri in the cache directory, unlike the content uri used in
        // the review test.
        File photo = new File(app.getCacheDir(), "parcel.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(IMG);
        }
        answer(host, apply, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(photo)));
        host.click(R.id.btn_ok);
        host.top(AfterSaleActivity.class);
        JsonObject ret = server.store().table("returns").get(0);
        // The expected string is rec 5, return type 1, two goods, one image and status 1.
        assertEquals("5 1 2 1 1", Store.num(ret, "rec_id") + " " + Store.num(ret, "type") + " " + Store.num(ret, "goods_num")
                + " " + ret.getAsJsonArray("imgs").size() + " " + Store.num(ret, "status"));
        // Once an application exists for this goods line, its apply button is disabled.
        assertFalse(row((RecyclerView) row(list(host, R.id.rv_list), 0).findViewById(R.id.rv_list), 1)
                .findViewById(R.id.tv_to_apply).isEnabled());

        // Tab 1 of the after-sale screen lists the open application, and its detail shows the
        // return address.
        tab(host, R.id.ctl_sort, 1);
        tap(host, row(list(host, R.id.rv_list), 0).findViewById(R.id.tv_to_detail));
        host.top(AfterSaleProgressDetailActivity.class);
        assertTrue(host.screenText().contains("浙江省杭州市西湖区龙井路18号"));
        // The company field opens a picker; its first row sets the name shown.
        host.click(R.id.tv_logistics_company_name);
        tap(host, row((RecyclerView) host.find(R.id.rv_List), 0));
        assertEquals("顺丰速运", host.text(R.id.tv_logistics_company_name));
        host.type(R.id.et_logistics_code, "SF0001112223");
        host.click(R.id.tv_submit);
        // The submit closes the detail screen, so the after-sale list screen captured earlier is
        // on top again.
        assertEquals(list, host.top());
        // ret was fetched before the submit, so this assertion depends on the store handing back
        // its live row; the delivery holds the code shunfeng and the typed number, and the status
        // becomes 2.
        assertEquals("shunfeng SF0001112223 2", Store.text(ret.getAsJsonObject("delivery"), "express_code") + " "
                + Store.text(ret.getAsJsonObject("delivery"), "express_sn") + " " + Store.num(ret, "status"));
        // The pull-down refresh reloads the list, so the row's label becomes "已寄回".
        pullDown(host, R.id.rv_list);
        assertEquals("已寄回", ((TextView) row(list(host, R.id.rv_list), 0).findViewById(R.id.tv_service_name)).getText().toString());
    }

    @Test
    public void orderListPagesByTenAndTabsFollowTheState() {
        // Eleven copies of order 5 with ids 100 to 110 are added, which makes 12 unpaid orders
        // with the original.
        for (int i = 0; i < 11; i++) {
            JsonObject o = order(5).deepCopy();
            o.addProperty("order_id", 100 + i);
            server.store().table("orders").add(o);
        }
        signIn();
        AppHost host = launch(new Intent(app, OrderLogActivity.class).putExtra("index", 1));
        // The first page holds 10 orders; one pull-up loads the remaining 2, and a further pull-up
        // adds none.
        assertEquals(10, list(host, R.id.rv_order).getAdapter().getItemCount());
        pullUp(host);
        assertEquals(12, list(host, R.id.rv_order).getAdapter().getItemCount());
        pullUp(host);
        assertEquals(12, list(host, R.id.rv_order).getAdapter().getItemCount());
        // Switching tabs reloads each list: tab 0 shows its first page of 10, tab 1 all 12 unpaid
        // orders, and tabs 2 to 4 one order each.
        int[] counts = {10, 12, 1, 1, 1};
        for (int t = 0; t < 5; t++) {
            tab(host, R.id.ctl_sort, t);
            assertEquals(counts[t], list(host, R.id.rv_order).getAdapter().getItemCount());
        }
        // After recreate, the selected tab 4 and its count come back.
        host.recreate();
        assertEquals(counts[4], list(host, R.id.rv_order).getAdapter().getItemCount());
    }

    @Test
    public void orderStatesMoveOnlyAsTheCallsAllow() throws IOException {
        // Each request must get result 0: wrong-state cancel or confirm (order 4 is waitsend and
        // order 5 is waitpay, as checked below), an unknown order, an unknown list type, and
        // reviews whose order, goods, rec, content or rank do not fit.
        String[][] refused = {
                {"/Order/cancelNopayOrder", "order_id", "4"},
                {"/Order/confirmOrder", "order_id", "4"},
                {"/Order/queryExpress", "order_id", "5"},
                {"/Order/getOrderInfo", "order_id", "99"},
                {"/Order/getOrderList", "type", "paid"},
                review(3, 4, 4, "好", "5"),
                review(2, 3, 2, " ", "5"),
                review(2, 3, 2, "好", "0"),
                review(2, 4, 2, "好", "5"),
        };
        for (String[] c : refused) {
            assertEquals(String.join(" ", c), 0, call(c).get("result").getAsInt());
        }
        // A valid review is accepted once, and the same call again is refused, leaving a single
        // comment on order 2.
        assertEquals(1, call(review(2, 11, 3, "好", "5")).get("result").getAsInt());
        assertEquals(0, call(review(2, 11, 3, "好", "5")).get("result").getAsInt());
        assertEquals(1, server.store().where("comments", "order_id", 2).size());
        assertEquals("waitsend waitcomment waitpay", UserApi.orderState(order(4)) + " " + UserApi.orderState(order(2)) + " "
                + UserApi.orderState(order(5)));
        // A second user, copied from user 1 with user_id 2, cannot cancel user 1's order 5 with
        // its own token.
        JsonObject other = server.store().find("users", "user_id", 1).deepCopy();
        other.addProperty("user_id", 2);
        server.store().table("users").add(other);
        assertEquals(0, call(server.store().newToken(2), new String[]{"/Order/cancelNopayOrder", "order_id", "5"}).get("result").getAsInt());
    }

    @Test
    public void returnsStayWithinWhatWasBoughtAndTheReturnState() throws IOException {
        // Refused returns: rec 6 with type 0, three goods on rec 5, an empty description, and type
        // 4.
        String[][] refused = {
                giveBack(6, 0, 1, "未发货"),
                giveBack(5, 1, 3, "多了"),
                giveBack(5, 1, 1, ""),
                giveBack(5, 4, 1, "坏了"),
        };
        for (String[] c : refused) {
            assertEquals(String.join(" ", c), 0, call(c).get("result").getAsInt());
        }
        String[] refund = giveBack(5, 0, 2, "不想要了");
        assertEquals(1, call(refund).get("result").getAsInt());
        // The same refund a second time is refused, as rec 5 already has an application.
        assertEquals(0, call(refund).get("result").getAsInt());
        String id = String.valueOf(Store.num(server.store().table("returns").get(0), "id"));
        // refund_money is in cents, so 59600 is 596.00 for the two goods.
        assertEquals(59600, Store.num(server.store().table("returns").get(0), "refund_money"));
        // A refund (type 0) takes no return shipping, so setDelivery is refused for it.
        assertEquals(0, call("/Order/setDelivery", "return_id", id, "express_name", "顺丰速运", "express_sn", "SF1").get("result").getAsInt());
        String[] exchange = giveBack(4, 2, 1, "换一罐");
        assertEquals(1, call(exchange).get("result").getAsInt());
        id = String.valueOf(Store.num(server.store().table("returns").get(1), "id"));
        // For the exchange, an empty number and address 77 are both refused, the first complete
        // delivery is accepted, and a second one is refused.
        assertEquals(0, call("/Order/setDelivery", "return_id", id, "express_name", "顺丰速运", "express_sn", "", "address_id", "0").get("result").getAsInt());
        assertEquals(0, call("/Order/setDelivery", "return_id", id, "express_name", "顺丰速运", "express_sn", "SF2", "address_id", "77").get("result").getAsInt());
        assertEquals(1, call("/Order/setDelivery", "return_id", id, "express_name", "顺丰速运", "express_sn", "SF2", "address_id", "0").get("result").getAsInt());
        assertEquals(0, call("/Order/setDelivery", "return_id", id, "express_name", "顺丰速运", "express_sn", "SF3", "address_id", "0").get("result").getAsInt());
    }

    @Test
    public void anExchangeShowsNoRefund() throws IOException {
        // An exchange of one goods on rec 4 is created through the API, and its detail screen then
        // shows a zero refund.
        assertEquals(1, call(giveBack(4, 2, 1, "换一罐")).get("result").getAsInt());
        signIn();
        AppHost detail = launch(new Intent(app, AfterSaleProgressDetailActivity.class).putExtra("rec_id", 4));
        assertEquals("退款金额：¥0.00", detail.text(R.id.tv_return_balance));
    }

    @Test
    public void formsRefuseMissingFields() throws IOException {
        signIn();
        AppHost host = launch(new Intent(app, AfterSaleActivity.class));
        tap(host, row((RecyclerView) row(list(host, R.id.rv_list), 0).findViewById(R.id.rv_list), 0).findViewById(R.id.tv_to_apply));
        // After one decrease and one increase the count reads 1.
        host.click(R.id.tv_decrease);
        host.click(R.id.tv_increase);
        assertEquals("1", host.text(R.id.tv_service_num));
        // Submitting with no problem text raises a toast and keeps the apply screen open.
        host.click(R.id.btn_ok);
        assertEquals(app.getString(R.string.please_express_you_problem), ShadowToast.getTextOfLatestToast());
        host.top(AfterSaleApplyActivity.class);

        AppHost assess = launch(new Intent(app, AssessActivity.class).putExtra("order_id", 2).putExtra("goods_id", 3).putExtra("rec_id", 2));
        // A message of spaces alone counts as missing.
        assess.type(R.id.et_leave_msg, "  ");
        assess.click(R.id.tv_submit);
        assertEquals(app.getString(R.string.please_input_assess), ShadowToast.getTextOfLatestToast());

        // A return made through the API gives the detail screen a submit that needs a logistics
        // company.
        assertEquals(1, call(giveBack(5, 1, 1, "坏了")).get("result").getAsInt());
        AppHost detail = launch(new Intent(app, AfterSaleProgressDetailActivity.class).putExtra("rec_id", 5));
        detail.click(R.id.tv_submit);
        assertEquals(app.getString(R.string.please_select_logistics_company), ShadowToast.getTextOfLatestToast());
        // None of the refused forms changed the store: the return stays at status 1 and order 2
        // has no comments.
        assertEquals(1, Store.num(server.store().table("returns").get(0), "status"));
        assertTrue(server.store().where("comments", "order_id", 2).isEmpty());
    }

    /**
     * Builds an addComment request: the path first, then name and value pairs, with the service
     * and deliver ranks fixed at 5.
     */
    private static String[] review(int order, int goods, int rec, String content, String rank) {
        return new String[]{"/Comment/addComment", "order_id", "" + order, "goods_id", "" + goods, "rec_id", "" + rec,
                "content", content, "goods_rank", rank, "service_rank", "5", "deliver_rank", "5"};
    }

    /**
     * Builds a returnGoods request; is_invoice 0 and is_pack 1 are the same in every call.
     */
    private static String[] giveBack(int rec, int type, int num, String describe) {
        return new String[]{"/Order/returnGoods", "rec_id", "" + rec, "return_type", "" + type, "goods_num", "" + num,
                "is_invoice", "0", "is_pack", "1", "describe", describe};
    }

    private JsonObject order(int id) {
        return server.store().find("orders", "order_id", id);
    }

    /**
     * Posts as the seeded user 1 with a fresh token.
     */
    private JsonObject call(String... pathAndParams) throws IOException {
        return call(server.store().newToken(1), pathAndParams);
    }

    // The server's answer to a multipart POST from the seeded user (or the token's user).
    private JsonObject call(String token, String[] pathAndParams) throws IOException {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Pairs start after the path at index 1, so {"/Order/confirmOrder", "order_id", "4"} gives
        // a single form part order_id=4; an odd number of pairs would run past the end.
        for (int i = 1; i < pathAndParams.length; i += 2) {
            body.addFormDataPart(pathAndParams[i], pathAndParams[i + 1]);
        }
        // The token goes in a header, not in the form.
        Request req = new Request.Builder().url(server.baseUrl() + pathAndParams[0]).header("token", token).post(body.build()).build();
        try (okhttp3.Response res = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }

    // The other app's answer to the last intent the screen sent out.
    private static void answer(AppHost host, Activity screen, String action, Intent result) {
        // host.outside records the intents the app sent out; the last one must carry the expected
        // action before RESULT_OK and the result intent are delivered to screen.
        Intent sent = host.outside.get(host.outside.size() - 1);
        assertEquals(action, sent.getAction());
        shadowOf(screen).receiveResult(sent, Activity.RESULT_OK, result);
        host.settle();
    }

    private static void tab(AppHost host, int tabLayout, int i) {
        ((ViewGroup) ((ViewGroup) host.find(tabLayout)).getChildAt(0)).getChildAt(i).performClick();
        host.settle();
    }

    // The list of the page the pager shows.
    private static RecyclerView list(AppHost host, int id) {
        ViewPager vp = (ViewPager) host.find(R.id.vp_container);
        // instantiateItem for the current position is used to reach the fragment on the shown
        // page.
        return ((Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem())).getView().findViewById(id);
    }

    private static View row(RecyclerView rv, int pos) {
        // Only rows that are laid out have a holder; a row outside the visible part throws a
        // NullPointerException here.
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(AppHost host, View v) {
        // Unlike a plain click, the view must be visible and enabled, so pressing a hidden or
        // disabled button fails the test.
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
        host.settle();
    }

    // Drags the shown list down from its top past the header, as a finger would.
    private static void pullDown(AppHost host, int listId) {
        View srl = (View) list(host, listId).getParent();
        long t = SystemClock.uptimeMillis();
        // One finger at x 10 goes down at y 100, moves to 130 and then 400, and lifts at 400;
        // every event has the same time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 130}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        host.settle();
    }

    // Scrolls the shown list to its end and drags it up past the footer, as a finger would.
    private static void pullUp(AppHost host) {
        RecyclerView rv = list(host, R.id.rv_order);
        // The list is scrolled to its last item first, so the upward drag that follows can reach
        // the footer.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.settle();
        View srl = (View) rv.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 400, moves to 370 and then 100, and lifts at 100.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 370}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
        host.settle();
    }
}
