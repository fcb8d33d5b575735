package com.lorlevel.zedaoapp;

import com.base.lib.AbsContants;
import com.base.lib.ui.AbsBaseApplication;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.openapi.EZOpenSDK;

public class App extends AbsBaseApplication {

    // Placeholder: the real EZVIZ app key is not part of this tree.
    private static final String EZ_APP_KEY = "00000000000000000000000000000000";

    /**
     * EZVIZ access token, fetched from the server when empty.
     */
    private String accessToken = "";

    public static App getInstance() {
        return (App) AbsBaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AbsContants.isDebug = BuildConfig.DEBUG;
        AbsContants.AppName = "zedao";
        OkGo.getInstance().init(this);
    }

    /**
     * Third-party SDKs, started only after the user agreed to the privacy terms.
     */
    public void initSDK() {
        WXAPIFactory.createWXAPI(this, Constants.WECHAT_ID, true).registerApp(Constants.WECHAT_ID);
        initEz();
    }

    public void initEz() {
        EZOpenSDK.initLib(this, EZ_APP_KEY);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token == null ? "" : token;
    }

    public static EZOpenSDK getEZ() {
        return EZOpenSDK.getInstance();
    }
}
