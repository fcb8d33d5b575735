/*
 * Robolectric tests drive the app's partner, agent and city-centre store screens against the test
 * server inherited from the base class, then check both what the screens show and the rows the
 * server's store holds afterwards. Each UI test first signs a seeded user in by saving a user bean
 * with a fresh server token. It then launches MainActivity, opens the Me tab and clicks that tab's
 * entries, using helpers to fill the apply form, answer album picks, set dates and count list
 * rows. Some tests edit seeded rows in place before launching, so the screens read the changed
 * state. The last two tests skip the UI and call server paths directly, checking the result and
 * msg fields of each JSON answer.
 */
package com.lorlevel.zedaoapp.ui.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.bean.UserInfoBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.SingleImgScanActivity;
import com.lorlevel.zedaoapp.ui.me.MeFragment;
import com.lorlevel.zedaoapp.ui.order.OrderPayActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class PartnerTest extends AppTest {
    /**
     * Mobile numbers of seeded users, looked up in the users table. The tests read the applicant's
     * rows as user 106, the invitee's as 107, the centre applicant's as 108 and the partner's as
     * 103.
     */
    private static final String CENTRE = "13900000001", AGENT = "13900000002", PARTNER = "13900000003",
            APPLICANT = "13900000006", INVITEE = "13900000007", CENTRE_APPLICANT = "13900000008";

    @Test
    public void applyAsPartnerFromTheMeTabWithRegionImagesAndAgreementAndTheMandateForm() throws Exception {
        // The invitee has no application yet, so the partner entry opens a blank apply form. The
        // agreement and mandate links are checked before the form is filled because each one
        // pushes a screen that must be backed out of.
        AppHost host = meTab(INVITEE);
        me(host, R.id.tv_partner_apply);
        assertEquals("合伙人申请", host.text(R.id.tv_title));
        host.click(R.id.tv_agreement);
        assertEquals(WebUrl.partner_agree, host.top(GeneralWebActivity.class).getIntent().getStringExtra("url"));
        host.back();
        host.click(R.id.tv_download_attorney);
        host.top(SingleImgScanActivity.class);
        host.back();
        fillForm(host);
        // Two store-inside images are picked, and these become the two entries of store_img.i
        // checked below.
        int[] images = {R.id.img_business_license, R.id.img_attorney, R.id.img_id_card_front, R.id.img_id_card_back,
                R.id.img_id_card_front_with_hand, R.id.img_id_card_back_with_hand, R.id.img_store_header,
                R.id.img_store_inside_0, R.id.img_store_inside_1};
        for (int id : images) {
            pick(host, id);
        }
        tick(host, R.id.cb_agree);
        host.click(R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof MainActivity);
        // Reads the server row the submit created; store_type 3 is what a partner application
        // stores here.
        JsonObject a = apply(107);
        assertEquals(0, a.get("apply_status").getAsInt());
        assertEquals(3, a.get("store_type").getAsInt());
        assertEquals(101, a.get("reviewer_id").getAsInt());
        assertEquals("浙江省", a.get("province_name").getAsString());
        assertTrue(a.get("mandate_img").getAsString().startsWith("/files/"));
        assertEquals(2, a.getAsJsonObject("store_img").getAsJsonArray("i").size());

        // A second tap reads the application: under review.
        me(host, R.id.tv_partner_apply);
        assertEquals(View.VISIBLE, host.find(R.id.llt_examing).getVisibility());
        host.click(R.id.tv_ok_examing);
        // With an application already pending, the agent entry refuses with a toast instead of
        // opening a second form.
        me(host, R.id.tv_agent_apply);
        assertEquals("您已经申请了其他门店", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void centreRefusesWithAReasonThenTheApplicantSeesItAndResubmitsInEditMode() {
        // Refusing first without a reason must only toast. After a reason and the confirm, the
        // centre's pending list is empty and the row holds status -2.
        AppHost host = centreReview();
        host.click(R.id.tv_refuse);
        assertEquals("请输入拒绝原因", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_reason, "门头照片不清晰");
        host.click(R.id.tv_refuse);
        host.click(R.id.tv_confirm);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(host, R.id.rv_list));
        assertEquals(-2, apply(106).get("apply_status").getAsInt());

        // The applicant reopens the same entry and sees the centre's reason; resubmit prefills the
        // form from the stored application.
        AppHost app = meTab(APPLICANT);
        me(app, R.id.tv_agent_apply);
        assertEquals("门头照片不清晰", app.text(R.id.tv_fail_reason));
        app.click(R.id.tv_resubmit);
        assertEquals("杭州小陈茶业有限公司", app.text(R.id.et_company_name));
        assertEquals("浙江省 杭州市 西湖区", app.text(R.id.tv_store_addr));
        app.type(R.id.et_store_name, "小陈茶馆");
        tick(app, R.id.cb_agree);
        app.click(R.id.btn_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject a = apply(106);
        assertEquals(0, a.get("apply_status").getAsInt());
        assertEquals("小陈茶馆", a.get("store_name").getAsString());
        // No image is picked in edit mode, so the seeded header path must survive the resubmit
        // unchanged.
        assertEquals("/img/apply106_h.png", a.getAsJsonObject("store_img").get("h").getAsString());
    }

    @Test
    public void centreApprovesThenTheApplicantPaysTheDepositOnlineWhichStaysUnpaid() {
        // Approval sets status 10. The applicant's entry then shows the deposit screen, which
        // needs its own agreement tick before the order dialog appears.
        AppHost host = centreReview();
        assertEquals("服务商-审核代理商", host.text(R.id.tv_title));
        assertFalse(host.find(R.id.et_company_name).isEnabled());
        host.click(R.id.tv_accept);
        host.click(R.id.tv_confirm);
        assertEquals(10, apply(106).get("apply_status").getAsInt());

        AppHost app = meTab(APPLICANT);
        me(app, R.id.tv_agent_apply);
        assertEquals("保证金", app.text(R.id.tv_title));
        assertEquals("¥20000.00", app.text(R.id.tv_security_amount));
        app.click(R.id.tv_pay_security);
        assertEquals("请阅读并同意保证金协议", ShadowToast.getTextOfLatestToast());
        tick(app, R.id.cb_agree_agent_initial);
        app.click(R.id.tv_pay_security);
        assertEquals("¥20000.00", app.text(R.id.tv_order_amount));
        app.click(R.id.tv_ok);
        app.top(OrderPayActivity.class);
        // Leaving for the pay screen is enough to create the order, and it stays unpaid because no
        // payment result is ever delivered.
        JsonObject o = server.store().find("store_orders", "user_id", 106);
        assertEquals("微信支付", o.get("pay_name").getAsString());
        assertEquals(0, o.get("pay_status").getAsInt());
    }

    @Test
    public void aPartnersJoiningFeeListsItsGiftsAndOpensItsUnpaidOrder() {
        // Turns applicant 106 into an approved partner applicant, with the invite flag on the
        // user, before sign-in so the entry opens the joining-fee screen.
        apply(106).addProperty("store_type", 3);
        apply(106).addProperty("apply_status", 10);
        server.store().find("users", "user_id", 106).addProperty("is_invite_partner", 1);
        AppHost host = meTab(APPLICANT);
        me(host, R.id.tv_partner_apply);
        assertEquals("加盟费", host.text(R.id.tv_title));
        assertEquals("¥5000.00", host.text(R.id.tv_initial_amount));
        assertEquals(2, rows(host, R.id.rv_list));
        assertTrue(host.screenText().contains("西湖龙井 明前特级"));
        host.click(R.id.tv_pay_initial);
        assertEquals("请阅读并同意加盟费协议", ShadowToast.getTextOfLatestToast());
        tick(host, R.id.cb_agree_partner_initial);
        host.click(R.id.tv_pay_initial);
        host.top(OrderPayActivity.class);
        assertEquals("¥5000.00", host.text(R.id.tv_order_amount));
        JsonObject o = server.store().find("store_orders", "user_id", 106);
        assertEquals(3, o.get("store_type").getAsInt());
        assertEquals(0, o.get("pay_status").getAsInt());
    }

    @Test
    public void aCentreApplicantUploadsTheTransferVoucherWhichThenShowsUnderReview() throws Exception {
        // The centre applicant pays by bank transfer, so submit is checked in order: the agreement
        // tick first, then a voucher image; only then does pay_status become 1.
        AppHost host = meTab(CENTRE_APPLICANT);
        me(host, R.id.tv_service_apply);
        assertEquals("1202021209001234567", host.text(R.id.tv_card_no));
        assertEquals("中国工商银行杭州西湖支行", host.text(R.id.tv_bank_name));
        host.click(R.id.tv_service_submit);
        assertEquals("请阅读并同意保证金协议", ShadowToast.getTextOfLatestToast());
        tick(host, R.id.cb_agree_service_initial);
        host.click(R.id.tv_service_submit);
        assertEquals("请提交支付凭证", ShadowToast.getTextOfLatestToast());
        pick(host, R.id.img_certify);
        host.click(R.id.tv_service_submit);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, apply(108).get("pay_status").getAsInt());
        // Reopening the entry now shows the under-review text instead of the bank details.
        me(host, R.id.tv_service_apply);
        assertEquals("您的付款凭证正在审核中", host.text(R.id.tv_examing_remain));
    }

    @Test
    public void partnerAgentAndCentreDashboardsShowTheirFigures() {
        // Adds an order dated now so the "today" and "this month" figures have one order to count
        // alongside the seeded data.
        todayOrder();
        AppHost host = meTab(PARTNER);
        me(host, R.id.tv_partner_manage);
        assertEquals("合伙人", host.text(R.id.tv_title));
        assertEquals("38.80", host.text(R.id.tv_settled_amount));
        assertEquals("75.60", host.text(R.id.tv_under_settle_amount));
        assertEquals("1", host.text(R.id.tv_today_order_count));
        assertEquals("10.00", host.text(R.id.tv_expected_income));
        assertEquals("10.00", host.text(R.id.tv_vaild_amount));
        assertEquals(View.GONE, host.find(R.id.llt_feed_fee).getVisibility());

        AppHost agent = meTab(AGENT);
        me(agent, R.id.tv_agent_manage);
        assertEquals("34.32", agent.text(R.id.tv_feed_fee_amount));
        assertEquals(View.GONE, agent.find(R.id.llt_update_agent).getVisibility());

        AppHost centre = meTab(CENTRE);
        // The centre's pending count is read from the Me tab itself before its dashboard is
        // opened, so both places are checked.
        assertEquals("1", ((TextView) meView(centre, R.id.tv_under_exam_agent_count)).getText().toString());
        me(centre, R.id.rlt_service_manage);
        assertEquals("城市运营中心", centre.text(R.id.tv_title));
        assertEquals("1", centre.text(R.id.tv_this_month_order_count));
        assertEquals("100.00", centre.text(R.id.tv_this_month_order_amount));
        assertEquals("5.00", centre.text(R.id.tv_this_month_income));
        assertEquals("100.00", centre.text(R.id.tv_expected_income));
        assertEquals("1", centre.text(R.id.tv_under_exam_agent_count));
    }

    @Test
    public void centreListsItsStoresTheirClientOrdersByDateAndMonthlyServiceFees() {
        // From the centre's store list, the fee screen of one store is opened. A date range whose
        // end precedes its start must be rejected by toast. The 4 to 5 June range then leaves
        // exactly one order.
        AppHost host = meTab(CENTRE);
        me(host, R.id.rlt_service_manage);
        host.click(R.id.llt_my_agent);
        assertEquals(2, rows(host, R.id.rv_list));
        View row = row(host, R.id.rv_list, "龙井茶舍");
        assertEquals("1044.00", ((TextView) row.findViewById(R.id.tv_total_order_amount)).getText().toString());
        row.findViewById(R.id.tv_type_name).performClick();
        host.settle();
        assertEquals("订单服务费", host.text(R.id.tv_title));
        assertEquals(2, orderRows(host));
        host.click(R.id.tv_right);
        date(host, R.id.tv_start, 2024, 6, 4);
        date(host, R.id.tv_end, 2024, 6, 3);
        host.click(R.id.tv_confirm);
        assertEquals("筛选时间有问题", ShadowToast.getTextOfLatestToast());
        date(host, R.id.tv_end, 2024, 6, 5);
        host.click(R.id.tv_confirm);
        assertEquals(1, orderRows(host));
        assertTrue(host.screenText().contains("202406040102"));
        host.back();
        host.back();
        host.click(R.id.llt_my_service_fee);
        assertEquals("2024-06", host.text(R.id.tv_date));
        assertEquals("¥62.10", host.text(R.id.tv_service_fee));
    }

    @Test
    public void storesListTheirClientsClientOrdersToSettleAndFeedFees() {
        // Each list is recreated and counted again, so its rows must come back after the activity
        // is rebuilt, not only on the first load.
        AppHost host = meTab(AGENT);
        me(host, R.id.tv_agent_manage);
        host.click(R.id.llt_my_client);
        assertEquals(2, rows(host, R.id.rv_list));
        assertEquals("茶客老周", host.text(R.id.tv_name));
        host.back();
        host.click(R.id.llt_settled);
        assertEquals("客户订单", host.text(R.id.tv_title));
        assertEquals(1, orderRows(host));
        host.recreate();
        assertEquals(1, orderRows(host));
        assertTrue(host.screenText().contains("29.70"));
        host.back();
        host.click(R.id.llt_feed_fee);
        assertEquals(2, orderRows(host));
        host.recreate();
        assertEquals(2, orderRows(host));
        assertTrue(host.screenText().contains("¥19.68"));
    }

    @Test
    public void aPartnerUpgradesToAgentOnlyWithBothTicksAndTheOrderStaysUnpaid() {
        AppHost host = meTab(PARTNER);
        me(host, R.id.tv_partner_manage);
        host.click(R.id.llt_update_agent);
        tick(host, R.id.cb_agree_agent);
        host.click(R.id.tv_update);
        assertEquals("请阅读并同意合作协议以及保证金协议", ShadowToast.getTextOfLatestToast());
        tick(host, R.id.cb_agree_agent_fee);
        host.click(R.id.tv_update);
        assertEquals("¥20000.00", host.text(R.id.tv_order_amount));
        host.click(R.id.tv_ok);
        JsonObject o = server.store().find("store_orders", "user_id", 103);
        assertEquals("upgrade", o.get("kind").getAsString());
        assertEquals(0, o.get("pay_status").getAsInt());
        host.back();
        host.back();
        assertEquals("合伙人", host.text(R.id.tv_title));
        assertEquals(3, server.store().find("users", "user_id", 103).get("bis_type").getAsInt());
    }

    @Test
    public void anAgentCancelsInShopGoodsSharesAndSharesItsInviteCode() {
        // Cancelling a share marks the server row -1. The clock is advanced so the list's delayed
        // refresh runs before the row is searched again.
        AppHost host = meTab(AGENT);
        me(host, R.id.tv_agent_manage);
        host.click(R.id.tv_right);
        assertEquals(3, rows(host, R.id.rv_list));
        View row = row(host, R.id.rv_list, "西湖龙井 明前特级");
        row.findViewById(R.id.tv_cancel).performClick();
        host.settle();
        host.click(R.id.tv_confirm);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, server.store().find("goods_shares", "share_id", 1).get("status").getAsInt());
        host.advance(1000);
        row = row(host, R.id.rv_list, "西湖龙井 明前特级");
        assertEquals("已取消", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_share).getVisibility());
        ((RecyclerView) host.find(R.id.rv_list)).scrollToPosition(2);
        host.settle();
        assertTrue(host.screenText().contains("已失效"));
        host.back();
        host.click(R.id.llt_my_promotion);
        assertEquals("推广码：ZD000102", host.text(R.id.tv_promotion_code));
        assertEquals("西湖茶庄", host.text(R.id.tv_shop_name));
        host.click(R.id.tv_share);
        // The second item of the share sheet is clicked; the sheet must close while the promotion
        // screen stays on top.
        View moments = ((ViewGroup) host.find(R.id.rv_item)).getChildAt(1);
        moments.performClick();
        host.settle();
        assertFalse(moments.isShown());
        host.top(MyPromotion0Activity.class);
    }

    @Test
    public void theApplyFormNeedsTheTickEveryFieldAndEveryImage() {
        AppHost host = meTab(INVITEE);
        me(host, R.id.tv_agent_apply);
        assertEquals("代理商申请", host.text(R.id.tv_title));
        host.click(R.id.btn_submit);
        assertEquals("请阅读并同意合作协议", ShadowToast.getTextOfLatestToast());
        tick(host, R.id.cb_agree);
        host.click(R.id.btn_submit);
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        fillForm(host);
        host.type(R.id.et_real_name, "");
        host.click(R.id.btn_submit);
        assertEquals("请输入用户真实姓名", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_real_name, "吴小七");
        host.click(R.id.btn_submit);
        assertEquals("请选择营业执照扫描件", ShadowToast.getTextOfLatestToast());
        assertEquals(null, apply(107));
    }

    @Test
    public void applicationStatesMoveOnlyAsAllowed() throws Exception {
        // A complete apply form as flat key/value pairs. with() swaps single fields to reach each
        // server rule in turn.
        String[] form = {"company_name", "甲", "store_name", "乙", "tel", "1", "desc", "丙", "address", "丁",
                "true_name", "戊", "license_number", "9", "province", "330000", "city", "330100", "district", "330106"};
        assertMsg("请选择营业执照扫描件", api(INVITEE, "/UserStore/applyStore", with(form, "store_type", "2")));
        // 330199 is not accepted as a district here, so the province/city/district check fails.
        assertMsg("请选择省市区", api(INVITEE, "/UserStore/applyStore", with(form, "store_type", "2", "district", "330199")));
        assertMsg("您没有该类型的申请资格", api(APPLICANT, "/UserStore/applyStore", with(form, "store_type", "1")));
        assertMsg("您的申请正在审核中", api(APPLICANT, "/UserStore/applyStore", with(form, "store_type", "2")));
        assertMsg("申请尚未通过审核", api(APPLICANT, "/UserStore/storeOrder"));
        assertMsg("申请不存在", api(CENTRE, "/UserStore/applyFacilitatorStore", "id", "5", "apply_status", "1"));
        assertMsg("请输入拒绝原因", api(CENTRE, "/UserStore/applyFacilitatorStore", "id", "4", "apply_status", "-2", "audit_desc", " "));
        // The first review decision succeeds, so the second decision on the same application is
        // refused.
        assertEquals(1, api(CENTRE, "/UserStore/applyFacilitatorStore", "id", "4", "apply_status", "1").get("result").getAsInt());
        assertMsg("该申请已审核", api(CENTRE, "/UserStore/applyFacilitatorStore", "id", "4", "apply_status", "-2", "audit_desc", "晚了"));
        assertEquals(0, api(CENTRE, "/UserStore/getApplyList").getAsJsonObject("data").getAsJsonArray("applyList").size());
        assertMsg("您的申请已通过审核", api(APPLICANT, "/UserStore/applyStore", with(form, "store_type", "2")));
        // Two storeOrder calls must return the same order_sn, so a repeated call reuses the open
        // order instead of creating another.
        String sn = api(APPLICANT, "/UserStore/storeOrder").getAsJsonObject("data").get("order_sn").getAsString();
        assertEquals(sn, api(APPLICANT, "/UserStore/storeOrder").getAsJsonObject("data").get("order_sn").getAsString());
        assertMsg("无需上传付款凭证", api(APPLICANT, "/UserStore/submitPayVoucher"));
        assertMsg("请对公转账并上传付款凭证", api(CENTRE_APPLICANT, "/UserStore/storeOrder"));
        assertMsg("仅合伙人可升级为代理商", api(AGENT, "/UserStore/storeUpgrade"));
    }

    @Test
    public void listsKeepToTheirOwnersRolesAndRanges() throws Exception {
        assertMsg("门店不存在", api(CENTRE, "/ServiceProvider/getCustomerOrderList", "bis_uid", "105"));
        assertMsg("筛选时间有问题", api(CENTRE, "/ServiceProvider/getCustomerOrderList", "start_time", "200", "end_time", "100"));
        assertMsg("您还不是合伙人或代理商", api(APPLICANT, "/StoreProvider/getIndexStatData"));
        assertMsg("您还不是城市运营中心", api(PARTNER, "/ServiceProvider/getServiceFeeList"));
        assertMsg("分享不存在", api(PARTNER, "/userStore/cancelGoodsShare", "share_id", "1"));
        assertMsg("分享已取消", api(AGENT, "/userStore/cancelGoodsShare", "share_id", "2"));
        JsonObject page2 = api(AGENT, "/StoreProvider/getPyOrderList", "type", "1", "pageNum", "2", "pageSize", "1");
        assertEquals(0, page2.getAsJsonObject("data").getAsJsonArray("orderList").size());
    }

    /**
     * Signs in before launching, so MainActivity starts with the logged-in user. It then clicks
     * the fifth child of the tab layout's first child, the Me tab, and settles so its data has
     * loaded.
     */
    private AppHost meTab(String mobile) {
        signInAs(mobile);
        AppHost host = launch(MainActivity.class);
        ((ViewGroup) ((ViewGroup) host.find(R.id.tl_main)).getChildAt(0)).getChildAt(4).performClick();
        host.settle();
        return host;
    }

    private void signInAs(String mobile) {
        // The seeded users row is mapped straight onto UserInfoBean by Gson. The token is then
        // replaced with a newly issued one, so the server accepts this user's requests.
        JsonObject user = server.store().find("users", "mobile", mobile);
        UserInfoBean info = new Gson().fromJson(user, UserInfoBean.class);
        info.setToken(token(mobile));
        SpUserUtils.saveUser(info);
        Constants.isLogin = true;
    }

    /**
     * Asks the store for a new token on every call, so each sign-in and each api() call gets a
     * fresh one.
     */
    private String token(String mobile) {
        return server.store().newToken(server.store().find("users", "mobile", mobile).get("user_id").getAsInt());
    }

    /**
     * Looks through MainActivity's fragments for the MeFragment and searches only its view. It
     * throws if MainActivity is not on top or no MeFragment is attached.
     */
    private static View meView(AppHost host, int id) {
        for (Fragment f : host.top(MainActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no me tab");
    }

    /**
     * Asserts the entry is visible before clicking, so an entry hidden for the user's role fails
     * the test instead of being clicked silently.
     */
    private static void me(AppHost host, int id) {
        View v = meView(host, id);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        host.settle();
    }

    /**
     * Fills every text field of the apply form. It then opens the address picker and confirms it
     * through the button tagged "btnSubmit" in the latest dialog, keeping the picker's current
     * selection.
     */
    private static void fillForm(AppHost host) {
        host.type(R.id.et_company_name, "杭州小吴茶业有限公司");
        host.type(R.id.et_store_name, "小吴茶铺");
        host.type(R.id.et_store_phone, "0571-86660007");
        host.type(R.id.et_intro, "社区茶铺");
        host.type(R.id.et_addr_detail, "文一路7号");
        host.type(R.id.et_store_code, "91330106MA2000007X");
        host.type(R.id.et_real_name, "吴小七");
        host.click(R.id.tv_store_addr);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("btnSubmit").performClick();
        host.settle();
    }

    // An album pick for this image view: the gallery answers with a file.
    private static void pick(AppHost host, int imageId) throws Exception {
        // Permissions are granted first so the click reaches the photo chooser rather than a
        // permission request. The album choice must end with an ACTION_PICK intent as the last one
        // sent outside the app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        host.click(imageId);
        host.click(R.id.tv_album);
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes only the first four bytes of the PNG signature, enough for a file the app can
            // receive and upload.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // Delivers the picked file's uri as the result of that same intent to the top activity, as
        // the gallery would.
        shadowOf(host.top()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        host.settle();
    }

    private static void tick(AppHost host, int id) {
        host.find(id).performClick();
        host.settle();
    }

    // The centre's review screen for the seeded pending application, from the me tab.
    private AppHost centreReview() {
        // Expects exactly one pending application and opens it by its company name, ending on
        // DoExamActivity.
        AppHost host = meTab(CENTRE);
        me(host, R.id.rlt_service_manage);
        host.click(R.id.llt_agent_under_exam);
        assertEquals(1, rows(host, R.id.rv_list));
        row(host, R.id.rv_list, "杭州小陈茶业有限公司").performClick();
        host.settle();
        host.top(DoExamActivity.class);
        return host;
    }

    // A paid order of the partner's customer today.
    private void todayOrder() {
        // Deep-copies order 102 so the seeded row stays as it was. The copy gets a new id and sn,
        // a current add_time in seconds, and its own goods_price.
        JsonObject o = server.store().find("orders", "order_id", 102).deepCopy();
        o.addProperty("order_id", 120);
        o.addProperty("order_sn", "TODAY0120");
        o.addProperty("add_time", System.currentTimeMillis() / 1000);
        o.addProperty("goods_price", 10000);
        server.store().table("orders").add(o);
    }

    /**
     * m is a 1-based month while the picker takes 0-based months. For example, (2024, 6, 4)
     * becomes updateDate(2024, 5, 4), which is 4 June 2024. The positive button applies the date.
     */
    private static void date(AppHost host, int id, int y, int m, int d) {
        host.click(id);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(y, m - 1, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    private static int rows(AppHost host, int listId) {
        // Counts adapter items, not laid-out children, so rows off screen are included.
        return ((RecyclerView) host.find(listId)).getAdapter().getItemCount();
    }

    // Rows of the list on the shown page of the tabs.
    private static int orderRows(AppHost host) {
        ViewPager vp = (ViewPager) host.find(R.id.vp_container);
        // Asks the pager's adapter for the fragment of the current page and counts that fragment's
        // order list.
        Fragment f = (Fragment) vp.getAdapter().instantiateItem(vp, vp.getCurrentItem());
        return ((RecyclerView) f.getView().findViewById(R.id.rv_order)).getAdapter().getItemCount();
    }

    private static View row(AppHost host, int listId, String text) {
        RecyclerView rv = (RecyclerView) host.find(listId);
        // Only laid-out children are searched, and the first row whose joined text contains the
        // given text is returned. An off-screen row is therefore reported missing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String texts(View v) {
        // Joins the text of every TextView in the subtree depth-first, each followed by "|". A row
        // holding TextViews "a" and "b" gives "a|b|".
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    // The params with these keys set (replaced or added).
    private static String[] with(String[] params, String... kv) {
        // Copies the params and, for each key/value pair in kv, overwrites the value after the
        // first matching key or appends the pair. For example, with(form, "store_type", "2",
        // "district", "330199") appends store_type and replaces the value at index 19, after
        // district at 18.
        java.util.List<String> out = new java.util.ArrayList<>(java.util.Arrays.asList(params));
        for (int i = 0; i < kv.length; i += 2) {
            int at = out.indexOf(kv[i]);
            if (at < 0) {
                out.add(kv[i]);
                out.add(kv[i + 1]);
            } else {
                out.set(at + 1, kv[i + 1]);
            }
        }
        return out.toArray(new String[0]);
    }

    private static void assertMsg(String msg, JsonObject answer) {
        // A refusal is result 0 with the given msg; both must match.
        assertEquals(0, answer.get("result").getAsInt());
        assertEquals(msg, answer.get("msg").getAsString());
    }

    private JsonObject apply(int uid) {
        // Returns the user's store_applies row, or null when none exists, as the invalid-form test
        // expects.
        return server.store().find("store_applies", "user_id", uid);
    }

    // A call as the app makes it, for the given user.
    private JsonObject api(String mobile, String path, String... params) throws Exception {
        // The token comes first in the query and each value is URL-encoded as UTF-8, while keys
        // are used as given. The request is sent to the server's base URL plus path and its body
        // is parsed as one JSON object.
        StringBuilder q = new StringBuilder("?token=" + token(mobile));
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path + q).openConnection();
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
