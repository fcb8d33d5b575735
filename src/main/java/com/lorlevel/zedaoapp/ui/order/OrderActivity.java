/*
 * Shows the order-confirmation screen built from a serialized OrderResultBean and submits the
 * order. initValue takes the cart items and the usable coupons from the intent; initView binds the
 * views and calls setData and addListener. The fields addrBean, posCoupon, invoice_title and
 * taxpayer hold the user's current choices. The address, invoice and coupon pickers update these
 * fields, and postPre reads them when the order is submitted. postPre checks the typed deductions
 * and builds the purchase parameters for postOrder. postOrder sends the request and opens a
 * payment or result screen, and a successful payment closes this screen with RESULT_OK.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.adapter.OrderGoodsAdapter;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AddrResultBean;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.bean.OrderResultBean;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;
import com.lorlevel.zedaoapp.ui.cart.AddrListActivity;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.PopCouponCheck;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 提交订单
 */
public class OrderActivity extends BaseActivity {
    /**
     * Chooses the submit mode in postPre: 0 sends a single goods_id and goods_num as "buy_now",
     * any other value sends joined cart ids as "cart_now".
     */
    private int from = 0;//0-立即购买 其他-来自购物车

    private OrderGoodsAdapter orderGoodsAdapter;
    private OrderResultBean orderResultBean;
    private List<OrderResultBean.DataBean.CartListBean> goodsBeen;//商品列表
    private ArrayList<OrderResultBean.DataBean.CouponOrderBean> couponBeen;//优惠券列表
    private AddrResultBean.DataBean.AddressListBean addrBean;
    /**
     * Index into couponBeen of the chosen coupon, or -1 for none; setData, the coupon popup,
     * postPre and postOrder all read it.
     */
    private int posCoupon = -1;

    /**
     * Request codes that onActivityResult uses to tell apart the address, invoice and payment
     * screens.
     */
    private final int TO_ADDR = 4097;// 去收货地址
    private final int TO_INVOICE = 4098;//去开发票
    private final int TO_PAY = 4099;// 去支付

    private PopCouponCheck popCoupon;

    /**
     * Sent as-is with the order; they stay empty unless the invoice screen returns hasInvoice
     * true.
     */
    private String invoice_title = "";
    private String taxpayer = "";// 纳税人识别号

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initValue() {
        couponBeen = new ArrayList<>();
        goodsBeen = new ArrayList<>();
        // 获得商品列表
        from = getIntent().getIntExtra("from", 0);
        // The "data" extra must hold an OrderResultBean, because its data object is dereferenced
        // right away.
        orderResultBean = (OrderResultBean) getIntent().getSerializableExtra("data");
        goodsBeen.addAll(orderResultBean.getData().getCartList());
        orderGoodsAdapter = new OrderGoodsAdapter(mContext, goodsBeen);
        // 获取可用的优惠券
        if (orderResultBean.getData().getCoupon_list() != null) {
            for (int i = 0; i < orderResultBean.getData().getCoupon_list().size(); i++) {
                // Only coupons whose getAble() is 1 are offered and can be preselected.
                if (orderResultBean.getData().getCoupon_list().get(i).getCoupon().getAble() == 1) {
                    couponBeen.add(orderResultBean.getData().getCoupon_list().get(i));
                }
            }
        }

        popCoupon = new PopCouponCheck(mContext);
    }

    @Override
    protected void initView() {
        initTitle("填写订单");
        tv_apply_order = $(R.id.tv_apply_order);
        rlt_addr = $(R.id.rlt_addr);
        rv_list = $(R.id.rv_list);
        tv_receiver = $(R.id.tv_receiver);
        tv_receiver_tel = $(R.id.tv_receiver_tel);
        tv_addr = $(R.id.tv_addr);
        et_leave_msg = $(R.id.et_leave_msg);
        llt_invoice = $(R.id.llt_invoice);
        llt_coupon = $(R.id.llt_coupon);
        tv_coupon = $(R.id.tv_coupon);
        tv_invoice = $(R.id.tv_invoice);

        tv_amount = $(R.id.tv_amount);
        tv_freight = $(R.id.tv_freight);
        tv_total_price = $(R.id.tv_total_price);
        tv_total_amount = $(R.id.tv_total_amount);
        tv_relief_price = $(R.id.tv_relief_price);
        tv_total_interal = $(R.id.tv_total_interal);
        et_amount = $(R.id.et_amount);
        et_interal = $(R.id.et_interal);

        // setData needs the views bound above, and addListener needs popCoupon from initValue.
        setData();
        addListener();
    }

