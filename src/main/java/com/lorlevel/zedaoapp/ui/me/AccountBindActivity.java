/*
 * Shows a form for a real name and an account and sends both to the server with a GET request.
 * When the server reports success, the entered account is returned to the calling screen under the
 * "account" extra with RESULT_OK, and the screen closes. A refusal shows the server message and
 * keeps the form open. A network error only closes the loading dialog.
 */
package com.lorlevel.zedaoapp.ui.me;

import android.content.Intent;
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
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class AccountBindActivity extends BaseActivity {
    private int type=20;//20是支付宝，否则是微信
    private EditText et_real_name;//真实姓名
    private EditText et_account;//支付宝账号
    private Button btn_submit;//提交
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected void initView() {
        // The title depends on type: 20 picks the first title and any other value the second.
        if(type==20){
            initTitle("添加支付宝");
        }else{
            initTitle("添加微信");
        }
        et_real_name=$(R.id.et_real_name);
        et_account=$(R.id.et_account);
        btn_submit=$(R.id.btn_submit);
        addListener();
    }

    private void addListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account=et_account.getText().toString();
                String name=et_real_name.getText().toString();
                // Both fields must be non-empty before any request is made; no other format check
                // is done here.
                if(account==null||account.equals("")||name==null||name.equals("")){
                    showToast(getString(R.string.please_input_account_info));
                    return;
                }
                post(account,name);
            }
        });
    }

    /**
     * Only the account is put into the result intent, because the caller reads it under "account"
     * to update its display.
     */
    private void post(String alipay_account,String realName){
        LoadDialog.showLoad(mContext);
        HttpUtils.getInsance().get(mContext, WebUrl.submitUseraInfo)
                .addParam("alipay_account",alipay_account)
                .addParam("realname",realName)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "withdraw-body："+response.body() );
                        GeneralResultBean bean=new Gson().fromJson(response.body(),GeneralResultBean.class);
                        if (WebUrl.SUCCESS ==bean.getResult()){
                            showToast(getString(R.string.bind_success));
                            Intent intent=new Intent();
                            intent.putExtra("account",alipay_account);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network error no message is shown, and the form stays filled for
                        // another try.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "onError");
                    }
                });
    }

    @Override
    protected void initValue() {

    }
}
