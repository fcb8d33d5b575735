/*
 * Shows one paged list of customer orders for a given order type, region and user, and reloads it
 * when a filter event arrives. The constructor stores region, type and userId as arguments;
 * onCreate reads them back and picks the store or service endpoint, and initView wires the list
 * and fetches the first page. getList sends the type, the paging values and the start/end time
 * range, and adds bis_uid only outside region 1. The response replaces the list on page 1 and is
 * appended otherwise. onFilter resets to page 1 with the new range, and the EventBus registration
 * made in initEvent is dropped in onDestroy.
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
import com.lorlevel.zedaoapp.adapter.ClientOrderLogAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.ClientOrderDataBean;
import com.lorlevel.zedaoapp.event.OnFilterEvent;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClientOrderLogFragment extends BaseFragment {

    private SmartRefreshLayout srl_list;
    private RecyclerView rv_order;
    private List<ClientOrderDataBean.DataBean.OrderListBean> orderBeen;
    private ClientOrderLogAdapter orderLogAdapter;
    private final int TO_PAY = 4097;
    private final int TO_ASSESS = 4098;
    /**
     * Set once in onCreate from region and used for every request.
     */
    private String url;

    private String type;
    /**
     * Both stay 0 until a filter arrives and are sent as 0 in that case.
     */
    private long startTime = 0;
    private long endTime = 0;
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Result of the last successful page; load-more checks it before asking for another page.
     */
    private boolean hasMore = true;
    private int userId = 0;
    private int region = 0;

    public ClientOrderLogFragment(int region, String type, int userId) {
        // Kept as arguments, so that a fragment that Android restores has them too.
        Bundle args = new Bundle();
        args.putInt("region", region);
        args.putString("type", type);
        args.putInt("userId", userId);
        setArguments(args);
    }

    /**
     * Needed so the system can recreate the fragment; onCreate then reads the values from the
     * arguments saved by the other constructor.
     */
    public ClientOrderLogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.type = getArguments().getString("type");
        this.userId = getArguments().getInt("userId");
        this.region = getArguments().getInt("region");
        // Region 1 uses the store-provider list; any other value, including the default 0, uses
        // the service-provider list.
        if (region == 1)
            url = WebUrl.StoreProvider_getCustomerOrderList;
        else
            url = WebUrl.ServiceProvider_getCustomerOrderList;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_client_order_log;
    }

    @Override
    protected void initValue() {
        orderBeen = new ArrayList<>();
        orderLogAdapter = new ClientOrderLogAdapter(mContext, orderBeen, region);
    }

    @Override
    protected void initView() {
        srl_list = $(R.id.srl_list);
        rv_order = $(R.id.rv_order);
        setData();
        addListener();
        // lazyLoad is empty, so this call is the only initial fetch of the list.
        getList();
    }

    @Override
    protected void lazyLoad() {

    }

    private void setData() {
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(orderLogAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // When the last page was short, no request is sent and the footer closes after 500
                // ms.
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
                // Refresh keeps the current filter range and type; only the page goes back to 1.
                pageNum = 1;
                getList();
            }
        });
    }

    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils utils = HttpUtils.getInsance()
                .get(mContext, url)
                .addParam("type", type)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .addParam("start_time", startTime)
                .addParam("end_time", endTime);
        // The user id is sent only for regions other than 1; store-provider requests go out
        // without it.
        if (region != 1)
            utils.addParam("bis_uid", userId);
        utils.excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LogUtils.e(TAG, "getOrderList-body：" + response.body());
                        // Clearing happens before the result check, so a failed page-1 response
                        // leaves the list empty.
                        if (pageNum == 1)
                            orderBeen.clear();
                        ClientOrderDataBean listBean = new Gson().fromJson(response.body(), ClientOrderDataBean.class);
                        if (WebUrl.SUCCESS == listBean.getResult()) {
                            // A full page suggests more: with pageSize 10, a page of 10 orders
                            // sets hasMore true and a page of 9 sets it false; a missing list also
                            // sets it false.
                            if (listBean.getData() != null && listBean.getData().getOrderList() != null&&listBean.getData().getOrderList().size() >= pageSize)
                                hasMore =true;
                            else
                                hasMore = false;
                            if (listBean.getData() != null && listBean.getData().getOrderList() != null)
                                orderBeen.addAll(listBean.getData().getOrderList());
                        } else {
                            showToast(listBean.getMsg());
                            // Rolls back the increment made by load-more so the same page is
                            // requested next time; page 1 stays 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        orderLogAdapter.notifyDataSetChanged();
                        // The loading dialog closes only after the adapter has been told of the
                        // change.
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        // Network errors keep the current items and only undo the page advance.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Subscribe()
    public void onFilter(OnFilterEvent event) {
        // Both branches restart at page 1 so the filtered result replaces the list; a reset also
        // sets the range back to 0.
        if (event.isReset) {
            pageNum = 1;
            startTime = 0;
            endTime = 0;
            getList();
        } else {
            pageNum = 1;
            startTime = event.startTime;
            endTime = event.endTime;
            getList();
        }
    }

    @Override
    protected void initEvent() {
        // Registration pairs with the unregister in onDestroy; without it onFilter would never
        // receive events.
        EventBus.getDefault().register(this);
        super.initEvent();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
