/*
 * Shows a paged two-column grid of goods loaded from the server, which the user can narrow by
 * keyword, by a sort bar (default, sales volume, price) and by a right-side drawer holding
 * category and price-range filters. The request fields below hold every query value. UI handlers
 * change them and then call getList, which sends all of them in one request and either replaces
 * the grid (page 1) or appends to it. initView relies on the adapters and sentinel entries built
 * in initValue, then wires the listeners and starts the category, price-range and goods requests.
 * Tapping a product opens its detail screen, and adding to cart needs a logged-in user.
 */
package com.lorlevel.zedaoapp.ui.sort;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.GoodsPriceAdapter;
import com.lorlevel.zedaoapp.adapter.GoodsSortAdapter;
import com.lorlevel.zedaoapp.adapter.ProductListAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GoodsPriceDataBean;
import com.lorlevel.zedaoapp.bean.ProductDataBean;
import com.lorlevel.zedaoapp.bean.SortResultBean;
import com.lorlevel.zedaoapp.event.OnAddCartEvent;
import com.lorlevel.zedaoapp.event.OnMainTabChangeEvent;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 产品列表
 */
public class ProductListActivity extends BaseActivity {

    private int showType = 2;//默认为2

    /**
     * getList clears and fills this list in place and then notifies productListAdapter; item
     * clicks read from it by adapter position.
     */
    private List<ProductDataBean.DataBean.GoodsListBean> commodityBeen;
    private ProductListAdapter productListAdapter;

    SmartRefreshLayout srl_list;//可刷新控件
    RecyclerView rv_list;//数据显示
    TextView tv_left;//返回

    private TextView tv_default;//默认
    private TextView tv_sale_volume;//销量

    private TextView tv_price;//价格
    private TextView tv_filter;//筛选

    private DrawerLayout dlt_root;
    private TextView tv_draw_left;//左部信息
    private TextView tv_draw_title;//标题
    private TextView tv_draw_right;//右部信息
    private TextView tv_clear;//清除筛选信息

    private TextView tv_filter_sort;
    private TextView tv_sort_name;
    private TextView tv_filter_price;
    private TextView tv_price_range;

    private RelativeLayout rlt_sort_first;
    private LinearLayout llt_brand;//品牌信息
    private EditText et_search;//输入框
    private ScrollView sv_price;//价格区间
    private RecyclerView rv_sort;
    private RecyclerView rv_price;
    private EditText et_low_price;//低价格
    private EditText et_high_price;//高价格

    /**
     * setFilterPage reads this to decide whether the back action returns to the main filter page
     * or closes the drawer; tv_draw_right reads it to choose between confirming a typed price
     * range (2) and applying all filters.
     */
    private int righPageIndex = 0;//0不显示，1品牌显示，2价格显示，3关键字显示

    /**
     * Request code matched in onActivityResult to recognise a return from the product detail
     * screen.
     */
    private final int TO_GOODS_DETAIL = 0x1001;//跳转至商品详情

    /**
     * Entry 0 is always the local "all" item with id 0 added in initValue; getBrandList appends
     * server entries after it, so positions map straight onto adapter rows.
     */
    private List<SortResultBean.DataBean> sortBeen;//分类列表
    private GoodsSortAdapter goodsSortAdapter;
    private SortResultBean sortResultBean;

    /**
     * Entry 0 is the local "all" item with id 0; getPriceList appends the server ranges after it.
     */
    private List<GoodsPriceDataBean.DataBean.PriceListBean> priceListBeen;//价格区间列表
    private GoodsPriceAdapter goodsPriceAdapter;
    private GoodsPriceDataBean goodsPriceDataBean;

