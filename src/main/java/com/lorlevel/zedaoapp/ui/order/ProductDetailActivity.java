/*
 * Shows one product as a three-page screen (goods summary, web detail page, paged comments) and
 * drives the cart, buy-now, favourite, coupon and WeChat share actions for it. initValue builds
 * the lists and adapters, then initView inflates the three pages, wires listeners and starts four
 * requests in parallel: goods info, recommendations, a three-item comment preview and the first
 * page of full comments. The goods-info response is kept in productDetailBean, and most click
 * handlers read it later, so several actions refuse to run until it has arrived. Choosing another
 * spec or logging in refetches the data for the current goodsId. Sharing passes its title,
 * description, link and thumbnail bytes through fields to a main-thread Handler.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.lib.utils.DimenUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.App;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.AssessAdapter;
import com.lorlevel.zedaoapp.adapter.CommentAdapter;
import com.lorlevel.zedaoapp.adapter.CouponTxtAdapter;
import com.lorlevel.zedaoapp.adapter.ProductDetailImgAdapter;
import com.lorlevel.zedaoapp.adapter.RightPopAdapter;
import com.lorlevel.zedaoapp.adapter.TagAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AssessBean;
import com.lorlevel.zedaoapp.bean.CouponBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GetShareInfoBean;
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.bean.OrderTabBean;
import com.lorlevel.zedaoapp.bean.PopItemBean;
import com.lorlevel.zedaoapp.bean.ProductDetailBean;
import com.lorlevel.zedaoapp.bean.RecomandGoodsBean;
import com.lorlevel.zedaoapp.bean.YSTokenBean;
import com.lorlevel.zedaoapp.event.OnAddCartEvent;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.ImgScanActivity;
import com.lorlevel.zedaoapp.ui.VideoActivity;
import com.lorlevel.zedaoapp.ui.cart.AllCommentActivity;
import com.lorlevel.zedaoapp.ui.cart.CartActivity;
import com.lorlevel.zedaoapp.ui.cart.CommentDetailActivity;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.me.CollectionActivity;
import com.lorlevel.zedaoapp.ui.me.MsgActivity;
import com.lorlevel.zedaoapp.ui.me.RealPlayActivity;
import com.lorlevel.zedaoapp.ui.me.ScanHistoryActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.PopCoupon;
import com.lorlevel.zedaoapp.utils.PopSetShareInfo;
import com.lorlevel.zedaoapp.utils.PopShare;
import com.lorlevel.zedaoapp.utils.SetNumDialog;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lorlevel.zedaoapp.widget.flowtag.FlowTagLayout;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each request callback in this activity updates views directly, so it relies on the HTTP helper
 * delivering callbacks on the UI thread.
 */
public class ProductDetailActivity extends BaseActivity {
    private TextView tv_left;
    private TextView tv_title;
    private TextView tv_right_share;
    private TextView tv_right_more;

    private CommonTabLayout ctl_title;
    private ViewPager vp_container;

    /**
     * Starts as the "goods_id" extra (0 if absent) and is replaced when the user taps a different
     * spec tag, so every later request uses the goods id currently on screen.
     */
    private int goodsId;
    /**
     * Quantity sent with add-to-cart and buy-now; setLoadData resets it to 1 for each load, and
     * the stepper and number dialog keep it between MIN and 99999.
     */
    private int goodsNum = 1;
    /**
     * Tab labels for the three pages; their order must match the order in which setData adds pages
     * to views (goods, detail, comment).
     */
    private String[] titles = {"商品", "详情", "评论"};
    /**
     * Pages of vp_container, filled once in setData; index 1 is the web detail page that the
     * pull-up gesture on the goods page jumps to.
     */
    private List<View> views;
    private ArrayList<CustomTabEntity> tabs;

    /**
     * Spec options of the current product, shared with tagAdapter; an entry whose selected flag is
     * 1 is the spec already shown.
     */
    private List<ProductDetailBean.DataBean.SpecInfoBean.GroupBean> formatBeen;
    private TagAdapter tagAdapter;

    private TextView tv_online_service;
    private TextView tv_collect;
    private TextView tv_to_cart;
    private TextView tv_add_to_cart;
    private TextView tv_to_pay;

    /**
     * Last parsed goods-info response; it stays null until getData succeeds, which is why share,
     * comment and favourite handlers check it first.
     */
    private ProductDetailBean productDetailBean;

    private RadioButton rb_all;
    private RadioButton rb_good;
    private RadioButton rb_middle;
    private RadioButton rb_bad;


    private TextView tv_banner_img_no;
    private ViewPager vp_banner;
    private SmartRefreshLayout srl_root;
    private LinearLayout llt_format;
    private FlowTagLayout flt_tag;
    private TextView tv_intro;
    private TextView tv_origin_addr;
    private TextView tv_param;
    private TextView tv_sale_num;
    private TextView tv_price;
    private TextView tv_shop_price;
    private TextView tv_format_name;
    private TextView tv_svip_price;
    private TextView tv_decrease;
    private TextView tv_num;
    private TextView tv_increase;
    private TextView tv_freight_remain;
    private TextView tv_send_to_addr;
    private TextView tv_comment_num;
    private TextView tv_praise_percent;
    private TextView tv_comment_count;
    private RecyclerView rv_comments;
    private LinearLayout llt_to_comment;
    private TextView tv_act_title;
    private TextView tv_act_content;
    private ProductDetailImgAdapter productDetailImgAdapter;
    private List<View> viewImgs;

    private LinearLayout llt_coupon;
    private TextView tv_signal_for_new_user;
    private RecyclerView rv_coupon_txt;
    /**
     * Two lists filled from the same coupon data: this one feeds the horizontal coupon strip, and
     * couponBeen feeds the popup, where a received flag is changed in place.
     */
    private ArrayList<CouponBean> couponTxtBeen;
    private ArrayList<CouponBean> couponBeen;
    private CouponTxtAdapter couponTxtAdapter;
    private PopCoupon popCoupon;
    private LinearLayout llt_act;
    private LinearLayout llt_sale_limit;
    private TextView tv_sale_limit;
    private LinearLayout llt_sale_start_limit;
    private TextView tv_sale_start_limit;

    /**
     * Adapter for the recommendation pager; each of its pages holds up to three recommended goods,
     * built by initRec.
     */
    private ProductDetailImgAdapter recAdapter;
    private List<RecomandGoodsBean.DataBean> reGoodsBeen;
    private List<View> recViews;
    private ViewPager vp_recom;
    private RadioGroup rg_rec_dot;

    /**
     * Adapter for the short comment preview on the goods page, fed by getComment with a fixed page
     * of three.
     */
    private AssessAdapter assessAdapter;
    private List<AssessBean.DataBean.CommentListBean> assessBeen;
    private AssessBean assessBean;

    /**
     * Adapter for the full comment list on the comment tab, fed page by page by getALlComment into
     * assessAllBeen.
     */
    private CommentAdapter commentAdapter;
    private List<AssessBean.DataBean.CommentListBean> assessAllBeen;
    private AssessBean assessAllBean;

    private TextView tv_store_count;
    private LinearLayout llt_shop;
    private ImageView img_shop_logo;
    private TextView tv_to_store;
    private SmartRefreshLayout srl_list;
    private ImageView img_svip;

    private SetNumDialog setNumDialog;
    /**
     * Lowest quantity the stepper and number dialog accept; setLoadData sets it back to 1 on every
     * load.
     */
    private int MIN = 1;

    private RecyclerView rv_comment;
    private TextView tv_user_comment_num;

    /**
     * Paging state for the comment tab: pageNum is 1-based, pageSize is the requested page length,
     * and hasMore goes false once a page returns fewer than pageSize items.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;
    private RadioGroup rg_comment_sort;
    private int lastVideoSeek = 0;
    /**
     * Comment filter sent as comment_type: 1 all, 2 good, 3 middle, 4 bad, matching the radio
     * buttons set in the sort listener.
     */
    private int comment_type = 1;

    private RightPopAdapter rightPopAdapter;
    /**
     * Built lazily on the first tap of the more button and reused afterwards.
     */
    PopupWindow groupPop;
    private List<PopItemBean> groupBeen;


