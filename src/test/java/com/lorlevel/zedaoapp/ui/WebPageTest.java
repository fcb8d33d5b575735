/*
 * Tests the general web screen and its JavaScript bridge: the user agent that carries the sign-in
 * token, the share, close, pay and login handlers, and goods links that open the native goods
 * page. A handler is invoked through the bridge object Robolectric records on the web view. Its
 * answer is read back from the last script the screen evaluated, so call and answer together trace
 * one round trip of the page. PayTask's result is set inside a test and cleared after each one.
 */
package com.lorlevel.zedaoapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.lorlevel.zedaoapp.AppHost;
import com.lorlevel.zedaoapp.AppTest;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lorlevel.zedaoapp.widget.jsbridge.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class WebPageTest extends AppTest {

    /**
     * host.top fails unless the web screen is on top, so every bridge call also checks which
     * screen is showing.
     */
    static BridgeWebView webView(AppHost host) {
        return (BridgeWebView) host.top(GeneralWebActivity.class).findViewById(R.id.webView);
    }

    // Calls a bridge handler as the page's script does; returns the answer the page's callback then gets, or null.
    static String call(AppHost host, String handler, String json) {
        // The handler name, its JSON and a callback id are passed as the page's script passes
        // them. Settling lets the handler and any request it starts finish before the answer is
        // read.
        BridgeWebView web = webView(host);
        ((BridgeWebView.JsBridge) shadowOf(web).getJavascriptInterface(BridgeWebView.BRIDGE_NAME)).callHandler(handler, json, "cb_1");
        host.settle();
        return answer(web);
    }

    /**
     * Returns null when no script has been evaluated or the last one is not a callback, so a
     * handler that answers later reads as null.
     */
    static String answer(BridgeWebView web) {
        String js = shadowOf(web).getLastEvaluatedJavascript();
        if (js == null || !js.contains("_onCallBack(")) {
            return null;
        }
        try {
            // The arguments run from just past _onCallBack( (12 characters) to the last );}) and
            // are wrapped in brackets to parse as a JSON array. Element 1 is the answer; a missing
            // or malformed pair fails the test.
            String args = js.substring(js.indexOf("_onCallBack(") + 12, js.lastIndexOf(");})"));
            return new JSONArray("[" + args + "]").getString(1);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the web screen with a fixed title on a page of the local test server.
     */
    private AppHost open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class);
        return launch(intent.putExtra("title", "页面").putExtra("url", server.baseUrl() + path));
    }

    /**
     * Clears the PayTask result so a paid outcome set by one test cannot reach the next.
     */
    @After
    public void unpaid() {
        PayTask.setResultForTest(null);
    }

    @Test
    public void homeBannerPageCarriesTheTokenAndAnswersShareAndClose() {
        // Signing in first puts the token into the user agent checked below.
        signIn();
        AppHost host = launch(MainActivity.class);
        Steps.tap(host, Steps.page(host, (ViewPager) host.find(R.id.vp_ban), 2));
        BridgeWebView web = webView(host);
        assertEquals("春茶节", host.text(R.id.tv_title));
        assertEquals(server.baseUrl() + "/page/spring_tea.html", shadowOf(web).getLastLoadedUrl());
        // The agent joins a fixed prefix, the signed-in token and a version field with semicolons.
        assertEquals("zedao_android;token:" + SpUserUtils.getUser().getToken() + ";verson:207",
                web.getSettings().getUserAgentString());

        // No image: the launcher icon is the thumbnail.
        String share = "{\"data\":{\"title\":\"春茶节\",\"desc\":\"满99包邮\",\"imgUrl\":\"\",\"url\":\""
                + server.baseUrl() + "/page/spring_tea.html\"}}";
        // Share answers code 0 at once, then shows its targets as a list, which the next step
        // searches by text.
        assertEquals("{\"code\":0}", call(host, "share", share));
        View wechat = Steps.row(host, R.id.rv_item, "微信");
        assertTrue(wechat.isShown());
        Steps.tap(host, wechat);
        // Tapping a target closes the list. The share request is sent asynchronously, so the test
        // polls the share SDK's log tag for a sendReq entry for up to 15 s.
        assertFalse(wechat.isShown());
        host.waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(log -> log.msg.startsWith("sendReq")), 15000);

        // Close finishes the web screen and leaves the main screen on top.
        call(host, "close", "{}");
        host.top(MainActivity.class);
    }

    @Test
    public void payByAlipayStaysUnpaidUnlessPaidAndWechatPayWaitsForWechat() {
        AppHost host = open("/page/spring_tea.html");
        String alipay = "{\"data\":{\"payment_id\":20,\"html\":\"app_id=1&biz_content=order\"}}";
        // The toast count is taken first, so the wait can tell a new toast from one shown earlier.
        int toasts = ShadowToast.shownToastCount();
        // With no PayTask result set, the screen only toasts and the page gets no callback.
        call(host, "pay", alipay);
        host.waitFor(() -> ShadowToast.shownToastCount() > toasts, 15000);
        assertNull(answer(webView(host)));
        assertEquals("取消", ShadowToast.getTextOfLatestToast());
        // With resultStatus 9000 the same call answers the page with code 1.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        call(host, "pay", alipay);
        host.waitFor(() -> answer(webView(host)) != null, 15000);
        assertEquals("{\"msg\":\"pay\",\"code\":1}", answer(webView(host)));

        AppHost other = open("/page/tea_school.html");
        String wechat = "{\"data\":{\"payment_id\":10,\"apppayInfo\":{\"partnerid\":\"1900000109\",\"prepayid\":\"wx2014\","
                + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"package\":\"Sign=WXPay\",\"sign\":\"C380BEC2\"}}}";
        // Pay with app pay info answers nothing at once and sets the pay target type to 1. In this
        // run it starts no outside activity, and the result arrives later as an OnPayResultEvent.
        assertNull(call(other, "pay", wechat));
        assertEquals(1, Constants.payTargetType);
        assertTrue(other.outside.isEmpty());
        // Result -1 shows a failure toast. Result 0 then makes the screen answer the page with
        // code 1.
        EventBus.getDefault().post(new OnPayResultEvent(-1));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new OnPayResultEvent(0));
        other.settle();
        assertEquals("{\"msg\":\"pay\",\"code\":1}", answer(webView(other)));
    }

    @Test
    public void signInFromThePageAnswersWithTheTokenAndOtherHostsGetThePlainAgent() {
        AppHost host = open("/page/tea_school.html");
        // Login answers nothing at first and opens the login screen; once the sign-in succeeds,
        // the page's callback gets the token.
        assertNull(call(host, "login", "{}"));
        host.top(LoginActivity.class);
        host.type(R.id.et_account, MOBILE);
        host.type(R.id.et_pwd, PASSWORD);
        host.find(R.id.cb_agree).performClick();
        host.click(R.id.tv_ok);
        BridgeWebView web = webView(host);
        String token = SpUserUtils.getUser().getToken();
        // The stored user for the new token must have the typed mobile, which ties the answer to
        // this sign-in.
        assertEquals(MOBILE, server.store().userByToken(token).get("mobile").getAsString());
        assertEquals("{\"msg\":\"pay\",\"code\":1,\"token\":\"" + token + "\"}", answer(web));
        // The web view's agent now carries the new token without the page being reopened.
        assertTrue(web.getSettings().getUserAgentString().contains("token:" + token));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class);
        AppHost foreign = launch(intent.putExtra("title", "外部").putExtra("url", "https://www.example.org/"));
        // A page on another host gets the default agent.
        assertEquals(Constants.WEB_Default_UA, webView(foreign).getSettings().getUserAgentString());
        // The default agent is expected even when the app's host name appears only in the query
        // string.
        AppHost naming = launch(intent.putExtra("url", "https://www.example.org/?from=" + Constants.ZeDao_HOST));
        assertEquals(Constants.WEB_Default_UA, webView(naming).getSettings().getUserAgentString());
    }

    @Test
    public void goodsDetailLinksOpenTheGoodsPage() {
        AppHost host = open("/page/spring_tea.html");
        BridgeWebView web = webView(host);
        // Robolectric loads no resources, so the test sets the goods route and then fires
        // onLoadResource itself. The screen is expected to read goods id 3 from the route.
        web.loadUrl(WebUrl.PAGE_HOST + "/#/goodsDetails/id/3");
        shadowOf(web).getWebViewClient().onLoadResource(web, server.baseUrl() + "/img/goods3.png");
        host.settle();
        assertEquals(3, host.top(ProductDetailActivity.class).getIntent().getIntExtra("goods_id", 0));
        // Back from the goods page leaves nothing open in this host, so the web screen did not
        // stay beneath it.
        host.back();
        assertTrue(host.closed());

        AppHost shared = open("/page/spring_tea.html");
        web = webView(shared);
        // A share query after the route must not stop the id from being read.
        web.loadUrl(WebUrl.PAGE_HOST + "/#/goodsDetails/id/3?from=share");
        shadowOf(web).getWebViewClient().onLoadResource(web, server.baseUrl() + "/img/goods3.png");
        shared.settle();
        assertEquals(3, shared.top(ProductDetailActivity.class).getIntent().getIntExtra("goods_id", 0));
    }
}
