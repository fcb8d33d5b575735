/*
 * Upgrades the current account to an agent once the user has ticked two agreement checkboxes. Each
 * checkbox copies its state into a boolean flag. Each agreement link opens GeneralWebActivity with
 * a title and a URL. Tapping upgrade calls the storeUpgrade endpoint only when both flags are
 * true. A successful response starts OrderPayActivity for a result with type 10 and the returned
 * data. A RESULT_OK from payment is passed on to this screen's caller before it finishes. The
 * activity also subscribes to EventBus in initEvent and closes on an OnRoleChangeEvent.
 */
package com.lorlevel.zedaoapp.ui.partner;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.AfterOrderResultBean;
import com.lorlevel.zedaoapp.event.OnRoleChangeEvent;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.ui.order.OrderPayActivity;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 升级代理商
 */
public class UpgradeAgentActivity extends BaseActivity {

    private TextView tv_agent_agreement,tv_update,tv_agent_fee_agreement;
    private CheckBox cb_agree_agent,cb_agree_agent_fee;

    /**
     * Both flags change only through the checkbox listeners, so they reflect toggles made after
     * addListener. A box already checked by the layout would still leave its flag false until it
     * is toggled.
     */
    private boolean isAgree = false, isAgreeFee = false;
    /**
     * Request code for the payment screen, matched in onActivityResult to pick out that screen's
     * result.
     */
    private final int TO_PAY = 4098;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_agent;
    }

    @Override
    protected void initView() {
        initTitle("升级代理商");

        tv_update = $(R.id.tv_update);
        cb_agree_agent = $(R.id.cb_agree_agent);
        tv_agent_agreement = $(R.id.tv_agent_agreement);
        cb_agree_agent_fee = $(R.id.cb_agree_agent_fee);
        tv_agent_fee_agreement = $(R.id.tv_agent_fee_agreement);

        addListener();
    }

    private void addListener() {
        cb_agree_agent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgree = isChecked;
            }
        });

        cb_agree_agent_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeFee = isChecked;
            }
        });

        tv_agent_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "合作协议");
                intent.putExtra("url", WebUrl.agent_agree);
                startActivity(intent);
            }
        });

        tv_agent_fee_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "保证金协议");
                intent.putExtra("url", WebUrl.agent_deposit);
                startActivity(intent);
            }
        });

        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both agreements are required. Ticking only one, or neither, shows the toast and
                // sends no request.
                if (isAgree && isAgreeFee) {
                    upgrade();

                } else {
                    showToast("请阅读并同意合作协议以及保证金协议");
                }
            }
        });
    }

    private void upgrade(){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.storeUpgrade)
                .excute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        AfterOrderResultBean bean = new Gson().fromJson(response.body(), AfterOrderResultBean.class);
                        // On success the response data goes straight to the payment screen as an
                        // extra. Type 10 is the value this screen passes to OrderPayActivity.
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            Intent intent = new Intent(mContext, OrderPayActivity.class);
                            intent.putExtra("type", 10);
                            intent.putExtra("data", bean.getData());
                            startActivityForResult(intent, TO_PAY);

                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Unlike the dashboard request, a network failure is reported to the user
                        // with a toast before the dialog closes.
                        showToast(R.string.net_error);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. A cancelled or failed payment leaves
        // this screen open, so the user can tap upgrade again.
        if (requestCode == TO_PAY && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Paired with the unregister in onDestroy. onRoleChange is the @Subscribe method EventBus
        // needs to find when this class registers.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onRoleChange(OnRoleChangeEvent event) {
        // The isFinishing check skips a second finish call when the screen is already closing, for
        // example right after a successful payment.
        if (!isFinishing()) {
            finish();
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering here stops the bus from holding this destroyed activity and delivering
        // later role events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
