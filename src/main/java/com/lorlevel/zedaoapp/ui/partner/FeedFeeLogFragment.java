/*
 * Shows a paged list of feed-fee orders from the StoreProvider_getPyOrderList endpoint, with
 * pull-to-refresh and load-more. region and type come from the fragment arguments read in
 * onCreate. initValue builds the backing list and adapter, and initView binds the views, attaches
 * the listeners and asks for the first page. pageNum, pageSize and hasMore are shared between the
 * listeners and getList: the listeners move pageNum, and the response callback clears the list on
 * page 1, appends rows, decides hasMore and rolls pageNum back when a later page fails.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.FeedFeeLogAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.FeedFeeBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FeedFeeLogFragment extends BaseFragment {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_order;
    /**
     * Backing list handed to the adapter; getList changes it in place and then notifies the
     * adapter, so it must stay the same instance.
     */
    private List<FeedFeeBean.DataBean.OrderListBean> orderBeen;
    private FeedFeeLogAdapter feedFeeLogAdapter;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True while the last successful page came back full; load-more only increments pageNum when
     * this is set.
     */
    private boolean hasMore = true;
    private String type;
    private int region;

    /**
     * @param type 饲料费交费类型，作为请求参数传给订单列表接口
     */
    public FeedFeeLogFragment(int region, String type) {
        // Kept as arguments, so that a fragment that Android restores has them too.
        Bundle args = new Bundle();
        args.putInt("region", region);
        args.putString("type", type);
        setArguments(args);
    }

    public FeedFeeLogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.type = getArguments().getString("type");
        this.region = getArguments().getInt("region");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_fee_log;
    }

    @Override
    protected void initValue() {
        orderBeen = new ArrayList<>();
        // region is given only to the adapter; the request in getList sends type, pageNum and
        // pageSize.
        feedFeeLogAdapter = new FeedFeeLogAdapter(mContext, orderBeen, region);
    }

    @Override
    protected void initView() {
        srl_list = $(R.id.srl_list);
        rv_order = $(R.id.rv_order);
        setData();
        addListener();
        getList();
    }

    private void setData() {
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(feedFeeLogAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When the last page was short, no request is made; the load-more spinner is just
                // closed after 500 ms.
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1; the old rows are cleared only when that response
                // arrives in onSuccess, so they stay visible meanwhile.
                pageNum = 1;
                getList();
            }
        });
    }

    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.StoreProvider_getPyOrderList)
                .addParam("type", type)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LogUtils.e(TAG, "getOrderList-body：" + response.body());
                        // Clearing happens before the result code is checked, so a page-1 reply
                        // with an error result leaves the list empty.
                        if (pageNum == 1) {
                            orderBeen.clear();
                        }

                        FeedFeeBean orderListBean = new Gson().fromJson(response.body(), FeedFeeBean.class);
                        if (WebUrl.SUCCESS == orderListBean.getResult()) {
                            // A page with at least pageSize rows means more may follow. With
                            // pageSize 10, a page of 10 rows keeps hasMore true, while 7 rows or a
                            // missing list set it false.
                            if (orderListBean.getData() != null && orderListBean.getData().getOrderList() != null && orderListBean.getData().getOrderList().size() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            if (orderListBean.getData() != null && orderListBean.getData().getOrderList() != null) {
                                orderBeen.addAll(orderListBean.getData().getOrderList());
                            }
                        } else {
                            showToast(orderListBean.getMsg());
                            // Undoes the increment made by load-more so the next attempt asks for
                            // the same page again; page 1 is never lowered.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        feedFeeLogAdapter.notifyDataSetChanged();
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        // Same rollback as the error-result branch, so a failed load-more retries
                        // that page; the list and hasMore are left as they were.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {

    }

}
