/*
 * Shows one paged list of orders, filtered by the type given at construction, and sends each row
 * action to another screen or to a server call. initView attaches the adapter to the shared
 * orderBeen list, installs the refresh, load-more and row listeners, then loads page 1. getList is
 * the only loader: refresh, load-more and the event handler set pageNum before calling it, and its
 * callback clears the list only for page 1. Confirming receipt or cancelling an unpaid order posts
 * an OnOrderStateChangeEvent on EventBus, and every registered instance, this one included,
 * answers it by reloading page 1.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.OrderLogAdapter;
import com.lorlevel.zedaoapp.base.BaseFragment;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.OrderListBean;
import com.lorlevel.zedaoapp.bean.OrderLogBean;
import com.lorlevel.zedaoapp.event.OnOrderStateChangeEvent;
import com.lorlevel.zedaoapp.ui.cart.ToAssessActivity;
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

public class OrderLogFragment extends BaseFragment {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_order;

    /**
     * Backing list shared with orderLogAdapter; getList changes it in place and then notifies the
     * adapter, so the instance must stay the one passed to the adapter in initValue.
     */
    private List<OrderListBean> orderBeen;

    private OrderLogAdapter orderLogAdapter;

    /**
     * Request codes for the pay and assess screens, which are started for a result.
     */
    private final int TO_PAY = 0x00001001;
    private final int TO_ASSESS = 0x00001002;
    /**
     * Order filter sent as the "type" request parameter; read from the arguments in onCreate.
     */
    private String type;

    /**
     * Paging state: pageNum is 1-based, pageSize is 10 rows per request, and hasMore decides
     * whether load-more requests another page; getList's callbacks update all three.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private boolean hasMore = true;

    public OrderLogFragment(String type) {
        super();
        // Kept as an argument, so that a fragment that Android restores has it too.
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; the type then
     * comes from the restored arguments.
     */
    public OrderLogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments carrying "type", which the one-argument constructor sets.
        this.type = getArguments().getString("type");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_log;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initValue() {
        orderBeen = new ArrayList<>();
        // The adapter gets the same list instance that getList later fills, so
        // notifyDataSetChanged is enough to show new rows.
        orderLogAdapter = new OrderLogAdapter(mContext, orderBeen);
    }

    @Override
    protected void initView() {
        srl_list = (SmartRefreshLayout) $(R.id.srl_list);
        rv_order = (RecyclerView) $(R.id.rv_order);

        // setData attaches the adapter before getList starts a request, and addListener hooks up
        // the gestures that later call getList again.
        setData();
        addListener();
        getList();
    }

    private void setData() {
        rv_order.setLayoutManager(new LinearLayoutManager(mContext));
        rv_order.setAdapter(orderLogAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // After a short page, the load-more spinner is just closed after 500 ms and no
                // request is sent.
                if(hasMore) {
                    // The page is advanced before the request; both callbacks step it back on
                    // failure, e.g. 2 becomes 3, and an error returns it to 2 so the next attempt
                    // asks for the same page.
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
                // Resetting to page 1 makes the success callback clear the list before adding the
                // fresh rows; hasMore is recomputed there.
                pageNum = 1;
                getList();
            }
        });

        orderLogAdapter.setOnItemOptionListener(new OrderLogAdapter.OnItemOptionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, OrderLogDetailActivity.class);
                intent.putExtra("order_id", orderBeen.get(position).getOrder_id());
                startActivity(intent);
            }

            @Override
            public void onToPay(int position) {
                // Builds the DataBean type that OrderPayActivity reads from its "data" extra,
                // copying the id, amount and serial number from the row.
                AfterOrderResultBean.DataBean dataBean = new AfterOrderResultBean.DataBean();
                dataBean.setOrder_id(orderBeen.get(position).getOrder_id());
                dataBean.setOrder_amount(orderBeen.get(position).getOrder_amount());
                dataBean.setOrder_sn(orderBeen.get(position).getOrder_sn());
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                intent.putExtra("data", dataBean);
                // OrderPayActivity sets RESULT_OK when its pay event reports success.
                startActivityForResult(intent, TO_PAY);
            }

            @Override
            public void onCancel(int position) {
                RemainDialog remainDialog = new RemainDialog(mContext, "确定取消订单？");
                remainDialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // only unpaid orders can be cancelled here
                        if (orderBeen.get(position).getPay_status() != 1) {
                            cancelNopayOrder(orderBeen.get(position).getOrder_id());
                        }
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

            @Override
            public void onReceive(int position) {
                // Receipt is confirmed at once, with no dialog; on success the list reloads
                // through the posted event.
                confirmOrder(orderBeen.get(position).getOrder_id());
            }

            @Override
            public void onToAssess(int position) {
                Intent intent = new Intent(mContext, ToAssessActivity.class);
                // The whole row bean goes in the intent, so OrderListBean has to be a type
                // putExtra accepts (Serializable or Parcelable).
                intent.putExtra("data", orderBeen.get(position));
                startActivityForResult(intent, TO_ASSESS);
            }

            @Override
            public void onToLogistics(int position) {
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                intent.putExtra("order_id", orderBeen.get(position).getOrder_id());
                startActivity(intent);
            }

            @Override
            public void onAfterSale(int position) {

            }

            @Override
            public void onGoodsItemClick(int position, int itemPosition) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                // Two indexes: position picks the order row, and itemPosition picks the entry in
                // that order's goods list.
                intent.putExtra("goods_id", orderBeen.get(position).getGoods_list().get(itemPosition).getGoods_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Loads one page into orderBeen using the current type, pageNum and pageSize, so callers set
     * pageNum first; one callback serves both gestures, which is why it finishes both refresh and
     * load-more.
     */
    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getOrderList)
                .addParam("type", type)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LogUtils.e(TAG, "getOrderList-body：" + response.body());

                        // Clearing only for page 1 makes refresh replace the list while later
                        // pages append; it happens before the result check, so a failed page-1
                        // response leaves the list empty.
                        if (pageNum == 1) {
                            orderBeen.clear();
                        }

                        OrderLogBean orderLogBean = new Gson().fromJson(response.body(), OrderLogBean.class);
                        if (WebUrl.SUCCESS == orderLogBean.getResult()) {
                            // More pages are assumed while the server's total is at least
                            // pageSize: total 10 with pageSize 10 allows another load-more, total
                            // 7 stops it, and a null data block stops it too.
                            if (orderLogBean.getData() != null && orderLogBean.getData().getTotal() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            if (orderLogBean.getData() != null && orderLogBean.getData().getOrderList() != null) {
                                orderBeen.addAll(orderLogBean.getData().getOrderList());
                            }
                        } else {
                            showToast(orderLogBean.getMsg());
                            // Undoes the increment made by load-more so a retry repeats this page;
                            // page 1 is never decremented.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }

                        // Runs on failure as well, so a cleared page 1 is redrawn.
                        orderLogAdapter.notifyDataSetChanged();
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        // Same rollback as a server error; the list is left as it was and no toast
                        // is shown.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * Asks the server to mark the order received; success posts OnOrderStateChangeEvent instead of
     * editing the row, so each subscribed list reloads page 1.
     */
    private void confirmOrder(int order_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.confirmOrder)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "confirmOrder-body：" + response.body());

                        GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            showToast(R.string.operate_success);
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
                        } else {
                            showToast(resultBean.getMsg());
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
     * Same flow as confirmOrder against the unpaid-order cancel endpoint; onCancel's dialog calls
     * it only when pay_status is not 1.
     */
    private void cancelNopayOrder(int order_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelNopayOrder)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "cancelNopayOrder-body：" + response.body());

                        GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            showToast(R.string.operate_success);
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
                        } else {
                            showToast(resultBean.getMsg());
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

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with unregister in onDestroy; onOrderStateChange receives events only between
        // these two calls.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onOrderStateChange(OnOrderStateChangeEvent event) {
        LogUtils.e(TAG, "onOrderStateChange");
        // Resetting paging makes getList replace the whole list instead of appending.
        pageNum = 1;
        getList();
    }
}
