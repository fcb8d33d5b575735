package com.lorlevel.zedaoapp;

import com.lorlevel.zedaoapp.bean.AreaBean;
import com.lorlevel.zedaoapp.utils.http.WebUrl;

import java.net.URI;

public class Constants {

    public static boolean isLogin = false;

    // Placeholders: the real WeChat AppID and AppSecret are not part of this tree.
    public static final String WECHAT_ID = "wx0000000000000000";
    public static final String wechat_Secret = "00000000000000000000000000000000";

    public static AreaBean areaBean;

    /**
     * 0: native order pay (WXPayEntryActivity opens PayResultActivity); 1: pay from an H5 page.
     */
    public static int payTargetType = 0;

    public static boolean isGetUA = false;
    public static String WEB_Default_UA;

    /**
     * Host of the app's own H5 pages (WebUrl's PAGE_HOST); pages on it get the token user agent.
     */
    public static final String ZeDao_HOST = URI.create(WebUrl.url_svip).getHost();
}
