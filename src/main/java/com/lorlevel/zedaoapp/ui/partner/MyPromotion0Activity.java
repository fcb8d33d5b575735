/*
 * Shows the partner's invite code, store name, QR code and the user's avatar, and lets the user
 * share an invite page to WeChat. initValue picks the store or service-provider invite endpoint
 * from the "region" extra and registers the WeChat API. getData then fetches a PromotionBean and
 * fills the views. Sharing runs in steps: the share button copies title, description and link from
 * the response and opens PopShare; a chosen item loads and compresses the share image through
 * Glide into data; a Handler message then builds the request for a chat (0) or the timeline (1).
 * shareTitle, shareDesc, shareUrl and data are the state those steps hand to each other.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.PromotionBean;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.PopShare;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 合伙人推广数据（服务商、门店）
 */
public class MyPromotion0Activity extends BaseActivity {


    private ImageView img_qr, img_header;
    private TextView tv_shop_name, tv_promotion_code, tv_share;

    /**
     * Last parsed response, read by the share button and the popup; null until the first reply is
     * parsed.
     */
    PromotionBean dataBean;
    private int region = 0;
    private String url;
    private IWXAPI api;

    private PopShare popShare;
    private String shareDesc;
    private String shareTitle;
    private String shareUrl;
    /**
     * Thumbnail bytes written by the Glide callback and read by the handler for the next share.
     */
    private byte[] data;
    /**
     * Created during activity construction, so it runs on that thread's looper; message code 0
     * sends to a chat, 1 to the timeline, and other codes do nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    wechat(shareTitle, shareDesc, data, shareUrl);
                    break;
                case 1:
                    wechatFriend(shareTitle, shareDesc, data, shareUrl);
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_promotion_0;
    }

    @Override
    protected void initValue() {
        popShare = new PopShare(mContext);
        region = getIntent().getIntExtra("region", 0);
        api = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_ID);
        api.registerApp(Constants.WECHAT_ID);
        // region 1 selects the store invite endpoint; every other value, including the default 0,
        // selects the service-provider one.
        if (region == 1) {
            url = WebUrl.StoreProvider_getInviteInfo;
        } else {
            url = WebUrl.ServiceProvider_getInviteInfo;
        }
    }

    @Override
    protected void initView() {
        initTitle("推广");
        img_qr = $(R.id.img_qr);
        img_header = $(R.id.img_header);
        tv_shop_name = $(R.id.tv_shop_name);
        tv_promotion_code = $(R.id.tv_promotion_code);
        tv_share = $(R.id.tv_share);

        setData();
        addListsner();
        getData();
    }

    private void addListsner() {
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share fields are filled and the popup opened only when the response carries
                // share info, which is what lets onItemClick dereference dataBean without checks.
                if (dataBean != null&&dataBean.getData() != null&&dataBean.getData().getShareInfo()!=null) {
                    shareTitle = dataBean.getData().getShareInfo().getShare_title();
                    shareDesc = dataBean.getData().getShareInfo().getShare_desc();
                    shareUrl = dataBean.getData().getShareInfo().getShare_link();
                    popShare.show(getWindow().getDecorView());
                } else {
                    showToast("数据错误，请退出页面后稍后进入重试");

                }
            }
        });
        popShare.setOnItemClickListener(new PopShare.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item position becomes the handler code: 0 for a chat share, 1 for a timeline
                // share; other positions do nothing.
                switch (position) {
                    case 0:
                        getBytesByUrl(0, dataBean.getData().getShareInfo().getShare_img());
                        break;
                    case 1:
                        getBytesByUrl(1, dataBean.getData().getShareInfo().getShare_img());
                        break;
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    /**
     * type is forwarded as the handler message code. A null iconUrl, or any value not
     * starting with "http", shares the launcher icon instead.
     */
    public void getBytesByUrl(int type, String iconUrl) {
        LogUtils.e(TAG, String.valueOf(iconUrl));
        // A null, empty or relative url fails this test and falls back to the launcher icon as the
        // thumbnail.
        if (iconUrl != null && iconUrl.startsWith("http")) {
            Glide.with(mContext).load(iconUrl)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Starts with a lossless PNG; the loop below runs only if that is larger than
                    // 32768 bytes.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    //	图片大小必须小于32K,需要压缩图片
                    int quality = 100;
                    // Each pass re-encodes as JPEG at quality 100, 90, and so on down to 20. When
                    // quality reaches 10 the loop stops, so the last attempt is at 20 and data can
                    // stay above 32768 bytes if even that is too large.
                    while (bos.toByteArray().length > 32768) {
                        if (quality == 10) {
                            break;
                        }
                        //	重置bos即清空bos
                        bos.reset();
                        //	这里压缩quality%，把压缩后的数据存放到bos中
                        resource.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        //	每次都减少10
                        quality -= 10;
                    }
                    data = bos.toByteArray();
                    // Hands off to the handler, which builds the share request from the fields set
                    // when the button was clicked.
                    handler.sendEmptyMessage(type);
                }
            });
        } else {
            Glide.with(mContext).load(R.mipmap.ic_launcher)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    //	图片大小必须小于32K,需要压缩图片
                    int quality = 100;
                    // Same size loop as the network branch, applied to the launcher icon.
                    while (bos.toByteArray().length > 32768) {
                        if (quality == 10) {
                            break;
                        }
                        //	重置bos即清空bos
                        bos.reset();
                        //	这里压缩quality%，把压缩后的数据存放到bos中
                        resource.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                        //	每次都减少10
                        quality -= 10;
                    }
                    data = bos.toByteArray();
                    handler.sendEmptyMessage(type);
                }
            });
        }
    }

    private void setLoadData(PromotionBean.DataBean.StoreInfoBean dataBean) {
        // The prefix before the code is four characters long, so the span starting at index 4
        // colours only the invite code.
        String format = String.format("推广码：%s", dataBean.getInvite_code());
        SpannableString spannableString = new SpannableString(format);

        // With SPAN_EXCLUSIVE_INCLUSIVE and the end at format.length(), text later inserted at the
        // end would also take the red colour.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red_txt)),
                4, format.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_promotion_code.setText(spannableString);
        tv_shop_name.setText(dataBean.getStore_name());
        ImgLoadUtils.loadImg(mContext, dataBean.getQrcode_url(), img_qr);
        // The avatar comes from the locally stored user, not from this response.
        ImgLoadUtils.loadHeader(mContext, SpUserUtils.getUser().getHead_pic(), img_header);

    }

    private void setData() {

    }

    private void wechat(String title, String desc, byte thumbData[], String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        // 这里填分享的网址
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // 这里填标题
        msg.title = title;
        // 这里填内容
        msg.description = desc;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time plus a suffix gives each request a distinct transaction id.
        req.transaction = System.currentTimeMillis() + "wechat";
        req.message = msg;
        // WXSceneSession sends to a single chat; wechatFriend differs only in using
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private void wechatFriend(String title, String desc, byte thumbData[], String url) {

        WXWebpageObject webpage = new WXWebpageObject();
        // 这里填分享的网址
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        // 这里填标题
        msg.title = title;
        // 这里填内容
        msg.description = desc;
        msg.thumbData = thumbData;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechatFriend";
        req.message = msg;
        // Posts to the WeChat timeline instead of a chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, url)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        Gson gson = new Gson();
                        // dataBean is replaced even when the result code is not SUCCESS, so the
                        // share button then checks that reply's data.
                        dataBean = gson.fromJson(response.body(), PromotionBean.class);
                        if (WebUrl.SUCCESS == dataBean.getResult()) {
                            // getStoreInfo is read only on success; otherwise the views keep their
                            // layout defaults.
                            setLoadData(dataBean.getData().getStoreInfo());
                        } else {
                            showToast(dataBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure dataBean keeps its earlier value, null on the first load, so
                        // the share button shows its error toast.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
