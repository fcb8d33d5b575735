/*
 * Shows the user's visit history as a paged list whose rows can be opened, deleted singly or
 * cleared all at once through server calls. initView attaches the adapter and listeners, then
 * fetches page 1. After that, every change to the list goes back through getScanHistory, which
 * replaces or appends rows depending on pageNum. pageNum and hasMore are shared between the
 * refresh-layout callbacks and the response handlers: load-more raises pageNum before its request,
 * and a failed request lowers it again. Delete and clear ask the server first and only touch the
 * list when the result code equals WebUrl.SUCCESS.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.ScanAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.ScanHistoryBean;
import com.lorlevel.zedaoapp.ui.order.ProductDetailActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lorlevel.zedaoapp.widget.SwipeItemLayout;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 浏览历史
 */
public class ScanHistoryActivity extends BaseActivity {

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_scaned;
    private ScanAdapter scanAdapter;
    /**
     * Rows fetched so far, in server order. onItemClick and onDelete look a row up by the index
     * the adapter reports, and the clear button checks its size before asking the server.
     */
    private List<ScanHistoryBean.DataBean.VisitListBean> dataBeen;

    /**
     * Set from each successful page: true while the last page came back full. Load-more only sends
     * a request while it is true.
     */
    private boolean hasMore = true;
    /**
     * pageNum is the 1-based page being requested; 1 means replace the list, higher values append.
     * pageSize is both the request size and the threshold for hasMore: a response of 10 rows keeps
     * hasMore true, 7 rows sets it false.
     */
    private int pageNum = 1, pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_history;
    }

    @Override
    protected void initValue() {
        // The list and adapter must exist before initView runs, because setData attaches
        // scanAdapter to the RecyclerView and addListener registers on it.
        dataBeen = new ArrayList<>();
        scanAdapter = new ScanAdapter(this, dataBeen);
    }

    @Override
    protected void initView() {
        // Goes through the override below, which also turns tv_right into the clear-all action.
        initTitle(R.string.scan_history);
        srl_list = findViewById(R.id.srl_list);
        rv_scaned = findViewById(R.id.rv_scaned);
        // The adapter and listeners are in place before the first request, so the page-1 response
        // lands in a ready list.
        setData();
        addListener();
        getScanHistory();
    }

    @Override
    protected void initTitle(int titleId) {
        super.initTitle(titleId);
        tv_right.setText(R.string.clear);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no loaded rows, a toast is shown instead of sending a clear request to the
                // server.
                if (dataBeen.size()==0){
                    showToast(getString(R.string.no_scan_history_remain));
                    return;
                }
                RemainDialog remainDialog = new RemainDialog(mContext, getString(R.string.clear_scan_history_remain));
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // Only the confirm path calls the server; cancel and dismiss do nothing.
                        clear();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                remainDialog.show();
            }
        });
    }

    private void setData() {
        DividerItemDecoration verticalDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rv_scaned.addItemDecoration(verticalDecoration);
        rv_scaned.setLayoutManager(new LinearLayoutManager(this));
        // Item touches pass through SwipeItemLayout's touch listener before reaching the rows.
        rv_scaned.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(mContext));
        rv_scaned.setAdapter(scanAdapter);

    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When the last page was short, no request is made; the footer is closed after a
                // 500 ms delay so the load-more indicator still finishes.
                if (hasMore) {
                    // pageNum is raised before the request; if the request fails, the response
                    // handlers lower it again so the next load-more asks for the same page.
                    pageNum++;
                    getScanHistory();
                } else {
                    srl_list.finishLoadmore(500);
                }
            }
        });

        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh restarts at page 1, which makes the response handler clear
                // dataBeen before adding rows; hasMore is recalculated from that response.
                pageNum = 1;
                getScanHistory();
            }
        });
        scanAdapter.setOnItemClickListener(new ScanAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // The adapter index is used directly on dataBeen, so the adapter and the list must
                // stay in step.
                intent.putExtra("goods_id", dataBeen.get(i).getGoods_id());
                startActivity(intent);
            }

            @Override
            public void onDelete(int i) {
                // delete takes a list of visit ids; a single row sends a one-element list.
                List<Integer> visit_ids = new ArrayList<>();
                visit_ids.add(dataBeen.get(i).getVisit_id());
                delete(visit_ids);
            }
        });
    }

    /**
     * Fetches page pageNum of pageSize visits and merges it into dataBeen. A full page (size >=
     * pageSize) keeps hasMore true and a shorter one ends paging: 25 visits at pageSize 10 come as
     * pages of 10, 10 and 5, and the third page sets hasMore false. On a non-success code or a
     * network error, pageNum steps back one (never below 1). Both refresh indicators are finished
     * on every response, since either one may have started the request.
     */
    private void getScanHistory() {

        LoadDialog.showLoad(mContext);

        HttpUtils.getInsance().get(mContext, WebUrl.getVisitlog)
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
                        if (pageNum == 1) {
                            dataBeen.clear();

                        }
                        ScanHistoryBean scanHistoryBean = gson.fromJson(response.body(), ScanHistoryBean.class);
                        if (WebUrl.SUCCESS == scanHistoryBean.getResult()) {
                            // A success with no data or no visit list leaves hasMore unchanged and
                            // adds no rows.
                            if (scanHistoryBean.getData() != null && scanHistoryBean.getData().getVisitList() != null) {
                                if (scanHistoryBean.getData().getVisitList().size() >= pageSize) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }
                                dataBeen.addAll(scanHistoryBean.getData().getVisitList());
                            }
                        } else {
                            showToast(scanHistoryBean.getMsg());
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        // Runs on success and on a non-success code alike, so the adapter always
                        // reflects dataBeen after a page-1 clear.
                        scanAdapter.notifyDataSetChanged();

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
     * Asks the server to remove all visit history. The local list is emptied only when the result
     * code is SUCCESS; otherwise the server message is shown and the rows stay.
     */
    private void clear() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.clearVisitlog).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtils.e(TAG, "concelCollect-body：" + response.body());
                Gson gson = new Gson();
                LoadDialog.dismissLoad();
                GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                if (WebUrl.SUCCESS == generalResultBean.getResult()) {

                    dataBeen.clear();
                    scanAdapter.notifyDataSetChanged();
                    showToast(getString(R.string.clear_history_txt));

                } else {
                    showToast(generalResultBean.getMsg());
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
     * Sends the given ids under the key visit_ids. On success the list is reloaded as noted below;
     * on failure or a network error the rows are left as they are.
     */
    private void delete(List<Integer> visit_ids) {
        LoadDialog.showLoad(mContext);

        Map<String, List<Integer>> map = new HashMap<>();
        map.put("visit_ids",visit_ids);
        HttpUtils.getInsance().get(mContext, WebUrl.delVisitlog)
                .param(map)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "delete-body：" + response.body());
                        Gson gson = new Gson();
                        LoadDialog.dismissLoad();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                            // The row is not removed locally; the list is reloaded from page 1.
                            pageNum = 1;
                            getScanHistory();
                            showToast(getString(R.string.delete_success));
                        } else {
                            showToast(generalResultBean.getMsg());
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
