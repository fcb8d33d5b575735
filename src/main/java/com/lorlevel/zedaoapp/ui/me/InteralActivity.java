/*
 * Shows the user's available points and a paged history of point records. Initialisation fills the
 * header from the stored user, binds one shared list to the adapter, and then requests page 1.
 * Pull-to-refresh resets to page 1, and load-more moves to the next page. Each response clears the
 * shared list when page 1 comes back, appends the page's records and notifies the adapter. pageNum
 * and hasMore carry the paging state between requests. The adapter is built in initValue and
 * attached in initView, so initValue must run first.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.Interaldapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.InteralBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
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

public class InteralActivity extends BaseActivity {
    private TextView tv_coin;//可用积分
    private RecyclerView rv_list;
    private SmartRefreshLayout srl_list;
    private Interaldapter interaldapter;//数据适配器
    /**
     * This is the same list instance the adapter was given. It is cleared and appended in place
     * rather than replaced, so the adapter always sees the current rows.
     */
    private List<InteralBean.DataBean.AccountLogBean> dataBeen;//历史积分数据
    //加载更多
    private boolean hasMore = true;
    /**
     * One-based page index sent to the server. Load-more raises it before the request, and it is
     * stepped back if that request fails.
     */
    private int pageNum = 1;
    private int pageSize = 10;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_interal;
    }

    @Override
    protected void initValue() {
        setStatusBarDarkMode();
        dataBeen = new ArrayList<>();
        interaldapter = new Interaldapter(mContext, dataBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.interal_txt));
        tv_coin = $(R.id.tv_coin);
        rv_list = $(R.id.rv_list);
        srl_list = $(R.id.srl_list);
        setData();
        addListener();
        getData();
    }

    private void setData() {
        // The header value comes from the locally stored user, not from the points-log response,
        // so a refresh does not update it.
        tv_coin.setText(NumFormatUtils.formatIntegral(SpUserUtils.getUser().getPay_points()));
        rv_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(interaldapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载更多
                if (hasMore) {
                    pageNum += 1;
                    getData();
                } else {
                    // When nothing is left to load, the footer closes after a 500 ms delay and no
                    // request is sent.
                    srl_list.finishLoadmore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                pageNum = 1;
                // Resetting to page 1 makes the success callback clear the old rows before it adds
                // the new first page.
                getData();
            }
        });
    }

    private void getData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getPointslog)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // Both indicators are finished whichever gesture started the request.
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        InteralBean interalBean = new Gson().fromJson(response.body(), InteralBean.class);
                        // The list is cleared before the result check, so a failed page-1 reply
                        // leaves the list empty.
                        if (pageNum == 1) {
                            dataBeen.clear();
                        }
                        if (interalBean.getResult() == WebUrl.SUCCESS) {
                            // If a success result has no data or no log, hasMore keeps its
                            // previous value and nothing is appended.
                            if (interalBean.getData() != null && interalBean.getData().getAccountLog() != null) {
                                // With pageSize 10, a page of 10 records keeps hasMore true and a
                                // page of 7 sets it false. An exactly full last page therefore
                                // allows one more request, which then returns fewer records.
                                if (interalBean.getData().getAccountLog().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(interalBean.getData().getAccountLog());
                            }
                        } else {
                            showToast(interalBean.getMsg());
                            // This undoes the load-more increment so the next attempt asks for the
                            // same page again. Page 1 is never decremented.
                            if (pageNum > 1) {
                                pageNum -= 1;
                            }
                        }
                        interaldapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishLoadmore();
                        srl_list.finishRefresh();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        // Same rollback as the failed-result path. The list is untouched here, so
                        // the adapter is not notified.
                        if (pageNum > 1) {
                            pageNum -= 1;
                        }
                    }
                });
    }
}
