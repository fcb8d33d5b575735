/*
 * Shows the progress of one order from an OrderLogDetailBean passed whole in the "data" extra:
 * initValue copies its action list into the adapter's list, and setData fills the payment label,
 * the order serial number and the RecyclerView.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.OrderProgressAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.OrderLogDetailBean;

import java.util.ArrayList;
import java.util.List;

public class OrderProgressActivity extends BaseActivity {
    private TextView tv_pay_type;
    private TextView tv_order_code;
    private RecyclerView rv_progress;

    private List<OrderLogDetailBean.DataBean.OrderActionListBean> actionListBeen;

    private OrderLogDetailBean orderLogDetailBean;

    private OrderProgressAdapter progressAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_progress;
    }

    @Override
    protected void initValue() {
        // The detail bean must be in the intent; initValue and setData use it without null checks.
        orderLogDetailBean = (OrderLogDetailBean) getIntent().getSerializableExtra("data");
        actionListBeen = new ArrayList<>();
        // Copies the actions into a list owned by this screen and handed to the adapter; addAll
        // throws if getOrderActionList returns null.
        actionListBeen.addAll(orderLogDetailBean.getData().getOrderActionList());

        progressAdapter = new OrderProgressAdapter(mContext, actionListBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.progress_detail));
        rv_progress = (RecyclerView) $(R.id.rv_progress);
        tv_pay_type = (TextView) $(R.id.tv_pay_type);
        tv_order_code = (TextView) $(R.id.tv_order_code);

        setData();
        addListener();
    }

    private void setData() {
        // A pay_status of 1 shows the payment name; any other value shows the unpaid label.
        if(orderLogDetailBean.getData().getOrder_info().getPay_status() == 1) {
            tv_pay_type.setText(orderLogDetailBean.getData().getOrder_info().getPay_name());
        } else {
            tv_pay_type.setText("未支付");
        }

        tv_order_code.setText(orderLogDetailBean.getData().getOrder_info().getOrder_sn());
        rv_progress.setLayoutManager(new LinearLayoutManager(mContext));
        rv_progress.setAdapter(progressAdapter);
    }

    private void addListener() {

    }
}
