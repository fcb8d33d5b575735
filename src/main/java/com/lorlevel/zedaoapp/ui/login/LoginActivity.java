/*
 * Signs a user in with a mobile number and password, or starts a WeChat authorization, and opens
 * the register, forgot-password, agreement and privacy pages. Both sign-in paths require the
 * agreement checkbox first, tracked in isAgree. A password login that succeeds sets the global
 * login flag, stores the returned user, returns RESULT_OK, posts OnLoginStateChangeEvent and
 * finishes. Register and forgot-password are started for a result, and RESULT_OK from either runs
 * the same steps except storing the user. The activity also subscribes to the event bus and closes
 * when a login-state change is posted.
 */
package com.lorlevel.zedaoapp.ui.login;

import android.content.Intent;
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
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.LoginResultBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.GeneralWebActivity;
import com.lorlevel.zedaoapp.utils.AccountUtils;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * description: 登录页
 */
public class LoginActivity extends BaseActivity {

    private ImageView img_return;
    private EditText et_account;
    private EditText et_pwd;
    private TextView tv_ok;
    private TextView tv_to_register;
    private TextView tv_to_forget_pwd;
    private ImageView img_login_wechat;
    private CheckBox cb_agree;
    private TextView tv_privacy;
    private TextView tv_register_agreement;
    /**
     * Mirrors the checkbox and starts false, so both login paths are refused until it is ticked.
     */
    private boolean isAgree = false;

    /**
     * Request codes for the child pages, matched in onActivityResult to decide which return to
     * handle.
     */
    private final int TO_REGISTER = 0x1001;
    private final int TO_FORGET_PWD = 0x1002;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initValue() {
        // Registration is needed for onWxLogin to receive events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        img_return = (ImageView) $(R.id.img_return);
        et_account = (EditText) $(R.id.et_account);
        et_pwd = (EditText) $(R.id.et_pwd);
        tv_ok = (TextView) $(R.id.tv_ok);
        tv_to_register = (TextView) $(R.id.tv_to_register);
        tv_to_forget_pwd = (TextView) $(R.id.tv_to_forget_pwd);
        img_login_wechat = (ImageView) $(R.id.img_login_wechat);
        tv_register_agreement = (TextView) $(R.id.tv_register_agreement);
        tv_privacy = (TextView) $(R.id.tv_privacy);
        cb_agree = (CheckBox) $(R.id.cb_agree);
        addListener();
    }

    private void addListener() {
        img_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPre();
            }
        });

        tv_to_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), TO_REGISTER);
            }
        });

        tv_to_forget_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(LoginActivity.this, ForgetPwdActivity.class), TO_FORGET_PWD);
            }
        });

        img_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLogin();
            }
        });

        cb_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isAgree is updated only here, so the agreement check reads the checkbox's latest
                // state.
                isAgree = isChecked;
            }
        });

        //服务与协议
        tv_register_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both links open the same web page class and differ only in the title and url
                // extras.
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "注册协议");
                intent.putExtra("url", WebUrl.user_agree);
                startActivity(intent);
            }
        });

        //隐私政策
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GeneralWebActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", WebUrl.privacy);
                startActivity(intent);
            }
        });
    }

    private void wechatLogin() {
        if (!isAgree) {
            showToast("请先阅读协议并同意");
            return;
        }
        // Creates the API with the app id and registers the app before sending. The authorization
        // result is not read back in this class.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_ID, true);
        api.registerApp(Constants.WECHAT_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks the user to grant access to their profile information.
        req.scope = "snsapi_userinfo";
        // The current time is appended so each authorization request carries a distinct state
        // value.
        req.state = "wechat_sdk" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Checks run in the order agreement, account, password. The first one that fails shows a toast
     * and stops the login.
     */
    private void loginPre() {
        String account = et_account.getText().toString();
        String pwd = et_pwd.getText().toString();

        if (!isAgree) {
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

        login(account, pwd);
    }

    //====================登录 start=============================
    private void login(String account, String pwd) {
        // The loading dialog is dismissed in both callbacks before anything else runs.
        LoadDialog.showLoad(mContext);
        HttpUtils
                .getInsance()
                .post(this.mContext, WebUrl.loginByMob)
                .addParam("mobile", account)
                .addParam("pwd", pwd)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        LoginResultBean bean = new Gson().fromJson(response.body(), LoginResultBean.class);

                        // On success the flag is set and the user stored before the event is
                        // posted, so subscribers see the new state. A rejected login stays on the
                        // page with the server's message.
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            Constants.isLogin  = true;
                            showLToast("登录成功");
                            SpUserUtils.saveUser(bean.getData().getUserInfo());
                            LoginActivity.this.setResult(RESULT_OK);
                            // This activity is itself registered, so onWxLogin also receives this
                            // event.
                            EventBus.getDefault().post(new OnLoginStateChangeEvent());
                            LoginActivity.this.finish();
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error only dismisses the dialog and logs, leaving the form as
                        // it was.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }
    //====================登录 end=============================


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return changes state; a cancelled child page leaves the login page
        // open.
        switch (requestCode){
            case TO_REGISTER:
                if (RESULT_OK == resultCode) {
                    // Both branches run the same steps: set the flag, return RESULT_OK, post the
                    // event and finish. Storing the user is left to the child page, as
                    // ForgetPwdActivity does.
                    Constants.isLogin  = true;
                    LoginActivity.this.setResult(RESULT_OK);
                    EventBus.getDefault().post(new OnLoginStateChangeEvent());
                    LoginActivity.this.finish();
                }
                break;
            case TO_FORGET_PWD:
                if (RESULT_OK == resultCode) {
                    Constants.isLogin  = true;
                    LoginActivity.this.setResult(RESULT_OK);
                    EventBus.getDefault().post(new OnLoginStateChangeEvent());
                    LoginActivity.this.finish();
                }
                break;
        }
    }

    /**
     * Runs on any OnLoginStateChangeEvent, such as the one BindMobileActivity posts after binding,
     * so the login page closes when sign-in completes elsewhere. The isFinishing check skips a
     * page that is already closing.
     */
    @Subscribe
    public void onWxLogin(OnLoginStateChangeEvent event) {
        if (!this.isFinishing()) {
            LoginActivity.this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the base teardown stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
