/*
 * Shows the outcome of a payment from the integer "code" extra and reports it when the user
 * confirms. A code of 0 gives the success icon and text, 1 gives the waiting-for-transfer state,
 * and any other value gives the failure state. Pressing tv_ok posts an OnPayResultEvent on the
 * default EventBus, plus a second one with 0 when payType is PAY_TYPE_TRANSFER. It then sets
 * RESULT_OK only for code 1 and finishes.
 */
package com.lorlevel.zedaoapp.ui.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.event.OnPayResultEvent;

import org.greenrobot.eventbus.EventBus;

public class PayResultActivity extends BaseActivity {

    private ImageView img_result;
    private TextView tv_remain_2;
    private TextView tv_ok;
    private TextView tv_remain;
    private final int PAY_TYPE_WECHAT = 10;
    private final int PAY_TYPE_ALIPAY = 20;
    private final int PAY_TYPE_TRANSFER = 90;

    /**
     * Defaults to 0, so an intent without the "code" extra is shown as a success.
     */
    private int code = 0;
    private int payType = PAY_TYPE_WECHAT;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void initValue() {
        code = getIntent().getIntExtra("code", 0);
        payType = getIntent().getIntExtra("payType", PAY_TYPE_WECHAT);
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.pay_result_txt), false);
        img_result = $(R.id.img_result);
        tv_remain_2 = $(R.id.tv_remain_2);
        tv_ok = $(R.id.tv_ok);
        tv_remain = $(R.id.tv_remain);
        if (code == 0) {
            img_result.setImageResource(R.drawable.ic_pay_suc);
            tv_remain.setText("支付成功");
        } else if (code == 1) {
            tv_remain.setText("请稍候");
            // Only this branch fills tv_remain_2; the other states keep whatever the layout gives
            // it.
            tv_remain_2.setText("等待对公转账...");
            img_result.setImageResource(R.drawable.ic_pay_transfer_wait);
        } else {
            tv_remain.setText("支付失败");
            img_result.setImageResource(R.drawable.ic_pay_fail);
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OnPayResultEvent(code));
                if (payType == PAY_TYPE_TRANSFER)
                    EventBus.getDefault().post(new OnPayResultEvent(0));
                if (code == 1) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * Overrides back without calling super, so the back key does nothing and tv_ok is the only way
     * to close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
