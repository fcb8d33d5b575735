/*
 * Shows a paged list of the user's agents (我的代理商) fetched from getStoreProviderList, with
 * pull-to-refresh and load-more. initValue creates the backing list and adapter. initView binds
 * the views, attaches the adapter, registers the listeners and requests page 1. pageNum and
 * hasMore are shared between the gesture listeners and the request callback: a gesture moves
 * pageNum, getData sends it, and the callback either adds the rows or rolls pageNum back on
 * failure. Tapping a row opens ClientOrderLogActivity with that row as the "data" extra.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.MyAgentAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.MyAgentBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的代理商
 */
public class MyAgentActivity extends BaseActivity {


    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;

    private MyAgentAdapter myAgentAdapter;
    /**
     * Rows handed to the adapter; getData clears it for page 1 and appends for later pages, and
     * the click listener reads from it by adapter position.
     */
    private List<MyAgentBean.DataBean.ListBean> clientBeen;

    /**
     * pageNum is the 1-based page sent with each request; pageSize is both the page size requested
     * and the threshold that decides hasMore.
     */
    private int pageNum = 1, pageSize = 10;
    /**
     * Set after each successful response that carries a list; load-more only advances pageNum
     * while it is true.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_under_exam;
    }

    @Override
    protected void initValue() {
        clientBeen = new ArrayList<>();
        myAgentAdapter = new MyAgentAdapter(mContext, clientBeen);
    }

    @Override
    protected void initView() {
        initTitle("我的代理商");
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);

        // setData and addListener both use myAgentAdapter, so initValue must have run before this
        // point.
        setData();
        addListener();
        getData();
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to the first page so the success callback clears the old rows before
                // adding the new ones.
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
                    // No more pages: this only closes the load-more footer after 500 ms and sends
                    // no request.
                    srl_list.finishLoadmore(500);
                }
            }
        });
        myAgentAdapter.setOnItemClickListener(new MyAgentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(mContext, ClientOrderLogActivity.class);
                // The cast requires the ListBean to be Serializable, otherwise it throws
                // ClassCastException here.
                intent.putExtra("data",(Serializable)clientBeen.get(position));
                startActivity(intent);
            }
        });
    }


    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(myAgentAdapter);
    }


    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getStoreProviderList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished whichever gesture started the request,
                        // since one callback serves refresh, load-more and the initial load.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        // Clearing happens before the result code is checked, so a page-1 reply
                        // with a non-success code leaves the list empty.
                        if (pageNum == 1) {
                            clientBeen.clear();
                        }
                        MyAgentBean listBean = new Gson().fromJson(response.body(), MyAgentBean.class);

                        if (listBean.getResult() == WebUrl.SUCCESS) {
                            if (listBean.getData() != null&&listBean.getData().getList() != null) {
                                // A full page means more may follow: with pageSize 10, a reply of
                                // 10 rows sets hasMore true and a reply of 7 rows sets it false.
                                if (listBean.getData().getList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                clientBeen.addAll(listBean.getData().getList());
                            }
                        } else {
                            showToast(listBean.getMsg());
                            // Undo the load-more increment so the next attempt asks for the same
                            // page; page 1 is never lowered to 0.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Runs for every success reply, including a non-success result code, so
                        // the view matches clientBeen.
                        myAgentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // Same rollback as the failure branch of onSuccess, e.g. a failed request
                        // for page 3 leaves pageNum at 2.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                    }
                });
    }

}
