/*
 * Drives sign-in, registration, password reset and WeChat sign-in through the real screens against
 * the local API server, then checks both the app's saved state and the server's store. Before each
 * test the OkGo client is swapped, by reflection, for a copy whose interceptor records every
 * request and can fail one chosen path. After each test the original client is put back. Tests
 * that fail a path set the failing field between steps, and every sign-in check also scans all
 * requests recorded so far for a password in a URL.
 */
package com.lorlevel.zedaoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.base.lib.utils.SpUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lorlevel.zedaoapp.ui.MainActivity;
import com.lorlevel.zedaoapp.ui.login.BindMobileActivity;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.login.RegisterActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import localapi.Store;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SignInTest extends AppTest {
    /**
     * Filled from OkHttp's call threads and read on the test thread, hence a copy-on-write list;
     * it keeps growing over the whole test, so later checks see every earlier request.
     */
    private final List<Request> sent = new CopyOnWriteArrayList<>();
    /**
     * The client OkGo held before the swap, restored after each test so the next test starts
     * without the interceptor.
     */
    private OkHttpClient plainClient;
    // A path whose requests fail as when the network drops.
    private volatile String failing;

    // Every request that the app sends is noted as OkHttp hands it on.
    @Before
    public void noteRequests() throws Exception {
        // Read before the swap so the interceptor-free client can be restored; the new client is
        // built from it with newBuilder and so keeps its settings.
        plainClient = OkGo.getInstance().getOkHttpClient();
        client(plainClient.newBuilder().addInterceptor(chain -> {
            sent.add(chain.request());
            // Matched on the exact encoded path, so the query string plays no part and a null
            // failing path fails nothing; the IOException is thrown before proceed, so the request
            // is recorded but never reaches the server.
            if (chain.request().url().encodedPath().equals(failing)) {
                throw new IOException("network down");
            }
            return chain.proceed(chain.request());
        }).build());
    }

    @After
    public void plainRequests() throws Exception {
        client(plainClient);
    }

    /**
     * OkGo keeps its client in a private field; setting it directly changes the client for every
     * later request, and a renamed field would make getDeclaredField throw.
     */
    private static void client(OkHttpClient client) throws Exception {
        Field f = OkGo.class.getDeclaredField("okHttpClient");
        f.setAccessible(true);
        f.set(OkGo.getInstance(), client);
    }

    @Test
    public void signingInWithMobileAndPasswordReturnsOkToTheMeTab() {
        // Gives the seeded user a pay password so the last check can show that signing in does not
        // save it in local preferences.
        server.store().find("users", "mobile", MOBILE).addProperty("paypwd", "pay-secret");
        AppHost host = launch(MainActivity.class);
        // Taps the fifth shown tab title inside tl_main; RunApp.tap climbs to the nearest
        // clickable parent, so the tab itself gets the click.
        RunApp.tap(RunApp.view(host, "tl_main/tv_tab_title@4"));
        host.settle();
        host.click(R.id.img_head);
        // Held before signing in because the activity finishes, and its result code can still be
        // read from its shadow afterwards.
        LoginActivity login = host.top(LoginActivity.class);
        signIn(host, MOBILE, PASSWORD);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        host.top(MainActivity.class);
        assertTrue(Constants.isLogin);
        assertEquals(Store.text(server.store().find("users", "mobile", MOBILE), "nickname"),
                ((TextView) RunApp.view(host, "tv_name")).getText().toString());
        assertSignedInAs(MOBILE);
        assertEquals("", SpUtils.getInstance().readStr("paypwd", ""));
    }

    @Test
    public void registeringAndResettingThePasswordBySmsCodeEndSignedIn() {
        AppHost host = launch(LoginActivity.class);
        host.click(R.id.tv_to_register);
        // A number not yet in the store, so registration creates a new user.
        host.type(R.id.et_account, "13700000001");
        host.click(R.id.tv_get_vercode);
        // lastCode reads the code the server last sent to this number, so it must come after the
        // tv_get_vercode click.
        host.type(R.id.et_vercode, server.lastCode("13700000001"));
        host.type(R.id.et_pwd, "green123");
        ((CheckBox) host.find(R.id.cb_agree)).setChecked(true);
        host.click(R.id.tv_ok);
        assertTrue(host.closed());
        assertSignedInAs("13700000001");
        // The server keeps only Store.hash of the password, so the new password is checked through
        // its hash.
        assertEquals(Store.hash("green123"), Store.text(server.store().find("users", "mobile", "13700000001"), "pwd_hash"));

        // A second launch resets the seeded user's password by SMS code, and this flow too must
        // end signed in as that user.
        host = launch(LoginActivity.class);
        host.click(R.id.tv_to_forget_pwd);
        host.type(R.id.et_account, MOBILE);
        host.click(R.id.tv_get_vercode);
        host.type(R.id.et_vercode, server.lastCode(MOBILE));
        host.type(R.id.et_new_pwd, "oolong888");
        host.click(R.id.tv_ok);
        assertTrue(host.closed());
        assertSignedInAs(MOBILE);
        assertEquals(Store.hash("oolong888"), Store.text(server.store().find("users", "mobile", MOBILE), "pwd_hash"));
    }

    @Test
    public void weChatSignInOfANewWeChatUserBindsAMobileBySmsCode() {
        AppHost host = launch(LoginActivity.class);
        ((CheckBox) host.find(R.id.cb_agree)).setChecked(true);
        host.click(R.id.img_login_wechat);
        // A successful answer with a code for which no user in the store is bound, so the app
        // moves on to the bind screen.
        weChatAnswers(host, BaseResp.ErrCode.ERR_OK, "wxcode-tea");
        host.top(BindMobileActivity.class);
        host.type(R.id.et_account, "13700000002");
        host.click(R.id.tv_get_vercode);
        host.type(R.id.et_vercode, server.lastCode("13700000002"));
        host.type(R.id.et_psw, "puer2024");
        host.click(R.id.tv_login);
        assertTrue(host.closed());
        assertSignedInAs("13700000002");
        JsonObject user = server.store().find("users", "mobile", "13700000002");
        // The bound record carries the WeChat identity and nickname as well as the mobile and
        // password typed on the bind screen.
        assertEquals("u_tea", Store.text(user, "unionid"));
        assertEquals("微信用户tea", Store.text(user, "nickname"));
        assertEquals(Store.hash("puer2024"), Store.text(user, "pwd_hash"));
    }

    @Test
    public void weChatAnswersOfABoundUserAndOfACancelSignInOrNot() {
        // Binding the seeded user to this union id lets a later successful answer for
        // wxcode-xiaoze sign in as MOBILE with no bind step.
        server.store().find("users", "mobile", MOBILE).addProperty("unionid", "u_xiaoze");
        AppHost host = launch(LoginActivity.class);
        // A cancelled answer must leave the user on LoginActivity and signed out.
        weChatAnswers(host, BaseResp.ErrCode.ERR_USER_CANCEL, "");
        host.top(LoginActivity.class);
        assertFalse(Constants.isLogin);
        // Failing the user-info request makes an otherwise successful answer stop short of signing
        // in.
        failing = "/sns/userinfo";
        weChatAnswers(host, BaseResp.ErrCode.ERR_OK, "wxcode-xiaoze");
        host.top(LoginActivity.class);
        assertFalse(Constants.isLogin);
        // With the path working again, the same answer signs in and closes the screens.
        failing = null;
        weChatAnswers(host, BaseResp.ErrCode.ERR_OK, "wxcode-xiaoze");
        assertTrue(host.closed());
        assertSignedInAs(MOBILE);
    }

    @Test
    public void signInAndRegisterRefuseBadInput() {
        AppHost host = launch(LoginActivity.class);
        // The refusals below are each shown as a toast and checked in order: agreement not ticked,
        // a 10-digit account, a 5-character password, then a password the server rejects.
        host.type(R.id.et_account, MOBILE);
        host.type(R.id.et_pwd, PASSWORD);
        host.click(R.id.tv_ok);
        assertEquals("请先阅读协议并同意", ShadowToast.getTextOfLatestToast());
        ((CheckBox) host.find(R.id.cb_agree)).setChecked(true);
        host.type(R.id.et_account, "1380000000");
        host.click(R.id.tv_ok);
        assertEquals("账号不符", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_account, MOBILE);
        host.type(R.id.et_pwd, "12345");
        host.click(R.id.tv_ok);
        assertEquals("密码不符", ShadowToast.getTextOfLatestToast());
        host.type(R.id.et_pwd, "wrong-pass");
        host.click(R.id.tv_ok);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        host.top(LoginActivity.class);
        assertFalse(Constants.isLogin);

        host.click(R.id.tv_to_register);
        host.type(R.id.et_account, MOBILE);
        host.click(R.id.tv_get_vercode);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // The taken number is refused before any countdown starts, so the button stays enabled and
        // keeps its click_get label.
        assertTrue(host.find(R.id.tv_get_vercode).isEnabled());
        assertEquals(host.top().getString(R.string.click_get), host.text(R.id.tv_get_vercode));
        host.type(R.id.et_account, "13700000003");
        host.click(R.id.tv_get_vercode);
        String code = server.lastCode("13700000003");
        // Picks a code that cannot match the one sent: 654321 if the real code is 123456,
        // otherwise 123456.
        host.type(R.id.et_vercode, code.equals("123456") ? "654321" : "123456");
        host.type(R.id.et_pwd, "green123");
        ((CheckBox) host.find(R.id.cb_agree)).setChecked(true);
        host.click(R.id.tv_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.top(RegisterActivity.class);
        // A wrong code must leave no user record behind.
        assertNull(server.store().find("users", "mobile", "13700000003"));
    }

    /**
     * Fills the mobile form and ticks the agreement before tapping tv_ok, so only the credentials
     * decide the outcome.
     */
    private static void signIn(AppHost host, String mobile, String pwd) {
        host.type(R.id.et_account, mobile);
        host.type(R.id.et_pwd, pwd);
        ((CheckBox) host.find(R.id.cb_agree)).setChecked(true);
        host.click(R.id.tv_ok);
    }

    // The stored sign-in is a token the server knows for this user.
    private void assertSignedInAs(String mobile) {
        assertTrue(Constants.isLogin);
        // The token saved in preferences must map on the server to the user with this mobile, and
        // the user cached by SpUserUtils must agree.
        JsonObject user = server.store().userByToken(SpUtils.getInstance().readStr("token", ""));
        assertEquals(mobile, Store.text(user, "mobile"));
        assertEquals(mobile, SpUserUtils.getUser().getMobile());
        // the password went in a request body, not in a URL that logs and caches keep
        for (Request r : sent) {
            // queryParameter is null when there is no pwd parameter; the URL is the failure
            // message, so a failure names the request.
            assertNull(r.url().toString(), r.url().queryParameter("pwd"));
        }
    }

    // What the WeChat app sends back after a sign-in request: the SDK's answer, through the SDK's channel, to WXEntryActivity.
    private static void weChatAnswers(AppHost host, int errCode, String code) {
        // Builds the answer the WeChat app would return and stores it in a bundle through the
        // SDK's own toBundle. It then sends it through the SDK's channel to the current activity's
        // package; settle lets the app handle it before the caller checks the result.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The answer goes to the app of the top activity, so a screen must be open when this is
        // called.
        args.targetPkgName = host.top().getPackageName();
        args.bundle = bundle;
        args.launchMode = 0;
        MMessageActV2.send(host.top(), args);
        host.settle();
    }
}
