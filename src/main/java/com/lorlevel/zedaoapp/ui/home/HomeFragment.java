/*
 * Builds the home screen as one RecyclerView whose content is a vertical stack of section
 * adapters: a banner carousel, a horizontal category strip, an optional single ad, an optional
 * tabbed recommend/article pager, a section title and a two-column goods grid. initValue creates
 * the layout manager, the delegate adapter and the shared lists; initView finds the views, then
 * setData attaches the adapter and starts the home-block and message-count requests. Each getData
 * success clears the delegate adapter and re-adds the sections in display order, then getList
 * fetches pages of goods into goodsListBeen, which the grid reads by position. Pull-to-refresh
 * restarts at page 1 through getData, while load-more advances pageNum and calls getList alone.
 * Banner, category and recommend taps all go through jump(ListBean), which picks the target screen
 * from the entry's ctype.
 */
package com.lorlevel.zedaoapp.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.base.lib.utils.DimenUtils;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.BaseHolder;
import com.lorlevel.zedaoapp.adapter.GHPagerAdapter;
import com.lorlevel.zedaoapp.adapter.HomeSortAdapter;
import com.lorlevel.zedaoapp.adapter.ItemAdapter;
import com.lorlevel.zedaoapp.adapter.ItemListAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.HomeDataBean;
import com.lorlevel.zedaoapp.bean.HomeGoodsBean;
import com.lorlevel.zedaoapp.bean.MsgNumBean;
import com.lorlevel.zedaoapp.bean.TabBean;
import com.lorlevel.zedaoapp.event.OnAddCartEvent;
import com.lorlevel.zedaoapp.event.OnMainTabChangeEvent;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.login.LoginActivity;
import com.lorlevel.zedaoapp.ui.me.MsgActivity;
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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * setData uses layoutManager and delegateAdapter, which are created in initValue, so initValue
 * must have run before initView reaches setData.
 */
public class HomeFragment extends BaseFragment {
    private LinearLayout llt_title;
    private TextView tv_scan, tv_msg, tv_search;
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_home;

    /**
     * Holds one sub-adapter per home section, in the order they were added. getData clears it and
     * refills it on each successful response, so sections never pile up across refreshes.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Last parsed home-block response. It is replaced on every getData success and read only
     * inside that callback.
     */
    private HomeDataBean homeDataBean;
    /**
     * The same list instance is handed to homeSortAdapter in initValue. addSort therefore refills
     * it in place with clear and addAll instead of assigning a new list, and the category click
     * listener indexes into it.
     */
    private List<HomeDataBean.DataBean.ListBean> sortDataBeen;
    /**
     * Backing list for the goods grid. getList clears it for page 1 and appends for later pages,
     * and the grid adapter reads it by adapter position.
     */
    private List<HomeGoodsBean.DataBean.GoodsListBean> goodsListBeen;
    /**
     * Null until addList first runs. A new instance is created on every getData success, and
     * getList only notifies it when it exists.
     */
    private ItemListAdapter gvListAdapter;
    private HomeSortAdapter homeSortAdapter;

    private VirtualLayoutManager layoutManager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initValue() {
        goodsListBeen = new ArrayList<>();
        layoutManager = new VirtualLayoutManager(mContext);
        delegateAdapter = new DelegateAdapter(layoutManager, true);
        sortDataBeen = new ArrayList<>();
        homeSortAdapter = new HomeSortAdapter(mContext, sortDataBeen);
    }

    @Override
    protected void initView() {
        tv_scan = (TextView) $(R.id.tv_scan);
        tv_msg = (TextView) $(R.id.tv_msg);
        tv_search = (TextView) $(R.id.tv_search);
        llt_title = (LinearLayout) $(R.id.llt_title);

        srl_list = (SmartRefreshLayout) $(R.id.srl_list);
        rv_home = (RecyclerView) $(R.id.rv_home);

        setData();
        addListener();
    }

    /**
     * The layout manager must be set before the adapter, because the DelegateAdapter was built
     * around this VirtualLayoutManager. Both requests are asynchronous and fill in their parts of
     * the screen independently.
     */
    private void setData() {
        rv_home.setLayoutManager(layoutManager);
        rv_home.setAdapter(delegateAdapter);

        getData();
        getMsgData();
    }

