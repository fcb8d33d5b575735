/*
 * Shows a paged list of the user's customers from StoreProvider_getCustomerList, with
 * pull-to-refresh and load-more but no row click action. initValue builds the list and adapter.
 * initView binds the views, attaches the adapter, sends the page-1 request and then registers the
 * refresh listeners. The listeners change pageNum and call getData. The response callback clears
 * or appends rows, sets hasMore from the page size and rolls pageNum back when a request fails.
 */
package com.lorlevel.zedaoapp.ui.partner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.MyClientAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.ClientBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的客户
 * */

public class MyClientActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;

    private MyClientAdapter myClientAdapter;
    /**
     * Backing rows for myClientAdapter; replaced on page 1 and extended on later pages.
     */
    private List<ClientBean.DataBean.ListBean> clientBeen;

    /**
     * pageNum starts at 1 and is sent with each request; pageSize also decides whether another
     * page is assumed to exist.
     */
    private int pageNum = 1, pageSize = 10;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_client;
    }

    @Override
    protected void initValue() {
        clientBeen = new ArrayList<>();
        myClientAdapter = new MyClientAdapter(mContext, clientBeen);
    }

    @Override
    protected void initView() {
        initTitle("我的客戶");
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        // Needs myClientAdapter, so initValue must have run first.
        setData();
        getData();
        addListener();
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarts at page 1 so the callback replaces the rows instead of appending.
                pageNum = 1;
                getData();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore) {
                    pageNum++;
                    getData();
                } else {
                    // Nothing left to load: close the footer after 500 ms without a request.
                    srl_list.finishLoadmore(500);
                }
            }
        });
    }


    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(myClientAdapter);
    }


    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.StoreProvider_getCustomerList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        // The list is cleared before the result code is read, so a failed page-1
                        // reply still empties it.
                        if (pageNum == 1) {
                            clientBeen.clear();
                        }
                        ClientBean listBean = new Gson().fromJson(response.body(), ClientBean.class);

                        if (listBean.getResult() == WebUrl.SUCCESS) {
                            if (listBean.getData() != null&&listBean.getData().getList() != null) {
                                // A page with at least pageSize rows keeps load-more enabled; e.g.
                                // 4 rows with pageSize 10 turns it off.
                                if (listBean.getData().getList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                clientBeen.addAll(listBean.getData().getList());
                            }
                        } else {
                            showToast(listBean.getMsg());
                            // Step back after a rejected load-more so the same page is requested
                            // again; the first page stays at 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        myClientAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Request failure gets the same rollback, e.g. a failed page 2 returns
                        // pageNum to 1.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        // Both indicators are closed because this callback serves refresh,
                        // load-more and the first load alike.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
