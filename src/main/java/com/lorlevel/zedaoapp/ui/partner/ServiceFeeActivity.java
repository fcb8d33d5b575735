/*
 * Shows a paged list of monthly service-fee or head-office income records fetched from the server,
 * with pull-to-refresh and load-more. The adapter is built in initValue over the clientBeen list,
 * and getData appends each page into that same list before notifying the adapter, so the list
 * instance must not be replaced. pageNum, pageSize and hasMore are shared by the refresh and
 * load-more listeners and the request callback, which keeps them in step with what has loaded.
 */
package com.lorlevel.zedaoapp.ui.partner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.MyServiceFeeAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ServiceFeeBean;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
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
 * 月度收益
 */
public class ServiceFeeActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private List<ServiceFeeBean.DataBean.ListBean> clientBeen;
    private MyServiceFeeAdapter myServiceFeeAdapter;
    /**
     * One-based page index sent with each request. It is rolled back on failure, so a retry asks
     * for the same page.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Set from the size of the last successful page. Load-more only requests another page while it
     * is true.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_fee;
    }

    @Override
    protected void initValue() {
        clientBeen = new ArrayList<>();
        myServiceFeeAdapter = new MyServiceFeeAdapter(mContext, clientBeen);
    }

    @Override
    protected void initView() {
        // A user with bis_version 1 gets the head-office income title, and any other value gets
        // the service-fee title. The list and the request are the same either way.
        if (SpUserUtils.getUser().getBis_version() == 1) {
            initTitle("月度总公司收益");
        } else {
            initTitle("月度服务费");
        }

        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        setData();
        addListener();
        getData();
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1, which makes the callback clear the list before
                // adding the new page.
                pageNum = 1;
                getData();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore) {
                    pageNum++;
                    getData();
                } else {
                    // No request is made, and the load-more spinner is just closed after 500 ms.
                    srl_list.finishLoadmore(500);
                }
            }
        });
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(myServiceFeeAdapter);
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getServiceFeeList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished whichever gesture started the request,
                        // since the callback cannot tell them apart.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        // The list is cleared for page 1 before the result is checked, so a failed
                        // refresh leaves the list empty.
                        if (pageNum == 1) {
                            clientBeen.clear();
                        }

                        ServiceFeeBean bean = new Gson().fromJson(response.body(), ServiceFeeBean.class);
                        if (bean.getResult() == WebUrl.SUCCESS) {
                            if (bean.getData() != null && bean.getData().getList() != null) {
                                // A full page suggests more may follow. With pageSize 10, a page
                                // of 10 keeps hasMore true and a page of 7 sets it false. With
                                // exactly 20 records, page 2 returns 10, so one more request is
                                // made and its empty page sets hasMore false.
                                if (bean.getData().getList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                clientBeen.addAll(bean.getData().getList());
                            }
                        } else {
                            showToast(bean.getMsg());
                            // Undoing the increment from onLoadmore keeps pageNum on the last page
                            // that loaded. For example, a failed request for page 3 resets it to
                            // 2.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Also called on failure, so a list cleared by a failed page-1 request
                        // shows as empty on screen.
                        myServiceFeeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // Same rollback as the server-error path. The list is left untouched,
                        // because this path clears nothing.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }

}