    /**
     * Carousel pager from the most recently bound banner item. The handler reads it on each BAN
     * tick, and it stays null until the banner row is first bound.
     */
    ViewPager vp_ban;

    /**
     * Builds one full-size ImageView per banner entry, and each click calls jump with the entry at
     * the same index. An empty list yields an empty page list. The loop index is copied into
     * finalI because the anonymous listener needs an effectively final value.
     */
    private List<View> initBan(final List<HomeDataBean.DataBean.ListBean> listBeen) {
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
     * 单幅广告
     */
    private void addSingleBan(final HomeDataBean.DataBean.ListBean bean) {
        // Adds a one-row section with white background, 8px bottom margin and 8px padding. Its
        // image and click come only from the bean passed in, which getData takes from the first
        // mAds entry.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        linearLayoutHelper.setBgColor(Color.rgb(255, 255, 255));
        linearLayoutHelper.setAspectRatio(4);
        linearLayoutHelper.setMargin(0, 0, 0, 8);
        linearLayoutHelper.setPadding(8, 8, 8, 8);
        delegateAdapter.addAdapter(new ItemAdapter(mContext, linearLayoutHelper, R.layout.item_single_ban, 1, 0) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                ImgLoadUtils.loadSortBanImg(mContext, bean.getBimgobject(), (ImageView) holder.getView(R.id.img));
                // The listener is set again on every bind, replacing the previous one on the
                // recycled view, so the tap always refers to this section's bean.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump(bean);
                    }
                });
            }
        });
    }

    /**
     * Builds a two-tab section: tab 0 shows the recommend grid and tab 1 shows the article card.
     * The views and the pager adapter are created once here, outside onBindViewHolder, so
     * rebinding reuses the same pages.
     */
    private void addSingleBan1(final List<HomeDataBean.DataBean.ListBean> recomandBeen, final HomeDataBean.DataBean.LiveBean liveBean
            , final HomeDataBean.DataBean.TeaTopListBean teaTopListBean) {
        // Tab order must match the viewList order below, so that tab index i and pager page i
        // refer to the same content.
        final ArrayList tabBeen = new ArrayList<>();
        tabBeen.add(new TabBean("热门", R.mipmap.ic_launcher, R.mipmap.ic_launcher));
        tabBeen.add(new TabBean("文章", R.mipmap.ic_launcher, R.mipmap.ic_launcher));

        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        List<View> viewList = new ArrayList<>();
        viewList.add(getViewRecommend(recomandBeen));
        viewList.add(getViewArticle(teaTopListBean));

        final GHPagerAdapter adapter = new GHPagerAdapter(viewList);
        linearLayoutHelper.setBgColor(Color.rgb(255, 255, 255));
        linearLayoutHelper.setPadding(0, 0, 0, 0);
        delegateAdapter.addAdapter(new ItemAdapter(mContext, linearLayoutHelper, R.layout.item_ban_middle_home, 1, 5) {
            @Override
            public void onBindViewHolder(final BaseHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                ((CommonTabLayout) holder.getView(R.id.ctl_home_middle)).setTabData(tabBeen);
                ((ViewPager) holder.getView(R.id.vp_ban_middle)).setAdapter(adapter);

                ((CommonTabLayout) holder.getView(R.id.ctl_home_middle)).setOnTabSelectListener(new OnTabSelectListener() {
                    // Selecting a tab moves the pager to the same index. The page listener below
                    // does the reverse, which keeps the tab strip and the pager in step in both
                    // directions.
                    @Override
                    public void onTabSelect(int i) {
                        ((ViewPager) holder.getView(R.id.vp_ban_middle)).setCurrentItem(i);
                    }

                    @Override
                    public void onTabReselect(int i) {

                    }
                });

                ((ViewPager) holder.getView(R.id.vp_ban_middle)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    // A swipe to page i marks tab i as current.
                    @Override
                    public void onPageSelected(int i) {
                        ((CommonTabLayout) holder.getView(R.id.ctl_home_middle)).setCurrentTab(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        });
    }

    /**
     * Fills the four recommend images only when at least four entries exist. With one to three
     * entries, which getData accepts because it only checks for a non-empty list, the layout is
     * returned with blank images and no click listeners. Entries past index 3 are ignored.
     */
    private View getViewRecommend(final List<HomeDataBean.DataBean.ListBean> recomandBeen) {
        View recommandView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend, null);
        ImageView img_0 = (ImageView) recommandView.findViewById(R.id.img_0);
        ImageView img_1 = (ImageView) recommandView.findViewById(R.id.img_1);
        ImageView img_2 = (ImageView) recommandView.findViewById(R.id.img_2);
        ImageView img_3 = (ImageView) recommandView.findViewById(R.id.img_3);
        if (recomandBeen.size() >= 4) {
            ImgLoadUtils.loadHomeRec(mContext, recomandBeen.get(0).getBimgobject(), img_0);
            ImgLoadUtils.loadHomeRec(mContext, recomandBeen.get(1).getBimgobject(), img_1);
            ImgLoadUtils.loadHomeRec(mContext, recomandBeen.get(2).getBimgobject(), img_2);
            ImgLoadUtils.loadHomeRec(mContext, recomandBeen.get(3).getBimgobject(), img_3);

            img_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jump(recomandBeen.get(0));
                }
            });
            img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jump(recomandBeen.get(1));
                }
            });
            img_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jump(recomandBeen.get(2));
                }
            });
            img_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jump(recomandBeen.get(3));
                }
            });
        }
        return recommandView;
    }

    /**
     * Builds a card that opens the live link in the web screen, plus a more button that opens the
     * live list screen.
     */
    private View getViewLive(final HomeDataBean.DataBean.LiveBean liveBean) {
        View liveView = LayoutInflater.from(mContext).inflate(R.layout.item_home_live, null);
        ImageView img_cover = (ImageView) liveView.findViewById(R.id.img_cover);
        TextView tv_to_check_more = (TextView) liveView.findViewById(R.id.tv_to_check_more);
        ImgLoadUtils.loadCover(mContext, liveBean.getLive_img(), img_cover);
        liveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null link, or one that is empty after trimming whitespace, shows a toast
                // instead of opening a page.
                if (null == liveBean.getLink() || liveBean.getLink().trim().equals("")) {
                    showToast("敬请期待");
                    return;
                }
                toWeb(liveBean.getLive_name(), liveBean.getLink());
            }
        });

        tv_to_check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ZhiboListActivity.class);
                startActivity(intent);
            }
        });
        return liveView;
    }

    @Override
    protected void jump(Class<?> clz) {
        super.jump(clz);
    }

    /**
     * The whole card opens the article link in the web screen, titled with the article title. The
     * more button posts OnMainTabChangeEvent with index 2 on the default EventBus, for a
     * subscriber elsewhere to handle.
     */
    private View getViewArticle(final HomeDataBean.DataBean.TeaTopListBean teaTopListBean) {
        View articleView = LayoutInflater.from(mContext).inflate(R.layout.item_home_article, null);
        ImageView img_cover = (ImageView) articleView.findViewById(R.id.img_cover);
        TextView tv_intro = (TextView) articleView.findViewById(R.id.tv_intro);
        TextView tv_to_check_more = (TextView) articleView.findViewById(R.id.tv_to_check_more);
        ImgLoadUtils.loadCover(mContext, teaTopListBean.getThumb(), img_cover);
        tv_intro.setText(teaTopListBean.getTitle());
        articleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toWeb(teaTopListBean.getTitle(), teaTopListBean.getLink());
            }
        });
        tv_to_check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new OnMainTabChangeEvent(2));
            }
        });
        return articleView;
    }

    /**
     * Rebuilds the dot indicator with one RadioButton per banner page, each with 2dp side margins.
     * removeAllViews runs first so that rebinding does not add duplicate dots, and a null group is
     * skipped.
     */
    private void initRg(RadioGroup rg_dot, int len) {
        if (null != rg_dot) {
            rg_dot.removeAllViews();
            for (int i = 0; i < len; i++) {
                RadioButton radioButton = new RadioButton(mContext);
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(DimenUtils.dp2px(2), 0, DimenUtils.dp2px(2), 0);
                radioButton.setLayoutParams(layoutParams);
                radioButton.setButtonDrawable(R.drawable.dot_home_ban_state);
                rg_dot.addView(radioButton);
            }
        }
    }

    /**
     * Index of the next carousel page. The timer task advances it and the handler applies it to
     * vp_ban.
     */
    int curIndex = 0;
    Timer timer;
    /**
     * Message code that makes the title bar visible when handled.
     */
    private final int HEADER = 0x1001;
    /**
     * Message code the carousel timer sends for each auto-scroll tick.
     */
    private final int BAN = 0x1002;
    /**
     * The TimerTask runs on the Timer's own background thread, so it only sends BAN here. The
     * no-argument Handler is bound to the Looper of the thread that created the fragment, so
     * setCurrentItem and setVisibility run on that thread and not on the timer thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HEADER:
                    llt_title.setVisibility(View.VISIBLE);
                    break;
                case BAN:
                    if (null != vp_ban) {
                        vp_ban.setCurrentItem(curIndex);
                    }
                    break;
            }
        }
    };

    /**
     * Cancelling the timer stops the background task, so no more BAN messages are posted after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * The old timer is cancelled first because each getData rebuild calls addBan again with a
     * fresh list. A new timer is only started lazily in onBindViewHolder, once the banner row is
     * bound.
     */
    private void addBan(final List<HomeDataBean.DataBean.ListBean> listBeen) {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        List<View> viewList = initBan(listBeen);
        final GHPagerAdapter ghPagerAdapter = new GHPagerAdapter(viewList);
        ItemAdapter itemAdapter = new ItemAdapter(getActivity(), new LinearLayoutHelper(), R.layout.item_home_banner, 1, 3) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                final RadioGroup rg_dot = (RadioGroup) holder.getView(R.id.rg_dot);
                initRg(rg_dot, listBeen.size());
                // Each bind stores the bound pager in the field, so the handler always scrolls the
                // pager that is currently shown.
                vp_ban = (ViewPager) holder.getView(R.id.vp_ban);
                if (null != vp_ban) {
                    vp_ban.setAdapter(ghPagerAdapter);
                    vp_ban.setCurrentItem(0);
                    // The pager is reset to page 0 above, so the first dot is checked to match it.
                    if (rg_dot.getChildCount() > 0) {
                        ((RadioButton) rg_dot.getChildAt(0)).setChecked(true);
                    }
                    vp_ban.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        // The dot count equals listBeen.size(), the same as the page count, so
                        // page i checks dot i.
                        @Override
                        public void onPageSelected(int i) {
                            ((RadioButton) rg_dot.getChildAt(i)).setChecked(true);
                        }

                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                    // auto-scroll the carousel: first after 3s, then every 5s
                    if (listBeen.size() > 1 && null == timer) {
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Wraps around the list. With 3 banners, curIndex goes 1, 2, 0, 1,
                                // and so on, one step per 5-second tick.
                                curIndex = (curIndex + 1) % listBeen.size();
                                handler.sendEmptyMessage(BAN);
                            }
                        }, 3000, 5000);
                    }
                }
            }
        };
        delegateAdapter.addAdapter(itemAdapter);
    }

    /**
     * Copies the categories into the shared sortDataBeen that homeSortAdapter already holds, then
     * adds a row that hosts that adapter in a horizontal RecyclerView. The datas argument must be
     * non-null, because addAll is called on it directly.
     */
    private void addSort(final List<HomeDataBean.DataBean.ListBean> datas) {
        sortDataBeen.clear();
        sortDataBeen.addAll(datas);

        LinearLayoutHelper helper = new LinearLayoutHelper();
        helper.setPadding(0, 8, 0, 8);
        helper.setAspectRatio(5);
        ItemAdapter itemAdapter = new ItemAdapter(getActivity(), helper, R.layout.item_home_sort, 1, 4) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                // The layout manager and adapter are set on each bind, because the holder's view
                // can be recycled. The same homeSortAdapter instance is reused across rebuilds.
                if (null != holder.getView(R.id.rv_sort)) {
                    ((RecyclerView) holder.getView(R.id.rv_sort)).setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                    ((RecyclerView) holder.getView(R.id.rv_sort)).setAdapter(homeSortAdapter);
                }
            }
        };
        delegateAdapter.addAdapter(itemAdapter);
    }

    /**
     * Opens the shared web screen, passing the page title and address under the keys title and
     * url.
     */
    private void toWeb(String title, String url) {
        Intent intent = new Intent(mContext, GeneralWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void addListener() {
        tv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NFCActivity.class);
                // The scan screen is started for a result with request code TO_SCAN.
                startActivityForResult(intent, TO_SCAN);
            }
        });

        tv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users go to login. Otherwise the message screen receives the data
                // from the last message-count response, or null if no response has arrived yet.
                if (!Constants.isLogin) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    Intent intent = new Intent(mContext, MsgActivity.class);
                    intent.putExtra("data", null != msgNumBean ? msgNumBean.getData() : null);
                    startActivity(intent);
                }
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, ProductListActivity.class));
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting pageNum before getData makes the getList call that getData triggers
                // clear the goods list instead of appending to it.
                pageNum = 1;
                getData();
            }
        });

        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // hasMore reflects whether the last page came back full. When it is false, no
                // request is sent and the load-more indicator is closed after 500 ms.
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });

        homeSortAdapter.setOnItemClickListener(new HomeSortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // Index i is used as-is on sortDataBeen, the same list the category adapter
                // displays.
                jump(sortDataBeen.get(i));
            }
        });
    }

    /**
     * Adds a two-column grid with equal 50/50 column weights and 1dp gaps on a gray background,
     * backed by goodsListBeen. getData clears the delegate adapter before calling this, so only
     * one grid exists at a time, and gvListAdapter points at it.
     */
    private void addList() {
        LogUtils.e(TAG, "addList");
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
        gridLayoutHelper.setMargin(0, DimenUtils.dp2px(1), 0, 0);
        gridLayoutHelper.setPadding(0, 0, 0, 0);
        gridLayoutHelper.setVGap(DimenUtils.dp2px(1));
        gridLayoutHelper.setHGap(DimenUtils.dp2px(1));
        gridLayoutHelper.setBgColor(ContextCompat.getColor(mContext, R.color.gray_bg));
        gridLayoutHelper.setWeights(new float[]{50f, 50f});
        gvListAdapter = new ItemListAdapter(mContext, gridLayoutHelper, R.layout.item_home_goods, goodsListBeen, 2) {
            @Override
            public void onBindViewHolder(BaseHolder holder, final int position) {
                super.onBindViewHolder(holder, position);
                // Position indexes goodsListBeen directly, so the list and the adapter's item
                // count must change together, followed by a notify call.
                ImgLoadUtils.loadGoodsCover(mContext, goodsListBeen.get(position).getThum_image(), (ImageView) holder.getItemView().findViewById(R.id.img_cover));
                holder.setText(R.id.tv_title, goodsListBeen.get(position).getGoods_name());
                holder.setText(R.id.tv_price, NumFormatUtils.formatPrice(goodsListBeen.get(position).getGoods_price()));
                holder.setOnClickListener(R.id.img_add_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Adding to the cart requires login and always adds a quantity of 1.
                        // Otherwise the login screen opens.
                        if (Constants.isLogin) {
                            addCart(goodsListBeen.get(position).getGoods_id(), 1);
                        } else {
                            startActivity(new Intent(mContext, LoginActivity.class));
                        }
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the card opens product detail with the goods_id from the same
                        // list position.
                        Intent intent = new Intent(mContext, ProductDetailActivity.class);
                        intent.putExtra("goods_id", goodsListBeen.get(position).getGoods_id());
                        startActivity(intent);
                    }
                });
            }
        };
        delegateAdapter.addAdapter(gvListAdapter);
    }

    /**
     * Adds the header row above the goods grid. Its more link opens the product list with no
     * extras.
     */
    private void addTitle0() {
        LinearLayoutHelper titleHelper = new LinearLayoutHelper();
        titleHelper.setBgColor(Color.WHITE);
        titleHelper.setMargin(0, 8, 0, 1);

        ItemAdapter titleAdapter0 = new ItemAdapter(mContext, titleHelper, R.layout.item_title_home_middle, 1, 7) {
            @Override
            public void onBindViewHolder(BaseHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(mContext, ProductListActivity.class));
                    }
                });
            }
        };
        delegateAdapter.addAdapter(titleAdapter0);
    }

    /**
     * Shows the loading dialog, then rebuilds every section from the response. addList must run
     * before getList, so that gvListAdapter exists when the first page of goods arrives.
     */
    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getIndexBlock).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are closed because this request can be triggered by
                // pull-to-refresh, and closing the one that is not running has no visible effect.
                srl_list.finishRefresh();
                srl_list.finishLoadmore();
                LogUtils.e(TAG, "getData：" + response.body());
                Gson gson = new Gson();
                // Clearing happens before the result is checked, so old sections are removed even
                // when the server reports a failure.
                delegateAdapter.clear();
                // The body is parsed without a null check, so a body that is not a valid
                // home-block response fails here.
                homeDataBean = gson.fromJson(response.body(), HomeDataBean.class);
                if (WebUrl.SUCCESS == homeDataBean.getResult()) {
                    addBan(homeDataBean.getData().getCarouselList());
                    addSort(homeDataBean.getData().getCatelList());

                    // Only the first ad entry is shown, and the section is skipped when the list
                    // is null or empty.
                    if (null != homeDataBean.getData().getmAdsList() && homeDataBean.getData().getmAdsList().size() > 0) {
                        addSingleBan(homeDataBean.getData().getmAdsList().get(0));
                    }

                    // The tabbed section needs a non-empty recommend list, a non-null live bean
                    // and a non-empty article list. Only the first article is used.
                    if (null != homeDataBean.getData().getRecommandList() && homeDataBean.getData().getRecommandList().size() > 0
                            && null != homeDataBean.getData().getLiveList() && null != homeDataBean.getData().getArticleList()
                            && homeDataBean.getData().getArticleList().size() > 0) {
                        addSingleBan1(homeDataBean.getData().getRecommandList(), homeDataBean.getData().getLiveList(), homeDataBean.getData().getArticleList().get(0));
                    }
                    addTitle0();
                    addList();
                    getList();
                } else {
                    // On a failed result the banner, categories and ads are skipped, but the title
                    // and grid are still added so that the goods list can load.
                    addTitle0();
                    addList();
                    getList();
                    showToast(homeDataBean.getMsg());
                }
                LoadDialog.dismissLoad();
            }

            @Override
            public void onError(Response<String> response) {
                // On a network error the delegate adapter is not cleared, so the sections from the
                // last successful response stay on screen.
                super.onError(response);
                showToast(R.string.net_error);
                srl_list.finishRefresh();
                srl_list.finishLoadmore();
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Page number requested by getList. Refresh sets it to 1, and load-more increments it before
     * the request.
     */
    private int pageNum = 1;
    /**
     * Page size sent to the server, and also the threshold for deciding whether a further page
     * exists.
     */
    private int pageSize = 10;
    /**
     * Cleared by getList when a page returns fewer than pageSize goods, and checked by the
     * load-more listener.
     */
    private boolean hasMore = true;

    /**
     * Fetches one page of goods with the current pageNum and pageSize, then updates goodsListBeen
     * and hasMore and refreshes the grid. It is started by getData for page 1 and by load-more for
     * later pages.
     */
    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getRecommendList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();

                        LogUtils.e(TAG, "getList：" + response.body());
                        // Page 1 replaces the list and later pages append. The list is cleared
                        // before parsing, so a failed first page leaves the grid empty.
                        if (pageNum == 1) {
                            goodsListBeen.clear();
                        }

                        Gson gson = new Gson();
                        HomeGoodsBean homeGoodsBean = gson.fromJson(response.body(), HomeGoodsBean.class);
                        if (WebUrl.SUCCESS == homeGoodsBean.getResult()) {
                            if (null != homeGoodsBean.getData() && null != homeGoodsBean.getData().getGoodsList()) {
                                // A full page means more may exist. With pageSize 10, a page of 10
                                // items sets hasMore true and a page of 7 sets it false. When the
                                // data or goods list is null, hasMore keeps its previous value.
                                if (homeGoodsBean.getData().getGoodsList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }

                                goodsListBeen.addAll(homeGoodsBean.getData().getGoodsList());
                            }
                        } else {
                            // A failed result is treated like a network error for paging: the page
                            // number is stepped back so the same page is requested again.
                            showToast(homeGoodsBean.getMsg());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        LogUtils.e(TAG, "notifyDataSetChanged:" + goodsListBeen.size());
                        // gvListAdapter is created only in addList, which getData always calls
                        // before its own getList. The load-more path calls getList directly, so the
                        // grid adapter may not exist yet if no getData response has succeeded.
                        if (null != gvListAdapter) {
                            gvListAdapter.notifyDataSetChanged();
                        }
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showToast(R.string.net_error);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        // pageNum has already been advanced by load-more at this point, so it is
                        // stepped back and the next load-more asks for the same page again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Maps an entry's ctype to a screen. ctype 1 opens the category product list with an int
     * cat_id, 2 opens product detail with an int goods_id, 3 and 9 open the web screen using the
     * entry name and extend as the address, and 4 opens the product list with extend passed as a
     * goods_ids string. Any other ctype opens nothing.
     */
    private void jump(final HomeDataBean.DataBean.ListBean bean) {
        LogUtils.e(TAG, "Ctype：" + bean.getCtype());
        Intent intent = null;
        try {
            switch (bean.getCtype()) {
                case 1:
                    intent = new Intent(mContext, ProductListActivity.class);
                    // When extend is empty, the list screen still opens, just without a cat_id.
                    // ctype 2 behaves the same way with goods_id.
                    if (null != bean.getExtend() && !bean.getExtend().equals("")) {
                        // If extend is not a number, parseInt throws. The catch below clears the
                        // intent, so nothing opens.
                        intent.putExtra("cat_id", Integer.parseInt(bean.getExtend()));
                    }
                    break;
                case 2:
                    intent = new Intent(mContext, ProductDetailActivity.class);
                    if (null != bean.getExtend() && !bean.getExtend().equals("")) {
                        intent.putExtra("goods_id", Integer.parseInt(bean.getExtend()));
                    }
                    break;
                case 3:
                case 9:
                    // Unlike the other cases, the web target is only created when extend is
                    // present, because extend is the page address.
                    if (null != bean.getExtend() && !bean.getExtend().equals("")) {
                        intent = new Intent(mContext, GeneralWebActivity.class);
                        intent.putExtra("title", bean.getName());
                        intent.putExtra("url", bean.getExtend());
                    }
                    break;
                case 4:
                    intent = new Intent(mContext, ProductListActivity.class);
                    if (null != bean.getExtend() && !bean.getExtend().equals("")) {
                        intent.putExtra("goods_ids", bean.getExtend());
                    }
                    break;
            }
        } catch (Exception e) {
            intent = null;
        }
        // Null when ctype matched no case or extend failed to parse, so nothing opens.
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * Sends an add-to-cart request. On success it posts OnAddCartEvent on the default EventBus so
     * that subscribers can react, and it shows a toast. On a failed result it shows the server
     * message, and on a network error it only closes the dialog.
     */
    private void addCart(int goods_id, int num) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.addCart)
                .addParam("goods_id", goods_id)
                .addParam("goods_num", num)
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
     * Fetches the unread-message count without a loading dialog. A positive all_count marks tv_msg
     * as selected, while zero or missing data clears it. The parsed bean is kept for the tv_msg
     * click handler.
     */
    private void getMsgData() {
        HttpUtils.getInsance().get(mContext, WebUrl.getUserMessageCount).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "getMsgData:" + response.body());
                Gson gson = new Gson();
                msgNumBean = gson.fromJson(response.body(), MsgNumBean.class);
                if (msgNumBean.getResult() == WebUrl.SUCCESS) {
                    if (null != msgNumBean.getData() && msgNumBean.getData().getAll_count() > 0) {
                        tv_msg.setSelected(true);
                    } else {
                        tv_msg.setSelected(false);
                    }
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
     * Null until the first message-count response is parsed. After that it holds the latest
     * response even when its result was not a success.
     */
    MsgNumBean msgNumBean;
    private int totalY = 0;

    ColorDrawable colorDrawable;

    /**
     * Request code passed with the scan screen's startActivityForResult.
     */
    private final int TO_SCAN = 0x1001;
}
