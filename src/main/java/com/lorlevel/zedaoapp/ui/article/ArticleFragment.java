/*
 * Builds the article tab: an optional banner carousel above a paged list of articles. Both sit in
 * one RecyclerView, built from vlayout sections that are stacked in the order they are added.
 * initView calls getBan first. Whether getBan succeeds or fails, it then adds the list section and
 * starts getList, so the banner always sits above the list. Paging uses pageNum and hasMore:
 * refresh resets to page 1, load-more moves forward only while hasMore holds, and failures roll
 * the page back. Banner taps go through jump, which picks a target screen from the banner's Ctype;
 * article taps open the article link in GeneralWebActivity, and the title's search icon opens
 * ArticleSearchActivity.
 */
package com.lorlevel.zedaoapp.ui.article;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.lorlevel.zedaoapp.base.BaseFragment;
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

public class ArticleFragment extends BaseFragment {

    protected TextView tv_left;
    protected TextView tv_title;
    protected TextView tv_right;

    private VirtualLayoutManager layoutManager;
    /**
     * Sections are drawn in the order they are passed to addAdapter, which is why the banner is
     * added before the list.
     */
    private DelegateAdapter delegateAdapter;
    private RecyclerView rv_list;
    private SmartRefreshLayout srl_list;
    /**
     * Stays null until addList runs from getBan's callback. getList notifies it on success, so
     * addList has to run before getList, and getBan keeps that order.
     */
    private ItemListAdapter itemListAdapter;