    private void setData() {
        if (orderResultBean.getData().getAddressInfo() != null) {
            OrderResultBean.DataBean.AddressInfoBean addressInfo = orderResultBean.getData().getAddressInfo();
            // Only the address id is copied, because postOrder needs only the id; the text is
            // shown directly from addressInfo.
            addrBean = new AddrResultBean.DataBean.AddressListBean();
            addrBean.setAddress_id(addressInfo.getAddress_id());
            setAddr(addressInfo.getConsignee(), addressInfo.getMobile(), addressInfo.getProvince_name() + addressInfo.getCity_name() + addressInfo.getDistrict_name() + addressInfo.getAddress());
        }
        if (couponBeen != null && couponBeen.size() != 0) {
            llt_coupon.setVisibility(View.VISIBLE);
            // 选择面额最大的优惠券
            this.posCoupon = 0;
            for (int i = 0; i < couponBeen.size(); i++) {
                if (couponBeen.get(i).getCoupon().getMoney() > couponBeen.get(this.posCoupon).getCoupon().getMoney()) {
                    this.posCoupon = i;
                }
            }
            // Condition and money are in hundredths and are shown in whole units with integer
            // division, so 10000 and 1500 give 满100减15.
            tv_coupon.setText(String.format("满%d减%d",couponBeen.get(this.posCoupon).getCoupon().getCondition()/100,couponBeen.get(this.posCoupon).getCoupon().getMoney()/100));
        } else {
            llt_coupon.setVisibility(View.GONE);
        }
        tv_freight.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getShipping_price()));
        tv_amount.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getGoods_price()));
        tv_relief_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getCut_fee()));
        // Balance and points come from the locally stored user, not from the order response.
        tv_total_amount.setText(NumFormatUtils.formatPrice(SpUserUtils.getUser().getUser_money()));
        tv_total_interal.setText(NumFormatUtils.formatIntegral(SpUserUtils.getUser().getPay_points()));
        // The shown total subtracts the preselected coupon's money from order_amount, for example
        // 12000 - 1500 = 10500 before formatting.
        if (this.posCoupon >= 0) {
            tv_total_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount() - couponBeen.get(this.posCoupon).getCoupon().getMoney()));
        } else {
            tv_total_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount()));
        }

        rv_list.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        rv_list.setLayoutManager(new LinearLayoutManager(mContext));
        rv_list.setAdapter(orderGoodsAdapter);

    }
    private void showPopCoupon() {
        // Passes the current selection so the popup can mark it.
        popCoupon.setData(couponBeen, posCoupon);
        popCoupon.show(getWindow().getDecorView());
    }
    private void addListener() {

        popCoupon.setOnItemClickListener(new PopCouponCheck.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onConfirm(int position) {

                // A negative position means the user cleared the coupon, which restores the full
                // total and the count of usable coupons.
                posCoupon = position;

                if (posCoupon >= 0) {
                    tv_coupon.setText(String.format("满%d减%d",couponBeen.get(posCoupon).getCoupon().getCondition()/100,couponBeen.get(posCoupon).getCoupon().getMoney()/100));
                    tv_total_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount()-couponBeen.get(posCoupon).getCoupon().getMoney()));
                } else {
                    tv_total_price.setText(NumFormatUtils.formatPrice(orderResultBean.getData().getCart_price().getOrder_amount()));
                    tv_coupon.setText(String.format("%d张可用", couponBeen.size()));
                }
            }

            @Override
            public void onCancelClick() {

            }
        });

        llt_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopCoupon();
            }
        });

        rlt_addr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddrListActivity.class);
                // Tells the address list it was opened to pick an address, which comes back in
                // onActivityResult under TO_ADDR.
                intent.putExtra("from", 1);
                startActivityForResult(intent, TO_ADDR);
            }
        });

        tv_apply_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               postPre();
            }
        });

        llt_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceActivity.class);
                startActivityForResult(intent, TO_INVOICE);
            }
        });
    }

    private void postPre() {
        if (addrBean == null) {
            showToast("请先选择收货地址");
            return;
        }
        // Deductions are in hundredths, the same unit as user_money and the cart prices; 0 means
        // none.
        int total_price = 0;
        int total_point = 0;

        // Typed amounts are converted to hundredths and rounded, so "12.34" becomes 1234. A value
        // that fails to parse stops the submission with a message.
        try {
            String price = et_amount.getText().toString();
            String interal = et_interal.getText().toString();
            if (price != null && !price.equals("")) {
                total_price = (int)Math.round(Double.parseDouble(price)*100d);
            }
            if (interal != null && !interal.equals("")) {
                total_point = (int)Math.round(Double.parseDouble(interal)*100d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showLToast("请输入正确的抵扣金额或积分");
            return;
        }
        // 判断是否超额使用 总额 ，积分 ，余额 不应该超过总金额
        if (total_price > SpUserUtils.getUser().getUser_money()) {
            showLToast("抵扣金额不能大于用户余额");
            return;
        }
        if (total_point > SpUserUtils.getUser().getPay_points()) {
            showLToast("抵扣积分不能大于用户剩余积分");
            return;
        }

        // Balance, points and the chosen coupon together must not exceed total_amount; for example
        // 3000 + 2000 + 1500 against 6000 is rejected.
        if (total_price + total_point + (posCoupon >= 0 ? couponBeen.get(posCoupon).getCoupon().getMoney():0) > orderResultBean.getData().getCart_price().getTotal_amount()) {
            showLToast("抵扣总额不能大于商品总价");
            return;
        }

        String leave_msg = et_leave_msg.getText().toString();
        StringBuilder sbIds = new StringBuilder();
        String action = "";
        String goods_id = "";
        String goods_num = "";
        // 立即购买
        if (from == 0) {
            // Buy-now takes only the first cart entry, so the list from the intent must not be
            // empty.
            action = "buy_now";
            goods_id = String.valueOf(orderResultBean.getData().getCartList().get(0).getGoods_id());
            goods_num = String.valueOf(orderResultBean.getData().getCartList().get(0).getGoods_num());
        } else  {
            action = "cart_now";

            // Joins cart ids with commas and no trailing comma, so ids 3, 7 and 9 give "3,7,9".
            for (int i = 0; i < orderResultBean.getData().getCartList().size(); i++) {
                sbIds.append((orderResultBean.getData().getCartList().get(i).getId()));
                if (i != orderResultBean.getData().getCartList().size()-1) {
                    sbIds.append(",");
                }
            }
        }

        // total_price and total_point become the user_money and pay_points parameters.
        postOrder(addrBean.getAddress_id(), invoice_title, taxpayer, leave_msg,action, sbIds.toString(), goods_id, goods_num, total_price, total_point);

    }

    private void setAddr(String receiver, String phone, String addr) {
        tv_receiver.setText(receiver);
        tv_receiver_tel.setText(NumFormatUtils.formatPhone(phone));
        tv_addr.setText(addr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_ADDR:// 选择地址
                if (RESULT_OK == resultCode) {
                    // The picked address replaces addrBean completely, so postPre now sends its
                    // id.
                    addrBean = (AddrResultBean.DataBean.AddressListBean) data.getSerializableExtra("data");
                    setAddr(addrBean.getConsignee(), addrBean.getMobile(), addrBean.getProvince_name() + addrBean.getCity_name() + addrBean.getDistrict_name() + addrBean.getAddress());
                }
                break;
            case TO_INVOICE://选择发票信息
                if (RESULT_OK == resultCode) {
                    // Without hasInvoice both invoice fields are reset to empty, which clears any
                    // title picked before.
                    if (data.getBooleanExtra("hasInvoice", false)) {
                        tv_invoice.setText("纸质发票");
                        invoice_title = data.getStringExtra("invoice_title");
                        taxpayer = data.getStringExtra("taxpayer");

                    } else {
                        tv_invoice.setText("不需要发票");
                        invoice_title = "";
                        taxpayer = "";
                    }
                }
                break;
            // Both the pay screen and the zero-amount result screen are started with TO_PAY, so
            // either one returning RESULT_OK closes this screen.
            case TO_PAY:
                if (RESULT_OK == resultCode) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }

    }

    /**
     * 提交订单
     */
    private void postOrder(int address_id,String invoice_title, String taxpayer,String userNote,String action,String cart_ids,String goods_id,String goods_num,int user_money, int pay_points) {
        // The loading dialog is dismissed in both onSuccess and onError.
        LoadDialog.showLoad(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("address_id", String.valueOf(address_id));
        map.put("invoice_title", invoice_title);
        map.put("taxpayer", taxpayer);
        map.put("user_note", userNote);
        map.put("action", action);
        map.put("cart_ids", cart_ids);
        map.put("goods_id", goods_id);
        map.put("goods_num", goods_num);
        // Zero deductions are left out of the request instead of being sent as 0.
        if (user_money > 0) {
            map.put("user_money", String.valueOf(user_money));
        }
        if (pay_points > 0) {
            map.put("pay_points", String.valueOf(pay_points));
        }
        // The coupon is sent by its list entry's id, not by the id of its nested coupon.
        if (posCoupon >= 0) {
            map.put("coupon_id", String.valueOf(couponBeen.get(posCoupon).getId()));
        }

        // All parameters are sent as query parameters of a GET request through the OkGo
        // StringCallback.
        HttpUtils.getInsance().get(mContext, WebUrl.submitOrder).param(map).excute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "postOrder-body：" + response.body());
                AfterOrderResultBean resultBean = new Gson().fromJson(response.body(), AfterOrderResultBean.class);
                // When result does not equal WebUrl.SUCCESS, the server's msg is shown and the
                // user stays on this screen.
                if (WebUrl.SUCCESS == resultBean.getResult()){
                    // When the server reports nothing left to pay, the payment step is skipped and
                    // the result screen opens with code 0.
                    if (resultBean.getData().getOrder_amount() == 0){
                        Intent intent = new Intent(mContext, PayResultActivity.class);
                        intent.putExtra("code", 0);
                        startActivityForResult(intent, TO_PAY);
                    }else {
                        Intent intent = new Intent(mContext, OrderPayActivity.class);
                        intent.putExtra("data", resultBean.getData());
                        startActivityForResult(intent, TO_PAY);
                    }
                } else {
                    showToast(resultBean.getMsg());
                }
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast(R.string.net_error);
                LoadDialog.dismissLoad();
                LogUtils.e(TAG, "onError");
            }
        });
    }

    /**
     * Receives payment events posted on the default EventBus; only resultCode 0 closes this screen
     * with RESULT_OK, and other codes are ignored.
     */
    @Subscribe
    public void onPayResult(OnPayResultEvent event) {
        switch (event.resultCode) {
            case 0:// 支付成功
                setResult(RESULT_OK);
                finish();
                break;
        }
    }
    private RecyclerView rv_list;
    private RelativeLayout rlt_addr;
    private TextView tv_receiver,tv_receiver_tel,tv_addr, tv_total_price,tv_total_amount,tv_relief_price, tv_total_interal,tv_apply_order;
    private TextView tv_amount,tv_freight;
    private EditText et_leave_msg,et_amount,et_interal;
    private LinearLayout llt_coupon,llt_invoice;
    private TextView tv_invoice,tv_coupon;

    @Override
    protected void initEvent() {
        super.initEvent();
        // Registration here is paired with unregistering in onDestroy, so onPayResult is called
        // only while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
