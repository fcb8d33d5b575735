/*
 * Completes a WeChat login by chaining three requests. The SDK delivers the authorization result
 * to onResp; on success the returned code is exchanged in getToken for an access token and openid.
 * getUserInfo then fetches the profile with those values, and wxCheckUnion asks the app server
 * whether the unionid is already bound to an account. Each step is started only from the previous
 * step's success callback, so the order is fixed. The loading dialog shown before getToken stays
 * up across all three requests; the JSON-failure and error branches dismiss it and call finish().
 */
package com.lorlevel.zedaoapp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.base.lib.utils.LoadDialog;
import com.base.lib.utils.LogUtils;
import com.google.gson.Gson;
import com.http.lib.HttpUtils;
import com.lorlevel.zedaoapp.Constants;
import com.lorlevel.zedaoapp.bean.WxLoginResultBean;
import com.lorlevel.zedaoapp.event.OnLoginStateChangeEvent;
import com.lorlevel.zedaoapp.ui.login.BindMobileActivity;
import com.lorlevel.zedaoapp.utils.SpUserUtils;
import com.lorlevel.zedaoapp.utils.http.WebUrl;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK calls onReq and onResp on this handler when handleIntent in onCreate parses the intent
 * that opened the activity.
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private final String TAG = "WXEntryActivity";
    /**
     * Read from Constants when the activity is constructed; getToken sends it as the secret query
     * parameter.
     */
    private String WX_APP_SECRET = Constants.wechat_Secret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registerApp and handleIntent both use the same app id; handleIntent decodes the
        // launching intent and dispatches it to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WECHAT_ID);
        api.registerApp(Constants.WECHAT_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.e(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.e(TAG, "baseResp:" + baseResp.errCode + baseResp.errStr);
        // Each non-OK error code only logs and closes the activity. Only ERR_OK continues the
        // login.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                LogUtils.e(TAG, "认证被否决");
                finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                LogUtils.e(TAG, "一般错误");
                finish();
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                LogUtils.e(TAG, "不支持错误");
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED: //发送失败
                LogUtils.e(TAG, "发送失败");
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                LogUtils.e(TAG, "用户取消");
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:   //登录授权成功后,获取到的code去取token
                LogUtils.e(TAG, "正确返回");
                // An OK response from any command type other than COMMAND_SENDAUTH just closes the
                // activity.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The cast to SendAuth.Resp is valid only because the type check above matched
                    // COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp) baseResp).code;
                    // The dialog is not dismissed here; whichever later callback ends the request
                    // chain dismisses it.
                    LoadDialog.showLoad(this);
                    getToken(code);
                } else {
                    finish();
                }
                break;
            default:
                LogUtils.e(TAG, "default");
                finish();
                break;
        }
    }
    /**
     * 获取微信的token和openid
     *
     * @param code 请求码
     */
    private void getToken(String code) {
        //拼接参数：appid、secret、code、grant_type，得到的url去访问
        OkGo.<String>get(WebUrl.WECHAT_HOST + "oauth2/access_token")
                .params("appid", urlEnodeUTF8(Constants.WECHAT_ID))
                .params("secret", urlEnodeUTF8(WX_APP_SECRET))
                .params("code", urlEnodeUTF8(code))
                .params("grant_type", "authorization_code")
                .execute(new StringCallback() {
                    // getString throws JSONException when a key is missing. A body without
                    // access_token or openid therefore lands in the catch, which dismisses the
                    // dialog and closes the activity.
                    @Override
                    public void onSuccess(Response<String> response) {
                        // 响应中含有access_token，不写入日志
                        LogUtils.e(TAG, "response-body received");
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String token = obj.getString("access_token");
                            String openId = obj.getString("openid");
                            // The dialog is left showing because the chain continues into the
                            // profile request.
                            getUserInfo(token, openId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadDialog.dismissLoad();
                            finish();
                        }
                    }

                    // A network or HTTP failure ends the login at this step.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, "onError");
                        LoadDialog.dismissLoad();
                        finish();
                    }
                });

    }

    /**
     * This is the second request in the chain. It uses the token and openid parsed in getToken.
     */
    private void getUserInfo(String token, String openId) {
        OkGo.<String>get(WebUrl.WECHAT_HOST + "userinfo")
                .params("access_token", token)
                .params("openid", openId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e(TAG, "response-body：" + response.body());
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            // openid, nickname, headimgurl and unionid are all required. If any
                            // one is absent, getString throws and the login is abandoned in the
                            // catch.
                            String openid = obj.getString("openid");
                            String nickname = obj.getString("nickname");
                            // 以下字段只读取不使用，缺失时同样抛出异常
                            obj.getString("sex");
                            obj.getString("city");
                            obj.getString("province");
                            obj.getString("country");
                            String head_pic = obj.getString("headimgurl");
                            String unionid = obj.getString("unionid");
                            // The openid returned by the profile, not the one from the token
                            // response, is what gets sent to the server.
                            wxCheckUnion(openid, unionid, nickname, head_pic);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LoadDialog.dismissLoad();
                            finish();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, "onError");
                        LoadDialog.dismissLoad();
                        finish();
                    }
                });
    }

    /**
     * This is the last request. It asks the app server, through HttpUtils, whether this unionid
     * and openid are already linked to an account.
     */
    private void wxCheckUnion(String openid, String unionid, String nickname, String head_pic) {
        HttpUtils.getInsance().get(this, WebUrl.checkUnionId).addParam("unionid", unionid)
                .addParam("openid", openid)
                .excute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Dismissed before parsing because each branch below either finishes or
                        // hands off to another activity.
                        LoadDialog.dismissLoad();
                        LogUtils.e(TAG, "response-body：" + response.body());
                        Gson gson = new Gson();
                        WxLoginResultBean bean = gson.fromJson(response.body(), WxLoginResultBean.class);
                        // The reply must equal WebUrl.SUCCESS. A binding value of 1 logs the user
                        // in: the flag is set, the user info is saved, and a login-state event is
                        // posted on EventBus.
                        if (WebUrl.SUCCESS == bean.getResult()) {
                            if (bean.getData().getBinding() == 1) {
                                Constants.isLogin = true;
                                SpUserUtils.saveUser(bean.getData().getUserInfo());
                                EventBus.getDefault().post(new OnLoginStateChangeEvent());
                                finish();
                            } else {
                                // Any other binding value sends the WeChat identity to
                                // BindMobileActivity in four string extras. This activity then
                                // closes.
                                Intent in = new Intent(WXEntryActivity.this, BindMobileActivity.class);
                                in.putExtra("openid", openid);
                                in.putExtra("unionid", unionid);
                                in.putExtra("nickname", nickname);
                                in.putExtra("head_pic", head_pic);
                                startActivity(in);
                                finish();
                            }
                        } else {
                            // A non-success result shows a toast and ends the flow without saving
                            // anything.
                            Toast.makeText(WXEntryActivity.this, "d登录失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    // A server request failure only dismisses the dialog and closes the activity.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtils.e(TAG, "onError");
                        LoadDialog.dismissLoad();
                        finish();
                    }
                });
    }
    /**
     * 格式化URL
     *
     * @param URLString url
     */
    private String urlEnodeUTF8(String URLString) {
        // result starts as the input, so the unencoded string is returned if encoding fails.
        // URLEncoder throws on a null input, which is caught, and null is returned. For example,
        // "a b" encodes to "a+b".
        String result = URLString;
        try {
            result = URLEncoder.encode(URLString, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