    /**
     * The list section binds straight from this list by position; getList clears it or appends to
     * it, then notifies itemListAdapter.
     */
    private List<ArticleDataBean.DataBean.ArticleListBean> dataBeen;
    private boolean hasMore = true;
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }

    @Override
    protected void initValue() {
        dataBeen = new ArrayList<>();
        layoutManager = new VirtualLayoutManager(mContext);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
    }

    @Override
    protected void initView() {
        initTitle();
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        setData();
        addListener();
        getBan();
    }


    private void setData() {
        rv_list.setLayoutManager(layoutManager);
        final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_list.setRecycledViewPool(viewPool);
        // The shared pool keeps up to 100 recycled views of view type 0, so scrolling a long list
        // can reuse rows instead of inflating new ones.
        viewPool.setMaxRecycledViews(0, 100);
        rv_list.setAdapter(delegateAdapter);
    }

    private void addListener() {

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
     * Adds a single-item section holding a ViewPager; its pages are the banner image views built
     * by initBan, one per PartBean.
     */
    private void addSingleBan1(List<PartBean> listBeen) {
        SingleLayoutHelper singleLayoutHelper = new SingleLayoutHelper();
        List<View> viewList = initBan(listBeen);
        GHPagerAdapter ghPagerAdapter = new GHPagerAdapter(viewList);
        singleLayoutHelper.setBgColor(Color.rgb(255, 255, 255));
        singleLayoutHelper.setMargin(0, 0, 0, 2);
        singleLayoutHelper.setPadding(0, 0, 0, 0);
        ItemAdapter itemAdapter = new ItemAdapter(mContext, singleLayoutHelper, R.layout.item_general_viewpager, 1, 0) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                ViewPager viewpager = holder.getView(R.id.vp_container);
                // The same pager adapter is reused on every bind, so rebinding the row does not
                // rebuild the banner images.
                viewpager.setAdapter(ghPagerAdapter);
            }
        };
        delegateAdapter.addAdapter(itemAdapter);
    }

    /**
     * Builds one full-size ImageView per banner, in list order; an empty list gives a pager with
     * no pages.
     */
    private List<View> initBan(final List<PartBean> listBeen) {
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < listBeen.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT));
            ImgLoadUtils.loadImg(mContext, listBeen.get(i).getBimgobject(), imageView);
            viewList.add(imageView);

            // The index is copied into a final local so each anonymous listener keeps its own
            // banner position.
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    jump(listBeen.get(finalI));
                }
            });
        }
        return viewList;
    }

    private void addList() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setMargin(0, 0, 0, 0);
        itemListAdapter = new ItemListAdapter(mContext, linearLayoutHelper, R.layout.item_article, dataBeen, 6) {
            @Override
            public void onBindViewHolder(final BaseHolder holder, final int position) {
                super.onBindViewHolder(holder, position);

                // Every field is read from dataBeen at the bound position, so the list and the
                // adapter must stay the same object.
                ImgLoadUtils.loadArticleCover(mContext, dataBeen.get(position).getThumb(), (ImageView) holder.getView(R.id.img_cover));
                holder.setText(R.id.tv_title, dataBeen.get(position).getTitle());
                holder.setText(R.id.tv_time, NumFormatUtils.formatTimeZH(dataBeen.get(position).getAdd_time()));
                holder.setText(R.id.tv_intro, dataBeen.get(position).getDescription());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The title and link are read when the tap happens, using the position
                        // captured at bind time.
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
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getArticleList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        // The old rows are cleared only on page 1 and only after a response
                        // arrives, so they stay visible during a refresh.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        ArticleDataBean bean = new Gson().fromJson(response.body(), ArticleDataBean.class);
                        // Gson returns null for an empty body. In that case there is no toast and
                        // no page rollback, but the adapter is still notified.
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null) {
                                if (bean.getData().getArticleList() != null) {
                                    // With pageSize 10, 10 articles keep load-more on and 4 turn
                                    // it off. An exactly full last page costs one more request
                                    // that returns a short or empty page.
                                    if (bean.getData().getArticleList().size() >= pageSize) {
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }
                                    dataBeen.addAll(bean.getData().getArticleList());
                                }
                            }
                        } else if (bean != null) {
                            showToast(bean.getMsg());
                            if (pageNum > 1) {
                                // Undoing the load-more increment makes the next load-more ask for
                                // the same page again.
                                pageNum--;
                            }
                        }
                        itemListAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error also rolls the page back, so a failed load-more is
                        // retried rather than skipped.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    public void getBan() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getArticleCarousel)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        ArticelBanBean bean = new Gson().fromJson(response.body(), ArticelBanBean.class);
                        // Banners are added only on a successful result with a non-null image
                        // list. Every path, success, failure or network error, then adds the list
                        // section and fetches page 1.
                        if (bean != null && WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData() != null) {
                                if (bean.getData().getImgList() != null) {
                                    addSingleBan1(bean.getData().getImgList());
                                }
                            }
                            // Each call to getBan adds new sections, so it runs only once, from
                            // initView; calling it again would stack another banner and another
                            // list.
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
                        // A failed banner request still builds the list section, so the article
                        // list loads without a carousel.
                        addList();
                        getList();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void lazyLoad() {

    }

    // Opens the page that matches the banner's click type
    private void jump(PartBean partBean) {
        LogUtils.e(TAG, "Ctype：" + partBean.getCtype());
        Intent intent = null;
        try {
            // Ctype 1 opens a product list with an integer cat_id, 2 opens product detail with an
            // integer goods_id, 3 and 9 open the web page with the banner name as title and extend
            // as URL, and 4 opens a product list with extend passed unparsed as goods_ids.
            switch (partBean.getCtype()) {
                case 1:
                    intent = new Intent(mContext, ProductListActivity.class);
                    // For Ctype 1, 2 and 4 the screen opens even when extend is null or empty,
                    // just without the extra.
                    if (partBean.getExtend() != null&&!partBean.getExtend().equals("")) {
                        // If extend is not a number, parseInt throws after intent was assigned.
                        // The catch then clears intent, so nothing opens. The goods_id case
                        // behaves the same.
                        intent.putExtra("cat_id", Integer.parseInt(partBean.getExtend()));
                    }
                    break;
                case 2:
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (partBean.getExtend() != null&&!partBean.getExtend().equals("")) {
                        intent.putExtra("goods_id", Integer.parseInt(partBean.getExtend()));
                    }
                    break;
                case 3:
                case 9:
                    // Unlike the other cases, 3 and 9 build an intent only when extend is
                    // non-empty, since extend is the URL itself.
                    if (partBean.getExtend() != null&&!partBean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", partBean.getName());
                        intent.putExtra("url", partBean.getExtend());
                    }
                    break;
                case 4:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (partBean.getExtend() != null&&!partBean.getExtend().equals("")) {
                        // goods_ids is passed as the raw string, so this case cannot fail while
                        // parsing.
                        intent.putExtra("goods_ids", partBean.getExtend());
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            intent = null;
        }

        // intent stays null for Ctype values outside the cases above, or when extend fails to parse.
        if (intent != null) {
            startActivity(intent);
        }
    }

    protected void initTitle() {
        tv_left = $(R.id.tv_left);
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);

        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_search);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set from
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_right.setCompoundDrawables(null, null, drawable, null);

        tv_title.setText(R.string.article_txt);

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon on the right of the title bar opens article search.
                startActivity(new Intent(mContext, ArticleSearchActivity.class));
            }
        });
    }

}
