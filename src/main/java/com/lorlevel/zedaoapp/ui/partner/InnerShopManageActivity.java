/*
 * Lists the user's goods shares page by page and lets each entry be cancelled or shared to a
 * WeChat chat. initValue registers the WeChat API and builds the list and adapter; initView binds
 * the views, wires the adapter buttons and refresh/load-more, and fetches page 1 through getData.
 * Sharing runs in three steps: onShare stores the title, description and URL in fields,
 * getBytesByUrl loads a thumbnail with Glide and shrinks it into data, and the handler then passes
 * these fields to wechat. Cancelling asks for confirmation, calls cancelGoodsShare and marks the
 * row's status -1 in place.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ShareHistoryAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.ShareInfoBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class InnerShopManageActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private ShareHistoryAdapter shareHistoryAdapter;
    /**
     * Backing list owned by the adapter; getData and cancel change it in place and then notify the
     * adapter.
     */
    private List<ShareInfoBean.DataBean.ShareListBean> shareInfoListBeen;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set from whether the last successful page was full; it gates the pageNum increment on
     * load-more.
     */
    private boolean hasMore = true;

    private IWXAPI api;
    /**
     * Filled by onShare before the thumbnail loads and read later by the handler, so they hold the
     * entry most recently shared.
     */
    private String shareTitle, shareDesc, shareUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_inner_shop_manage;
    }

    @Override
    protected void initValue() {
        api = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_ID);
        // The app is registered with its id before any sendReq, so that wechat can hand requests
        // to the WeChat client.
        api.registerApp(Constants.WECHAT_ID);
        shareInfoListBeen = new ArrayList<>();
        shareHistoryAdapter = new ShareHistoryAdapter(mContext, shareInfoListBeen);
    }

    @Override
    protected void initView() {
        initTitle("店中店管理");
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        setData();
        addListener();
        getData();
    }

    private void addListener() {
        shareHistoryAdapter.setOnBtnClickListener(new ShareHistoryAdapter.OnBtnClickListener() {
            @Override
            public void onCancel(int position) {
                cancelPre(position);
            }

            @Override
            public void onShare(int position) {
                // The share text is captured now because the thumbnail arrives asynchronously; the
                // handler reads these fields once it does.
                shareTitle = shareInfoListBeen.get(position).getShare_title();
                shareDesc = shareInfoListBeen.get(position).getShare_desc();
                shareUrl = shareInfoListBeen.get(position).getContent_url();
                getBytesByUrl(shareInfoListBeen.get(position).getGoods().getThum_image());
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh goes back to page 1; the old rows are cleared only when that reply
                // arrives.
                pageNum = 1;
                getData();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Only a full previous page advances pageNum; otherwise the spinner closes after
                // 500 ms with no request.
                if (hasMore) {
                    pageNum++;
                    getData();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(shareHistoryAdapter);
    }

    /**
     * Confirmation step: only onCertain goes on to the network call, while cancel and dismiss do
     * nothing.
     */
    private void cancelPre(final int position) {
        RemainDialog remainDialog = new RemainDialog(mContext, "确定取消分享？");
        remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onCertain() {
                cancel(position);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        remainDialog.show();
    }

    private void cancel(final int position) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelGoodsShare)
                .addParam("share_id", shareInfoListBeen.get(position).getShare_id())
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (generalResultBean.getResult() == WebUrl.SUCCESS) {
                            // On success the row is not removed; its status is set to -1 and only
                            // that position is redrawn, using the position captured when the
                            // dialog opened.
                            shareInfoListBeen.get(position).setStatus(-1);
                            shareHistoryAdapter.notifyItemChanged(position);
                            showToast("取消成功");
                        } else {
                            showToast(generalResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsShare)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        // Cleared before the result is checked, so an error reply for page 1
                        // empties the list.
                        if (pageNum == 1) {
                            shareInfoListBeen.clear();
                        }

                        ShareInfoBean shareInfoBean = new Gson().fromJson(response.body(), ShareInfoBean.class);
                        if (shareInfoBean.getResult() == WebUrl.SUCCESS) {
                            if (shareInfoBean.getData() != null && shareInfoBean.getData().getShareList() != null) {
                                // With pageSize 10, a page of 10 rows keeps hasMore true and 4
                                // rows set it false. If the data or its list is missing, hasMore
                                // keeps its previous value.
                                if (shareInfoBean.getData().getShareList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                shareInfoListBeen.addAll(shareInfoBean.getData().getShareList());
                            }

                        } else {
                            showToast(shareInfoBean.getMsg());
                            // Rolls back the load-more increment so the same page is requested
                            // next time; page 1 stays 1.
                            if (pageNum > 1) pageNum--;
                        }
                        shareHistoryAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // On error the list is untouched and pageNum is rolled back the same way.
                        if (pageNum > 1) pageNum--;
                    }
                });
    }


    /**
     * Thumbnail bytes written by the Glide callbacks and read by the handler when it calls wechat.
     */
    private byte[] data;
    /**
     * Built with no Looper argument, so it is bound to the thread that creates the activity, and
     * the Glide callback's message makes wechat run there. Any message triggers a share using the
     * current field values.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wechat(shareTitle, shareDesc, data, shareUrl);
        }
    };

    /**
     * Both branches encode the bitmap the same way and differ only in the image source.
     */
    public void getBytesByUrl(String url) {
        LogUtils.e(TAG, String.valueOf(url));
        // A null url, or anything not starting with "http", falls back to the launcher icon as the
        // thumbnail.
        if (url != null && url.startsWith("http")) {
            Glide.with(mContext).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The first attempt is PNG, whose encoder ignores the quality value, so it is
                    // lossless.
                    resource.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    // quality is the JPEG quality for the next pass. For a PNG over 32768 bytes
                    // the loop re-encodes at 100, 90, 80 and so on, stopping once the result is
                    // 32768 bytes or less, or after the pass at 20 when quality reaches 10. The
                    // last result is kept whatever its size.
                    int quality = 100;
                    // 缩略图超过 32KB 时逐步降低 JPEG 质量
                    while (bytes.toByteArray().length > 32 * 1024 && quality != 10) {
                        bytes.reset();
                        resource.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                        quality -= 10;
                    }
                    data = bytes.toByteArray();
                    // The share is triggered through the handler only after data has been stored.
                    handler.sendEmptyMessage(0);
                }
            });
        } else {
            Glide.with(mContext).load(R.mipmap.ic_launcher).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    resource.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    int quality = 100;
                    // Same shrinking loop as in the network branch, applied to the launcher icon.
                    while (bytes.toByteArray().length > 32 * 1024 && quality != 10) {
                        bytes.reset();
                        resource.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                        quality -= 10;
                    }
                    data = bytes.toByteArray();
                    handler.sendEmptyMessage(0);
                }
            });
        }
    }


    /**
     * 分享到微信
     */
    private void wechat(String title, String text, byte[] img, String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        // Shares a web page link: the card shows title, description and the thumbnail, and opens
        // url when tapped.
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        msg.thumbData = img;
        final SendMessageToWX.Req wreq = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds with a suffix, which tells
        // requests apart.
        wreq.transaction = System.currentTimeMillis() + "wechat";
        wreq.message = msg;
        wreq.scene = SendMessageToWX.Req.WXSceneSession;   // 默认分享到好友
        api.sendReq(wreq);
    }
}
