/*
 * Shows the shipping carrier, tracking number and tracking steps for one order. initValue reads
 * the order id from the launching intent and builds the adapter over a list that it shares with
 * this class. initView attaches the adapter and then calls getList. getList fills the carrier
 * labels, appends the tracking entries to the shared list and refreshes the adapter, or shows
 * tv_remain when no entries came back.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.LogisticsAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.LogisticsBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流
 */

public class LogisticsActivity extends BaseActivity {
    private RecyclerView rv_list;
    /**
     * Backs the adapter directly, so entries added here appear once the adapter is notified.
     */
    private List<LogisticsBean.DataBean.ExpressInfoBean> expressBeen;
    private LogisticsAdapter logisticsAdapter;
    private TextView tv_logistics_company;
    private TextView tv_logistics_code;
    private TextView tv_remain;
    /**
     * Stays 0 when the launching intent has no "order_id" extra, and 0 is then sent to the server.
     */
    private int orderId=0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    protected void initValue() {
        orderId=getIntent().getIntExtra("order_id",0);
        expressBeen = new ArrayList<>();
        logisticsAdapter = new LogisticsAdapter(mContext, expressBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.logistics_info));
        rv_list=$(R.id.rv_list);
        tv_remain=$(R.id.tv_remain);
        tv_logistics_company=$(R.id.tv_logistics_company);
        tv_logistics_code=$(R.id.tv_logistics_code);

        setData();
        addListener();
        // Runs after setData so the adapter is attached before the response fills its list.
        getList(orderId);
    }

    private void setData() {
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(logisticsAdapter);
    }

    private void addListener() {

    }

    /**
     * 获取列表
     * @param orderId 订单id
     */
    private void getList(int orderId) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.queryExpress)
                .addParam("order_id", orderId)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        LogisticsBean logisticsBean = new Gson().fromJson(response.body(), LogisticsBean.class);
                        if (WebUrl.SUCCESS == logisticsBean.getResult()) {
                            // Carrier details and tracking steps are checked separately, so either
                            // can appear without the other.
                            if (logisticsBean.getData()!=null
                                    &&logisticsBean.getData().getDeliveryInfo()!=null){
                                tv_logistics_company.setText(logisticsBean.getData().getDeliveryInfo().getShipping_name());
                                tv_logistics_code.setText(logisticsBean.getData().getDeliveryInfo().getInvoice_no());
                            }
                            if (logisticsBean.getData()!=null
                                    &&logisticsBean.getData().getExpressInfo()!=null
                                    &&logisticsBean.getData().getExpressInfo().size()>0){
                                tv_remain.setVisibility(View.GONE);
                                // Appends rather than replaces, so the list holds the entries of
                                // every response received.
                                expressBeen.addAll(logisticsBean.getData().getExpressInfo());
                            }else{
                                // tv_remain is shown when the call succeeds with no tracking
                                // entries.
                                tv_remain.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showToast(logisticsBean.getMsg());
                        }
                        // Runs after success and after a server failure alike; after a failure the
                        // list is unchanged.
                        logisticsAdapter.notifyDataSetChanged();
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