    /**
     * Request codes for startActivityForResult; onActivityResult handles TO_ORDER and
     * TO_COMMODITY, while a login result is picked up through the login event instead.
     */
    private final int TO_LOGIN = 4097;
    private final int TO_ORDER = 4099;
    private final int TO_COMMODITY = 4098;


    //======================微信好友分享====================
    private IWXAPI api;

    /**
     * Share payload read by the Handler when it sends the WeChat request; preShare, getShareInfo,
     * shopShare and submitShare overwrite these before the thumbnail is loaded.
     */
    private String shareDesc;
    private String shareTitle;
    private String shareImgUrl;
    private String shareUrl;


    private VideoView vv_video;
    private ImageView iv_camera;
    private ImageView iv_camera2;

    private WebView webView;


    /**
     * Compressed thumbnail produced by getBytesByUrl and read by the Handler right after it is
     * posted; each share overwrites it.
     */
    private byte[] data;

    /**
     * Index of the visible top-level page, kept in step with both the tab bar and the pager
     * listeners.
     */
    private int viewPageIndex = 0;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Builds every list and adapter before any view exists, so setData can attach them and the
     * response callbacks can clear and refill the same list instances that the adapters hold.
     */
    @Override
    protected void initValue() {
        Intent intent = getIntent();
        // A missing extra gives 0, which is then sent as goods_id to every request.
        goodsId = intent.getIntExtra("goods_id", 0);
        views = new ArrayList<>();
        reGoodsBeen = new ArrayList<>();


        tabs = new ArrayList<>();
        viewImgs = new ArrayList<>();

        couponTxtBeen = new ArrayList<>();
        couponBeen = new ArrayList<>();
        popCoupon = new PopCoupon(mContext);
        couponTxtAdapter = new CouponTxtAdapter(mContext, couponTxtBeen);

        // Both icon ids are the launcher icon because the tab layout needs selected and unselected
        // icons for each entry.
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new OrderTabBean(titles[i], R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        }

        formatBeen = new ArrayList<>();

        tagAdapter = new TagAdapter(mContext, formatBeen);
        productDetailImgAdapter = new ProductDetailImgAdapter(viewImgs);
        assessBeen = new ArrayList<>();
        assessAdapter = new AssessAdapter(mContext, assessBeen);

        assessAllBeen = new ArrayList<>();
        commentAdapter = new CommentAdapter(mContext, assessAllBeen);

        // The number dialog is created once and reused; its confirm callback is wired in
        // addListener.
        setNumDialog = new SetNumDialog(mContext);
        recViews = new ArrayList<>();
        recAdapter = new ProductDetailImgAdapter(recViews);

    }

