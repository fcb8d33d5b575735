/*
 * Shows a paged list of articles under an optional banner carousel, both placed in one
 * RecyclerView through a vlayout DelegateAdapter. initView prepares the RecyclerView and pull
 * listeners, then calls getBan. Whatever its outcome, getBan adds the banner section only when
 * images came back, then the article section, then requests page 1. So the banner sits above the
 * list, and itemListAdapter exists before getList first uses it. getList clears the shared
 * dataBeen on page 1 and appends otherwise, while the refresh and load-more listeners drive
 * pageNum and hasMore. Banner taps go through jump and article taps through toWeb.
 */
package com.lorlevel.zedaoapp.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.lorlevel.zedaoapp.bean.ArticleDataBean;
import com.lorlevel.zedaoapp.bean.PartBean;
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

public class ArticleListActivity extends BaseActivity {

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;

    /**
     * Backing list shared with itemListAdapter: getList clears and fills it in place and then
     * notifies the adapter, so replacing it with a new list would detach the adapter from later
     * pages.
     */
    private List<ArticleDataBean.DataBean.ArticleListBean> dataBeen;
    private ItemListAdapter itemListAdapter;

    /**
     * Recomputed on each successful page from the number of items it returned.
     */
    private boolean hasMore = true;//是否有下一页
    /**
     * One-based page index sent with each request; load-more advances it before requesting, and
     * failures step it back.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_list;
    }

    @Override
    protected void initValue() {
        dataBeen = new ArrayList<>();

        layoutManager = new VirtualLayoutManager(mContext);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
    }

    @Override
    protected void initView() {
        initTitle(R.string.article_txt);
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        setData();
        addListener();
        getBan();
    }

    private void setData() {
        rv_list.setLayoutManager(layoutManager);
        // A dedicated pool whose view type 0 may keep up to 100 recycled holders, raised from
        // RecyclerView's default of five per type before the adapter is set.
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_list.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0, 100);
        rv_list.setAdapter(delegateAdapter);
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh restarts at page 1, which makes getList clear the list before adding the
                // new first page.
                pageNum = 1;
                getList();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // With no further pages, no request is made and the footer is closed after a 500
                // ms delay instead.
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
    }

    /**
     * Adds one full-width ViewPager section holding a view per banner entry, on a white background
     * with a bottom margin of 2. The pager adapter and its image views are built once here, and
     * each bind sets that same adapter on the recycled ViewPager.
     */
    private void addSingleBan1(List<PartBean> beans) {
        SingleLayoutHelper helper = new SingleLayoutHelper();
        List<View> views = initBan(beans);
        GHPagerAdapter gmPagerAdapter = new GHPagerAdapter(views);

        helper.setBgColor(Color.rgb(255, 255, 255));
        helper.setMargin(0, 0, 0, 2);
        helper.setPadding(0, 0, 0, 0);

        delegateAdapter.addAdapter(new ItemAdapter(mContext, helper, R.layout.item_general_viewpager, 1, 0) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ViewPager vp_container = holder.getView(R.id.vp_container);
                vp_container.setAdapter(gmPagerAdapter);
            }
        });
    }

    /**
     * Creates one ImageView per entry in list order, loading its image and tying its click to that
     * same entry through the captured index; an empty list gives an empty pager.
     */
    private List<View> initBan(final List<PartBean> listBeen) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < listBeen.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImgLoadUtils.loadImg(mContext, listBeen.get(i).getBimgobject(), imageView);
            views.add(imageView);
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump(listBeen.get(finalI));
                }
            });
        }
        return views;
    }

    /**
     * Adds the article section after any banner. The adapter reads dataBeen directly, so each bind
     * pulls the title, cover, formatted time and content for its position, and a tap opens the
     * article link in GeneralWebActivity through toWeb.
     */
    private void addList() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setMargin(0, 0, 0, 0);

        itemListAdapter = new ItemListAdapter(mContext, helper, R.layout.item_article, dataBeen, 6) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                ImgLoadUtils.loadArticleCover(mContext, dataBeen.get(position).getThumb(), (ImageView) holder.getView(R.id.img_cover));
                holder.setText(R.id.tv_title, dataBeen.get(position).getTitle());
                holder.setText(R.id.tv_time, NumFormatUtils.formatTimeZH(dataBeen.get(position).getAdd_time()));
                holder.setText(R.id.tv_intro, dataBeen.get(position).getContent());
                // The listener is reattached on every bind, so a recycled row opens the link of
                // the position it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toWeb(dataBeen.get(position).getTitle(), dataBeen.get(position).getLink());
                    }
                });
            }
        };
        delegateAdapter.addAdapter(itemListAdapter);
    }

    private void toWeb(String title, String url) {
        Intent intent = new Intent(mContext, GeneralWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void getList() {
        // Called from getBan after addList and from the pull listeners; it relies on
        // itemListAdapter already existing, since onSuccess ends by notifying it.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.getArticleList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        // A refresh empties the list before parsing, so if page 1 comes back with
                        // a failure result the screen is left empty rather than keeping the old
                        // rows.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }

                        ArticleDataBean bean = new Gson().fromJson(response.body(), ArticleDataBean.class);
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null && bean.getData().getArticleList() != null) {
                                // With pageSize 10, a page of 10 leaves hasMore true, while a page
                                // of 4 sets it false, and later load-more pulls then only close
                                // the footer.
                                if (bean.getData().getArticleList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(bean.getData().getArticleList());
                            }
                        } else if (bean != null) {
                            // A non-success result shows the server message and rolls pageNum
                            // back, so if page 3 failed, the next load-more asks for page 3 again
                            // rather than 4.
                            showToast(bean.getMsg());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Runs on every success path, including a null parse result, so the
                        // adapter is redrawn from the current dataBeen.
                        itemListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        // Network errors roll back the page the same way but leave the list and
                        // adapter untouched.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 获取文章轮播图
     */
    public void getBan() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance()
                .get(mContext, WebUrl.getArticleCarousel)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();

                        LogUtils.e(TAG, "response-body：" + response.body());
                        ArticelBanBean bean = new Gson().fromJson(response.body(), ArticelBanBean.class);
                        // The banner is skipped when data or imgList is missing, but the list
                        // section and first page are loaded in every outcome, including a network
                        // error.
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null && bean.getData().getImgList() != null) {
                                addSingleBan1(bean.getData().getImgList());
                            }
                            addList();
                            getList();
                        } else {
                            addList();
                            getList();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        addList();
                        getList();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Maps a banner's ctype to a destination: 1 opens the product list filtered by a numeric
     * cat_id, and 2 opens the product detail for a numeric goods_id. 4 opens the product list with
     * the raw extend string as goods_ids, and 3 or 9 opens a web page whose URL is extend and
     * whose title is the banner name.
     */
    private void jump(PartBean partBean) {
        LogUtils.e(TAG, "Ctype：" + partBean.getCtype());
        Intent intent = null;
        try {
            switch (partBean.getCtype()) {
                case 1://商品列表页
                    // For types 1, 2 and 4 the screen opens even when extend is empty, just
                    // without the extra; only the web types need extend to open anything.
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (partBean.getExtend() != null && !partBean.getExtend().equals("")) {
                        // If extend is not numeric, parseInt throws after the intent has been
                        // created. The catch clears the intent, so nothing opens, and the same
                        // applies to goods_id in case 2.
                        intent.putExtra("cat_id", Integer.parseInt(partBean.getExtend()));
                    }
                    break;
                case 2://商品详情页
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (partBean.getExtend() != null && !partBean.getExtend().equals("")) {
                        intent.putExtra("goods_id", Integer.parseInt(partBean.getExtend()));
                    }
                    break;
                case 4://活动分类和列表页
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (partBean.getExtend() != null && !partBean.getExtend().equals("")) {
                        intent.putExtra("goods_ids", partBean.getExtend());
                    }
                    break;
                case 3:
                case 9://网页链接
                    if (partBean.getExtend() != null && !partBean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", partBean.getName());
                        intent.putExtra("url", partBean.getExtend());
                    }
                    break;
            }
        } catch (Exception e) {
            intent = null;
        }
        // intent stays null for types not matched above, or when extend fails to parse.
        if (intent != null) {
            startActivity(intent);
        }
    }
}
