/*
 * Receives WeChat Pay results and routes them on. The SDK intent is handled both in onCreate and
 * in onNewIntent, and both dispatch to onResp. onResp maps the pay error code either to opening
 * PayResultActivity or to posting an OnPayResultEvent on EventBus, chosen by
 * Constants.payTargetType. The activity finishes after every response it receives.
 */
package com.lorlevel.zedaoapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.base.lib.utils.LogUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;
import com.lorlevel.zedaoapp.ui.order.PayResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before the SDK decodes it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.e(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e(TAG, "onPayFinish, errCode = " + resp.errCode);
        LogUtils.e(TAG, "onPayFinish, transaction = " + resp.transaction);
        // Only pay responses are acted on; any other type goes straight to finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                // A cancel always posts the event, whatever the value of payTargetType.
                case -2://用户取消
                    EventBus.getDefault().post(new OnPayResultEvent(-2));
                    break;
                case 0://成功
                    // 微信支付成功
                    if (Constants.payTargetType == 0) {
                        Intent in = new Intent(this, PayResultActivity.class);
                        in.putExtra("code", 0);
                        startActivity(in);
                    } else {
                        EventBus.getDefault().post(new OnPayResultEvent(0));
                    }
                    break;
                case -1://失败
                    // 微信支付失败
                    if (Constants.payTargetType == 0) {
                        Intent intent = new Intent(this, PayResultActivity.class);
                        intent.putExtra("code", -1);
                        startActivity(intent);
                    } else {
                        EventBus.getDefault().post(new OnPayResultEvent(-1));
                    }
                    break;
                // Unrecognised pay codes notify no one.
                default:
                    break;
            }
        }
        // Runs after every response, whether it was a pay response or not.
        finish();
    }
}
