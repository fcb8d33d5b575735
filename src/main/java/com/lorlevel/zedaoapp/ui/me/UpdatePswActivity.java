/*
 * Lets the user change their password. Tapping the button runs local checks in postPre, and only
 * when all of them pass does post send the old and new password to the change-password endpoint
 * while a loading dialog is shown. A success result shows a toast and closes the screen. Any other
 * result shows the server's message and leaves the screen open so the user can try again.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.R;
import com.lorlevel.zedaoapp.base.BaseActivity;
import com.lorlevel.zedaoapp.bean.GeneralResultBean;
import com.lorlevel.zedaoapp.utils.AccountUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

/**
 * 修改密码
 */
public class UpdatePswActivity extends BaseActivity {

    private EditText et_old_psw;
    private EditText et_new_psw;
    private EditText et_new_psw_again;
    private Button btn_ok;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_psw;
    }

    @Override
    protected void initValue() {
        setStatusBarDarkMode();
    }

    @Override
    protected void initView() {
        initTitle(getString(R.string.update_psw));
        et_old_psw = $(R.id.et_old_psw);
        et_new_psw = $(R.id.et_new_psw);
        et_new_psw_again = $(R.id.et_new_psw_again);
        btn_ok = $(R.id.btn_ok);
        addListener();

    }

    /**
     * The click handler only calls postPre, so every request goes through the local checks first.
     */
    private void addListener() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postPre();
            }
        });

    }

    /**
     * 提交之前的密码校验
     */
    private void postPre() {
        String ods_psw = et_old_psw.getText().toString();
        String new_psw = et_new_psw.getText().toString();
        String new_psw_again = et_new_psw_again.getText().toString();

        // All three inputs must pass the account password rule before any comparison is made; one
        // failing field is enough to stop here.
        if (!AccountUtils.isPwdVaild(ods_psw) || !AccountUtils.isPwdVaild(new_psw) || !AccountUtils.isPwdVaild(new_psw_again)) {
            showToast(getString(R.string.please_input_valiable_password));
            return;
        }
        // Old password and confirmation are compared first, then new and confirmation. If old, new
        // and confirm are all "abc123", this branch rejects; if they differ only in the new field,
        // the next check rejects.
        if (ods_psw.equals(new_psw_again)) {
            showToast("旧密码和新密码一样");
            return;
        }
        if (!new_psw.equals(new_psw_again)) {
            showToast("新密码不一致");
            return;
        }
        // By this point the new password and the confirmation are equal, so passing the
        // confirmation sends the same value as the new password.
        post(ods_psw, new_psw_again);
    }

    private void post(String ods_psw, String new_psw) {
        // The dialog opened here is dismissed in both onSuccess and onError, so each request
        // outcome closes it.
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().post(mContext, WebUrl.changePassword)//
                .addParam("old_pwd", ods_psw)//
                .addParam("new_pwd", new_psw)//

                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        // The body is parsed as a general result; only a result equal to
                        // WebUrl.SUCCESS counts as a changed password.
                        GeneralResultBean generalResultBean = new Gson().fromJson(response.body(), GeneralResultBean.class);
                        if (WebUrl.SUCCESS == generalResultBean.getResult()) {
                            showToast(R.string.update_success);
                            finish();
                        } else {
                            showToast(generalResultBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network or HTTP error only closes the dialog and logs; the user sees
                        // no toast and stays on the screen.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
