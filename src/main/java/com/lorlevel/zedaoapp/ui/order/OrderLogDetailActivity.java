/*
 * Shows the details of one order and lets the user act on it: it reads an order id from the
 * launching intent, fetches the order from the server, fills the views and wires the order's
 * action buttons. initValue creates the goods list and its adapter, and initView binds the views,
 * attaches the adapter and listeners, then starts the getList request. The parsed response is kept
 * in orderLogDetailBean, which every button handler reads later. The confirm-receipt and cancel
 * requests hide their own button and post an OnOrderStateChangeEvent on success, while
 * onActivityResult hides buttons after the pay and review screens return RESULT_OK.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.OrderLogDetailGoodsAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.GoodsItemBean;
import com.lorlevel.zedaoapp.bean.OrderLogDetailBean;
import com.lorlevel.zedaoapp.event.OnOrderStateChangeEvent;
import com.lorlevel.zedaoapp.ui.cart.ToAssessActivity;
import com.lorlevel.zedaoapp.utils.ImgLoadUtils;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单日志详情
 */

public class OrderLogDetailActivity extends BaseActivity {
    /**
     * Row that shows the first entry of the order's action list; tapping it opens the full
     * progress screen.
     */
    private RelativeLayout rlt_action; //订单进度
    private TextView tv_state, tv_time; // 订单状态，时间
    private TextView tv_receiver, tv_receiver_tel, tv_addr; // 收货人，电话号码，地址
    private RecyclerView rv_goods; // 订单商品列表
    private TextView tv_order_no, tv_order_time, tv_pay_type, tv_pay_time, tv_msg, tv_msg_content, tv_has_invoice, tv_invoice_type, tv_invoice_header, tv_invoice_content; //订单编号、下单时间、支付方式、支付时间、买家留言、买家留言内容、是否需要发票、发票类型、发票抬头、發票內容
    private TextView tv_goods_cost, tv_cost_integral, tv_cost_balance, tv_freight, tv_fact_pay, tv_coupon; // 商品总额，积分优惠，余额优惠，运费，实付款，优惠券抵扣金额
    private LinearLayout llt_shop; // 店铺
    private ImageView img_logo; // 店铺图标
    private TextView tv_shop_name, tv_to_assess, tv_to_check_logistics, tv_receive, tv_operate_pay, tv_cancel; // 店铺名称，去评价，查看物流，确认收货，操作支付，取消订单


