/*
 * Paged list of messages for one category, chosen by the "type" Intent extra. getData sends the
 * category, page number and page size, clears the shared list when page 1 is loaded, appends the
 * returned messages and notifies the adapter. Pull-to-refresh restarts at page 1. Load-more
 * advances pageNum only while hasMore is set, and failures step pageNum back so the same page is
 * retried.
 */
package com.lorlevel.zedaoapp.ui.me;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.MsgListAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.MsgListBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {
    private int type = 0;//消息类型 系统为 0 商家为2
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_list;
    /**
     * This list is shared with the adapter from initValue and changed in place, never replaced.
     */
    private List<MsgListBean.DataBean.MsgBean> msgBeen;
    private MsgListAdapter msgListAdapter;
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }

    @Override
    protected void initValue() {
        // Defaults to 0 when the extra is absent, so a missing extra loads system notices.
        type = getIntent().getIntExtra("type", 0);
        msgBeen = new ArrayList<>();
        msgListAdapter = new MsgListAdapter(mContext, msgBeen);
    }

    @Override
    protected void initView() {
        // Any type other than 0 gets the merchant title, but the raw value is still sent as the
        // category.
        if (type == 0) {
            initTitle(getString(R.string.system_note));
        } else {
            initTitle(getString(R.string.merchant_msg));
        }
        srl_list = $(R.id.srl_list);
        rv_list = $(R.id.rv_list);
        setData();
        getData();
        addListener();
    }

    private void addListener() {
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageNum = 1;
                // pageNum 1 makes the response clear the existing messages before the new first
                // page is added.
                getData();
            }
        });
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载更多
                if (hasMore) {
                    pageNum += 1;
                    getData();
                } else {
                    // No request is sent after a short last page. The footer closes after 500 ms.
                    srl_list.finishLoadmore(500);
                }
            }
        });
        // The click handler body is empty, so tapping a message has no effect.
        msgListAdapter.setOnItemClickListener(new MsgListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(msgListAdapter);
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getUserMessageList)
                .addParam("category", type)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());

                        // The list is cleared before parsing and the result check, so a failed
                        // page-1 reply leaves the list empty.
                        if (pageNum == 1) {
                            msgBeen.clear();
                        }
                        MsgListBean msgListBean = new Gson().fromJson(response.body(), MsgListBean.class);
                        if (msgListBean.getResult() == WebUrl.SUCCESS) {
                            if (msgListBean.getData() != null && msgListBean.getData().getMsgList() != null) {
                                // With pageSize 10, a page of 10 messages keeps hasMore true and a
                                // page of 4 sets it false. A success result with no list leaves
                                // hasMore unchanged.
                                if (msgListBean.getData().getMsgList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                msgBeen.addAll(msgListBean.getData().getMsgList());
                            }
                        } else {
                            showToast(msgListBean.getMsg());
                            // This undoes the load-more increment so the next load-more requests
                            // the same page. Page 1 stays at 1.
                            if (pageNum > 1) {
                                pageNum -= 1;
                            }
                        }
                        msgListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        // Same rollback on a network error. The adapter is not notified because
                        // the list was not touched.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
