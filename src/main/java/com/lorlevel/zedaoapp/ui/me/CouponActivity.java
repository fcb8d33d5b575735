/*
 * Shows the user's coupons as a paged list with pull-to-refresh and load-more. Refresh resets
 * pageNum to 1, and load-more raises it only while hasMore is set. getList fetches that page with
 * a fixed "type" of 0. It replaces the list on page 1 and appends on later pages, then notifies
 * the adapter. On a refused or failed request the page index is rolled back so the same page is
 * asked for again. setData uses the adapter built in initValue, so initValue must run first.
 */
package com.lorlevel.zedaoapp.ui.me;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.CouponAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.CouponBean;
import com.lorlevel.zedaoapp.bean.CouponListResultBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseActivity {
    private SmartRefreshLayout srl_list;
    private RecyclerView rv_coupons;
    /**
     * Backing list shared with the adapter; only getList changes it.
     */
    private List<CouponBean> couponBeen;
    private CouponAdapter couponAdapter;
    /**
     * 1-based page index shared by the listeners and getList.
     */
    private int pageNum=1;
    private int pageSize=10;
    /**
     * Decides whether load-more sends a request or just closes its indicator.
     */
    private boolean hasMore = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initValue() {
        couponBeen=new ArrayList<>();
        couponAdapter=new CouponAdapter(mContext,couponBeen);
    }

    @Override
    protected void initView() {
        initTitle("优惠券");
        srl_list=$(R.id.srl_list);
        rv_coupons=$(R.id.rv_coupons);
        setData();
        addListener();
        getList();
    }

    private void setData() {
        rv_coupons.setLayoutManager(new LinearLayoutManager(mContext));
        rv_coupons.setAdapter(couponAdapter);
    }

    private void addListener() {
        srl_list.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if (hasMore) {
                    pageNum++;
                    getList();
                } else {
                    // Passing 500 closes the load-more indicator after a delay without a request.
                    srl_list.finishLoadmore(500);
                }
            }
        });
        srl_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                getList();
            }
        });
    }

    private void getList() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getUserCouponList)
                .addParam("type",0)
                .addParam("pageNum", pageNum)
                .addParam("pageSize", pageSize)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LogUtils.e(TAG, "getOrderList-body：" + response.body());
                        // The list is cleared before the result is checked, so a refused page-1
                        // request leaves it empty.
                        if (pageNum == 1) {
                            couponBeen.clear();
                        }
                        CouponListResultBean resultBean=new Gson().fromJson(response.body(),CouponListResultBean.class);
                        if (WebUrl.SUCCESS==resultBean.getResult()){
                            // hasMore is taken from data.total, not from the size of the returned
                            // list. With pageSize 10, a total of 25 keeps it true and a total of 8
                            // makes it false. Null data also makes it false.
                            if (resultBean.getData() != null && resultBean.getData().getTotal() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            // Coupons are added only when both data and coupon_list are present;
                            // otherwise the list stays as it was after the clear.
                            if (resultBean.getData() != null && resultBean.getData().getCoupon_list() != null) {
                                couponBeen.addAll(resultBean.getData().getCoupon_list());
                            }
                        }else {
                            showToast(resultBean.getMsg());
                            // A refused load-more goes back one page so the next try asks for the
                            // same page; page 1 stays 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                        couponAdapter.notifyDataSetChanged();
                        LoadDialog.dismissLoad();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same rollback as on refusal, so a network failure does not skip a page.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        srl_list.finishRefresh();
                        srl_list.finishLoadmore();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
}
