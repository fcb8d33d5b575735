/*
 * Resets a forgotten password using an SMS code. Tapping get-code validates the number, starts a
 * countdown and requests a code tagged resetpwd; a rejected request or a network error stops the
 * countdown through stopTimer. Tapping OK validates the number, new password and code, then posts
 * them to the forget-password endpoint. On success the returned user is saved and the page
 * finishes with RESULT_OK, which LoginActivity treats as a completed login. The countdown state
 * lives in timer and count, shared by the main-thread handler, startTimer and stopTimer.
 */
package com.lorlevel.zedaoapp.ui.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.LoginResultBean;
import com.lorlevel.zedaoapp.utils.AccountUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 忘记密码页面
 */
public class ForgetPwdActivity extends BaseActivity {

    private ImageView img_return;
    private EditText et_account;
    private EditText et_vercode;
    private EditText et_new_pwd;
    private TextView tv_get_vercode;
    private TextView tv_ok;
    private Timer timer;
    /**
     * Message code for countdown ticks; the handler ignores messages with any other what.
     */
    private final int GET_VERCODE_COUNT = 0x1003;
    /**
     * Seconds left in the countdown, set back to 60 whenever a countdown ends or is stopped.
     */
    private int count = 60;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks from a timer that has since been cancelled or replaced are ignored.
            if (msg.what == GET_VERCODE_COUNT && msg.obj == timer) {
                // Ticks begin at once and repeat every second, so count goes 59, 58 and so on. The
                // tick that brings it to 0 re-enables the button and shows the click_get text
                // instead of the reget text.
                count--;
                if (count > 0) {
                    tv_get_vercode.setText(String.format(getString(R.string.reget), count));
                } else {
                    tv_get_vercode.setEnabled(true);
                    count = 60;
                    tv_get_vercode.setText(R.string.click_get);
                    // Cancelling stops further ticks. Clearing the field makes any tick still
                    // queued fail the timer match above.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initValue() {

    }

    @Override
    protected void initView() {
        img_return = (ImageView) $(R.id.img_return);
        et_account = (EditText) $(R.id.et_account);
        et_vercode = (EditText) $(R.id.et_vercode);
        et_new_pwd = (EditText) $(R.id.et_new_pwd);
        tv_get_vercode = (TextView) $(R.id.tv_get_vercode);
        tv_ok = (TextView) $(R.id.tv_ok);
        addListener();
    }

    private void addListener() {
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_get_vercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVercodePre();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPwdPre();
            }
        });
    }

    //====================设置密码 start=============================

    private void getVercodePre() {
        // The raw, untrimmed text is both what AccountUtils checks and what is sent as the mobile
        // number.
        String account = et_account.getText().toString();
        if (!AccountUtils.isAccountVaild(account)) {
            showToast("账号不符");
            return;
        }
        // The countdown starts before the request so the button is disabled immediately;
        // getVercode stops it again if the request fails.
        startTimer();
        getVercode(account);
    }

    /**
     * Checks run in the order account, password, code. The first failure shows its toast and
     * nothing is sent.
     */
    private void setPwdPre() {
        String account = et_account.getText().toString();
        String vercode = et_vercode.getText().toString();
        String newPwd = et_new_pwd.getText().toString();
        if (!AccountUtils.isAccountVaild(account)) {
            showToast("账号不符");
            return;
        }

        if (!AccountUtils.isPwdVaild(newPwd)) {
            showToast("密码不符");
            return;
        }

        if (!AccountUtils.isVercodeVaild(vercode)) {
            showToast("验证码不符合");
            return;
        }

        setPwd(account, newPwd, vercode);
    }

    //====================设置密码 end=============================

    //====================Requests start=============================
    private void getVercode(String mobile) {
        LoadDialog.showLoad(mContext);
        HttpUtils
                .getInsance()
                .get(this.mContext, WebUrl.getVercode)
                .addParam("mobile", mobile)
                .addParam("sms_code", "resetpwd")
                .addParam("uid", "0")
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onSuccess");
                        LogUtils.e(TAG, "response-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (bean.getResult()==WebUrl.SUCCESS){
                            showToast(R.string.get_success);
                        }else{
                            showToast(bean.getMsg());
                            // A rejected request ends the countdown so the button can be tapped
                            // again right away.
                            stopTimer();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network errors also stop the countdown, so a new code can be requested.
                        stopTimer();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    private void setPwd(String account, String pwd, String code) {
        LoadDialog.showLoad(mContext);
        HttpUtils
                .getInsance()
                .post(this.mContext, WebUrl.forgetPwd)
                .addParam("mobile", account)
                .addParam("pwd", pwd)
                .addParam("code", code)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // The reply is parsed as LoginResultBean, so a successful reset also
                        // carries user info. That info is stored as the signed-in user.
                        LoginResultBean bean = new Gson().fromJson(response.body(), LoginResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            SpUserUtils.saveUser(bean.getData().getUserInfo());
                            // RESULT_OK lets LoginActivity treat the reset as a login and close.
                            ForgetPwdActivity.this.setResult(RESULT_OK);
                            ForgetPwdActivity.this.finish();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        // Unlike a rejected reset, which shows the server message, a failed call
                        // shows the generic network error text.
                        showToast(R.string.net_error);
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
    //====================Requests end=============================

    //====================倒计时 start=============================
    private void startTimer() {
        // A new Timer replaces the field on each call. The button is disabled right after, so a
        // tap cannot start a second timer until stopTimer or the final tick re-enables it.
        timer = new Timer();
        // The captured Timer is sent with each tick so the handler can tell current ticks from
        // stale ones.
        final Timer current = timer;
        tv_get_vercode.setEnabled(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage(GET_VERCODE_COUNT, current).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Also works when no countdown is running: the null check skips cancel, and the button and
     * count are still restored.
     */
    private void stopTimer() {
        count = 60;
        tv_get_vercode.setEnabled(true);
        tv_get_vercode.setText(R.string.click_get);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    //====================倒计时 end=============================

    @Override
    protected void onDestroy() {
        // Stops the countdown and drops queued ticks before the base class tears down. Any tick
        // arriving later fails the handler's timer match because the field is null.
        stopTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
