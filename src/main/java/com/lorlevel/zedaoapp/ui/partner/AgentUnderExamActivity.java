/*
 * Lists pending agent applications page by page and opens each one for review. getData fetches
 * page pageNum of WebUrl.getApplyList, replaces clientBeen when the page is 1 and appends
 * otherwise, then notifies the adapter. Pull-to-refresh and a RESULT_OK return from DoExamActivity
 * both restart at page 1. Load-more advances pageNum only while hasMore is true. pageNum, hasMore
 * and clientBeen are shared between the listeners and the network callback.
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
import com.lorlevel.zedaoapp.adapter.UnderExamAgentAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.UnderExamAgentBean;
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

public class AgentUnderExamActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    private List<UnderExamAgentBean.DataBean.ApplyListBean> clientBeen;
    private UnderExamAgentAdapter underExamAgentAdapter;
    /**
     * Request code for DoExamActivity; onActivityResult matches it to decide whether to reload.
     */
    private final int TO_EXAM = 4097;

    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agent_under_exam;
    }

    @Override
    protected void initValue() {
        clientBeen = new ArrayList<>();
        // The adapter is built over clientBeen, which is only changed in place and never
        // reassigned, so the callbacks and the adapter keep working on the same list object.
        underExamAgentAdapter = new UnderExamAgentAdapter(mContext, clientBeen);
    }

    @Override
    protected void initView() {
        initTitle("待审核代理商");
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        setData();
        getData();
        addListener();
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getData();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // hasMore comes from the last successful page; when it is false, no request is
                // sent and the footer is just closed after 500 ms.
                if (hasMore) {
                    pageNum++;
                    getData();
                } else
                    srl_list.finishLoadmore(500);
            }
        });
        underExamAgentAdapter.setOnItemClickListener(new UnderExamAgentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(mContext, DoExamActivity.class);
                // Passes the tapped application as a Serializable extra; the cast requires the
                // bean to be Serializable at run time.
                intent.putExtra("data", (Serializable) clientBeen.get(pos));
                startActivityForResult(intent, TO_EXAM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a review that returned RESULT_OK reloads; cancelling leaves the list and the page
        // number as they are.
        if (requestCode == TO_EXAM && resultCode == RESULT_OK) {
            pageNum = 1;
            getData();
        }
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(underExamAgentAdapter);
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getApplyList)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        // The list is cleared before the result is checked, so a page-1 response
                        // with a non-success result still empties the list.
                        if (pageNum == 1)
                            clientBeen.clear();
                        UnderExamAgentBean listBean = new Gson().fromJson(response.body(), UnderExamAgentBean.class);
                        if (listBean.getResult() == WebUrl.SUCCESS) {
                            // When data or its list is missing, nothing is appended and hasMore
                            // keeps its previous value.
                            if (listBean.getData() != null && listBean.getData().getApplyList() != null) {
                                // A full page means there may be more: with pageSize 10, a page of
                                // 10 items sets hasMore true and a page of 7 sets it false.
                                if (listBean.getData().getApplyList().size() >= pageSize)
                                    hasMore = true;
                                else
                                    hasMore = false;
                                clientBeen.addAll(listBean.getData().getApplyList());
                            }
                        } else {
                            showToast(listBean.getMsg());
                            // Undoes the pageNum++ from load-more so the next attempt asks for the
                            // same page again; page 1 is never decremented.
                            if (pageNum > 1)
                                pageNum--;
                        }
                        underExamAgentAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // Same rollback as the failure branch; on a network error the list itself
                        // is left untouched.
                        if (pageNum > 1)
                            pageNum--;
                    }
                });
    }

}