    /**
     * 请求参数
     */
    private boolean hasMore = true;
    /**
     * 1-based page sent by getList. Any change to the query resets it to 1 so the response
     * replaces the grid, load-more increments it, and a failed request steps it back so the same
     * page is asked for again. hasMore, just above, is set by each successful response and gates
     * load-more.
     */
    private int pageNum = 1;
    /**
     * Also the threshold for hasMore: a response whose total is 10 keeps load-more enabled, while
     * a total of 7 disables it.
     */
    private int pageSize = 10;
    private int suppliers_id = 0;//供应商id 默认0
    private String goods_ids = "";//商品id集合(多个ID用逗号分隔)
    /**
     * Starts as the intent's int extra as text ("0" when absent), becomes the chosen category id,
     * and clearFilter sets it to "".
     */
    private String cat_id = "";//分类id
    private String brand_id = "";//品牌id
    private String origin_id = "";//地区id
    /**
     * A preset range (price_id) and typed bounds (b_price/e_price) replace each other: picking a
     * preset clears the bounds, and confirming bounds sets price_id to "0".
     */
    private String price_id = "";//价格区间id
    private String search_word = "";//搜索关键词
    private String b_price = "";//起始价格
    private String e_price = "";//结束价格
    private int self_support = 0;//是否自营
    /**
     * The five sort flags are set by setComplex and the sort-bar handlers, and getList sends them
     * as strings; default_sort 1 with the rest 0 is the starting order.
     */
    private int default_sort = 1;//默认排序
    private int commnet_sort = 0;//评论数排序
    private int new_sort = 0;//新品排序
    private int sales_sort = 0;//销售量排序
    /**
     * 0 means no price order; tv_price toggles it between 1 and -1.
     */
    private int price_sort = 0;//价格排序


    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_list;
    }

    @Override
    protected void initValue() {
        // The int extra is turned into text because every filter id is sent as a string; an absent
        // extra gives "0".
        cat_id = String.valueOf(getIntent().getIntExtra("cat_id", 0));
        suppliers_id = getIntent().getIntExtra("suppliers_id", 0);
        // getStringExtra gives null when the caller passed no goods_ids extra.
        goods_ids = getIntent().getStringExtra("goods_ids");

        commodityBeen = new ArrayList<>();
        productListAdapter = new ProductListAdapter(mContext, commodityBeen);

        sortBeen = new ArrayList<>();
        // Sentinel "all" category with id 0, so choosing it sends cat_id "0".
        SortResultBean.DataBean dataBean = new SortResultBean.DataBean();
        dataBean.setName(getString(R.string.all));
        dataBean.setId(0);
        dataBean.setIs_hot(0);
        sortBeen.add(dataBean);
        goodsSortAdapter = new GoodsSortAdapter(mContext, sortBeen);

        priceListBeen = new ArrayList<>();
        // Sentinel "all" price range with id 0, so choosing it sends price_id "0".
        GoodsPriceDataBean.DataBean.PriceListBean priceListBean = new GoodsPriceDataBean.DataBean.PriceListBean();
        priceListBean.setName(getString(R.string.all));
        priceListBean.setId(0);
        priceListBeen.add(priceListBean);
        goodsPriceAdapter = new GoodsPriceAdapter(mContext, priceListBeen);

    }

    @Override
    protected void initView() {
        et_search = (EditText) $(R.id.et_search);
        tv_draw_left = $(R.id.tv_draw_left);
        tv_draw_title = $(R.id.tv_draw_title);
        tv_draw_right = $(R.id.tv_draw_right);
        tv_clear = $(R.id.tv_clear);
        dlt_root = $(R.id.dlt_root);
        tv_default = $(R.id.tv_default);
        tv_sale_volume = $(R.id.tv_sale_volume);
        tv_price = $(R.id.tv_price);
        tv_filter = $(R.id.tv_filter);
        tv_filter_sort = $(R.id.tv_filter_sort);
        tv_sort_name = $(R.id.tv_sort_name);
        tv_filter_price = $(R.id.tv_filter_price);
        tv_price_range = $(R.id.tv_price_range);
        rlt_sort_first = $(R.id.rlt_sort_first);
        llt_brand = $(R.id.llt_brand);
        sv_price = $(R.id.sv_price);
        rv_sort = $(R.id.rv_sort);
        rv_price = $(R.id.rv_price);
        et_low_price = $(R.id.et_low_price);
        et_high_price = $(R.id.et_high_price);
        tv_left = $(R.id.tv_left);
        tv_right = $(R.id.tv_right);

        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        // Adapters and layout managers are attached and handlers wired before any request starts,
        // so responses land in lists that are already shown.
        setData();
        addListener();
        // Matches the initial default_sort of 1 so the bar shows the default order as selected.
        tv_default.setSelected(true);

        // The category list is fetched with the cat_id taken from the intent, then the price
        // ranges and the first page of goods; the three requests run independently.
        getBrandList();
        getPriceList();
        getList();
    }

    private void setData() {
        // Two cells per row; the dividers are drawn in a transparent colour, so they show only as
        // gaps between cells.
        rv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        rv_list.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(mContext, R.color.transparent)));
        rv_list.setAdapter(productListAdapter);

        rv_sort.setLayoutManager(new LinearLayoutManager(mContext));
        rv_sort.setAdapter(goodsSortAdapter);

        rv_price.setLayoutManager(new LinearLayoutManager(mContext));
        rv_price.setAdapter(goodsPriceAdapter);
    }

    private void addListener() {
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; returning false for
                // other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The page and keyword are updated before the empty check, so an empty search
                    // clears search_word without reloading; the cleared keyword applies on the
                    // next request.
                    pageNum = 1;
                    search_word = et_search.getText().toString();
                    if (search_word == null || search_word.equals("")) {
                        showToast("请输入搜索关键字");
                    } else {
                        getList();
                    }
                    return true;
                }
                return false;
            }
        });
        tv_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCompoundDrawables uses the drawable's own bounds, so they are set from its
                // minimum size first; this puts the price arrow back to its unchecked icon.
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_uncheck);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_price.setCompoundDrawables(null, null, drawable, null);
                tv_sale_volume.setSelected(false);
                tv_default.setSelected(true);
                // setComplex(0) restores default_sort 1 and zeroes the other flags, returning to
                // the server's default order.
                setComplex(0);
                sales_sort = 0;
                price_sort = 0;
                pageNum = 1;
                getList();
            }
        });
        tv_sale_volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_uncheck);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_price.setCompoundDrawables(null, null, drawable, null);
                tv_sale_volume.setSelected(true);
                tv_default.setSelected(false);
                // setComplex(3) clears the default, comment and new flags but leaves sales_sort
                // and price_sort alone, so the next lines pick sales order explicitly.
                setComplex(3);
                sales_sort = 1;
                price_sort = 0;
                pageNum = 1;
                getList();
            }
        });
        tv_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_default.setSelected(false);
                tv_sale_volume.setSelected(false);
                sales_sort = 0;
                // From 0 or -1 a tap sets 1 and shows the down arrow; from 1 it sets -1 and shows
                // the up arrow, so repeated taps alternate 1, -1, 1.
                if (price_sort == 1) {//升序
                    price_sort = -1;
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_check_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable, null);
                } else {//降序
                    price_sort = 1;
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_price_check_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_price.setCompoundDrawables(null, null, drawable, null);
                }
                // Safe to call after price_sort is set, because index 3 does not touch it; index 0
                // would reset it to 0.
                setComplex(3);
                pageNum = 1;
                getList();
            }
        });
        tv_filter_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the category sub-page and hides the confirm button until the user goes
                // back, since choosing an item already returns to the main page.
                rlt_sort_first.setVisibility(View.GONE);
                llt_brand.setVisibility(View.VISIBLE);
                tv_draw_title.setText(R.string.brand);
                tv_draw_right.setVisibility(View.INVISIBLE);
                righPageIndex = 1;
            }
        });
        tv_filter_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the price sub-page; the confirm button reappears once either price box has
                // text.
                rlt_sort_first.setVisibility(View.GONE);
                sv_price.setVisibility(View.VISIBLE);
                tv_draw_title.setText(R.string.price);
                tv_draw_right.setVisibility(View.INVISIBLE);
                righPageIndex = 2;
            }
        });
        goodsSortAdapter.setOnItemClickListener(new GoodsSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Records the category and its label and returns to the main filter page; no
                // request is sent until the user confirms there.
                goodsSortAdapter.setSelectIndex(position);
                cat_id = String.valueOf(sortBeen.get(position).getId());

                tv_sort_name.setText(sortBeen.get(position).getName());
                setFilterPage();
            }
        });

        goodsPriceAdapter.setOnItemClickListener(new GoodsPriceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                goodsPriceAdapter.setSelectIndex(position);
                tv_price_range.setText(priceListBeen.get(position).getName());
                // A preset range clears any typed bounds so only the preset id narrows the query.
                price_id = String.valueOf(priceListBeen.get(position).getId());
                b_price = "";
                e_price = "";
                setFilterPage();
            }
        });
        et_low_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the confirm button as soon as either price box has text; it stays visible
                // until the page changes.
                if (!s.toString().equals("") || !et_high_price.getText().toString().equals("")) {
                    tv_draw_right.setVisibility(View.VISIBLE);
                }
            }
        });
        et_high_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("") || !et_low_price.getText().toString().equals("")) {
                    tv_draw_right.setVisibility(View.VISIBLE);
                }
            }
        });
        // Pull-to-refresh reloads from page 1 with the current filters and sort.
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getList();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no further pages, no request is made and the footer is just closed after
                // 500 ms.
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter drawer slides in from the right edge.
                dlt_root.openDrawer(Gravity.RIGHT);
            }
        });

        tv_draw_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as back: from a sub-page it returns to the main filter page, and on the
                // main page it closes the drawer.
                setFilterPage();
            }
        });
        tv_draw_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the price page this button confirms the typed range; on the main page it
                // applies all filters.
                if (righPageIndex == 2) {//价格筛选
                    b_price = et_low_price.getText().toString();
                    e_price = et_high_price.getText().toString();
                    if (b_price.equals("")) {
                        showToast(getString(R.string.please_input_star_price));
                    } else if (e_price.equals("")) {
                        showToast(getString(R.string.please_input_over_price));
                    } else {
                        double j;
                        double k;
                        try {
                            // Text that does not parse as a number shows the start-price prompt
                            // and stops without changing the page.
                            j = Double.parseDouble(b_price);
                            k = Double.parseDouble(e_price);
                        } catch (NumberFormatException e) {
                            showToast(getString(R.string.please_input_star_price));
                            return;
                        }
                        // The end price must exceed the start by more than 0.1; for example 10 and
                        // 10.05 is rejected, while 10 and 20 is accepted.
                        if (k - j > 0.1) {//结束价格>起始价格
                            // String.valueOf(double) normalises the text, so typed "10" and "20"
                            // are stored and shown as "10.0-20.0".
                            b_price = String.valueOf(j);
                            e_price = String.valueOf(k);
                            // Moves the preset highlight back to the "all" row and sets price_id
                            // "0" so the typed bounds are the only price filter.
                            goodsPriceAdapter.setSelectIndex(0);
                            price_id = "0";
                            setFilterPage();
                            tv_price_range.setText(b_price + "-" + e_price);
                        } else {
                            showToast(getString(R.string.end_price_must_over_start));
                        }
                    }

                } else {//其他筛选完成
                    // Applies every stored filter: closes the drawer and reloads from page 1.
                    dlt_root.closeDrawers();
                    pageNum = 1;
                    getListPre();
                }

            }
        });
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });
        productListAdapter.setOnItemClickListener(new ProductListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The detail screen is started for a result so onActivityResult can react when it
                // finishes with RESULT_OK.
                intent.putExtra("goods_id", commodityBeen.get(position).getGoods_id());
                startActivityForResult(intent, TO_GOODS_DETAIL);
            }

            @Override
            public void onAddCart(int position) {
                // Guests are sent to the login screen instead of adding to cart.
                if (Constants.isLogin) {
                    addCart(commodityBeen.get(position).getGoods_id(), 1);
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
            }
        });
    }

    /**
     * 添加购物车
     *
     * @param goodsId  商品ID
     * @param goodsNum 商品数量
     */
    private void addCart(int goodsId, int goodsNum) {
        // Sends one GET to add the item and shows a loading dialog until it finishes. On success
        // it posts OnAddCartEvent for other subscribers and shows a toast; a server refusal shows
        // the server's message, and a network error only closes the dialog and logs.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.addCart)
                .addParam("goods_id", goodsId)//商品ID
                .addParam("goods_num", goodsNum)//商品数量
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "addCart-body：" + response.body());
                        Gson gson = new Gson();
                        GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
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
     * 商品详情返回成功时切换主页标签并结束当前界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the detail screen switches the main screen to tab 0 through
        // EventBus and closes this screen with RESULT_OK too, so its own caller can react.
        if (requestCode == TO_GOODS_DETAIL && resultCode == RESULT_OK) {
            EventBus.getDefault().post(new OnMainTabChangeEvent(0));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * From the category (1), price (2) or index 3 state, this goes back to the main filter page,
     * shows the confirm button again and resets the index to 0. On the main page (0) it closes the
     * drawer instead.
     */
    private void setFilterPage() {
        if (righPageIndex == 1) {//品牌
            righPageIndex = 0;
            llt_brand.setVisibility(View.GONE);
            rlt_sort_first.setVisibility(View.VISIBLE);
            tv_draw_right.setVisibility(View.VISIBLE);
        } else if (righPageIndex == 2) {//价格
            righPageIndex = 0;
            sv_price.setVisibility(View.GONE);
            rlt_sort_first.setVisibility(View.VISIBLE);
            tv_draw_right.setVisibility(View.VISIBLE);
        } else if (righPageIndex == 3) {//关键词
            righPageIndex = 0;
            rlt_sort_first.setVisibility(View.VISIBLE);
            tv_draw_right.setVisibility(View.VISIBLE);
        } else {
            dlt_root.closeDrawers();
        }
    }

    /**
     * 决定执行的查找方法
     */
    private void getListPre() {
        // Turns a null cat_id into "0" before loading; an empty string from clearFilter is sent as
        // it is.
        if (cat_id == null) {
            cat_id = "0";
        }
        getList();
    }

    /**
     * 清除数据信息
     */
    private void clearFilter() {
        // Resets the filter values and the two summary labels but sends no request, so the grid
        // changes on the next confirm; the keyword, sort flags and page are left as they are.
        brand_id = "";
        tv_sort_name.setText(R.string.all);
        origin_id = "";
        cat_id = "";
        price_id = "";
        b_price = "";
        e_price = "";
        tv_price_range.setText(R.string.all);
    }

    /**
     * 获取产品列表信息
     */
    private void getList() {
        LoadDialog.showLoad(mContext);
        // Every query field is sent on each request, so changing any one field and calling this
        // method reflects all current choices.
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsList)
                .addParam("suppliers_id", suppliers_id)//供应商id 默认0
                .addParam("goods_ids", goods_ids)//商品id集合(多个ID用逗号分隔)
                .addParam("cat_id", cat_id)//分类id
                .addParam("brand_id", brand_id)//品牌id
                .addParam("origin_id", origin_id)//地区id
                .addParam("price_id", price_id)//价格区间id
                .addParam("search_word", search_word)//搜索关键词
                .addParam("b_price", b_price)//起始价格
                .addParam("e_price", e_price)//结束价格
                .addParam("self_support", String.valueOf(self_support))//是否自营
                .addParam("default_sort", String.valueOf(default_sort))//默认排序
                .addParam("commnet_sort", String.valueOf(commnet_sort))//评论数排序
                .addParam("price_sort", String.valueOf(price_sort))//价格排序
                .addParam("sales_sort", String.valueOf(sales_sort))//销售量排序
                .addParam("new_sort", String.valueOf(new_sort))//新品排序
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("pageSize", String.valueOf(pageSize))
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // The grid is emptied before the result is checked, so on page 1 even a
                        // refused response leaves the grid empty.
                        if (pageNum == 1) {
                            commodityBeen.clear();
                        }
                        Gson gson = new Gson();
                        ProductDataBean bean = gson.fromJson(response.body(), ProductDataBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // hasMore depends on the response total compared with pageSize (10); a
                            // missing data block turns load-more off.
                            if (bean.getData() != null && bean.getData().getTotal() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            if (bean.getData() != null) {
                                if (bean.getData().getGoodsList() != null) {
                                    commodityBeen.addAll(bean.getData().getGoodsList());
                                }
                            }
                        } else {
                            showToast(bean.getMsg());
                            // A refused page is stepped back so the next load-more asks for the
                            // same page; page 1 is never lowered below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // The adapter is notified in both branches because the list may have been
                        // cleared above.
                        productListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        // A network error keeps the rows already shown and steps the page back, so
                        // the failed page is requested again on the next load-more.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    /**
     * 获取品牌列表
     */
    private void getBrandList() {
        LoadDialog.showLoad(mContext);
        // Runs once at startup with the intent's cat_id; results are appended after the "all"
        // entry, which stays at position 0.
        HttpUtils.getInsance().get(mContext, WebUrl.getGoodsCategoryList)
                .addParam("cat_id", cat_id)//类型id
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getBrandList-body：" + response.body());
                        Gson gson = new Gson();
                        sortResultBean = gson.fromJson(response.body(), SortResultBean.class);
                        // The adapter is refreshed only on a successful result; on failure the
                        // server message is shown and the list keeps just the "all" entry.
                        if (WebUrl.SUCCESS == sortResultBean.getResult()) {
                            if (sortResultBean.getData() != null) {
                                if (sortResultBean.getData() != null) {
                                    sortBeen.addAll(sortResultBean.getData());
                                }
                            }
                            goodsSortAdapter.notifyDataSetChanged();
                        } else {
                            showToast(sortResultBean.getMsg());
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
     * 获取价格区间列表
     */
    private void getPriceList() {
        LoadDialog.showLoad(mContext);
        // Takes no parameters; the price ranges are appended after the "all" entry.
        HttpUtils.getInsance().get(mContext, WebUrl.getPriceList)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();
                        Gson gson = new Gson();
                        goodsPriceDataBean = gson.fromJson(response.body(), GoodsPriceDataBean.class);
                        if (WebUrl.SUCCESS == goodsPriceDataBean.getResult()) {
                            if (goodsPriceDataBean.getData() != null) {
                                if (goodsPriceDataBean.getData().getPriceList() != null) {
                                    priceListBeen.addAll(goodsPriceDataBean.getData().getPriceList());
                                    // The adapter is refreshed only when a price list actually
                                    // arrived.
                                    goodsPriceAdapter.notifyDataSetChanged();
                                }
                            }

                        } else {
                            showToast(goodsPriceDataBean.getMsg());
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
     * 设置类别
     *
     * @param index 0默认，3按销量或价格排序
     */
    private void setComplex(int index) {
        // Indexes 1 and 2 both select comment-count order. Index 3 clears the default, comment and
        // new flags but keeps sales_sort and price_sort for the caller to set, and any other
        // value, such as 0, restores the default order with every other flag at 0.
        if (index == 1) {
            default_sort = 0;
            commnet_sort = 1;
            new_sort = 0;
            sales_sort = 0;
            price_sort = 0;
        } else if (index == 2) {
            default_sort = 0;
            commnet_sort = 1;
            new_sort = 0;
            sales_sort = 0;
            price_sort = 0;
        } else if (index == 3) {//自定义排序
            default_sort = 0;
            commnet_sort = 0;
            new_sort = 0;
        } else {
            default_sort = 1;
            commnet_sort = 0;
            new_sort = 0;
            sales_sort = 0;
            price_sort = 0;
        }
    }
}
