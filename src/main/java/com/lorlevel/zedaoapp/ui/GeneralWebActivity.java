/*
 * Hosts a bridge WebView that loads the intent's url and lets the page call native handlers named
 * share, pay, open, login and close. Replies to the page go through one stored CallBackFunction,
 * which pay, open and login overwrite and which onActivityResult, mHandler and onPayResult answer
 * later, so a reply reaches whichever request was stored last. Sharing runs from the share handler
 * to a PopShare click, then getBytesByUrl builds a thumbnail, handler receives a message and a
 * WeChat request is sent. Payment goes either to WeChat through api, with outcomes handled as
 * OnPayResultEvent from EventBus, or to Alipay on a worker thread that posts back to mHandler.
 */
package com.lorlevel.zedaoapp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.alipay.sdk.app.PayTask;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.H5OpenPageBean;
import com.lorlevel.zedaoapp.bean.H5PayBean;
import com.lorlevel.zedaoapp.bean.PayResult;
import com.lorlevel.zedaoapp.bean.ShareDataBean;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;
import com.lorlevel.zedaoapp.event.OnRoleChangeEvent;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.ui.sort.ProductListActivity;
import com.lorlevel.zedaoapp.utils.PopShare;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.widget.jsbridge.BridgeHandler;
import com.lorlevel.zedaoapp.widget.jsbridge.BridgeWebView;
import com.lorlevel.zedaoapp.widget.jsbridge.BridgeWebViewClient;
import com.lorlevel.zedaoapp.widget.jsbridge.CallBackFunction;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GeneralWebActivity extends BaseActivity {

    /**
     * Address from the intent's "url" extra; loaded once in initView and passed to isZeDaoUrl to
     * choose the user agent.
     */
    private String url;
    private String title;
    /**
     * Last share payload parsed by the share handler; read by the popup's item clicks and by
     * handler, so a newer share call replaces it even while an older thumbnail is still loading.
     */
    private ShareDataBean dataBean;
    private PopShare popShare;
    private BridgeWebView webView;
    /**
     * Single reply channel to the page: pay, open and login store their function here and later
     * results answer through it. It stays null until one of those handlers has run.
     */
    CallBackFunction callBackFunction;
    private IWXAPI api;
    /**
     * Thumbnail bytes written by the Glide callbacks in getBytesByUrl and read by handler when it
     * builds the WeChat message.
     */
    private byte[] data;
    /**
     * Set the first time a goods-detail page is seen in onLoadResource, so the native detail
     * screen is launched at most once even though that callback fires for every loaded resource.
     */
    private boolean isGoodsInfo = false;

    /**
     * Values of H5PayBean's payment_id; the pay handler has cases only for the WeChat and Alipay
     * values.
     */
    private final int PAY_TYPE_WECHAT = 10;
    private final int PAY_TYPE_ALIPAY = 20;
    private final int PAY_TYPE_TRANSFER = 90;
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     */
    private final int TO_LOGIN = 4096 + 1;
    private final int TO_PAY = 0x9999;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_general_web;
    }

    @Override
    protected void initValue() {
        // Either extra may be absent; the title is replaced by the page's own title once loading
        // finishes.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        popShare = new PopShare(mContext);
        // The WeChat API object is created and registered here, before any share or payment in
        // this activity uses it.
        api = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_ID);
        api.registerApp(Constants.WECHAT_ID);
    }

    @Override
    protected void initView() {
        initTitle(title);
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setDatabaseEnabled(true);

        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置定位的数据库路径
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setDomStorageEnabled(true);

        // Every load goes to the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new MyWbChromeClient());
        // The WebView's default agent is captured once into the static Constants fields, so later
        // instances can restore it after this code has overridden the agent.
        if (!Constants.isGetUA) {
            Constants.WEB_Default_UA = webView.getSettings().getUserAgentString();
            Constants.isGetUA = true;
        }
        // Only hosts passing isZeDaoUrl get the agent string that embeds the stored user token;
        // any other URL gets the captured default agent.
        if (isZeDaoUrl(url)) {
            webView.getSettings().setUserAgentString(String.format("zedao_android;token:%s;verson:207",
                    SpUserUtils.getUser().getToken()));
        } else {
            webView.getSettings().setUserAgentString(Constants.WEB_Default_UA);
        }

        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The page's document title replaces the intent title, and the loading dialog
                // shown before loadUrl is dismissed here.
                initTitle(view.getTitle());
                LoadDialog.dismissLoad();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Checks the WebView's current page URL, not the resource URL, so any resource
                // load on a goods-detail page triggers this. Example: a suffix of "123?from=x"
                // splits at the first non-digit into "123", giving goods_id 123.
                String url1 = view.getUrl();
                if (url1.startsWith(WebUrl.PAGE_HOST + "/#/goodsDetails/id/")) {
                    if(!isGoodsInfo) {
                        isGoodsInfo = true;
                        String goods_id = url1.replace(WebUrl.PAGE_HOST + "/#/goodsDetails/id/", "").split("[^0-9]", 2)[0];
                        // A suffix that does not start with a digit yields an empty id; the method
                        // returns with isGoodsInfo already set, so later resources do not try
                        // again.
                        if (goods_id.isEmpty()) return;
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("goods_id", Integer.parseInt(goods_id));
                        startActivity(intent);
                        // The web screen closes so the native product screen takes its place.
                        finish();
                    }
                } else if (url1.startsWith("https://m.zedaotea.net/#/goodsDetails/id/")){
                    if(!isGoodsInfo) {
                        isGoodsInfo = true;
                        String goods_id = url1.replace("https://m.zedaotea.net/#/goodsDetails/id/", "").split("[^0-9]", 2)[0];
                        if (goods_id.isEmpty()) return;
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("goods_id", Integer.parseInt(goods_id));
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        LogUtils.e(TAG, "Url:" + url);
        // The dialog stays up until onPageFinished dismisses it.
        LoadDialog.showLoad(mContext);
        webView.loadUrl(url);
        webView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e(TAG, "handler = submitFromWeb, data from web = " + data);
                // The payload is kept in dataBean for the popup's item clicks; the page is told
                // code 0 as soon as the popup opens, before any share target is chosen.
                dataBean = new Gson().fromJson(data, ShareDataBean.class);
                popShare.show(getWindow().getDecorView());
                function.onCallBack("{\"code\":0}");
            }

        });
        webView.registerHandler("pay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e(TAG, "handler = submitFromWeb, data from web = " + data);
                callBackFunction = function;
                H5PayBean bean = new Gson().fromJson(data, H5PayBean.class);
                // payment_id 10 sends the WeChat app-pay fields and 20 hands the html field to
                // Alipay as order info; for any other id the stored function gets no reply.
                switch (bean.getData().getPayment_id()) {
                    case PAY_TYPE_WECHAT:
                        payWx(bean.getData().getApppayInfo());
                        break;
                    case PAY_TYPE_ALIPAY:
                        payAlibaba(bean.getData().getHtml());
                        break;
                }
            }
        });
        webView.registerHandler("open", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e(TAG, "handler = submitFromWeb, data from web = " + data);
                callBackFunction = function;
                H5OpenPageBean h5OpenPageBean = new Gson().fromJson(data, H5OpenPageBean.class);
                // jump opens a native or web screen from the parsed data and does not answer the
                // stored function.
                jump(h5OpenPageBean.getData());
            }
        });
        webView.registerHandler("close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e(TAG, "handler = submitFromWeb, data from web =close ");
                // Closes this activity directly; the page gets no reply.
                finish();
            }
        });
        webView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.e(TAG, "handler = submitFromWeb, data from web =close ");
                callBackFunction = function;
                Intent intent = new Intent(mContext, LoginActivity.class);
                // The result comes back to onActivityResult under TO_LOGIN, which answers the
                // stored callBackFunction.
                startActivityForResult(intent, TO_LOGIN);
            }
        });
        popShare.setOnItemClickListener(new PopShare.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 leads to a WeChat chat share and 1 to a timeline share, because the
                // position is passed as the what code through getBytesByUrl to handler.
                switch (position) {
                    case 0:
                        getBytesByUrl(0,dataBean.getData().getImgUrl());
                        break;
                    case 1:
                        getBytesByUrl(1,dataBean.getData().getImgUrl());
                        break;
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_LOGIN:
                // After a successful login the agent is rebuilt with the new token so later
                // requests carry it, and the page receives that token in the reply; other result
                // codes send nothing.
                if(resultCode == Activity.RESULT_OK){
                    webView.getSettings().setUserAgentString(String.format("zedao_android;token:%s;verson:207", SpUserUtils.getUser().getToken()));
                    callBackFunction.onCallBack(String.format("{\"msg\":\"pay\",\"code\":1,\"token\":\"%s\"}", SpUserUtils.getUser().getToken()));
                }
                break;
            case TO_PAY :
                // Both checks test RESULT_OK, so a successful result refreshes the agent and sends
                // the page two replies: first the plain success JSON, then the one with the token.
                if(resultCode == Activity.RESULT_OK){
                    callBackFunction.onCallBack("{\"msg\":\"pay\",\"code\":1}");
                }
                if (resultCode == RESULT_OK) {
                    webView.getSettings().setUserAgentString(String.format("zedao_android;token:%s;verson:207", SpUserUtils.getUser().getToken()));
                    callBackFunction.onCallBack(String.format("{\"msg\":\"pay\",\"code\":1,\"token\":\"%s\"}", SpUserUtils.getUser().getToken()));
                }
                break;
        }
    }

    /**
     * Grants geolocation only to origins passing isZeDaoUrl; the false third argument means the
     * decision is not remembered, so each prompt is decided again.
     */
    private class MyWbChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // 仅对本站赋予权限
            callback.invoke(origin, isZeDaoUrl(origin), false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    /**
     * Runs the WeChat share once a thumbnail is ready, on the looper of the thread that created
     * the activity; what 0 and 1 come from the popup position.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    wechat(dataBean.getData().getTitle(), dataBean.getData().getDesc(), data, dataBean.getData().getUrl());
                    break;
                case 1:
                    wechatFriend(dataBean.getData().getTitle(), dataBean.getData().getDesc(), data, dataBean.getData().getUrl());
                    break;
            }
        }
    };

    /**
     * Matches the host exactly or as a subdomain, ignoring case: if ZeDao_HOST were "h", then "H"
     * and "m.h" pass, but "xh" fails because a dot must come before the suffix. URLs with no
     * parsable host, such as relative ones, return false.
     */
    private boolean isZeDaoUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && (host.equalsIgnoreCase(Constants.ZeDao_HOST)
                || host.toLowerCase().endsWith("." + Constants.ZeDao_HOST.toLowerCase()));
    }

    public void getBytesByUrl(final int what,String url) {
        // URLs that do not start with "http" fall back to the launcher icon, so a missing or
        // non-web image URL still yields a thumbnail.
        if (url != null && url.startsWith("http")) {
            Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Trace: the image is first encoded as PNG. While the result is over 32768
                    // bytes, it is re-encoded as JPEG at quality 100, 90 and so on down to 20, and
                    // the loop stops once options reaches 10. The final bytes can therefore still
                    // exceed 32 KiB.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    int options = 100;
                    while (baos.toByteArray().length > 32 * 1024) {
                        if (options == 10)
                            break;
                        baos.reset();
                        resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        options -= 10;
                    }
                    // The bytes go into the shared data field, and the share is started through
                    // handler with the caller's what code.
                    data = baos.toByteArray();
                    handler.sendEmptyMessage(what);
                }
            });
        } else {
            // Same compression loop, applied to the launcher icon.
            Glide.with(mContext).load(R.mipmap.ic_launcher).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    int options = 100;
                    while (baos.toByteArray().length > 32 * 1024) {
                        if (options == 10)
                            break;
                        baos.reset();
                        resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
                        options -= 10;
                    }
                    data = baos.toByteArray();
                    handler.sendEmptyMessage(what);
                }
            });
        }

    }

    /**
     * Builds a webpage share from title, description and thumbnail; the transaction is the current
     * time plus a tag, and scene 0 is the SDK's chat-session scene.
     */
    private void wechat(String title, String desc, byte[] data, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechat";
        req.message = msg;
        req.scene = 0;
        api.sendReq(req);
    }

    /**
     * Same as wechat except for the tag and scene 1, the SDK's timeline scene.
     */
    private void wechatFriend(String title, String desc, byte[] data, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        msg.thumbData = data;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechatFriend";
        req.message = msg;
        req.scene = 1;
        api.sendReq(req);
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first and closes the activity only when there is none
        // left.
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Maps ctype to a screen: 1 opens the product list by cat_id, 2 the product detail by
     * goods_id, 3 and 9 another GeneralWebActivity with extend as its url, and 4 the product list
     * with the raw goods_ids string. Example: ctype 2 with extend "15" opens the detail screen
     * with goods_id 15.
     */
    private void jump(H5OpenPageBean.DataBean dataBean) {
        Intent intent = null;
        LogUtils.e(TAG, "Ctype：" + dataBean.getCtype());
        try {
            switch (dataBean.getCtype()) {
                case 1:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (dataBean.getExtend() != null && !dataBean.getExtend().equals("")) {
                        intent.putExtra("cat_id", Integer.parseInt(dataBean.getExtend()));
                    }
                    break;
                case 2:
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (dataBean.getExtend() != null && !dataBean.getExtend().equals("")) {
                        intent.putExtra("goods_id", Integer.parseInt(dataBean.getExtend()));
                    }
                    break;
                case 3:
                case 9:
                    // For web pages an empty extend leaves intent null, so nothing opens; the
                    // other types still open, just without the extra.
                    if (dataBean.getExtend() != null && !dataBean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", dataBean.getName());
                        intent.putExtra("url", dataBean.getExtend());
                    }
                    break;
                case 4:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (dataBean.getExtend() != null && !dataBean.getExtend().equals("")) {
                        intent.putExtra("goods_ids", dataBean.getExtend());
                    }
                    break;
            }
        } catch (Exception e) {
            // A non-numeric extend for type 1 or 2 makes parseInt throw and lands here, so nothing
            // opens.
            intent = null;
        }
        // An unknown ctype also leaves intent null.
        if (intent != null)
            startActivity(intent);
    }

    private void payWx(H5PayBean.DataBean.ApppayInfoBean data) {
        // Records 1 in the shared Constants.payTargetType before sending; this activity reacts to
        // payment outcomes in onPayResult.
        Constants.payTargetType = 1;
        PayReq request = new PayReq();
        request.appId = Constants.WECHAT_ID;
        request.partnerId = data.getPartnerid();
        request.prepayId = data.getPrepayid();
        request.nonceStr = data.getNoncestr();
        // The numeric timestamp becomes a string by concatenation, because PayReq's field is a
        // string.
        request.timeStamp = data.getTimestamp() + "";
        request.packageValue = data.getPackageX();
        request.sign = data.getSign();
        request.extData = "Svip Pay";
        api.sendReq(request);
    }

    /**
     * Receives Alipay result maps from the thread started in payAlibaba; what 1 equals
     * SDK_PAY_FLAG. As a field initialiser it binds to the looper of the thread that constructs
     * the activity.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Any status other than 9000 shows the cancel toast and sends no reply to the
                    // page.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        callBackFunction.onCallBack("{\"msg\":\"pay\",\"code\":1}");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        showToast(R.string.cancel);
                    }
                    break;
            }
        }
    };
    private final int SDK_PAY_FLAG = 1;

    /**
     * The worker hands its result map to mHandler with what set to SDK_PAY_FLAG, so the reply to
     * the page is sent from mHandler's thread.
     */
    private void payAlibaba(final String orderInfo) {
        // 必须异步调用
        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(GeneralWebActivity.this);
                // payV2 blocks until the Alipay flow ends; the true argument asks the SDK to show
                // its loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtils.e(TAG, result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

        };

        payThread.start();
    }

    @Subscribe
    public void onPayResult(OnPayResultEvent event) {
        // Code 0 posts OnRoleChangeEvent and replies success to the stored callBackFunction; -1
        // and -2 only show a toast, and other codes are ignored.
        switch (event.resultCode) {
            case 0:
                EventBus.getDefault().post(new OnRoleChangeEvent());
                callBackFunction.onCallBack("{\"msg\":\"pay\",\"code\":1}");
                break;
            case -1:
                showToast("支付失败");
                break;
            case -2:
                showToast(R.string.cancel);
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();

        // Pairs with the unregister in onDestroy; until this runs, onPayResult receives nothing.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching the activity while it is
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