    /**
     * Inflates the goods summary page and stores its child views in fields; setLoadData, setData
     * and addListener all use these fields, so this must run before any of them.
     */
    private View getGoodsView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_goods, null);
        vp_banner = view.findViewById(R.id.vp_banner);

        tv_banner_img_no = view.findViewById(R.id.tv_banner_img_no);

        srl_root = view.findViewById(R.id.srl_root);

        llt_coupon = view.findViewById(R.id.llt_coupon);
        rv_coupon_txt = view.findViewById(R.id.rv_coupon_txt);

        llt_act = view.findViewById(R.id.llt_act);
        tv_act_title = view.findViewById(R.id.tv_act_title);
        tv_act_content = view.findViewById(R.id.tv_act_content);

        llt_format = view.findViewById(R.id.llt_format);
        flt_tag = view.findViewById(R.id.flt_tag);
        tv_intro = view.findViewById(R.id.tv_intro);
        tv_origin_addr = view.findViewById(R.id.tv_origin_addr);
        tv_signal_for_new_user = view.findViewById(R.id.tv_signal_for_new_user);


        tv_param = view.findViewById(R.id.tv_param);
        tv_sale_num = view.findViewById(R.id.tv_sale_num);
        tv_price = view.findViewById(R.id.tv_price);
        tv_shop_price = view.findViewById(R.id.tv_shop_price);
        img_svip = view.findViewById(R.id.img_svip);
        tv_format_name = view.findViewById(R.id.tv_format_name);
        tv_svip_price = view.findViewById(R.id.tv_svip_price);

        tv_decrease = view.findViewById(R.id.tv_decrease);
        tv_num = view.findViewById(R.id.tv_num);
        tv_increase = view.findViewById(R.id.tv_increase);

        tv_freight_remain = view.findViewById(R.id.tv_freight_remain);
        tv_send_to_addr = view.findViewById(R.id.tv_send_to_addr);

        tv_comment_num = view.findViewById(R.id.tv_comment_num);
        tv_praise_percent = view.findViewById(R.id.tv_praise_percent);
        tv_comment_count = view.findViewById(R.id.tv_comment_count);
        rv_comments = view.findViewById(R.id.rv_comments);

        llt_sale_limit = view.findViewById(R.id.llt_sale_limit);
        tv_sale_limit = view.findViewById(R.id.tv_sale_limit);

        llt_sale_start_limit = view.findViewById(R.id.llt_sale_start_limit);
        tv_sale_start_limit = view.findViewById(R.id.tv_sale_start_limit);

        tv_store_count = view.findViewById(R.id.tv_store_count);

        //===========================店铺
        llt_shop = view.findViewById(R.id.llt_shop);
        img_shop_logo = view.findViewById(R.id.img_shop_logo);
        tv_to_store = view.findViewById(R.id.tv_to_store);

        // =================== 推荐
        llt_recommand = view.findViewById(R.id.llt_recommand);
        vp_recom = view.findViewById(R.id.vp_recom);
        rg_rec_dot = view.findViewById(R.id.rg_rec_dot);

        llt_to_comment = view.findViewById(R.id.llt_to_comment);


        return view;
    }


    /**
     * Inflates the detail page and configures its WebView at once, because loadWeb later loads the
     * goods content URL into it.
     */
    private View getDetailView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_detail, null);
        webView = view.findViewById(R.id.wv_detail);
        initWeb();

        return view;
    }


    /**
     * Sets up the detail WebView: JavaScript on, mixed http/https content allowed, UTF-8 default
     * encoding, single-column layout and no scrollbars, so server-built detail HTML fits the
     * screen width.
     */
    protected void initWeb() {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//设置8种字体大小，NORMAL为正常字体

        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);

        // Only the URL logging in shouldOverrideUrlLoading adds behaviour; the page-start and
        // page-finish overrides just defer to the default client.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                LogUtils.e(TAG, url);
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

    }


    /**
     * Loads the goods detail page only when the server gave a real address, so the WebView is left
     * empty rather than pointed at a blank or placeholder value.
     */
    private void loadWeb(String url) {
        // Besides null and empty text, the literal text "null" is rejected, which is how a missing
        // URL can arrive once a server null is serialised as a string.
        if (!TextUtils.isEmpty(url) && !url.equals("") && !url.equals("null")) {
            LogUtils.e(TAG, url);
            webView.loadUrl(url);


        }


    }


    /**
     * Inflates the comment tab and attaches the full-comment adapter at once; the refresh,
     * load-more and filter listeners for it are added in addListener.
     */
    private View getCommentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.product_comment, null);
        rv_comment = view.findViewById(R.id.rv_comment);
        tv_user_comment_num = view.findViewById(R.id.tv_user_comment_num);

        srl_list = view.findViewById(R.id.srl_list);

        rg_comment_sort = view.findViewById(R.id.rg_comment_sort);
        rb_all = view.findViewById(R.id.rb_all);
        rb_good = view.findViewById(R.id.rb_good);
        rb_middle = view.findViewById(R.id.rb_middle);
        rb_bad = view.findViewById(R.id.rb_bad);


        rv_comment.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comment.setAdapter(commentAdapter);


        return view;
    }

    /**
     * Order matters here: initTitle creates the WeChat API and title views, setData inflates pages
     * and attaches adapters, addListener needs the views from setData, and only then are the four
     * requests started.
     */
    @Override
    protected void initView() {
        initTitle();
        ctl_title = $(R.id.ctl_title);
        vp_container = $(R.id.vp_container);
        tv_online_service = $(R.id.tv_online_service);
        tv_collect = $(R.id.tv_collect);
        tv_to_cart = $(R.id.tv_to_cart);
        tv_add_to_cart = $(R.id.tv_add_to_cart);
        tv_to_pay = $(R.id.tv_to_pay);

        vv_video = $(R.id.vv_video);
        iv_camera = $(R.id.iv_camera);
        iv_camera2 = $(R.id.iv_camera2);

        // Must precede addListener, because listeners are set on fields such as srl_root, flt_tag,
        // srl_list and rg_comment_sort that are assigned only while the pages are inflated here.
        setData();
        addListener();
        // These four requests run at the same time; each shows the shared loading dialog and
        // dismisses it on completion, so the dialog may close before every response has arrived.
        getData();
        getRecommendList2();
        getComment();
        getALlComment();


    }

    /**
     * Inflates the three pages into views in tab order and attaches every adapter created in
     * initValue to its view.
     */
    private void setData() {
        ctl_title.setTabData(tabs);

        views.add(getGoodsView());
        views.add(getDetailView());
        views.add(getCommentView());


        flt_tag.setAdapter(tagAdapter);

        // A fresh ProductDetailImgAdapter instance serves the top-level pager; the same adapter
        // class also drives the banner and the recommendation pager over their own view lists.
        ProductDetailImgAdapter adapter = new ProductDetailImgAdapter(views);
        vp_container.setAdapter(adapter);

        vp_recom.setAdapter(recAdapter);
        vp_banner.setAdapter(productDetailImgAdapter);

        rv_coupon_txt.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_coupon_txt.setAdapter(couponTxtAdapter);

        rv_comments.setLayoutManager(new LinearLayoutManager(mContext));
        rv_comments.setAdapter(assessAdapter);


    }

    private LinearLayout llt_recommand;

    /**
     * Fills the goods page from productDetailBean after a successful getData; it is called again
     * for each reload (spec change or login), so every optional section sets its visibility in
     * both directions instead of assuming a fresh layout.
     */
    private void setLoadData() {
        // Rebuilds the banner pages first so the image counter and pager match the new image list
        // before the rest of the page is filled.
        initBanner();
        loadWeb(productDetailBean.getData().getGoodsInfo().getContent_url());
        tv_intro.setText(productDetailBean.getData().getGoodsInfo().getGoods_name());
        tv_origin_addr.setText("产地：" + productDetailBean.getData().getGoodsInfo().getOrigin_name());
        tv_send_to_addr.setText(productDetailBean.getData().getDeliveryInfo().getDelivery_to());

        // An is_new_user value of exactly 1 shows the new-user badge; any other value hides it.
        if (productDetailBean.getData().getGoodsInfo().getIs_new_user() == 1) {
            tv_signal_for_new_user.setVisibility(View.VISIBLE);
        } else {
            tv_signal_for_new_user.setVisibility(View.GONE);
        }


        //优惠券
        if (productDetailBean.getData().getCoupon_info() != null && productDetailBean.getData().getCoupon_info().size() > 0) {
            llt_coupon.setVisibility(View.VISIBLE);
            // Both lists are cleared before refilling, so reloading for another spec never piles
            // up coupons from the previous product.
            couponTxtBeen.clear();
            couponBeen.clear();
            couponTxtBeen.addAll(productDetailBean.getData().getCoupon_info());
            couponBeen.addAll(productDetailBean.getData().getCoupon_info());
            couponTxtAdapter.notifyDataSetChanged();

        } else {
            llt_coupon.setVisibility(View.GONE);
        }


        //活动
        if (productDetailBean.getData().getActivity_info() != null && productDetailBean.getData().getActivity_info().getData() != null && productDetailBean.getData().getActivity_info().getData().size() > 0) {
            llt_act.setVisibility(View.VISIBLE);
            // Only the first activity entry is shown even if the server sends several.
            tv_act_title.setText(productDetailBean.getData().getActivity_info().getData().get(0).getTitle());
            tv_act_content.setText(productDetailBean.getData().getActivity_info().getData().get(0).getContent());
        } else {
            llt_act.setVisibility(View.GONE);
        }


        // A limit of 0 or below means no limit and hides the row; for example 3 shows the row with
        // 3 in the text.
        if (productDetailBean.getData().getGoodsInfo().getLimit_buy() <= 0) {
            llt_sale_limit.setVisibility(View.GONE);
        } else {
            llt_sale_limit.setVisibility(View.VISIBLE);
            tv_sale_limit.setText(String.format("该商品限购%d件", productDetailBean.getData().getGoodsInfo().getLimit_buy()));
        }


        // Quantity and MIN are reset for each load; the min_buy and max_buy values below change
        // only the notice text, not these two fields.
        MIN = 1;
        goodsNum = 1;
        tv_num.setText(String.valueOf(goodsNum));
        //购买限制
        if (productDetailBean.getData().getGoodsInfo().getMin_buy() == 1 && productDetailBean.getData().getGoodsInfo().getMax_buy() == 1) {
            // min_buy 1 with max_buy 1 gives the single-item notice; this branch is tested first
            // because the later branches would otherwise classify it as a plain maximum of 1.
            llt_sale_start_limit.setVisibility(View.VISIBLE);
            tv_sale_start_limit.setText("该商品单次最多购买1件");

        } else if (productDetailBean.getData().getGoodsInfo().getMin_buy() > 1 && productDetailBean.getData().getGoodsInfo().getMax_buy() > 0) {
            // min_buy above 1 with a positive max_buy: equal values such as 3 and 3 give the
            // whole-lot text, while 2 and 5 give the minimum-and-maximum text.
            llt_sale_start_limit.setVisibility(View.VISIBLE);
            if (productDetailBean.getData().getGoodsInfo().getMin_buy() == productDetailBean.getData().getGoodsInfo().getMax_buy()) {
                tv_sale_start_limit.setText(String.format("该商品单次%d件整购", productDetailBean.getData().getGoodsInfo().getMin_buy()));
            } else {
                tv_sale_start_limit.setText(String.format("该商品最低起购%d件,最多购买%d件", productDetailBean.getData().getGoodsInfo().getMin_buy(), productDetailBean.getData().getGoodsInfo().getMax_buy()));
            }
        } else if (productDetailBean.getData().getGoodsInfo().getMin_buy() > 1 && productDetailBean.getData().getGoodsInfo().getMax_buy() <= 0) {
            // min_buy above 1 with max_buy 0 or below means a minimum with no maximum, for example
            // min 4 shows only the starting quantity.
            llt_sale_start_limit.setVisibility(View.VISIBLE);
            tv_sale_start_limit.setText(String.format("该商品最低起购%d件", productDetailBean.getData().getGoodsInfo().getMin_buy()));
        } else if (productDetailBean.getData().getGoodsInfo().getMax_buy() > 0 && productDetailBean.getData().getGoodsInfo().getMin_buy() <= 1) {
            // Reached when min_buy is 1 or less and max_buy is positive (the 1 and 1 case was
            // taken earlier), for example min 0 and max 5 shows only the maximum.
            llt_sale_start_limit.setVisibility(View.VISIBLE);
            tv_sale_start_limit.setText(String.format("该商品单次最多购买%d件", productDetailBean.getData().getGoodsInfo().getMax_buy()));
        } else {
            // Covers min_buy 1 or less with max_buy 0 or below, meaning no purchase limit worth
            // showing.
            llt_sale_start_limit.setVisibility(View.GONE);
        }


        // Add-to-cart and buy-now are enabled and coloured only when store_count is above 0; with
        // no stock both are greyed out and disabled.
        if (productDetailBean != null && productDetailBean.getData().getGoodsInfo().getStore_count() > 0) {
            tv_add_to_cart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.add_cart_btn_bg));
            tv_to_pay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.red_bg));
            tv_add_to_cart.setEnabled(true);
            tv_to_pay.setEnabled(true);
        } else {
            tv_add_to_cart.setBackgroundColor(ContextCompat.getColor(mContext, R.color.trans_line));
            tv_to_pay.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray_bg));
            tv_add_to_cart.setEnabled(false);
            tv_to_pay.setEnabled(false);
        }

        tv_store_count.setText(String.valueOf(productDetailBean.getData().getGoodsInfo().getStore_count()));

        tv_param.setText(productDetailBean.getData().getGoodsInfo().getGoods_desc());

        tv_sale_num.setText("销量：" + productDetailBean.getData().getGoodsInfo().getSales_sum());
        // Logged-in users whose bis_type is non-zero see the shop price and no SVIP line; guests
        // and bis_type 0 users see the SVIP price with its badge instead.
        if (Constants.isLogin && SpUserUtils.getUser().getBis_type() != 0) {
            tv_price.setText(NumFormatUtils.formatPriceNOUnit(productDetailBean.getData().getGoodsInfo().getGoods_price()));
            tv_shop_price.setText(NumFormatUtils.formatPrice(productDetailBean.getData().getGoodsInfo().getShop_price()));
            tv_svip_price.setVisibility(View.GONE);
            img_svip.setVisibility(View.GONE);
            tv_shop_price.setVisibility(View.VISIBLE);
        } else {
            tv_price.setText(NumFormatUtils.formatPriceNOUnit(productDetailBean.getData().getGoodsInfo().getGoods_price()));
            tv_svip_price.setText(NumFormatUtils.formatPrice(productDetailBean.getData().getGoodsInfo().getSvip_price()));
            tv_svip_price.setVisibility(View.VISIBLE);
            img_svip.setVisibility(View.VISIBLE);
            tv_shop_price.setVisibility(View.GONE);

        }

        // The spec row appears only when the group list is non-empty; tapping one of its tags
        // reloads the page for that spec's goods id.
        if (productDetailBean.getData().getSpecInfo() != null && productDetailBean.getData().getSpecInfo().getGroup() != null && productDetailBean.getData().getSpecInfo().getGroup().size() > 0) {
            llt_format.setVisibility(View.VISIBLE);
            formatBeen.clear();
            tv_format_name.setText(productDetailBean.getData().getSpecInfo().getGroup_name());
            formatBeen.addAll(productDetailBean.getData().getSpecInfo().getGroup());
            tagAdapter.notifyDataSetChanged();
        } else {
            llt_format.setVisibility(View.GONE);
        }

        // A positive collect value is the favourite record id; it is passed to cancelCollect
        // later, while 0 or below means not collected.
        if (productDetailBean.getData().getGoodsInfo().getCollect() > 0) {
            tv_collect.setText(R.string.cancel_collection);
            tv_collect.setSelected(true);
        } else {
            tv_collect.setText(R.string.collection);
            tv_collect.setSelected(false);

        }


        // c0 is used as the total comment count here and on the All filter, while c1 to c3 label
        // the good, middle and bad filters.
        tv_comment_num.setText(productDetailBean.getData().getCommentStatistics().getC0() + "人评价");
        tv_user_comment_num.setText(String.format("用户评价（%d人评价）", productDetailBean.getData().getCommentStatistics().getC0()));
        tv_comment_count.setText("（" + productDetailBean.getData().getCommentStatistics().getC0() + "）");
        tv_praise_percent.setText(productDetailBean.getData().getCommentStatistics().getRate1() + "%");
        //===============店铺InFO==============或自营信息
        if (productDetailBean.getData().getShopInfo() != null) {
            // With shop info the shop logo and name are shown, and freight text comes from the
            // shop unless the goods are marked free shipping.
            ImgLoadUtils.loadIcon(mContext, productDetailBean.getData().getShopInfo().getShop_logo(), img_shop_logo);
            tv_to_store.setText(productDetailBean.getData().getShopInfo().getShop_name());
            // The shop's freight description is shown only when is_free_shipping is 0 and the
            // description is non-empty; otherwise the free-shipping text is shown.
            if (productDetailBean.getData().getGoodsInfo().getIs_free_shipping() == 0 && !productDetailBean.getData().getShopInfo().getFreight_desc().equals("")) {
                tv_freight_remain.setText(productDetailBean.getData().getShopInfo().getFreight_desc());
            } else {
                tv_freight_remain.setText("包邮");
            }
        } else {
            //自营
            tv_to_store.setText("示例商城");
            // No shop info is treated as the mall's own goods, with a fixed store name and free
            // freight.
            tv_freight_remain.setText("免运费");

        }
        rb_all.setText("全部（" + productDetailBean.getData().getCommentStatistics().getC0() + "）");
        rb_good.setText("好评（" + productDetailBean.getData().getCommentStatistics().getC1() + "）");
        rb_middle.setText("中评（" + productDetailBean.getData().getCommentStatistics().getC2() + "）");
        rb_bad.setText("差评（" + productDetailBean.getData().getCommentStatistics().getC3() + "）");

        // For camera goods a token is fetched first if the app has none, and each camera icon is
        // shown only when its camera info is present.
        if (productDetailBean.getData().getGoodsInfo().getIs_camera() == 1) {
            checkAccessToken();

            if (productDetailBean.getData().getGoodsInfo().getCamera_info() != null) {
                iv_camera.setVisibility(View.VISIBLE);
                iv_camera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // initEz is called on the App before the live view screen starts; the
                        // device serial and channel from camera_info go along as extras.
                        App.getInstance().initEz();
                        Intent intent = new Intent(mContext, RealPlayActivity.class);
                        intent.putExtra("sn", productDetailBean.getData().getGoodsInfo().getCamera_info().getSn());
                        intent.putExtra("channel", productDetailBean.getData().getGoodsInfo().getCamera_info().getChannel());
                        startActivity(intent);
                    }
                });
            }

            // Second camera slot, handled exactly like the first but reading camera_info2.
            if (productDetailBean.getData().getGoodsInfo().getCamera_info2() != null) {
                iv_camera2.setVisibility(View.VISIBLE);
                iv_camera2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        App.getInstance().initEz();

                        Intent intent = new Intent(mContext, RealPlayActivity.class);
                        intent.putExtra("sn", productDetailBean.getData().getGoodsInfo().getCamera_info2().getSn());
                        intent.putExtra("channel", productDetailBean.getData().getGoodsInfo().getCamera_info2().getChannel());
                        startActivity(intent);
                    }
                });
            }
        }

    }


    /**
     * Fetches the token needed by the live camera view only when the App singleton holds none yet,
     * and stores it there; an existing token is never refreshed here.
     */
    private void checkAccessToken() {
        //如果没有相关token，则通过服务获取token后保存
        if (App.getInstance().getAccessToken().isEmpty()) {
            LoadDialog.showLoad(mContext);
            HttpUtils.getInsance().get(mContext, WebUrl.getAccessToken).excute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    LoadDialog.dismissLoad();

                    // the body carries the access token, so it is not logged
                    LogUtils.e(TAG, "getData-body received");

                    // On a success result with data present the token is saved; a success without
                    // data leaves the App token empty, so the next camera product fetches again.
                    YSTokenBean bean = new Gson().fromJson(response.body(), YSTokenBean.class);
                    if (bean.getResult() == WebUrl.SUCCESS) {
                        if (bean.getData() != null) {
                            App.getInstance().setAccessToken(bean.getData().getAccessToken());
                        }
                    } else {
                        showToast(bean.getMsg());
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

    }

    /**
     * Rebuilds the banner pages from scratch: an optional video page first, then one ImageView per
     * product image, and finally resets the page counter.
     */
    private void initBanner() {
        // Clearing before rebuilding keeps pages from a previous spec out of the banner.
        viewImgs.clear();
        final List<ProductDetailBean.DataBean.ImgListBean> imgListBeen = productDetailBean.getData().getImgList();

        // The video page is added only when is_camera is 1 and video_url is non-empty, and
        // playback starts as soon as the page is built.
        if (productDetailBean.getData().getGoodsInfo().getIs_camera() == 1 &&
                productDetailBean.getData().getGoodsInfo().getVideo_url() != null && !productDetailBean.getData().getGoodsInfo().getVideo_url().isEmpty()) {
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER);

            VideoView vv_banner_video = new VideoView(mContext);
            vv_banner_video.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            vv_banner_video.setVideoPath(productDetailBean.getData().getGoodsInfo().getVideo_url());
            vv_banner_video.setMediaController(new MediaController(mContext));
            vv_banner_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            vv_banner_video.start();

            linearLayout.addView(vv_banner_video);
            viewImgs.add(linearLayout);

        }


        // Each image page opens the full-screen viewer with all image URLs; the viewer gets a
        // 1-based index, so tapping the first image sends 1.
        for (int i = 0; i < imgListBeen.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImgLoadUtils.loadGoodsCover(mContext, imgListBeen.get(i).getImage_url(), imageView);

            // finalI is the image's index within imgListBeen, not its banner position, so the
            // image index stays correct when a video page is placed in front.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imgs = new ArrayList<>();
                    for (int j = 0; j < imgListBeen.size(); j++) {
                        imgs.add(imgListBeen.get(j).getImage_url());
                    }

                    Intent intent = new Intent(mContext, ImgScanActivity.class);
                    intent.putExtra("imgs", imgs);
                    intent.putExtra("index", finalI + 1);
                    startActivity(intent);
                }
            });
            viewImgs.add(imageView);
        }

        productDetailImgAdapter.notifyDataSetChanged();

        // The counter total counts the video page too; with a video and 4 images it starts at 1/5.
        tv_banner_img_no.setText(1 + "/" + viewImgs.size());
    }

    /**
     * Hands the popup the same couponBeen instance that receiveCoupon edits, so received flags
     * show on the next open.
     */
    private void showPopCoupon() {
        popCoupon.setData(couponBeen);
        popCoupon.show(getWindow().getDecorView());
    }

    /**
     * Claims the coupon at the given popup position; on success the coupon is marked received in
     * place and the popup is refreshed, while a failed result only shows the server message.
     */
    private void receiveCoupon(final int position) {

        HttpUtils.getInsance().get(mContext, WebUrl.getCoupon).addParam("coupon_id", couponBeen.get(position).getId()).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();

                LogUtils.e(TAG, "receiveCoupon：" + response.body());

                GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == bean.getResult()) {
                    couponBeen.get(position).setIs_received(1);
                    popCoupon.setData(couponBeen);
                } else {
                    showToast(bean.getMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e(TAG, "onError");
            }
        });
    }


    /**
     * Wires every click, paging and refresh listener; the views it touches come from initTitle,
     * initView and the pages inflated in setData, so it must run after both.
     */
    private void addListener() {

        popCoupon.setOnItemClickListener(new PopCoupon.OnItemClickListener() {
            @Override
            public void onReceiveClick(int position) {
                // Claiming a coupon needs a login; a guest is sent to the login screen with
                // startActivity, so no result comes back here.
                if (Constants.isLogin) {
                    receiveCoupon(position);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }

            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onCancelClick() {

            }
        });

        // Both the coupon strip items and the whole coupon row open the same popup.
        couponTxtAdapter.setOnItemClickListener(new CouponTxtAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showPopCoupon();
            }
        });

        llt_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopCoupon();
            }
        });

        // Of all the multi-purpose callbacks, only footer release is used: pulling the goods page
        // up past the footer height switches to the detail tab.
        srl_root.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int height, int extendHeight) {

            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {

            }

            @Override
            public void onFooterPulling(RefreshFooter footer, float percent, int offset, int bottomHeight, int extendHeight) {

            }

            @Override
            public void onFooterReleasing(RefreshFooter footer, float percent, int offset, int bottomHeight, int extendHeight) {

                // percent is the pull distance relative to the footer height, so a value above 1
                // means the user dragged beyond the footer.
                if (percent > 1) {
                    ctl_title.setCurrentTab(1);
                    vp_container.setCurrentItem(1);
                }
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int height, int extendHeight) {

            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {

            }

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });


        // Tapping a spec that is not the current one (selected != 1) switches goodsId to that
        // spec's goods and reloads details, recommendations and both comment lists.
        tagAdapter.setOnItemClickListsner(new TagAdapter.OnItemClickListsner() {
            @Override
            public void onItemClick(int position) {
                if (formatBeen.get(position).getSelected() != 1) {
                    goodsId = formatBeen.get(position).getGoods_id();
                    getData();
                    getRecommendList2();
                    getComment();
                    // pageNum is reset before the full-comment request so the new spec's comments
                    // replace the old list instead of being appended as a later page.
                    pageNum = 1;
                    getALlComment();
                }
            }
        });
        // The tab bar and the pager update each other, and both keep viewPageIndex in step.
        ctl_title.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                vp_container.setCurrentItem(position);
                viewPageIndex = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ctl_title.setCurrentTab(i);
                viewPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // The typed quantity is accepted only after details have loaded and only when it is at
        // least MIN; lower values leave goodsNum unchanged and show a toast.
        setNumDialog.setOnEventListener(new SetNumDialog.OnEventListener() {
            @Override
            public void onCertain(int num) {
                if (productDetailBean != null) {
                    if (num >= MIN) {
                        goodsNum = num;
                        tv_num.setText(String.valueOf(num));
                    } else {
                        showToast(String.format("购买数量不能少于%d件", MIN));
                    }
                }

            }
        });


        // The counter uses viewImgs.size() as the total, so it stays right after initBanner
        // rebuilds the list.
        vp_banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tv_banner_img_no.setText((position + 1) + "/" + viewImgs.size());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        tv_online_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Opens the number dialog preset to the current quantity; its result returns through
        // onCertain above.
        tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNumDialog.setNum(goodsNum);
                setNumDialog.show();
            }
        });

        tv_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreasing stops at the larger of 1 and MIN: with MIN 1 and quantity 1 the tap
                // only shows the toast.
                if (goodsNum > 1 && goodsNum > MIN) {
                    goodsNum--;
                    tv_num.setText(String.valueOf(goodsNum));
                } else {
                    showToast(String.format("购买数量不能少于%d件", MIN));
                }

            }
        });
        tv_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increasing stops at 99999; further taps do nothing and show no message.
                if (goodsNum < 99999) {
                    goodsNum++;
                    tv_num.setText(String.valueOf(goodsNum));
                }

            }
        });


        llt_to_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all-comments screen needs the comment_count from the loaded details, so the
                // tap is refused until getData has succeeded.
                if (productDetailBean == null || productDetailBean.getData() == null) {
                    showToast("数据未加载完成，请稍后再试");
                    return;
                }
                Intent intent = new Intent(mContext, AllCommentActivity.class);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("commentCount", productDetailBean.getData().getGoodsInfo().getComment_count());
                startActivity(intent);
            }
        });
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin) {
                    if (productDetailBean == null || productDetailBean.getData() == null) {
                        showToast("数据未加载完成，请稍后再试");
                        return;
                    }
                    // A positive collect value is treated as the favourite id to cancel; otherwise
                    // a new favourite is added.
                    if (productDetailBean.getData().getGoodsInfo().getCollect() > 0) {
                        cancelCollect(productDetailBean.getData().getGoodsInfo().getCollect());
                    } else {
                        addCollection();
                    }
                } else {
                    // Guests are sent to login with a result code; after login, the login-state
                    // event triggers getData so the favourite state is refreshed.
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }

            }
        });
        tv_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin) {
                    startActivity(new Intent(mContext, CartActivity.class));
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }

            }
        });
        tv_add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin) {
                    addCart();
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }

            }
        });
        tv_to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin) {
                    orderSoon();
                } else {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), TO_LOGIN);
                }


            }
        });
        // Tapping a comment opens its detail screen, and tapping one of its images opens the
        // viewer at that image with a 1-based index plus the whole comment.
        commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class);
                intent.putExtra("data", (Serializable) assessAllBeen.get(position));
                startActivity(intent);
            }

            @Override
            public void onChildItemClick(int parentPosition, int childPosition) {
                ArrayList<String> imgs = new ArrayList<>();
                imgs.addAll(assessAllBeen.get(parentPosition).getImg());

                Intent intent = new Intent(mContext, ImgScanActivity.class);
                intent.putExtra("data", (Serializable) assessAllBeen.get(parentPosition));
                intent.putExtra("imgs", imgs);
                intent.putExtra("isFromAssess", true);
                intent.putExtra("index", childPosition + 1);
                startActivity(intent);

            }
        });
        // A pull-down refresh restarts at page 1, which makes getALlComment clear the list before
        // adding the response.
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                getALlComment();
            }
        });

        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load-more requests the next page only while the last page was full; otherwise it
                // just ends the load-more animation after 500 ms.
                if (hasMore) {
                    pageNum++;
                    getALlComment();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });

        // Each filter maps to a comment_type value, and changing it restarts from page 1 so the
        // list holds only comments of the new type.
        rg_comment_sort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_all) {
                    rb_all.setChecked(true);
                    comment_type = 1;
                } else if (checkedId == R.id.rb_good) {
                    rb_good.setChecked(true);
                    comment_type = 2;

                } else if (checkedId == R.id.rb_middle) {
                    rb_middle.setChecked(true);

                    comment_type = 3;

                } else if (checkedId == R.id.rb_bad) {
                    rb_bad.setChecked(true);
                    comment_type = 4;

                }

                pageNum = 1;
                getALlComment();
            }
        });

        // Keeps the dot row in step with the recommendation pager; initRecDot creates one dot per
        // pager page, so the child index matches the page index.
        vp_recom.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) rg_rec_dot.getChildAt(position)).setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        vv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full-screen video player at the current playback position, but only
                // for camera goods that have a video URL.
                if (productDetailBean.getData().getGoodsInfo().getIs_camera() == 1 &&
                        productDetailBean.getData().getGoodsInfo().getVideo_url() != null && !productDetailBean.getData().getGoodsInfo().getVideo_url().isEmpty()) {
                    Intent intent = new Intent(mContext, VideoActivity.class);
                    intent.putExtra("video_url", productDetailBean.getData().getGoodsInfo().getVideo_url());
                    intent.putExtra("seek", vv_video.getCurrentPosition());
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * Creates and registers the WeChat API object used later by both share methods, then wires the
     * back, share and more buttons in the title bar.
     */
    private void initTitle() {
        api = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_ID);
        api.registerApp(Constants.WECHAT_ID);
        tv_left = $(R.id.tv_left);
        tv_right_share = $(R.id.tv_right_share);
        tv_right_more = $(R.id.tv_right_more);


        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_right_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preShare();
            }
        });

        tv_right_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(tv_right_more);

            }
        });
    }

    /**
     * Fetches the editable share data for the seller share option, replaces the share image, title
     * and description fields with it, then opens the share-settings popup.
     */
    private void getShareInfo(int goodsId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.goods_getGoodsShare).addParam("goods_id", goodsId).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "getShareInfo：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                try {
                    GetShareInfoBean bean = gson.fromJson(response.body(), GetShareInfoBean.class);
                    // Any parse failure or missing data field is swallowed here, so the settings
                    // popup simply does not appear.
                    shareImgUrl = bean.getData().getThum_image();
                    shareTitle = bean.getData().getShare_title();
                    shareDesc = bean.getData().getShare_desc();
                    shopShare(bean.getData());
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e(TAG, "onError");
                LoadDialog.dismissLoad();
            }
        });
    }

    /**
     * Fills the share fields from the loaded goods info and shows the share popup; options 0 and 1
     * send straight to WeChat, and option 2 goes through the editable-share flow.
     */
    private void preShare() {
        if (productDetailBean == null) {
            showToast("数据未加载完成，请稍后再试");
            return;
        }

        // userType is true only for logged-in users with bis_type 1 or 2; it is passed to
        // PopShare.
        boolean userType = false;
        if (Constants.isLogin && (SpUserUtils.getUser().getBis_type() == 1 || SpUserUtils.getUser().getBis_type() == 2)) {
            userType = true;
        }
        PopShare popShare = new PopShare(mContext, userType);

        popShare.setOnItemClickListener(new PopShare.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 shares to a WeChat chat and 1 to the WeChat timeline, both after the
                // thumbnail is loaded; 2 fetches share settings from the server first.
                switch (position) {
                    case 0:
                        getBytesByUrl(0, shareImgUrl);
                        break;
                    case 1:
                        getBytesByUrl(1, shareImgUrl);
                        break;
                    case 2:
                        getShareInfo(goodsId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancelClick() {

            }
        });
        // These are set after the listener is attached but before the popup is shown, so any
        // option picked already sees them.
        shareImgUrl = productDetailBean.getData().getGoodsInfo().getShare_img();
        shareTitle = productDetailBean.getData().getGoodsInfo().getShare_title();
        shareDesc = productDetailBean.getData().getGoodsInfo().getShare_desc();
        shareUrl = productDetailBean.getData().getGoodsInfo().getShare_link();

        popShare.show(getWindow().getDecorView());
    }

    /**
     * Shows the share-settings popup for the given data; confirming keeps the edited description
     * and submits it with the chosen rate.
     */
    private void shopShare(GetShareInfoBean.DataBean data) {
        PopSetShareInfo popSetShareInfo = new PopSetShareInfo(mContext, data);
        popSetShareInfo.setOnItemClickListener(new PopSetShareInfo.OnItemClickListener() {
            @Override
            public void onConfirm(String desc, int rate) {
                shareDesc = desc;
                submitShare(productDetailBean.getData().getGoodsInfo().getGoods_id(), shareTitle, shareDesc, rate);

            }

            @Override
            public void onCancelClick() {

            }
        });

        popSetShareInfo.show(getWindow().getDecorView());
    }


    /**
     * Registers the edited share with the server; on success the returned content URL becomes the
     * share link and the share goes to a WeChat chat through getBytesByUrl type 0.
     */
    private void submitShare(int goods_id, String title, String desc, int rate) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.submitGoodsShare).addParam("goods_id", goods_id).addParam("share_title", title).addParam("share_desc", desc).addParam("rate", rate).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "submitShare：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                try {
                    GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
                    if (WebUrl.SUCCESS == bean.getResult()) {
                        // Only the link changes here; the title and image are still those set by
                        // getShareInfo.
                        shareUrl = bean.getData().getContent_url();

                        getBytesByUrl(0, shareImgUrl);


                    } else {
                        showToast(bean.getMsg());
                    }

                } catch (Exception e) {
                    showToast("数据异常");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e(TAG, "onError");
                LoadDialog.dismissLoad();
            }
        });
    }


    /**
     * Loads the goods info for the current goodsId and hands a successful result to setLoadData; a
     * server failure opens a dialog whose confirm closes the screen.
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsInfo).addParam("goods_id", goodsId).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                LogUtils.e(TAG, "getData-body：" + response.body());
                LoadDialog.dismissLoad();
                Gson gson = new Gson();
                try {
                    // The bean is assigned before its result is checked, so a failed response
                    // still replaces any previously loaded details.
                    productDetailBean = gson.fromJson(response.body(), ProductDetailBean.class);

                    if (WebUrl.SUCCESS == productDetailBean.getResult()) {
                        if (productDetailBean != null && productDetailBean.getData() != null) {
                            setLoadData();
                        }
                    } else {
                        // downRemain is reached only when the JSON parses but the result code is
                        // not success; malformed JSON falls into the catch and only shows a toast.
                        downRemain(productDetailBean.getMsg());
                    }
                } catch (Exception e) {
                    showToast("数据异常");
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


    /**
     * Loads the short preview shown on the goods page: page 1, all comment types, three items,
     * independent of the comment tab's paging state.
     */
    private void getComment() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCommentList)
                .addParam("goods_id", goodsId)
                .addParam("pageNum", "1")
                .addParam("comment_type", "1")
                .addParam("pageSize", "3")
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getComment-body：" + response.body());
                        Gson gson = new Gson();
                        // The preview list is cleared before parsing, so a failed result leaves it
                        // empty without a notify call.
                        assessBeen.clear();
                        assessBean = gson.fromJson(response.body(), AssessBean.class);
                        if (WebUrl.SUCCESS == assessBean.getResult()) {
                            if (assessBean.getData() != null && assessBean.getData().getCommentList() != null) {
                                assessBeen.addAll(assessBean.getData().getCommentList());
                                assessAdapter.notifyDataSetChanged();
                            }

                        } else {
                            showToast(assessBean.getMsg());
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

    /**
     * Adds the current goods to favourites; on success the returned collect id is stored into the
     * loaded goods info, so the next tap cancels that record.
     */
    private void addCollection() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.collectGoods).addParam("goods_id", goodsId).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                LoadDialog.dismissLoad();

                LogUtils.e(TAG, "addCollection-body：" + response.body());

                GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);

                if (WebUrl.SUCCESS == bean.getResult()) {
                    productDetailBean.getData().getGoodsInfo().setCollect(bean.getData().getCollect_id());
                    tv_collect.setText(R.string.cancel_collection);
                    tv_collect.setSelected(true);

                    showToast(R.string.collection_suc);

                } else {
                    showToast(bean.getMsg());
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

    /**
     * Removes the favourite by its record id; on success collect is set to 0 so the button returns
     * to the add state.
     */
    private void cancelCollect(int collectId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelCollect).addParam("collect_id", collectId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        LogUtils.e(TAG, "concelCollect-body：" + response.body());
                        Gson gson = new Gson();

                        LoadDialog.dismissLoad();

                        GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            productDetailBean.getData().getGoodsInfo().setCollect(0);
                            tv_collect.setSelected(false);
                            tv_collect.setText(R.string.collection);
                            showToast(R.string.cancel_collection_success);

                        } else {
                            showToast(bean.getMsg());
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


    /**
     * Builds the recommendation pager in pages of three goods and then creates one indicator dot
     * per page.
     */
    private void initRec() {
        recViews.clear();

        // Page count is the item count divided by 3, rounded up: 7 items give 2 full pages plus 1,
        // so 3 pages.
        int dotCount;
        if (reGoodsBeen.size() % 3 == 0) {
            dotCount = reGoodsBeen.size() / 3;
        } else {
            dotCount = reGoodsBeen.size() / 3 + 1;
        }

        for (int i = 0; i < dotCount; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_detail_rec, null);

            LinearLayout linearLayout_0 = view.findViewById(R.id.llt_item_0);
            LinearLayout linearLayout_1 = view.findViewById(R.id.llt_item_1);
            LinearLayout linearLayout_2 = view.findViewById(R.id.llt_item_2);

            ImageView imageView0 = view.findViewById(R.id.img_0);
            ImageView imageView1 = view.findViewById(R.id.img_1);
            ImageView imageView2 = view.findViewById(R.id.img_2);

            TextView tvName0 = view.findViewById(R.id.tv_name_0);
            TextView tvName1 = view.findViewById(R.id.tv_name_1);
            TextView tvName2 = view.findViewById(R.id.tv_name_2);

            TextView tvPrice0 = view.findViewById(R.id.tv_price_0);
            TextView tvPrice1 = view.findViewById(R.id.tv_price_1);
            TextView tvPrice2 = view.findViewById(R.id.tv_price_2);


            // On the last page a remainder of 1 fills only slot 0 and hides slots 1 and 2; with 7
            // items the last page shows item 6 alone.
            if (reGoodsBeen.size() % 3 == 1 && i == dotCount - 1) {

                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3).getThum_image(), imageView0);

                tvName0.setText(reGoodsBeen.get(i * 3).getGoods_name());

                tvPrice0.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3).getShop_price()));

                linearLayout_1.setVisibility(View.INVISIBLE);
                linearLayout_2.setVisibility(View.INVISIBLE);
            } else if (reGoodsBeen.size() % 3 == 2 && i == dotCount - 1) {

                // A remainder of 2 fills slots 0 and 1 on the last page and hides slot 2; with 8
                // items the last page shows items 6 and 7.
                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3).getThum_image(), imageView0);
                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3 + 1).getThum_image(), imageView1);

                tvName0.setText(reGoodsBeen.get(i * 3).getGoods_name());
                tvName1.setText(reGoodsBeen.get(i * 3 + 1).getGoods_name());

                tvPrice0.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3).getShop_price()));
                tvPrice1.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3 + 1).getShop_price()));


                linearLayout_2.setVisibility(View.INVISIBLE);
            } else {
                // Every other page, and every page when the count divides by 3, fills all three
                // slots.
                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3).getThum_image(), imageView0);
                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3 + 1).getThum_image(), imageView1);
                ImgLoadUtils.loadGoodsCover(mContext, reGoodsBeen.get(i * 3 + 2).getThum_image(), imageView2);


                tvName0.setText(reGoodsBeen.get(i * 3).getGoods_name());
                tvName1.setText(reGoodsBeen.get(i * 3 + 1).getGoods_name());
                tvName2.setText(reGoodsBeen.get(i * 3 + 2).getGoods_name());


                tvPrice0.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3).getShop_price()));
                tvPrice1.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3 + 1).getShop_price()));
                tvPrice2.setText(NumFormatUtils.formatPrice(reGoodsBeen.get(i * 3 + 2).getShop_price()));
            }

            // Each slot opens the detail screen for goods at page times 3 plus its slot index, the
            // same index used to fill it.
            final int finalI = i;
            linearLayout_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(reGoodsBeen.get(finalI * 3).getGoods_id());
                }
            });
            linearLayout_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(reGoodsBeen.get(finalI * 3 + 1).getGoods_id());
                }
            });
            linearLayout_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDetail(reGoodsBeen.get(finalI * 3 + 2).getGoods_id());
                }
            });
            recViews.add(view);
        }

        // Pages are rebuilt in place in recViews, so the existing adapter only needs to be
        // notified.
        recAdapter.notifyDataSetChanged();


        initRecDot(dotCount);

    }

    /**
     * Replaces the dot row with one radio button per page and selects the first, moving the pager
     * back to page 0 so pager and dots agree.
     */
    private void initRecDot(int size) {
        rg_rec_dot.removeAllViews();
        RadioGroup.LayoutParams params;
        RadioButton radioButton;

        for (int i = 0; i < size; i++) {
            radioButton = new RadioButton(mContext);
            // Each dot is 30 by 3 dp with 5 px side margins; its look comes from the state
            // drawable set as its button.
            params = new RadioGroup.LayoutParams(DimenUtils.dp2px(30), DimenUtils.dp2px(3));
            params.setMargins(5, 0, 5, 0);
            radioButton.setLayoutParams(params);
            radioButton.setButtonDrawable(R.drawable.rg_product_detail_rec_state);

            rg_rec_dot.addView(radioButton);
        }
        if (size > 0) {
            ((RadioButton) rg_rec_dot.getChildAt(0)).setChecked(true);
            vp_recom.setCurrentItem(0);
        }
    }

    /**
     * Opens another instance of this screen for the chosen goods id rather than reloading this
     * one.
     */
    private void toDetail(int goodsId) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        startActivity(intent);
    }

    /**
     * Loads recommendations for the current goods; the section is shown and rebuilt only for a
     * success with at least one item and is hidden otherwise, while a network error leaves it as
     * it was.
     */
    private void getRecommendList2() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getRecommendList2).addParam("goods_id", goodsId).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "getRecommendList2:" + response.body());
                RecomandGoodsBean bean = new Gson().fromJson(response.body(), RecomandGoodsBean.class);
                if (WebUrl.SUCCESS == bean.getResult()) {
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        reGoodsBeen.clear();
                        reGoodsBeen.addAll(bean.getData());

                        llt_recommand.setVisibility(View.VISIBLE);
                        initRec();
                    } else {
                        llt_recommand.setVisibility(View.GONE);
                    }
                } else {
                    llt_recommand.setVisibility(View.GONE);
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

    /**
     * Adds goodsNum items of the current goods to the cart; on success an OnAddCartEvent is posted
     * so other EventBus subscribers can react.
     */
    private void addCart() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.addCart).addParam("goods_id", goodsId).addParam("goods_num", goodsNum).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();

                LogUtils.e(TAG, "addCart-body：" + response.body());

                GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);

                if (WebUrl.SUCCESS == bean.getResult()) {
                    EventBus.getDefault().post(new OnAddCartEvent());
                    showToast(R.string.add_suc);
                } else {
                    showToast(bean.getMsg());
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

    /**
     * Creates a buy-now order for the current goods and quantity, then opens the order screen with
     * the whole parsed result; a RESULT_OK from that screen closes this one.
     */
    private void orderSoon() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.buynow).addParam("goods_id", goodsId).addParam("goods_num", goodsNum).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();

                LogUtils.e(TAG, "addCollection-body：" + response.body());

                OrderResultBean bean = new Gson().fromJson(response.body(), OrderResultBean.class);

                if (WebUrl.SUCCESS == bean.getResult()) {
                    Intent intent = new Intent(mContext, OrderActivity.class);
                    intent.putExtra("data", bean);
                    startActivityForResult(intent, TO_ORDER);
                } else {
                    showToast(bean.getMsg());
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

    /**
     * A successful order closes this screen; the TO_COMMODITY case also passes RESULT_OK up to the
     * screen that opened this one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_ORDER:
                if (RESULT_OK == resultCode) {
                    finish();

                }
                break;

            case TO_COMMODITY:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Fetches one page of comments for the tab using pageNum, comment_type and pageSize; page 1
     * replaces the list and later pages are appended.
     */
    private void getALlComment() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCommentList)
                .addParam("goods_id", goodsId)
                .addParam("pageNum", pageNum)
                .addParam("comment_type", comment_type)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getComment-body：" + response.body());
                        // Both refresh and load-more animations are ended for any response, since
                        // this one method serves both gestures.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        // Clearing happens before parsing, so a failed page-1 request leaves the
                        // tab empty.
                        if (pageNum == 1) {
                            assessAllBeen.clear();
                        }
                        Gson gson = new Gson();
                        assessAllBean = gson.fromJson(response.body(), AssessBean.class);
                        if (WebUrl.SUCCESS == assessAllBean.getResult()) {
                            if (assessAllBean.getData() != null && assessAllBean.getData().getCommentList() != null) {
                                // A full page means more may follow: with pageSize 10, a reply of
                                // 10 keeps load-more active and a reply of 7 stops it.
                                if (assessAllBean.getData().getCommentList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                assessAllBeen.addAll(assessAllBean.getData().getCommentList());
                                commentAdapter.notifyDataSetChanged();
                            }

                        } else {
                            showToast(assessAllBean.getMsg());
                            // Undoes the increment made by load-more, so the next attempt requests
                            // the same page again instead of skipping it.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });

    }

    /**
     * Shows the more menu under the given view; the menu and its items are built only on the first
     * call and reused afterwards.
     */
    private void showPop(View parent) {
        if (groupPop == null) {
            groupBeen = new ArrayList<>();
            groupBeen.add(new PopItemBean(-1, "首页", R.drawable.ic_detail_home, null));
            groupBeen.add(new PopItemBean("消息", R.drawable.ic_detail_msg, MsgActivity.class, true));
            groupBeen.add(new PopItemBean("收藏", R.drawable.ic_detail_collection, CollectionActivity.class, true));
            groupBeen.add(new PopItemBean("足迹", R.drawable.ic_detail_trick, ScanHistoryActivity.class, true));

            groupPop = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_product_right, null);
            ListView listView = view.findViewById(R.id.lv_groups);
            rightPopAdapter = new RightPopAdapter(mContext, groupBeen);
            listView.setAdapter(rightPopAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                    // Entries of type 0 open their target screen, sending guests to login first
                    // when the entry needs it; any other type returns RESULT_OK to the caller and
                    // closes this screen.
                    if (groupBeen.get(position).getType() == 0) {
                        if (groupBeen.get(position).isNeedLogin()) {
                            if (Constants.isLogin) {
                                startActivity(new Intent(mContext, groupBeen.get(position).getClazz()));
                            } else {
                                startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        } else {
                            startActivity(new Intent(mContext, groupBeen.get(position).getClazz()));
                        }
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }

                    groupPop.dismiss();
                }
            });
            groupPop.setContentView(view);
            groupPop.setBackgroundDrawable(new ColorDrawable(0xcccccc));
            groupPop.setOutsideTouchable(false);
            groupPop.setFocusable(true);
        }

        // Shown as a dropdown 12 dp higher than the anchor's bottom edge.
        groupPop.showAsDropDown(parent, 0, -DimenUtils.dp2px(12));


    }

    /**
     * Shows a non-cancellable notice with the server message; confirming closes this screen.
     */
    private void downRemain(String msg) {
        RemainDialog dialog = new RemainDialog(mContext, msg, false);
        dialog.setOnEventListener(new RemainDialog.OnEventListener() {
            @Override
            public void onCertain() {
                finish();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Loads the share image as a bitmap, compresses it into the data field and posts type to the
     * Handler, which sends the WeChat request; URLs not starting with http use the launcher icon
     * instead.
     */
    public void getBytesByUrl(final int type, String url) {


        LogUtils.e(TAG, String.valueOf(url));

        // Both branches run the same compression; only the image source differs.
        if (url != null && url.startsWith("http")) {
            Glide.with(mContext)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(Bitmap resource,
                                                          GlideAnimation<? super Bitmap> glideAnimation) {

                                  ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                  // PNG first at full quality; the loop below switches to JPEG
                                  // only when that result exceeds 32768 bytes.
                                  resource.compress(Bitmap.CompressFormat.PNG, 100, baos);

                                  // JPEG quality starts at 100 and drops by 10 per pass while the
                                  // output exceeds 32768 bytes; the loop stops once quality
                                  // reaches 10, so the lowest quality tried is 20.
                                  int options = 100;
                                  while (baos.toByteArray().length > 32768 && options != 10) {
                                      baos.reset();
                                      resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
                                      options -= 10;
                                  }

                                  // data is stored before the message is posted, so the Handler
                                  // reads this thumbnail when it sends the request.
                                  data = baos.toByteArray();
                                  handler.sendEmptyMessage(type);


                              }
                          }
                    );
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.ic_launcher)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                              @Override
                              public void onResourceReady(Bitmap resource,
                                                          GlideAnimation<? super Bitmap> glideAnimation) {

                                  ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                  resource.compress(Bitmap.CompressFormat.PNG, 100, baos);

                                  int options = 100;
                                  while (baos.toByteArray().length > 32768 && options != 10) {
                                      baos.reset();
                                      resource.compress(Bitmap.CompressFormat.JPEG, options, baos);
                                      options -= 10;
                                  }

                                  data = baos.toByteArray();
                                  handler.sendEmptyMessage(type);


                              }
                          }
                    );
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread and carries the share step out of the Glide callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 sends to a WeChat chat and what 1 to the WeChat timeline, both using the
            // share fields as they are when the message is handled.
            switch (msg.what) {
                case 0:
                    wechat(shareTitle, shareDesc, data, shareUrl);
                    break;
                case 1:
                    wechatFriend(shareTitle, shareDesc, data, shareUrl);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Sends the link as a webpage message to a WeChat chat with the given title, description and
     * thumbnail bytes.
     */
    private void wechat(String title, String description, byte[] thumBytes, String link) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        msg.thumbData = thumBytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time plus a tag gives each request its own transaction string.
        req.transaction = System.currentTimeMillis() + "wechat";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * Same as wechat but targets the WeChat timeline scene.
     */
    private void wechatFriend(String title, String description, byte[] thumBytes, String link) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        msg.thumbData = thumBytes;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "wechatFriend";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * Reloads the details after a login change only when the user is now logged in, which
     * refreshes the price display and favourite state after the login flow started from this
     * screen.
     */
    @Subscribe
    public void onLogin(OnLoginStateChangeEvent event) {
        if (Constants.isLogin) {
            getData();
        }
    }


    private void updateUnreadCount(int unreadCount) {

        LogUtils.e(TAG, "updateUnreadCount" + unreadCount);
    }

    /**
     * Registering here lets onLogin receive login-state events; onDestroy unregisters.
     */
    @Override
    protected void initEvent() {
        super.initEvent();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters from EventBus before the activity goes, and stops the title-area video if it is
     * still playing; the banner video views built in initBanner are not touched here.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (vv_video.isPlaying()) {
            vv_video.stopPlayback();
        }
        super.onDestroy();
    }
}
