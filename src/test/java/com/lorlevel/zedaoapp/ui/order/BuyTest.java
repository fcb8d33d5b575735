/*
 * Drives browsing and buying end to end: the goods page, comments, the cart tab and cart screen,
 * addresses, checkout and payment, against the local server's store. Tests seed or change store
 * rows, act on the screens through AppHost, and then check the screen text, toasts and the store.
 * Money fields in the store are in cents, so 75400 shows as ¥754.00. The helpers find rows by
 * their visible text, click or check a view and then settle, feed touch drags, send a WeChat
 * payment reply through the SDK's channel, and call the server over HTTP to read its msg.
 */
package com.lorlevel.zedaoapp.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.ui.ImgScanActivity;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.cart.AddrAddActivity;
import com.lorlevel.zedaoapp.ui.cart.AddrListActivity;
import com.lorlevel.zedaoapp.ui.cart.AllCommentActivity;
import com.lorlevel.zedaoapp.ui.cart.CartActivity;
import com.lorlevel.zedaoapp.ui.cart.CartFragment;
import com.lorlevel.zedaoapp.ui.cart.CommentDetailActivity;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import localapi.Store;

public class BuyTest extends AppTest {

    @Test
    public void goodsPageSignsInInPlaceThenCollectsTakesACouponAddsToCartAndBuysNow() {
        // The test starts signed out, so collecting sends the user to the login screen and back to
        // the same goods page.
        AppHost host = launch(goods(1));
        assertEquals("西湖龙井 明前特级", host.text(R.id.tv_intro));
        assertEquals("388.00", host.text(R.id.tv_price));
        assertEquals("120", host.text(R.id.tv_store_count));
        assertTrue(host.screenText().contains("500g"));
        assertEquals(3, count(host, R.id.rv_comments));
        // The detail tab loads the server's HTML page for goods 1 into the WebView.
        assertEquals(server.baseUrl() + "/page/goods/1.html", shadowOf((WebView) host.find(R.id.wv_detail)).getLastLoadedUrl());
        ((ViewPager) host.find(R.id.vp_container)).setCurrentItem(2);
        host.settle();
        assertEquals(10, count(host, R.id.rv_comment));
        assertEquals("差评（1）", host.text(R.id.rb_bad));

        host.click(R.id.tv_collect);
        host.top(LoginActivity.class);
        host.type(R.id.et_account, MOBILE);
        host.type(R.id.et_pwd, PASSWORD);
        check(host, R.id.cb_agree);
        host.click(R.id.tv_ok);
        host.top(ProductDetailActivity.class);
        host.click(R.id.tv_collect);
        assertEquals("取消收藏", host.text(R.id.tv_collect));
        assertEquals(1, server.store().where("collects", "goods_id", 1).size());

        host.click(R.id.llt_coupon);
        // The coupon row is found by its text; once received, its button reads "已领取" and the user
        // holds two coupons.
        click(host, row(host, R.id.rv_item, "满199减30").findViewById(R.id.tv_receive));
        assertEquals("已领取", ((TextView) row(host, R.id.rv_item, "满199减30").findViewById(R.id.tv_receive)).getText());
        assertEquals(2, server.store().where("user_coupons", "user_id", 1).size());
        host.click(R.id.img_close);

        // One increase makes the amount 2, so the cart row holds 2 and buying now shows 2 × 388.00
        // = ¥776.00.
        host.click(R.id.tv_increase);
        host.click(R.id.tv_add_to_cart);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().find("carts", "goods_id", 1).get("goods_num").getAsInt());

