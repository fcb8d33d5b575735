/*
 * Pays one order chosen elsewhere: the order arrives as an AfterOrderResultBean.DataBean in the
 * "data" extra, and the radio group sets payment_id to WeChat, Alipay or transfer. Pressing OK
 * sends submitPay; on success the pay info goes to the WeChat SDK through sendReq, or to Alipay's
 * PayTask on a worker thread whose result comes back through mHandler, while transfer opens
 * PayResultActivity at once. onPayResult handles OnPayResultEvent from EventBus and finishes with
 * RESULT_OK on code 0. A non-zero "type" extra hides the transfer option and makes a successful
 * event also post OnRoleChangeEvent.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.bean.PayOrderResultBean;
import com.lorlevel.zedaoapp.bean.PayResult;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;
import com.lorlevel.zedaoapp.event.OnRoleChangeEvent;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderPayActivity extends BaseActivity {
    private TextView tv_order_no;
    private TextView tv_order_amount;
    private RadioGroup rg_pay_type;
    private TextView tv_ok;

    private AfterOrderResultBean.DataBean dataBean;

    /**
     * Payment ids sent to submitPay as payment_id; they also choose the branch in its success
     * callback.
     */
    private final int PAY_TYPE_WECHAT = 10;
    private final int PAY_TYPE_ALIPAY = 20;
    private final int PAY_TYPE_TRANSFER = 90;
    /**
     * Defaults to WeChat; only onCheckedChanged changes it.
     */
    private int payment_id = PAY_TYPE_WECHAT;
    /**
     * Read from the "type" extra, 0 when absent; non-zero hides transfer in setData and adds
     * OnRoleChangeEvent on success.
     */
    private int type = 0;

    private IWXAPI api;

    /**
     * Message code that links Alipay results sent from payAlibaba's thread to the handler branch
     * below.
     */
    private final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the looper of the thread that creates the activity, so the Alipay result is handled
     * on the main thread, where toasts and starting activities are allowed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String,String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Alipay success opens PayResultActivity with code 0 but neither sets a
                        // result nor finishes this screen, unlike the event path in onPayResult.
                        Intent intent = new Intent(mContext, PayResultActivity.class);
                        intent.putExtra("code", 0);
                        startActivity(intent);
                    } else {
                        // Status "4000" gets the prompt to make sure the Alipay app is installed.
                        if (TextUtils.equals(resultStatus, "4000")) {
                            showToast("请确认已经安装支付宝App");
                        } else {
                            // 其他失败统一提示用户取消
                            showToast(R.string.cancel);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pay;
    }

    @Override
    protected void initValue() {
        type = getIntent().getIntExtra("type", 0);
        // Required: setData and payPre use it without a null check, so callers must pass the
        // "data" extra.
        dataBean = (AfterOrderResultBean.DataBean) getIntent().getSerializableExtra("data");

        // The WeChat API is created and registered with the app id once here, and payWx reuses it.
        api = WXAPIFactory.createWXAPI(mContext, Constants.WECHAT_ID);
        api.registerApp(Constants.WECHAT_ID);
    }

    @Override
    protected void initView() {
        initTitle("支付");
        tv_order_no = (TextView) $(R.id.tv_order_no);
        tv_order_amount = (TextView) $(R.id.tv_order_amount);
        rg_pay_type = (RadioGroup) $(R.id.rg_pay_type);
        tv_ok = (TextView) $(R.id.tv_ok);

        setData();
        addListener();
    }

    private void setData() {
        tv_order_no.setText(dataBean.getOrder_sn());
        // Both branches show the same formatted amount; only the transfer button's visibility
        // depends on type.
        if(type != 0) {
            tv_order_amount.setText(NumFormatUtils.formatPrice(dataBean.getOrder_amount()));
            findViewById(R.id.rb_pay_transfer).setVisibility(View.GONE);
        } else {
            tv_order_amount.setText(NumFormatUtils.formatPrice(dataBean.getOrder_amount()));
            findViewById(R.id.rb_pay_transfer).setVisibility(View.VISIBLE);
        }
    }

    private void addListener() {
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pay_wechat) {
                    payment_id = PAY_TYPE_WECHAT;
                } else if (checkedId == R.id.rb_pay_alipay) {
                    payment_id = PAY_TYPE_ALIPAY;
                } else if (checkedId == R.id.rb_pay_transfer) {
                    payment_id = PAY_TYPE_TRANSFER;
                }
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payPre();
            }
        });
    }

    private void payPre() {
        // Uses whichever payment_id is selected at the moment of the click.
        payOrderPost(dataBean.getOrder_sn(), dataBean.getOrder_id(), payment_id);
    }

    private void payOrderPost(final String order_sn, int order_id, final int payment_id) {
        LoadDialog.showLoad(mContext);
        HttpUtils httpUtils = HttpUtils.getInsance().get(mContext, WebUrl.submitPay)
                .addParam("order_sn", order_sn)
                .addParam("order_id", order_id)
                .addParam("payment_id", payment_id);
        // order_code is sent only when it is non-null and non-empty.
        if(dataBean.getOrder_code() != null && !dataBean.getOrder_code().equals("")) {
            httpUtils.addParam("order_code", dataBean.getOrder_code());
        }
        httpUtils.excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "postOrder-body：" + response.body());

                        PayOrderResultBean payOrderResultBean = new Gson().fromJson(response.body(), PayOrderResultBean.class);
                        if(WebUrl.SUCCESS == payOrderResultBean.getResult()) {
                            // Switches on the parameter captured for this request, not the field,
                            // so changing the radio selection while the request is in flight
                            // doesn't change the branch; a value outside the three cases does
                            // nothing.
                            switch (payment_id) {
                                case PAY_TYPE_WECHAT:
                                    // WeChat needs the structured apppayInfo block, while Alipay
                                    // gets the string from getHtml, which goes straight to payV2.
                                    payWx(payOrderResultBean.getData().getPayInfo().getApppayInfo());
                                    break;
                                case PAY_TYPE_ALIPAY:
                                    payAlibaba(payOrderResultBean.getData().getPayInfo().getHtml());
                                    break;
                                case PAY_TYPE_TRANSFER:
                                    Intent intent = new Intent(mContext, PayResultActivity.class);
                                    // Transfer ends here: PayResultActivity gets code 1 plus the
                                    // payType, where Alipay success passes code 0.
                                    intent.putExtra("code", 1);
                                    intent.putExtra("payType", payment_id);
                                    startActivity(intent);
                                    break;
                            }
                        } else {
                            showToast(payOrderResultBean.getMsg());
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

    private void payWx(PayOrderResultBean.DataBean.PayInfoBean.ApppayInfoBean wechatPayRequest) {
        Constants.payTargetType = 0;
        PayReq request = new PayReq();
        request.appId = Constants.WECHAT_ID;
        request.partnerId = wechatPayRequest.getPartnerid();
        request.prepayId = wechatPayRequest.getPrepayid();
        request.nonceStr = wechatPayRequest.getNoncestr();
        // PayReq takes the timestamp as a String, so the number is converted by concatenation.
        request.timeStamp = wechatPayRequest.getTimestamp() + "";
        request.packageValue = wechatPayRequest.getPackageX();
        request.sign = wechatPayRequest.getSign();
        request.extData         = "app pay";
        // sendReq only hands the request to WeChat; nothing is returned here.
        api.sendReq(request);
    }

    private void payAlibaba(final String orderInfoStr) {
        /**
         * 支付宝支付必须在子线程中执行.
         * */
        Thread payThread = new Thread() {
            @Override
            public void run() {
                super.run();
                PayTask alipay = new PayTask(OrderPayActivity.this);
                // payV2 blocks until the user finishes in Alipay, which is why it runs off the
                // main thread; true asks it to show its loading UI.
                Map<String,String> result = alipay.payV2(orderInfoStr,true);
                LogUtils.e(TAG, result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Posting through mHandler moves the result back to the main thread.
                mHandler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    @Subscribe
    public void onPayResult(OnPayResultEvent event) {
        // Code 0 means success, -1 failure and -2 cancel, judged by the messages shown; other
        // codes are ignored.
        switch (event.resultCode) {
            case 0:
                if(type != 0) {
                    EventBus.getDefault().post(new OnRoleChangeEvent());
                }
                // RESULT_OK reaches the caller that used startActivityForResult, such as the order
                // list's TO_PAY request.
                setResult(RESULT_OK);
                finish();
                break;
            case -1:
                showToast("支付失败");
                break;
            case -2:
                showToast(R.string.cancel);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with unregister in onDestroy; onPayResult receives events only while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
