/*
 * Binds a mobile number to the identity passed in by the launching intent. initValue reads openid,
 * unionid, nickname and head_pic from the extras. Asking for an SMS code starts a one-second
 * Timer. Its ticks are posted to the main-thread handler, which counts the button down from 60.
 * Submitting sends the stored identity together with the number, code and password in one bind
 * request. On success the app is marked logged in, the returned user is stored,
 * OnLoginStateChangeEvent is broadcast and the page finishes with RESULT_OK. resetGetVercodeBtn is
 * where the countdown is stopped and the button restored.
 */
package com.lorlevel.zedaoapp.ui.login;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.base.lib.utils.NetUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.bean.LoginResultBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.utils.AccountUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 绑定手机页 （用于：让微信扫码登录的用户绑定手机号码）
 */

public class BindMobileActivity extends BaseActivity {

    private EditText et_account;
    private EditText et_vercode;
    private TextView tv_get_vercode;
    private EditText et_psw;
    private TextView tv_login;

    //倒计时设置
    private int second = 60;
    /**
     * Shared by the click path and the handler. Null means no countdown is running, and the
     * handler compares each tick's Timer against this field.
     */
    private Timer timer;
    /**
     * Overwritten by both the get-code and bind clicks, so it holds whichever number was last read
     * from the input.
     */
    private String mobile;
    /**
     * Filled once by initValue from the intent extras and sent unchanged with the bind request, as
     * are nickname and head_pic.
     */
    private String openid;
    private String unionid;
    private String nickname;
    private String head_pic;
    private String userId;

    @Override
    protected void initView() {

        initTitle("绑定手机", "", "", true, R.drawable.ic_left_white, -1);

        et_account = (EditText) findViewById(R.id.et_account);
        et_vercode = (EditText) findViewById(R.id.et_vercode);
        tv_get_vercode = (TextView) findViewById(R.id.tv_get_vercode);
        et_psw = (EditText) findViewById(R.id.et_psw);
        tv_login = (TextView) findViewById(R.id.tv_login);

        // Runs after every view has been looked up, because the listeners use tv_get_vercode and
        // tv_login.
        addListener();
    }

    //====================获取验证码事件处理 start=============================

    /**
     * 计时器提示
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks from a timer that has since been cancelled or replaced are ignored.
            if (msg.what == 0x111 && msg.obj == timer) {
                // The timer fires at once and then every 1000 ms. With second at 60, the first
                // tick shows 59; the 60th tick, about 59 s later, brings it to 0 and the else
                // branch resets the button.
                second--;
                if (second >= 1) {
                    tv_get_vercode.setText(String.format("重新获取（%d）", second));
                } else {
                    resetGetVercodeBtn();
                }
            }
        }
    };

    private void addListener() {

        tv_get_vercode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVercodeDeal();
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDeal();
            }
        });
    }

    /**
     * Validates the mobile number and then the code, and binds only if a network is available. The
     * password is passed along without a check of its own here.
     */
    private void loginDeal() {

        mobile = et_account.getText().toString().trim();
        String password = et_psw.getText().toString().trim();

        if (!AccountUtils.isAccountVaild(mobile)) {
            showToast("请输入手机号");
            return;
        }

        String vercode = et_vercode.getText().toString().trim();
        if (!AccountUtils.isVercodeVaild(vercode)) {
            showToast("请输入验证码");
            return;
        }

        if (NetUtils.hasNet()) {
            bindMobile(mobile, vercode, password);
        } else {
            showToast(getString(R.string.net_error));
        }
    }

    /**
     * 获取验证码
     */
    private void getVercodeDeal() {

        mobile = et_account.getText().toString().trim();

        if (!AccountUtils.isAccountVaild(mobile)) {
            showToast("请输入正确的手机号");
            return;
        }

        // Disabling the button and making it unclickable stops a second tap from starting another
        // countdown while this one runs.
        tv_get_vercode.setEnabled(false);

        //设置倒计时
        if (timer == null) {
            timer = new Timer();
        }
        // The task captures this Timer and sends it as the message object. This lets the handler
        // recognise ticks from a timer that has since been cancelled.
        final Timer current = timer;

        //不能连续点击
        tv_get_vercode.setClickable(false);
        //每秒-1
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.obtainMessage(0x111, current).sendToTarget();
            }
        }, 0, 1000);

        // The countdown is already running here; getVercode rolls it back on a rejected result or
        // a network error.
        getVercode(mobile);
    }

    //====================获取验证码事件处理 end=============================

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initValue() {
        // getStringExtra returns null for a missing extra, and these values are forwarded as-is by
        // bindMobile.
        openid = getIntent().getStringExtra("openid");
        unionid = getIntent().getStringExtra("unionid");
        nickname = getIntent().getStringExtra("nickname");
        head_pic = getIntent().getStringExtra("head_pic");
    }

    //====================Requests =============================

    /**
     * 绑定帐号信息
     */
    private void bindMobile(String mobile, String code, String psw) {
        // The loading dialog is dismissed in both onSuccess and onError.
        LoadDialog.showLoad(mContext);
        HttpUtils
                .getInsance()
                .post(this.mContext, WebUrl.bindUnionId)
                .addParam("openid", openid)
                .addParam("unionid", unionid)
                .addParam("nickname", nickname)
                .addParam("head_pic", head_pic)
                .addParam("mobile", mobile)
                .addParam("code", code)
                .addParam("pwd", psw)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // The body is parsed as LoginResultBean. Its result is compared with
                        // WebUrl.SUCCESS, and data.userInfo is what gets persisted.
                        LoginResultBean bean = new Gson().fromJson(response.body(), LoginResultBean.class);

                        if (WebUrl.SUCCESS == bean.getResult()) {
                            // The global flag and the stored user are set before the event is
                            // posted, so subscribers see the new state. RESULT_OK then tells the
                            // caller the bind succeeded.
                            Constants.isLogin  = true;
                            SpUserUtils.saveUser(bean.getData().getUserInfo());
                            EventBus.getDefault().post(new OnLoginStateChangeEvent());
                            BindMobileActivity.this.setResult(RESULT_OK);
                            BindMobileActivity.this.finish();
                        } else {
                            // A rejected bind keeps the page open and shows the server's message.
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

    /**
     * 获取验证码
     */
    private void getVercode(String mobile) {
        LoadDialog.showLoad(mContext);
        HttpUtils
                .getInsance()
                .get(this.mContext, WebUrl.getVercode)
                .addParam("mobile", mobile)
                .addParam("sms_code", "bindcode")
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
                            // A rejected request stops the countdown so the user can ask again at
                            // once.
                            resetGetVercodeBtn();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                        resetGetVercodeBtn();
                    }
                });
    }

    /**
     * 重置获取验证码按钮
     */
    private void resetGetVercodeBtn() {
        // Restoring 60 makes the next countdown start full, and the reget text is formatted with
        // this value.
        second = 60;
        tv_get_vercode.setText(String.format(getString(R.string.reget),second));
        tv_get_vercode.setEnabled(true);
        tv_get_vercode.setClickable(true);
        if (timer != null) {
            // cancel stops further scheduling. Clearing the field also makes any tick already
            // queued fail the handler's timer match.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown once the page is gone, then drops ticks already queued on the
        // handler.
        resetGetVercodeBtn();
        handler.removeCallbacksAndMessages(null);
    }

}
