/*
 * Runs the sign-up screen, which collects an account, a password and a verification code. Tapping
 * the code button checks the account, disables the button and starts a Timer whose ticks reach a
 * main-thread Handler, which counts the label down from 60. A failed code request stops the
 * countdown early. Registration first checks the agreement checkbox, then the account, password
 * and code through AccountUtils. On success it stores the returned user with SpUserUtils and
 * finishes with RESULT_OK.
 */
package com.lorlevel.zedaoapp.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.utils.AccountUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private ImageView img_return;
    private EditText et_account;
    private EditText et_pwd;
    private EditText et_vercode;
    private TextView tv_get_vercode;
    private TextView tv_register_agreement;
    private TextView tv_privacy;//隐私政策
    private CheckBox cb_agree;
    private TextView tv_ok;
    /**
     * Message code that each timer task posts and that the handler matches before it counts down.
     */
    private final int GET_VERCODE_COUNT = 0x1003;
    /**
     * Seconds left in the countdown; the handler reaches 0 and resets it, and stopTimer puts it
     * back to 60.
     */
    private int count = 60;
    /**
     * Timer of the countdown now running, or null when none runs; the handler compares each
     * message's obj with this field.
     */
    private Timer timer;
    /**
     * Follows the agreement checkbox; registerPre shows a toast and returns while it is false.
     */
    private boolean isAgree = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        img_return = $(R.id.img_return);
        et_account = $(R.id.et_account);
        et_pwd = $(R.id.et_pwd);
        et_vercode = $(R.id.et_vercode);
        tv_get_vercode = $(R.id.tv_get_vercode);
        tv_register_agreement = $(R.id.tv_register_agreement);
        tv_privacy = $(R.id.tv_privacy);
        cb_agree = $(R.id.cb_agree);
        tv_ok = $(R.id.tv_ok);
        // The listeners use the views found above, so this call must come after the lookups.
        addListener();
    }

    private void addListener() {
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();

            }
        });

        tv_get_vercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVercodePre();
            }
        });

        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                RegisterActivity.this.isAgree = isChecked;
            }
        });

        tv_register_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both document links open GeneralWebActivity with "title" and "url" extras; only
                // the values differ.
                Intent intent = new Intent(mContext,GeneralWebActivity.class);
                intent.putExtra("title","注册协议");
                intent.putExtra("url",WebUrl.user_agree);
                RegisterActivity.this.startActivity(intent);
            }
        });

        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,GeneralWebActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("url",WebUrl.privacy);
                RegisterActivity.this.startActivity(intent);
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPre();
            }
        });
    }

    /**
     * The countdown starts before the request is sent, so the button is disabled at once and
     * cannot fire a second request while one is in flight.
     */
    private void getVercodePre() {
        String account = et_account.getText().toString();
        if (!AccountUtils.isAccountVaild(account)) {
            showToast("账号不符");
            return;
        }
        startTimer();
        getVercode(account);
    }

    /**
     * On success only a toast is shown and the countdown keeps running; a server refusal or a
     * network error calls stopTimer so the user can ask again at once.
     */
    private void getVercode(String account) {
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.getVercode)
                .addParam("mobile", account)
                .addParam("sms_code", "regcode")
                .addParam("uid", "0")
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onSuccess");
                        LogUtils.e(TAG, "response-body：" + response.body());
                        GeneralResultBean bean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (bean.getResult() == WebUrl.SUCCESS) {
                            showToast(R.string.get_success);
                        } else {
                            stopTimer();
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        stopTimer();
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }


    /**
     * Checks run in a fixed order and the first failure shows its own toast and returns, so the
     * user sees one message per tap and no request is sent.
     */
    private void registerPre() {
        String account = et_account.getText().toString();
        String vercode = et_vercode.getText().toString();
        String pwd = et_pwd.getText().toString();
        if (!isAgree){
            showToast("请先阅读协议并同意");
            return;
        }
        if (!AccountUtils.isAccountVaild(account)) {
            showToast("账号不符");
            return;
        }

        if (!AccountUtils.isPwdVaild(pwd)) {
            showToast("密码不符");
            return;
        }

        if (!AccountUtils.isVercodeVaild(vercode)) {
            showToast("验证码不符合");
            return;
        }
        register(account, pwd, vercode);

    }

    /**
     * The server data's user info is saved before setResult and finish, so the screen that opened
     * this one gets RESULT_OK with the user already stored. A refusal keeps the screen open and
     * shows the server message.
     */
    private void register(String account, String pwd, String vercode) {

        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().post(mContext, WebUrl.register)
                .addParam("mobile", account)
                .addParam("pwd", pwd)
                .addParam("code", vercode)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        LoginResultBean bean = new Gson().fromJson(response.body(), LoginResultBean.class);
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            showLToast("注册成功");
                            SpUserUtils.saveUser(bean.getData().getUserInfo());
                            setResult(RESULT_OK);
                            RegisterActivity.this.finish();
                        } else {
                            showToast(bean.getMsg());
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


    @Override
    protected void initValue() {
    }

    /**
     * Built on the main thread as a field initializer, so ticks from the Timer thread run here.
     * With count at 60 the first tick comes at once and shows 59. The 59th tick shows 1, and the
     * 60th brings count to 0 and restores the button, about 59 seconds after the tap.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks from a timer that has since been cancelled or replaced are ignored.
            if (msg.what == GET_VERCODE_COUNT && msg.obj == timer) {
                count--;
                if (count > 0) {
                    tv_get_vercode.setText(String.format(getString(R.string.reget), count));
                } else {
                    // countdown finished: stop ticking
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    tv_get_vercode.setEnabled(true);
                    count = 60;
                    tv_get_vercode.setText(R.string.click_get);
                }
            }
        }
    };

    private void startTimer() {
        timer = new Timer();
        // Each task tags its messages with its own timer, so after stopTimer or a new start
        // changes the field, its late ticks fail the handler's check.
        final Timer current = timer;
        tv_get_vercode.setEnabled(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // count is changed and read only by the handler on the main thread.
                handler.obtainMessage(GET_VERCODE_COUNT, current).sendToTarget();
            }
        }, 0, 1000);
    }

    /**
     * Puts the button and count back to their idle state. The null check lets it run when no
     * countdown is active, as from onDestroy after the countdown has ended.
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

    @Override
    protected void onDestroy() {
        stopTimer();
        // Messages queued before the cancel would still reach the handler, so they are removed
        // here to keep it from touching the views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
