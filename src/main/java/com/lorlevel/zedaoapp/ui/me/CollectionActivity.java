/*
 * Shows the user's collected goods as a paged list with pull-to-refresh and load-more. pageNum and
 * hasMore are shared by the refresh listeners and getCollect, which fetches one page and either
 * replaces the list (page 1) or appends to it. Tapping an item opens ProductDetailActivity with
 * its goods_id. Cancelling an item asks the server first, then removes it locally. setData and
 * addListener use the adapter that initValue creates, so initValue must run before them.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CollectionAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.CollectionBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {
    private CollectionAdapter collectionAdapter;
    /**
     * Backing list shared with the adapter: cleared for page 1, appended for later pages, trimmed
     * on cancel, and the adapter is notified after each change.
     */
    private List<CollectionBean.DataBean.CollectListBean> dataBeen;
    private RecyclerView rv_collections;
    private SmartRefreshLayout srl_list;
    /**
     * Set after each successful page: true when the page held at least pageSize items, so more may
     * follow.
     */
    private boolean hasMore = true;
    /**
     * 1-based page index; raised before a load-more request and lowered again if that request
     * fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    protected void initValue() {
        dataBeen = new ArrayList<>();
        collectionAdapter = new CollectionAdapter(this, dataBeen);
    }

    @Override
    protected void initView() {

        initTitle(getString(R.string.my_collection));
        srl_list = findViewById(R.id.srl_list);
        rv_collections = findViewById(R.id.rv_collections);
        setData();
        addListener();
        getCollect();
    }

    /**
     * Only delegates to BaseActivity.
     */
    @Override
    protected void initTitle(String title) {
        super.initTitle(title);
    }

    private void setData() {
        rv_collections.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_collections.setLayoutManager(new LinearLayoutManager(this));
        rv_collections.setAdapter(collectionAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With no more pages no request is sent; finishLoadmore is given 500 as a delay to
                // close the load-more indicator.
                if (hasMore) {
                    pageNum++;
                    getCollect();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 makes the response handler clear the list before adding the
                // new data.
                pageNum = 1;
                getCollect();
            }
        });

        collectionAdapter.setOnItemClickListener(new CollectionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // pos indexes dataBeen directly, so adapter positions must match the list order.
                intent.putExtra("goods_id", dataBeen.get(pos).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void onCancel(int pos) {
                cancelCollect(pos);
            }
        });
    }

    /**
     * Both outcomes close the loading dialog and both refresh indicators, whichever gesture
     * started the request.
     */
    private void getCollect() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getCollectList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "getPriceList-body：" + response.body());
                        LoadDialog.dismissLoad();
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        Gson gson = new Gson();
                        // The clear happens before the result is checked, so a refused page-1
                        // request still empties the list.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        CollectionBean collectionBean = gson.fromJson(response.body(), CollectionBean.class);
                        if (WebUrl.SUCCESS == collectionBean.getResult()) {
                            if (collectionBean.getData() != null && collectionBean.getData().getCollectList() != null) {
                                // With pageSize 10, a page of 10 items keeps load-more active,
                                // while 7 items stop it and later pulls only close the indicator.
                                if (collectionBean.getData().getCollectList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(collectionBean.getData().getCollectList());
                            }
                        } else {
                            showToast(collectionBean.getMsg());
                            // Rolling back the page keeps a retry on the same page: if page 3
                            // fails, pageNum goes back to 2 and the next load-more asks for 3
                            // again. Page 1 is never lowered.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        collectionAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * collect_id is read from the item at pos when the request is sent, and that same index is
     * removed once the server confirms.
     */
    private void cancelCollect(int pos) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelCollect)
                .addParam("collect_id", dataBeen.get(pos).getCollect_id())
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "concelCollect-body：" + response.body());
                        Gson gson = new Gson();
                        LoadDialog.dismissLoad();
                        GeneralResultBean bean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            dataBeen.remove(pos);
                            collectionAdapter.notifyDataSetChanged();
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
}
