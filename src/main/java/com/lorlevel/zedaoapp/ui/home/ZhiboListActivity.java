/*
 * Shows a screen of live broadcast entries, stacked in one RecyclerView through vlayout's
 * DelegateAdapter: an optional banner carousel, a fixed title row, and a paged list. initView
 * wires the RecyclerView and the refresh listeners, then getBan fetches the carousel. However that
 * request ends, it appends the title and list sections and loads the first page, so the order is
 * carousel (if any), title, list. getList fills the shared dataBeen list page by page, using
 * pageNum and hasMore, which the refresh and load-more listeners adjust. Banner taps go through
 * jump and list-row taps through toWeb.
 */
package com.lorlevel.zedaoapp.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.BaseHolder;
import com.lorlevel.zedaoapp.adapter.GHPagerAdapter;
import com.lorlevel.zedaoapp.adapter.ItemAdapter;
import com.lorlevel.zedaoapp.adapter.ItemListAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ArticelBanBean;
import com.lorlevel.zedaoapp.bean.PartBean;
import com.lorlevel.zedaoapp.bean.ZhiboDataBean;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.ui.sort.ProductListActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表
 */
public class ZhiboListActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Set by getList from whether the last page came back full; while false, load-more only closes
     * the footer and sends no request.
     */
    private boolean hasMore = true;//还有没有更多数据
    /**
     * One-based page to request. Load-more increments it before the request, and every failure
     * path decrements it again so a retry asks for the same page: if page 3 fails, pageNum returns
     * to 2 and the next load-more asks for 3 again.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Rows of the list section; onBindViewHolder reads it by position, getList clears it on page 1
     * and appends later pages.
     */
    private List<ZhiboDataBean.DataBean.LiveListBean> dataBeen;
    /**
     * Assigned only in addList, while getList calls notifyDataSetChanged on it, so addList must
     * run before any getList; getBan keeps that order for the first load.
     */
    private ItemListAdapter itemListAdapter;

    @Override
    protected int getLayoutId() { return R.layout.activity_zhibo_list; }

    @Override
    protected void initValue() {
        dataBeen = new ArrayList<>();
        layoutManager = new VirtualLayoutManager(mContext);
        // Passing true tells vlayout that sub-adapters report view types consistently, so views of
        // the same type can be recycled across sections.
        delegateAdapter = new DelegateAdapter(layoutManager, true);
    }

    @Override
    protected void initView() {
        initTitle(R.string.live_txt);
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        setData();
        addListener();
        //添加轮播图，并添加标题和列表
        getBan();
    }

    private void setData() {
        rv_list.setLayoutManager(layoutManager);
        // The pool raises the cap for view type 0 to 100 views, so scrolled-off views of that type
        // are kept for reuse instead of being dropped at RecyclerView's default limit of five.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_list.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 100);
        rv_list.setAdapter(delegateAdapter);
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to page 1 makes getList clear the old rows when the response arrives,
                // so the list stays visible during the refresh.
                pageNum = 1;
                getList();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    // No request is made; the footer simply closes after a 500 ms delay.
                    srl_list.finishLoadmore(500);
                }
            }
        });
    }

    /**
     * Appends a one-row section with the fixed heading text; the 1 px top and bottom margins
     * separate it from the carousel above and the list below.
     */
    private void addTitle() {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        helper.setBgColor(Color.WHITE);
        helper.setMargin(0, 1, 0, 1);
        ItemAdapter adapter = new ItemAdapter(mContext, helper, R.layout.item_title_in_left, 1, 3) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_title, "热门频道");
            }
        };
        delegateAdapter.addAdapter(adapter);
    }

    private void addList() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setBgColor(ContextCompat.getColor(mContext, R.color.white));
        // Row height comes from the width through this ratio: a 348 px wide row is 150 px tall.
        helper.setAspectRatio(2.32f);
        helper.setDividerHeight(15);
        helper.setPadding(10, 10, 10, 20);
        itemListAdapter = new ItemListAdapter(mContext, helper,
                R.layout.item_zhibo, dataBeen, 6) {
            @Override
            public void onBindViewHolder(final BaseHolder holder, final int position) {
                super.onBindViewHolder(holder, position);

                // curAndLiving compares the start and end times: -1 selects the not-started badge,
                // 1 the ended badge, and any other value the live badge.
                if (NumFormatUtils.curAndLiving(dataBeen.get(position).getStart_time(), dataBeen.get(position).getEnd_time()) == -1) {
                    holder.setImageResource(R.id.img_is_live, R.drawable.ic_living_zhibo_before);
                } else if (NumFormatUtils.curAndLiving(dataBeen.get(position).getStart_time(), dataBeen.get(position).getEnd_time()) == 1) {
                    holder.setImageResource(R.id.img_is_live, R.drawable.ic_live_end_zhibo);
                } else {
                    holder.setImageResource(R.id.img_is_live, R.drawable.ic_living_zhibo);
                }
                ImgLoadUtils.loadCover(mContext, dataBeen.get(position).getLive_img(), holder.getView(R.id.img_cover));
                holder.setText(R.id.tv_title, dataBeen.get(position).getLive_name());
                holder.setText(R.id.tv_duration, String.format("直播时间：%s", NumFormatUtils.formatDuration(dataBeen.get(position).getStart_time(), dataBeen.get(position).getEnd_time())));
                holder.setText(R.id.tv_start_time, String.format("%s开始", NumFormatUtils.formatTimeHM(dataBeen.get(position).getStart_time())));
                // The listener uses the position captured at bind time to look up the row it
                // opens.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or blank link only shows a toast; otherwise the page opens with
                        // the live name as its title.
                        if (dataBeen.get(position).getLink() == null || dataBeen.get(position).getLink().trim().equals("")) {
                            showToast("敬请期待");
                        } else {
                            toWeb(dataBeen.get(position).getLive_name(), dataBeen.get(position).getLink());
                        }
                    }
                });
            }
        };
        delegateAdapter.addAdapter(itemListAdapter);
    }

    /**
     * Uses the same "title" and "url" extra keys that jump uses for banner types 3 and 9.
     */
    private void toWeb(String title, String url) {
        Intent intent = new Intent(mContext, GeneralWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * 广告轮播图
     */
    private void addSingleBan1(final List<PartBean> listBeen) {
        // The page views are built once here, and each bind of the single row reattaches the same
        // GHPagerAdapter, so rebinding does not rebuild or reload the images. getBan calls this
        // only for a non-empty image list.
        SingleLayoutHelper helper = new SingleLayoutHelper();
        List<View> viewList = initBan(listBeen);
        final GHPagerAdapter adapter = new GHPagerAdapter(viewList);
        helper.setBgColor(Color.rgb(255, 255, 255));//设置背景色
        helper.setMargin(0, 0, 0, 2);//设置距左，上，右，下的距离
        helper.setPadding(10, 10, 10, 10);//内边距
        ItemAdapter banAdapter = new ItemAdapter(mContext, helper, R.layout.item_general_viewpager, 1, 0) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ViewPager pager = holder.getView(R.id.vp_container);
                pager.setAdapter(adapter);
            }
        };
        delegateAdapter.addAdapter(banAdapter);
    }

    private List<View> initBan(final List<PartBean> listBeen) {
        List<View> viewList = new ArrayList<>();
        // One full-size ImageView per banner entry, in server order; finalI gives the anonymous
        // listener an effectively final copy of the index so each tap passes its own PartBean to
        // jump.
        for (int i = 0; i < listBeen.size(); i++) {
            ImageView iv = new ImageView(mContext);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            ImgLoadUtils.loadImg(mContext, listBeen.get(i).getBimgobject(), iv);
            viewList.add(iv);
            final int finalI = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(listBeen.get(finalI));
                }
            });
        }
        return viewList;
    }

    private void getList() {
        // Refresh, load-more and the first load all come through here; both callbacks close the
        // dialog and end any running refresh or load-more animation.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getLiveList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        // Clearing only once the response arrives keeps the old rows on screen
                        // until the first page replaces them.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        ZhiboDataBean bean = new Gson().fromJson(response.body(), ZhiboDataBean.class);
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null &&
                                    bean.getData().getLiveList() != null
                            ) {
                                // A full page means more may follow: with pageSize 10, ten rows
                                // set hasMore true and seven set it false. A last page of exactly
                                // ten rows therefore costs one more request, which returns an
                                // empty page.
                                if (bean.getData().getLiveList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(bean.getData().getLiveList());
                            }
                        } else if (bean != null) {
                            showToast(bean.getMsg());
                            if (pageNum > 1) pageNum--;
                        }
                        // Runs on every success path, so a cleared page 1 is redrawn even when the
                        // server reports failure.
                        itemListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        if (pageNum > 1) pageNum--;
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    public void getBan() {
        // The carousel is requested first so that its section, when present, is added to the
        // DelegateAdapter ahead of the title and list.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getLiveCarousel)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        ArticelBanBean bean = new Gson().fromJson(response.body(), ArticelBanBean.class);
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null &&
                                    bean.getData().getImgList() != null &&
                                    bean.getData().getImgList().size() > 0
                            ) {
                                addSingleBan1(bean.getData().getImgList());
                            }
                            // Title and list are appended and the first page loaded in every
                            // outcome, error included, so the list section exists before getList
                            // dereferences itemListAdapter. Each completed call appends another
                            // pair of sections, so getBan runs once, from initView.
                            addTitle();
                            addList();
                            getList();
                        } else {
                            addTitle();
                            addList();
                            getList();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        addTitle();
                        addList();
                        getList();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    //轮播图点击跳转
    private void jump(final PartBean bean) {
        LogUtils.e(TAG, "Ctype：" + bean.getCtype());

        // Ctype picks the target: 1 opens the product list with an int cat_id, 2 the product
        // detail with an int goods_id, 3 and 9 a web page but only when extend is non-empty, and 4
        // the product list with the raw goods_ids string. Any other value leaves intent null.
        Intent intent = null;
        try {
            switch (bean.getCtype()) {
                case 1://商品分类
                    intent = new Intent(mContext, ProductListActivity.class);
                    // If extend is not numeric, parseInt throws after the intent was created. The
                    // catch below clears the intent, so nothing opens.
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) intent.putExtra("cat_id", Integer.parseInt(bean.getExtend()));
                    break;
                case 2:
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) intent.putExtra("goods_id", Integer.parseInt(bean.getExtend()));
                    break;
                case 3:
                case 9:
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", bean.getName());
                        intent.putExtra("url", bean.getExtend());
                    }
                    break;
                case 4:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (bean.getExtend() != null && !bean.getExtend().equals("")) intent.putExtra("goods_ids", bean.getExtend());
                    break;
            }
        } catch (Exception e) {
            intent = null;
        }
        // A null intent here means an unhandled type, an empty link for types 3 and 9, or a thrown
        // exception, and in each case nothing opens.
        if(intent != null)startActivity(intent);
    }
}