    /**
     * The same list instance is handed to the adapter in initValue, so getList fills it in place
     * and then notifies the adapter; assigning a new list here would leave the adapter showing the
     * old one.
     */
    List<GoodsItemBean> orderGoodsBeen; // 订单详情商品
    private OrderLogDetailGoodsAdapter orderLogDetailGoodsAdapter;
    /**
     * Taken from the "order_id" intent extra, 0 when the extra is missing, and sent as the
     * order_id parameter of the detail request.
     */
    private int orderId;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the payment
     * result from the review result.
     */
    private final int TO_PAY = 0x1001;
    private final int TO_ASSESS = 0x1002;
    /**
     * Assigned only in getList's success callback; the click handlers read its data and
     * order_info.
     */
    private OrderLogDetailBean orderLogDetailBean;// 订单详情

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_log_detail;
    }

    @Override
    protected void initValue() {
        // The list and adapter are created here so that they exist before initView attaches the
        // adapter to the RecyclerView.
        orderId = getIntent().getIntExtra("order_id", 0);
        orderGoodsBeen = new ArrayList<>();
        orderLogDetailGoodsAdapter = new OrderLogDetailGoodsAdapter(mContext, orderGoodsBeen);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.order_detail));
        rlt_action = $(R.id.rlt_action);
        tv_state = $(R.id.tv_state);
        tv_time = $(R.id.tv_time);
        tv_receiver = $(R.id.tv_receiver);
        tv_receiver_tel = $(R.id.tv_receiver_tel);
        tv_addr = $(R.id.tv_addr);
        rv_goods = $(R.id.rv_goods);
        tv_order_no = $(R.id.tv_order_no);
        tv_order_time = $(R.id.tv_order_time);
        tv_pay_type = $(R.id.tv_pay_type);
        tv_pay_time = $(R.id.tv_pay_time);
        tv_msg = $(R.id.tv_msg);
        tv_msg_content = $(R.id.tv_msg_content);
        tv_has_invoice = $(R.id.tv_has_invoice);
        tv_invoice_type = $(R.id.tv_invoice_type);
        tv_invoice_header = $(R.id.tv_invoice_header);
        tv_invoice_content = $(R.id.tv_invoice_content);
        tv_goods_cost = $(R.id.tv_goods_cost);
        tv_cost_integral = $(R.id.tv_cost_integral);
        tv_cost_balance = $(R.id.tv_cost_balance);
        tv_freight = $(R.id.tv_freight);
        tv_fact_pay = $(R.id.tv_fact_pay);
        tv_coupon = $(R.id.tv_coupon);
        llt_shop = $(R.id.llt_shop);
        img_logo = $(R.id.img_logo);
        tv_shop_name = $(R.id.tv_shop_name);
        tv_to_assess = $(R.id.tv_to_assess);
        tv_to_check_logistics = $(R.id.tv_to_check_logistics);
        tv_receive = $(R.id.tv_receive);
        tv_operate_pay = $(R.id.tv_operate_pay);
        tv_cancel = $(R.id.tv_cancel);

        // setData attaches the adapter and addListener wires the buttons before getList runs, so
        // the views are ready when the asynchronous response arrives.
        setData();
        addListener();
        getList(orderId);
    }

    private void setData() {
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        rv_goods.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_goods.setAdapter(orderLogDetailGoodsAdapter);
    }

    /**
     * Fills every detail view from one response; dataBean and its order_info are dereferenced
     * without checks, and getList calls this only after the result code equals WebUrl.SUCCESS.
     */
    private void setLoadData(OrderLogDetailBean.DataBean dataBean) {
        if (dataBean.getOrderActionList() != null && dataBean.getOrderActionList().size() > 0) {
            rlt_action.setVisibility(View.VISIBLE);
            // Only the first action entry is shown here, giving both the status text and its
            // formatted log time; the whole list is seen on the progress screen.
            tv_state.setText(dataBean.getOrderActionList().get(0).getAction_note());
            tv_time.setText(NumFormatUtils.formatTime(dataBean.getOrderActionList().get(0).getLog_time()));
        } else {
            rlt_action.setVisibility(View.GONE);
        }
        if (dataBean.getOrder_info().getSuppliers() != null) {
            llt_shop.setVisibility(View.VISIBLE);
            ImgLoadUtils.loadIcon(mContext, dataBean.getOrder_info().getSuppliers().getShop_logo(), img_logo);
            tv_shop_name.setText(dataBean.getOrder_info().getSuppliers().getShop_name());
        } else {
            llt_shop.setVisibility(View.GONE);
        }
        tv_receiver.setText(dataBean.getOrder_info().getConsignee());
        tv_receiver_tel.setText(NumFormatUtils.formatPhone(dataBean.getOrder_info().getMobile()));
        // Province, city, district and street address are joined with no separator, so a province
        // of "A" and a city of "B" show as "AB...".
        tv_addr.setText(dataBean.getOrder_info().getProvince_name() + dataBean.getOrder_info().getCity_name() + dataBean.getOrder_info().getDistrict_name() + dataBean.getOrder_info().getAddress());
        tv_order_no.setText("订单编号：" + dataBean.getOrder_info().getOrder_sn());
        tv_order_time.setText("下单时间：" + NumFormatUtils.formatTime(dataBean.getOrder_info().getAdd_time()));
        // Only pay_status 1 counts as paid; any other value shows the unpaid text and hides the
        // pay-time line.
        if (dataBean.getOrder_info().getPay_status() == 1) {
            // 已支付
            tv_pay_type.setText("支付方式：" + dataBean.getOrder_info().getPay_name());
            tv_pay_time.setVisibility(View.VISIBLE);
            tv_pay_time.setText("支付时间：" + NumFormatUtils.formatTime(dataBean.getOrder_info().getPay_time()));
        } else {
            tv_pay_type.setText("支付方式：" + getString(R.string.no_pay));
            tv_pay_time.setVisibility(View.GONE);
        }
        // A null note and an empty note are handled alike: the label shows the placeholder text
        // and the content view is hidden.
        if (dataBean.getOrder_info().getUser_note() == null || dataBean.getOrder_info().getUser_note().equals("")) {
            tv_msg.setText(R.string.nothing_txt);
            tv_msg_content.setVisibility(View.GONE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space in the layout while the note text
            // is shown.
            tv_msg.setVisibility(View.INVISIBLE);
            tv_msg_content.setVisibility(View.VISIBLE);
            tv_msg_content.setText(dataBean.getOrder_info().getUser_note());
        }
        // No invoice object means no invoice was requested; the three detail lines are hidden and
        // only the status line shows text.
        if (dataBean.getOrder_info().getInvoiceInfo() == null) {
            tv_has_invoice.setText(R.string.no_need_invoice);
            tv_invoice_type.setVisibility(View.GONE);
            tv_invoice_content.setVisibility(View.GONE);
            tv_invoice_header.setVisibility(View.GONE);
        } else {
            // The status line is cleared because the type, header and content lines below describe
            // the invoice.
            tv_has_invoice.setText("");
            tv_invoice_type.setVisibility(View.VISIBLE);
            tv_invoice_content.setVisibility(View.VISIBLE);
            tv_invoice_header.setVisibility(View.VISIBLE);

            // Each resource string is used as a String.format pattern that takes one argument: the
            // invoice type name, description or title.
            tv_invoice_type.setText(String.format(getString(R.string.invoice_type_signal), dataBean.getOrder_info().getInvoiceInfo().getInvoice_type_name()));
            tv_invoice_content.setText(String.format(getString(R.string.invoice_content_signal), dataBean.getOrder_info().getInvoiceInfo().getInvoice_desc()));
            tv_invoice_header.setText(String.format(getString(R.string.invoice_header_signal), dataBean.getOrder_info().getInvoiceInfo().getInvoice_title()));
        }

        // Money amounts go through formatPrice, while the points discount uses formatIntegral.
        tv_goods_cost.setText(NumFormatUtils.formatPrice(dataBean.getOrder_info().getGoods_price()));
        tv_cost_balance.setText(NumFormatUtils.formatPrice(dataBean.getOrder_info().getUser_money()));
        tv_cost_integral.setText(NumFormatUtils.formatIntegral(dataBean.getOrder_info().getIntegral_money()));
        tv_freight.setText(NumFormatUtils.formatPrice(dataBean.getOrder_info().getShipping_price()));
        tv_fact_pay.setText(NumFormatUtils.formatPrice(dataBean.getOrder_info().getOrder_amount()));
        tv_coupon.setText(NumFormatUtils.formatPrice(dataBean.getOrder_info().getCoupon_price()));

        // Each of the five button flags below is compared with 1 only; any other value, not just
        // 0, hides that button.
        if(dataBean.getOrder_info().getComment_btn() == 1){
            // 待评价
            tv_to_assess.setVisibility(View.VISIBLE);
        }else{
            tv_to_assess.setVisibility(View.GONE);
        }
        // 0表示隐藏, 1表示显示
        if(dataBean.getOrder_info().getCancel_btn() == 1){
            // 可以取消订单
            tv_cancel.setVisibility(View.VISIBLE);
        }else{
            tv_cancel.setVisibility(View.GONE);
        }

        if(dataBean.getOrder_info().getShipping_btn() == 1){
            // 可以查看物流
            tv_to_check_logistics.setVisibility(View.VISIBLE);
        }else{
            tv_to_check_logistics.setVisibility(View.GONE);
        }

        if(dataBean.getOrder_info().getReceive_btn() == 1){
            // 可以确认收货
            tv_receive.setVisibility(View.VISIBLE);
        }else{
            tv_receive.setVisibility(View.GONE);
        }
        if(dataBean.getOrder_info().getPay_btn() == 1){
            // 可以去付款
            tv_operate_pay.setVisibility(View.VISIBLE);
        }else{
            tv_operate_pay.setVisibility(View.GONE);
        }

    }

    private void addListener() {
        // The clicked position indexes the same list the adapter shows, so the goods_id passed on
        // matches the tapped row.
        orderLogDetailGoodsAdapter.setOnItemOptionListener(new OrderLogDetailGoodsAdapter.OnItemOptionListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, ProductDetailActivity.class);
                intent.putExtra("goods_id", orderGoodsBeen.get(position).getGoods_id());
                startActivity(intent);
            }
        });

        rlt_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress screen receives the whole response object under the "data" key, not
                // just the action list.
                Intent intent = new Intent(mContext, OrderProgressActivity.class);
                intent.putExtra("data", orderLogDetailBean);
                startActivity(intent);
            }
        });
        tv_to_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 评价
                Intent intent = new Intent(mContext, ToAssessActivity.class);
                // The review screen gets only the order_info part; it is started for a result so
                // the review button can be hidden afterwards.
                intent.putExtra("data", orderLogDetailBean.getData().getOrder_info());
                startActivityForResult(intent, TO_ASSESS);
            }
        });

        tv_to_check_logistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看物流
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                // Uses the order id from the loaded response rather than the orderId field read
                // from the intent.
                intent.putExtra("order_id", orderLogDetailBean.getData().getOrder_info().getOrder_id());
                startActivity(intent);
            }
        });

        tv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认收货
                confirmOrder(orderLogDetailBean.getData().getOrder_info().getOrder_id());
            }
        });

        tv_operate_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去付款
                AfterOrderResultBean.DataBean dataBean = new AfterOrderResultBean.DataBean();
                dataBean.setOrder_id(orderLogDetailBean.getData().getOrder_info().getOrder_id());
                dataBean.setOrder_amount(orderLogDetailBean.getData().getOrder_info().getOrder_amount());
                dataBean.setOrder_sn(orderLogDetailBean.getData().getOrder_info().getOrder_sn());
                Intent intent = new Intent(mContext, OrderPayActivity.class);
                intent.putExtra("data", dataBean);
                // On RESULT_OK, onActivityResult hides the pay and cancel buttons.
                startActivityForResult(intent, TO_PAY);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog that shows the delete-order reminder; only the confirm
                // callback does any work.
                RemainDialog dialog = new RemainDialog(mContext, getString(R.string.delete_order_remain));
                dialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // The cancel request is sent only for an order whose pay_status is not 1;
                        // confirming on a paid order does nothing.
                        if (orderLogDetailBean.getData().getOrder_info().getPay_status() != 1) {
                            //未支付的订单
                            cancelNopayOrder(orderLogDetailBean.getData().getOrder_info().getOrder_id());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cases that did not return RESULT_OK leave the buttons as they are.
        switch (requestCode) {
            case TO_PAY:
                if (RESULT_OK == resultCode) {
                    // After a successful payment the pay and cancel buttons are hidden. The other
                    // fields keep the values loaded earlier and are not refetched.
                    tv_operate_pay.setVisibility(View.GONE);
                    tv_cancel.setVisibility(View.GONE);
                }
                break;
            case TO_ASSESS:
                if (RESULT_OK == resultCode) {
                    // Hides the review entry once the review screen reports success, without
                    // reloading the order.
                    tv_to_assess.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取消未支付的订单
     */
    private void cancelNopayOrder(int order_id) {
        // The loading dialog is shown before the request and dismissed first thing in both
        // onSuccess and onError, so it never outlives the call.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.cancelNopayOrder)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "cancelNopayOrder-body：" + response.body());
                        // The body is parsed into a GeneralResultBean, and only a result equal to
                        // WebUrl.SUCCESS counts as success; any other code shows the server's
                        // message.
                        GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            showToast(R.string.operate_success);
                            // Only the cancel button is hidden on this screen; the event lets any
                            // subscriber elsewhere refresh its order data, since it carries no
                            // payload.
                            tv_cancel.setVisibility(View.GONE);
                            EventBus.getDefault().post(new OnOrderStateChangeEvent());
                        } else {
                            showToast(resultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error only dismisses the loader and logs; the user sees no
                        // message and the views stay as they were.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 获取订单详情
     */
    private void getList(int order_id) {
        // Loads the order detail; the response body is logged, parsed into orderLogDetailBean and
        // used to fill the views.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getOrderInfo)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getList-body：" + response.body());
                        Gson gson = new Gson();
                        // Parsing and filling the views share one try block, so malformed JSON or
                        // a missing field anywhere in setLoadData ends in the "数据异常" toast instead
                        // of a crash.
                        try {
                            orderLogDetailBean = gson.fromJson(response.body(), OrderLogDetailBean.class);
                            if (WebUrl.SUCCESS == orderLogDetailBean.getResult()) {
                                // Goods are added only when data, order_info and goods_list are
                                // all present; otherwise the list stays as it was.
                                if (orderLogDetailBean.getData() != null && orderLogDetailBean.getData().getOrder_info() != null && orderLogDetailBean.getData().getOrder_info().getGoods_list() != null) {
                                    // addAll appends to the current contents instead of replacing
                                    // them, so the list holds the goods of one response only while
                                    // this request runs once per screen.
                                    orderGoodsBeen.addAll(orderLogDetailBean.getData().getOrder_info().getGoods_list());
                                }
                                setLoadData(orderLogDetailBean.getData());
                            } else {
                                showToast(orderLogDetailBean.getMsg());
                            }
                            // The adapter is notified on both the success and the error-code
                            // paths, keeping the RecyclerView in step with the list.
                            orderLogDetailGoodsAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            showToast("数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // As with the other requests, an error clears the loader and logs without
                        // showing anything to the user.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 点击确认收货，confirmOrder
     */
    private void confirmOrder(int order_id) {
        // Marks the order as received; the loader and response handling follow the same pattern as
        // cancelNopayOrder.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.confirmOrder)
                .addParam("order_id", order_id)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "confirmOrder-body：" + response.body());
                        // A GeneralResultBean result equal to WebUrl.SUCCESS means the receipt was
                        // recorded; any other code shows the server's message.
                        GeneralResultBean resultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == resultBean.getResult()) {
                            // 成功
                            showToast(R.string.operate_success);
                            // Only the receipt button is hidden on success; the other buttons and
                            // fields keep their loaded values until the screen is opened again.
                            tv_receive.setVisibility(View.GONE);
                            // The posted event lets other screens that list orders refresh after
                            // the state change.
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

}
