/*
 * Lets the user withdraw part or all of their balance to a bound account. loadData fetches the
 * user's profit info once on screen start, and its result feeds the balance label, the stored
 * account and every later check. Tapping withdraw validates the account and amount, then shows a
 * fee breakdown in a RemainDialog. Only confirming that dialog calls withdraw, which submits the
 * request and closes the screen with RESULT_OK on success. Amounts travel as integers in
 * hundredths, so 12.50 entered becomes 1250.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.RemainDialog;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.MyProfitDataBean;
import com.lorlevel.zedaoapp.utils.NumFormatUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 提现
 */

public class WithdrawActivity extends BaseActivity {
    /**
     * Stays null until loadData's response arrives; hasProfitInfo guards every read of it from the
     * click handlers.
     */
    private MyProfitDataBean myProfitDataBean;
    private TextView tv_account;
    private TextView tv_to_change;
    private TextView tv_total_amount;
    private EditText et_amount;
    private TextView tv_withdraw_all;
    private TextView tv_withdraw;

    /**
     * Request code for AccountBindActivity; onActivityResult only reacts to results carrying this
     * code.
     */
    private final int TO_BIND_ALIPAY = 0x1001;
    /**
     * Null or empty means no bound account, which blocks withdrawal; it is set by loadData or by a
     * successful bind result.
     */
    private String alipayAccount;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        initTitle(R.string.withdraw_txt);
        tv_account = $(R.id.tv_account);
        tv_to_change = $(R.id.tv_to_change);
        tv_total_amount = $(R.id.tv_total_amount);
        et_amount = $(R.id.et_amount);
        tv_withdraw_all = $(R.id.tv_withdraw_all);
        tv_withdraw = $(R.id.tv_withdraw);
        addListener();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK bind result is used; the new account comes from the "account" extra and
        // the change link is revealed.
        if (requestCode == TO_BIND_ALIPAY && RESULT_OK == resultCode) {
            alipayAccount = data.getStringExtra("account");
            tv_account.setText(alipayAccount);
            tv_to_change.setVisibility(View.VISIBLE);
        }
    }

    private void addListener() {
        tv_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the account opens binding only while none is bound; once bound, changes
                // go through tv_to_change.
                if (alipayAccount == null || alipayAccount.equals(""))
                    startActivityForResult(new Intent(mContext, AccountBindActivity.class), TO_BIND_ALIPAY);
            }
        });
        tv_to_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, AccountBindActivity.class), TO_BIND_ALIPAY);
            }
        });

        tv_withdraw_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before loadData returns, the tap does nothing and shows no message.
                if (!hasProfitInfo()) {
                    return;
                }
                // Converts the stored hundredths into a decimal string, e.g. 12345 becomes
                // "123.45".
                et_amount.setText(String.valueOf(myProfitDataBean.getData().getUseraInfo().getUser_money()/100.0));
            }
        });

        tv_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alipayAccount == null || alipayAccount.equals("")) {
                    showToast("必须先绑定账号");
                    return;
                }
                if (et_amount.getText().toString() == null || et_amount.getText().toString().equals("")) {
                    showToast("请输入提现金额");
                    return;
                }
                final int finalAmount;
                try {
                    // Rounding instead of a plain cast matters for decimal input, e.g. "0.29"
                    // times 100 is 28.999999999999996, which rounds to 29 but would truncate to
                    // 28.
                    finalAmount = (int) Math.round(Double.parseDouble(et_amount.getText().toString()) * 100);
                } catch (NumberFormatException e) {
                    showToast("请输入提现金额");
                    return;
                }
                if (finalAmount == 0) {
                    showToast("提现金额必须大于0");
                    return;
                }
                // The balance check below needs the loaded profit data, so without it the tap
                // returns silently.
                if (!hasProfitInfo()) {
                    return;
                }
                // An amount equal to the balance passes; only amounts above it are refused.
                if (finalAmount > myProfitDataBean.getData().getUseraInfo().getUser_money()) {
                    showToast("提现金额超过可提现余额");
                    return;
                }

                // The fee value is read as tenths of a percent, e.g. 6 shows as 0.60%, and 10000
                // withdrawn yields 10000 * 994 / 1000 = 9940 after integer division.
                String reMenus = String.format("提现金额为%s,\n提现费率为%.2f%%,\n税后实际到账金额预计为%s。",
                        NumFormatUtils.formatPrice(finalAmount),
                        myProfitDataBean.getData().getUseraInfo().getTaxfee()* 1f/10,
                        NumFormatUtils.formatPrice(finalAmount * (1000 - myProfitDataBean.getData().getUseraInfo().getTaxfee()) / 1000));

                final RemainDialog dialog = new RemainDialog(mContext, reMenus);
                dialog.setOnEventListener(new RemainDialog.OnEventListener() {
                    @Override
                    public void onCertain() {
                        // The request is sent only on confirm; cancelling or dismissing the dialog
                        // leaves nothing pending.
                        withdraw(20, finalAmount);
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

    /**
     * True only when the response and its nested data and user info are all present.
     */
    private boolean hasProfitInfo() {
        return myProfitDataBean != null && myProfitDataBean.getData() != null
                && myProfitDataBean.getData().getUseraInfo() != null;
    }

    private void setLoadData(MyProfitDataBean.DataBean data) {
        // Shows the balance from hundredths as two decimals, e.g. 12345 shows as "123.45".
        tv_total_amount.setText(String.format("可提现余额:%.2f", data.getUseraInfo().getUser_money() * 1f / 100));
        // With no account on record the change link is hidden and tv_account keeps its layout
        // text, so tapping it starts binding.
        if (data.getUseraInfo().getAlipay_account() == null || data.getUseraInfo().getAlipay_account().equals("")) {
            tv_to_change.setVisibility(View.GONE);
        } else {
            tv_account.setText(data.getUseraInfo().getAlipay_account());
            tv_to_change.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 提现
     */
    private void withdraw(int type, final int amount) {
        LoadDialog.showLoad(mContext);
        // Sends the type and the amount in hundredths as query parameters behind a loading dialog.
        HttpUtils.getInsance().get(mContext, WebUrl.withdraw)
                .addParam("type", type)
                .addParam("money", amount)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "withdraw-body：" + response.body());
                        Gson gson = new Gson();
                        GeneralResultBean generalResultBean = gson.fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                            showToast(R.string.withdraw_success);

                            // RESULT_OK tells the screen that started this one that a withdrawal
                            // went through.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToast(generalResultBean.getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error the loading dialog is closed and the screen stays
                        // open without a message.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getUseraInfo)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "getData-body：" + response.body());
                        Gson gson = new Gson();
                        // Stored before the result check, so later taps read whatever this
                        // response held.
                        myProfitDataBean = gson.fromJson(response.body(), MyProfitDataBean.class);
                        if (WebUrl.SUCCESS == myProfitDataBean.getResult()) {
                            // Seeds the account from the server so an already bound user can
                            // withdraw without rebinding.
                            alipayAccount = myProfitDataBean.getData().getUseraInfo().getAlipay_account();
                            setLoadData(myProfitDataBean.getData());
                        } else {
                            showToast(myProfitDataBean.getMsg());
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