        host.click(R.id.tv_to_pay);
        host.top(OrderActivity.class);
        assertEquals("¥776.00", host.text(R.id.tv_amount));
        host.back();
        host.top(ProductDetailActivity.class);
    }

    @Test
    public void goodsPageRulesSpecSwitchStockLimitsSoldOutCouponAndInShopShare() {
        // The store is changed before launch: a business user type, no stock on goods 15, and
        // send_num 2 on coupon 4.
        server.store().find("users", "mobile", MOBILE).addProperty("bis_type", 1);
        server.store().find("goods", "goods_id", 15).addProperty("store_count", 0);
        server.store().find("coupons", "id", 4).addProperty("send_num", 2);
        signIn();
        AppHost host = launch(goods(1));
        assertEquals(2, ((ViewPager) host.find(R.id.vp_recom)).getAdapter().getCount());
        // Choosing the 500g spec switches the page to another goods, whose title and
        // recommendations are shown; the share below is saved for goods_id 2.
        click(host, withText(host.find(R.id.flt_tag), "500g"));
        assertEquals("西湖龙井 明前特级 大罐", host.text(R.id.tv_intro));
        assertEquals(2, ((ViewPager) host.find(R.id.vp_recom)).getAdapter().getCount());

        host.click(R.id.tv_right_share);
        click(host, row(host, R.id.rv_item, "店中店"));
        // A rate of 70 is below the minimum discount and is refused; 90 is accepted and stored
        // with the new title.
        host.type(R.id.et_rate, "70");
        host.click(R.id.tv_confirm);
        assertEquals("折扣不能低于最低折扣", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_rate, "90");
        host.click(R.id.tv_confirm);
        JsonObject share = server.store().find("goods_shares", "goods_id", 2);
        assertEquals("西湖龙井 明前特级 大罐", share.get("share_title").getAsString());
        assertEquals(90, share.get("rate").getAsInt());

        host = launch(goods(3));
        // Goods 3 allows one item per purchase, so buying it now is refused with a toast.
        host.click(R.id.tv_to_pay);
        assertEquals("西湖龙井 明前特级 品鉴装限购1件", ShadowToast.getTextOfLatestToast());
        host = launch(goods(15));
        assertFalse(host.find(R.id.tv_add_to_cart).isEnabled());
        host = launch(goods(6));
        host.click(R.id.llt_coupon);
        // On goods 6, the receive button for this coupon is disabled.
        assertFalse(row(host, R.id.rv_item, "铁观音满150减15").findViewById(R.id.tv_receive).isEnabled());
        host = launch(goods(16));
        // Goods 16 shows a not-found message, and confirming it closes the screen.
        assertTrue(host.screenText().contains("商品不存在或已下架"));
        host.click(R.id.tv_confirm);
        assertTrue(host.closed());
    }

    @Test
    public void commentsFilterPageAndOpenTheDetailAndItsImages() {
        AppHost host = launch(goods(1));
        host.click(R.id.llt_to_comment);
        host.top(AllCommentActivity.class);
        // There are 12 comments and 10 good ones; 10 show at first and the pull-up loads the other
        // 2.
        assertEquals("用户评价(12)", host.text(R.id.tv_user_comment_num));
        assertEquals("好评（10）", host.text(R.id.rb_good));
        assertEquals(10, count(host, R.id.rv_comment));
        pullUp(host, R.id.srl_list);
        assertEquals(12, count(host, R.id.rv_comment));
        check(host, R.id.rb_bad);
        assertEquals(1, count(host, R.id.rv_comment));
        assertTrue(texts(host.find(R.id.rv_comment)).contains("收到时罐子有压痕"));
        check(host, R.id.rb_good);
        click(host, row(host, R.id.rv_comment, "茶汤清澈"));
        host.top(CommentDetailActivity.class);
        assertEquals("茶汤清澈，喝着舒服。", host.text(R.id.tv_comment_content));
        // The second cell of the detail's image list opens the image viewer, with index 2 and two
        // image urls.
        click(host, ((ViewGroup) list(host, R.id.rv_goods_cut).getChildAt(1)).getChildAt(0));
        Intent scan = host.top(ImgScanActivity.class).getIntent();
        assertEquals(2, scan.getIntExtra("index", 0));
        assertEquals(2, scan.getStringArrayListExtra("imgs").size());
    }

    @Test
    public void cartTabTicksChangesAQuantityDeletesInEditModeAndSettles() {
        signIn();
        // Three cart rows are inserted straight into the store for user 1: goods 1 ×1, goods 10 ×2
        // and goods 6 ×1.
        cart(1, 1);
        cart(10, 2);
        cart(6, 1);
        AppHost host = launch(MainActivity.class);
        ((ViewGroup) ((ViewGroup) host.find(R.id.tl_main)).getChildAt(0)).getChildAt(3).performClick();
        host.settle();
        View cart = cartTab(host);
        click(host, cart.findViewById(R.id.tv_check_all_pay));
        // Ticking all gives ¥902.00 with ¥40.00 off for 4 items; one more of goods 1 at 388.00
        // gives 902 + 388 = ¥1290.00.
        assertEquals("¥902.00", text(cart, R.id.tv_total_price));
        assertEquals("已优惠：¥40.00", text(cart, R.id.tv_offer));
        assertEquals("去结算(4)", text(cart, R.id.tv_to_pay));
        click(host, row(cart, "明前特级").findViewById(R.id.tv_increase));
        assertEquals("¥1290.00", text(cart, R.id.tv_total_price));
        click(host, row(cart, "明前特级").findViewById(R.id.tv_num));
        // Typing 999 exceeds the stock, so the server row stays at 2.
        host.type(R.id.et_num, "999");
        host.click(R.id.tv_confirm);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.store().find("carts", "goods_id", 1).get("goods_num").getAsInt());

        // tv_right toggles edit mode, where ticking a row and deleting removes goods 6 after the
        // confirm; the second press leaves edit mode.
        click(host, cart.findViewById(R.id.tv_right));
        click(host, row(cart, "清香型").findViewById(R.id.img_check_state));
        click(host, cart.findViewById(R.id.tv_delete));
        host.click(R.id.tv_confirm);
        assertEquals(null, server.store().find("carts", "goods_id", 6));
        click(host, cart.findViewById(R.id.tv_right));
        click(host, row(cart, "白牡丹").findViewById(R.id.img_check_state));
        assertEquals("¥316.00", text(cart, R.id.tv_total_price));
        click(host, cart.findViewById(R.id.tv_to_pay));
        // Settling from the cart sends from=1 to the order screen, which shows the ticked total,
        // the discount and no freight.
        assertEquals(1, host.top(OrderActivity.class).getIntent().getIntExtra("from", 0));
        assertEquals("¥316.00", host.text(R.id.tv_amount));
        assertEquals("¥40.00", host.text(R.id.tv_relief_price));
        assertEquals("¥0.00", host.text(R.id.tv_freight));
    }

    @Test
    public void cartScreenRefusesZeroAndEmptySettleAndDeletesBySwipe() {
        signIn();
        cart(1, 1);
        cart(14, 1);
        AppHost host = launch(goods(1));
        host.click(R.id.tv_to_cart);
        host.top(CartActivity.class);
        // Decreasing a quantity of 1 leaves the server row at 1, and an empty typed amount is
        // refused.
        click(host, row(host, R.id.rv_list, "明前特级").findViewById(R.id.tv_decrease));
        click(host, row(host, R.id.rv_list, "明前特级").findViewById(R.id.tv_num));
        host.type(R.id.et_num, "");
        host.click(R.id.tv_confirm);
        assertEquals("购买数量至少为1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().find("carts", "goods_id", 1).get("goods_num").getAsInt());
        // No row is ticked, so settling is refused.
        host.click(R.id.tv_to_pay);
        assertEquals("请至少选择一件商品", ShadowToast.getTextOfLatestToast());

        View goodsRow = row(host, R.id.rv_list, "公道杯");
        // A horizontal drag across the row's middle, from x 300 to 150, opens its swipe menu, and
        // the delete item's parent takes the click.
        drag((View) goodsRow.getParent(), false, goodsRow.getTop() + goodsRow.getHeight() / 2f, 300, 150, 10);
        host.settle();
        click(host, ((ViewGroup) withText(goodsRow, "删除").getParent()));
        host.click(R.id.tv_confirm);
        assertEquals(null, server.store().find("carts", "goods_id", 14));
    }

    @Test
    public void addressesAddWithRegionAndChecksEditSetDefaultDeleteAndChooseForTheOrder() {
        signIn();
        AppHost host = launch(goods(5));
        host.click(R.id.tv_to_pay);
        host.click(R.id.rlt_addr);
        host.top(AddrListActivity.class);
        host.click(R.id.btn_to_add);
        host.top(AddrAddActivity.class);
        // The checks run in order: consignee, then phone (a seven-digit number is refused, eleven
        // digits pass), then area, then detail address.
        host.click(R.id.btn_save);
        assertEquals("请填写收货人", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_receiver, "李茶");
        host.type(R.id.et_phone, "1390000");
        host.click(R.id.btn_save);
        assertEquals("请填写正确手机号码", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_phone, "13900000001");
        host.click(R.id.btn_save);
        assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
        pickArea(host);
        assertEquals("福建省泉州市安溪县", host.text(R.id.tv_area));
        host.click(R.id.btn_save);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_detail_addr, "茶都路8号");
        check(host, R.id.cb_default);
        host.click(R.id.btn_save);
        assertTrue(texts(list(host, R.id.rv_list).getChildAt(0)).startsWith("李茶"));
        JsonObject added = server.store().find("addresses", "consignee", "李茶");
        // The picker's second row in each column gives the area string, and the store keeps the
        // district code and city name.
        assertEquals("350524", added.get("district").getAsString());
        assertEquals("泉州市", added.get("city_name").getAsString());
        assertEquals(1, added.get("is_default").getAsInt());

        click(host, row(host, R.id.rv_list, "张小泽").findViewById(R.id.tv_edit));
        host.type(R.id.et_detail_addr, "文三路200号");
        host.click(R.id.btn_save);
        // Setting the other address as default marks address 1; deleting 李茶 after the confirm
        // leaves one address.
        click(host, row(host, R.id.rv_list, "张小泽").findViewById(R.id.tv_default));
        assertEquals(1, server.store().find("addresses", "address_id", 1).get("is_default").getAsInt());
        click(host, row(host, R.id.rv_list, "李茶").findViewById(R.id.tv_delete));
        host.click(R.id.tv_confirm);
        assertEquals(1, server.store().table("addresses").size());
        // Tapping a row in the list opened from checkout picks that address for the order.
        click(host, row(host, R.id.rv_list, "张小泽"));
        assertEquals("浙江省杭州市西湖区文三路200号", host.text(R.id.tv_addr));
    }

    @Test
    public void aNewUserAddsTheFirstAddressFromCheckout() {
        // With no addresses stored, the address field at checkout goes straight to the add screen,
        // and the saved address can then be chosen.
        server.store().table("addresses").clear();
        signIn();
        AppHost host = launch(goods(5));
        host.click(R.id.tv_to_pay);
        host.click(R.id.rlt_addr);
        host.top(AddrAddActivity.class);
        host.type(R.id.et_receiver, "李茶");
        host.type(R.id.et_phone, "13900000001");
        pickArea(host);
        host.type(R.id.et_detail_addr, "茶都路8号");
        host.click(R.id.btn_save);
        click(host, row(host, R.id.rv_list, "李茶"));
        host.top(OrderActivity.class);
        assertEquals("福建省泉州市安溪县茶都路8号", host.text(R.id.tv_addr));
    }

    @Test
    public void checkoutWithInvoiceCouponBalanceAndPointsCreatesTheUnpaidOrder() {
        signIn();
        AppHost host = launch(goods(1));
        host.click(R.id.tv_increase);
        host.click(R.id.tv_to_pay);
        // The best coupon is chosen by itself: 776.00 − 10.00 = ¥766.00.
        assertEquals("满99减10", host.text(R.id.tv_coupon));
        assertEquals("¥766.00", host.text(R.id.tv_total_price));
        assertEquals("张小泽", host.text(R.id.tv_receiver));

        host.click(R.id.llt_invoice);
        // A company invoice needs a unit name, and the saved invoice shows as paper.
        host.click(R.id.btn_ok);
        assertEquals("请输入单位名称", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_unit_name, "泽道茶业有限公司");
        host.type(R.id.et_unit_code, "91330100TEA0001");
        host.click(R.id.btn_ok);
        assertEquals("纸质发票", host.text(R.id.tv_invoice));

        host.click(R.id.llt_coupon);
        // Tapping the chosen coupon and confirming clears it (¥776.00, "1张可用"); the second round
        // selects it again.
        click(host, row(host, R.id.rv_item, "满99减10"));
        host.click(R.id.tv_confirm);
        assertEquals("1张可用", host.text(R.id.tv_coupon));
        assertEquals("¥776.00", host.text(R.id.tv_total_price));
        host.click(R.id.llt_coupon);
        click(host, row(host, R.id.rv_item, "满99减10"));
        host.click(R.id.tv_confirm);

        // 10 of balance and 2 of points come off 766.00, which gives ¥754.00.
        host.type(R.id.et_amount, "10");
        host.type(R.id.et_interal, "2");
        host.type(R.id.et_leave_msg, "请用礼盒");
        host.click(R.id.tv_apply_order);
        host.top(OrderPayActivity.class);
        assertEquals("¥754.00", host.text(R.id.tv_order_amount));

        JsonObject o = server.store().find("orders", "order_sn", host.text(R.id.tv_order_no));
        // The order is unpaid at 75400 cents; stock falls from 120 to 118 for the two items, and
        // the coupon is marked used.
        assertEquals(75400, o.get("order_amount").getAsInt());
        assertEquals(0, o.get("pay_status").getAsInt());
        assertEquals("泽道茶业有限公司", o.get("invoice_title").getAsString());
        assertEquals("请用礼盒", o.get("user_note").getAsString());
        JsonObject u = server.store().find("users", "mobile", MOBILE);
        assertEquals(19000, u.get("user_money").getAsInt());
        assertEquals(1000, u.get("pay_points").getAsInt());
        assertEquals(1, server.store().find("user_coupons", "id", 1).get("is_used").getAsInt());
        assertEquals(118, server.store().find("goods", "goods_id", 1).get("store_count").getAsInt());
        assertEquals("91330100TEA0001", server.store().find("invoices", "user_id", 1).get("taxpayer").getAsString());
    }

    @Test
    public void payByWechatAlipayOrTransferLeavesTheOrderUnpaid() {
        AppHost host = orderToPay(5);
        assertEquals("¥158.00", host.text(R.id.tv_order_amount));
        JsonObject o = server.store().find("orders", "order_sn", host.text(R.id.tv_order_no));
        // Pressing ok records WeChat as the pay method before any reply arrives.
        host.click(R.id.tv_ok);
        assertEquals("微信支付", o.get("pay_name").getAsString());
        // errCode −2 is the reply for a cancelled payment, which shows the toast and keeps the pay
        // screen.
        wechatAnswers(host, -2);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        host.top(OrderPayActivity.class);

        check(host, R.id.rb_pay_alipay);
        int toasts = ShadowToast.shownToastCount();
        host.click(R.id.tv_ok);
        // The Alipay path finishes on another thread, so the test waits up to 15000 for a new
        // toast.
        host.waitFor(() -> ShadowToast.shownToastCount() > toasts, 15000);
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        host.top(OrderPayActivity.class);

        check(host, R.id.rb_pay_transfer);
        host.click(R.id.tv_ok);
        assertEquals("等待对公转账...", host.text(R.id.tv_remain_2));
        // Transfer first shows a waiting text, and the second ok closes the screen with the order
        // still unpaid.
        host.click(R.id.tv_ok);
        assertTrue(host.closed());
        assertEquals("对公转账", o.get("pay_name").getAsString());
        assertEquals(0, o.get("pay_status").getAsInt());
    }

    @Test
    public void successAnswersOnTheDeviceDoNotPayAndTheServerRefusesWhatCannotBePaid() throws Exception {
        AppHost host = orderToPay(5);
        JsonObject o = server.store().find("orders", "order_sn", host.text(R.id.tv_order_no));
        host.click(R.id.tv_ok);
        wechatAnswers(host, 0);
        // A success reply shows "支付成功" on the device, but the order stays unpaid on the server.
        assertEquals("支付成功", host.text(R.id.tv_remain));
        host.click(R.id.tv_ok);
        assertEquals(0, o.get("pay_status").getAsInt());

        AppHost alipay = orderToPay(5);
        String sn = alipay.text(R.id.tv_order_no);
        check(alipay, R.id.rb_pay_alipay);
        // The Alipay result is forced to 9000 for this call only; the finally clears it so other
        // tests are unaffected.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        try {
            alipay.click(R.id.tv_ok);
            alipay.waitFor(() -> alipay.top() instanceof PayResultActivity, 15000);
        } finally {
            PayTask.setResultForTest(null);
        }
        assertEquals("支付成功", alipay.text(R.id.tv_remain));
        assertEquals(0, server.store().find("orders", "order_sn", sn).get("pay_status").getAsInt());

        // The server refuses payment_id 30, an order already paid, and a cancelled order.
        assertEquals("不支持的支付方式", api("/Order/submitPay", "order_id=" + o.get("order_id") + "&order_sn=" + o.get("order_sn").getAsString() + "&payment_id=30"));
        assertEquals("订单已支付", api("/Order/submitPay", "order_id=2&order_sn=202405300002&payment_id=10"));
        assertEquals("订单已取消", api("/Order/submitPay", "order_id=1&order_sn=202405290001&payment_id=10"));
    }

    @Test
    public void unusableCouponsAndOverDeductionsAreRefusedAndAZeroAmountOrderIsPaidByTheServer() throws Exception {
        signIn();
        AppHost host = launch(goods(14));
        host.click(R.id.tv_to_pay);
        // No coupon applies to goods 14, and the ¥58.00 total includes ¥10.00 freight, so the
        // goods come to 48.00.
        assertEquals(View.GONE, host.find(R.id.llt_coupon).getVisibility());
        assertEquals("¥10.00", host.text(R.id.tv_freight));
        assertEquals("¥58.00", host.text(R.id.tv_total_price));
        host.type(R.id.et_amount, "300");
        host.click(R.id.tv_apply_order);
        assertEquals("抵扣金额不能大于用户余额", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_amount, "50");
        host.click(R.id.tv_apply_order);
        // 50 of balance is more than the 48.00 of goods; over the API, user_money 4801 cents
        // exceeds the 4800 cents of goods in the same way.
        assertEquals("抵扣总额不能大于商品总价", ShadowToast.getTextOfLatestToast());
        String buy = "action=buy_now&goods_id=14&goods_num=1&address_id=1";
        assertEquals("未满足优惠券使用条件", api("/Order/submitOrder", buy + "&coupon_id=1"));
        assertEquals("抵扣总额不能大于商品总价", api("/Order/submitOrder", buy + "&user_money=4801"));
        // Address 9 is not one of the user's, and 201 items exceed the stock of goods 14.
        assertEquals("请选择收货地址", api("/Order/submitOrder", "action=buy_now&goods_id=14&goods_num=1&address_id=9"));
        assertEquals("玻璃公道杯库存不足", api("/Order/submitOrder", "action=buy_now&goods_id=14&goods_num=201&address_id=1"));

        host = launch(goods(5));
        host.click(R.id.tv_to_pay);
        // A deduction of the full 158 leaves an order of 0, which the server marks paid at once,
        // so the pay screen is skipped.
        host.type(R.id.et_amount, "158");
        host.click(R.id.tv_apply_order);
        assertEquals("支付成功", host.text(R.id.tv_remain));
        JsonObject o = server.store().table("orders").get(server.store().table("orders").size() - 1);
        assertEquals(0, o.get("order_amount").getAsInt());
        assertEquals(1, o.get("pay_status").getAsInt());
        assertEquals(4200, server.store().find("users", "mobile", MOBILE).get("user_money").getAsInt());
        host.click(R.id.tv_ok);
        assertTrue(host.closed());
    }

    @Test
    public void typedDeductionsAreTakenToTheCent() {
        signIn();
        AppHost host = launch(goods(14));
        host.click(R.id.tv_to_pay);
        host.type(R.id.et_amount, "0.29");
        host.type(R.id.et_interal, "0.29");
        host.click(R.id.tv_apply_order);
        host.top(OrderPayActivity.class);
        // Both deductions are kept to the cent: 58.00 − 0.29 − 0.29 = ¥57.42.
        assertEquals("¥57.42", host.text(R.id.tv_order_amount));
    }

    // The region picker: the second row of each column, then its submit button.
    private static void pickArea(AppHost host) {
        host.click(R.id.tv_area);
        Dialog picker = ShadowDialog.getLatestDialog();
        for (int i = 1; i <= 3; i++) {
            // The picker's columns are tagged options1 to options3, and each gets an item click at
            // position 1.
            AdapterView<?> column = picker.getWindow().getDecorView().findViewWithTag("options" + i);
            column.performItemClick(null, 1, 1);
        }
        picker.getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        host.settle();
    }

    /**
     * Signs in, buys one of the goods with the default address and no deductions, and returns the
     * host with the pay screen on top.
     */
    private AppHost orderToPay(int goodsId) {
        signIn();
        AppHost host = launch(goods(goodsId));
        host.click(R.id.tv_to_pay);
        host.click(R.id.tv_apply_order);
        host.top(OrderPayActivity.class);
        return host;
    }

    // The WeChat app's answer to a payment, sent to WXPayEntryActivity through the SDK's own channel.
    private static void wechatAnswers(AppHost host, int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The key and value are added to the bundle alongside the fields of PayResp.
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        // The content carries the app's WeChat id, and send must return true for the reply to
        // reach WXPayEntryActivity.
        args.content = "weixin://sendresp?appid=" + Constants.WECHAT_ID;
        args.bundle = b;
        assertTrue(MMessageActV2.send(host.top(), args));
        host.settle();
    }

    // The server's msg for a call made with the signed-in user's token.
    private String api(String path, String query) throws Exception {
        // The token comes from the user stored at sign-in and goes in the query string; query must
        // already be in name=value form.
        URL url = new URL(server.baseUrl() + path + "?token=" + SpUserUtils.getUser().getToken() + "&" + query);
        try (InputStream in = url.openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("msg").getAsString();
        }
    }

    private void cart(int goodsId, int num) {
        JsonObject row = new JsonObject();
        // Rows are inserted straight into the store with the next free id, without going through
        // the cart API.
        row.addProperty("id", server.store().nextId("carts"));
        row.addProperty("user_id", 1);
        row.addProperty("goods_id", goodsId);
        row.addProperty("goods_num", num);
        row.addProperty("add_time", Store.now());
        server.store().table("carts").add(row);
    }

    private static View cartTab(AppHost host) {
        // The cart tab is found among the main screen's fragments; if no cart fragment is
        // attached, the test fails with "no cart tab".
        for (Fragment f : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no cart tab");
    }

    private static Intent goods(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goods_id", id);
    }

    /**
     * A plain view lookup by id, unlike the pager-aware list in the after-purchase tests.
     */
    private static RecyclerView list(AppHost host, int id) {
        return (RecyclerView) host.find(id);
    }

    private static int count(AppHost host, int id) {
        return list(host, id).getAdapter().getItemCount();
    }

    private static View row(AppHost host, int listId, String text) {
        return row(list(host, listId), text);
    }

    // The laid-out row (of the innermost list) that shows this text.
    private static View row(View root, String text) {
        // In a list, the first child whose texts contain the text is chosen; if it holds a nested
        // list that also has the text, the search goes on inside it, so the innermost row is
        // returned.
        if (root instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) root;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View inner = rv.getChildAt(i);
                if (texts(inner).contains(text)) {
                    View deeper = find(inner, RecyclerView.class);
                    return deeper == null || !texts(deeper).contains(text) ? inner : row(deeper, text);
                }
            }
        }
        // Any other group follows its first shown child holding the text; when nothing matches,
        // the error lists every text under root.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = ((ViewGroup) root).getChildAt(i);
            if (v.isShown() && texts(v).contains(text)) {
                return row(v, text);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(root));
    }

    /**
     * Depth-first search of v's descendants for the first view of the class; v itself is not
     * tested, and null comes back when none matches.
     */
    private static View find(View v, Class<?> cls) {
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            View f = cls.isInstance(c) ? c : find(c, cls);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, starting with v itself; null
     * when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = withText(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(AppHost host, View v) {
        // performClick returns false when no click listener handled it, so a dead view fails the
        // test.
        assertTrue(v.performClick());
        host.settle();
    }

    private static void check(AppHost host, int id) {
        ((CompoundButton) host.find(id)).setChecked(true);
        host.settle();
    }

    // Scrolls the list of this refresh layout to its end and drags it up past the footer.
    private static void pullUp(AppHost host, int refreshId) {
        ViewGroup srl = (ViewGroup) host.find(refreshId);
        RecyclerView rv = (RecyclerView) srl.getChildAt(0);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        host.settle();
        // The drag runs along x 100 from y 600 through 500 to 100.
        drag(srl, true, 100, 600, 500, 100);
        host.settle();
    }

    // A finger put down at moving[0] that moves through the rest and lifts, along one axis.
    private static void drag(View v, boolean vertical, float fixed, float... moving) {
        long t = SystemClock.uptimeMillis();
        // For moving {300, 150} the events are a down at 300, a move to 150, and an up at 150,
        // each 20 ms after the last.
        for (int i = 0; i <= moving.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == moving.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float m = moving[Math.min(i, moving.length - 1)];
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, vertical ? fixed : m, vertical ? m : fixed, 0));
        }
    }

    private static String texts(View v) {
        // Each TextView's text ends with "|" and children follow depth-first, so row checks can
        // match part of a row.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
