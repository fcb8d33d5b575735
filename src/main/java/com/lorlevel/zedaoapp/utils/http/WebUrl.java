/*
 * Holds the server addresses used by the app's HTTP code. There are three base hosts, each read
 * from a JVM system property with a built-in default, and many endpoint strings, each joining a
 * base host with a fixed path. Every string is built once, when the class is initialized. A host
 * property must therefore be set before any field here is first read, because later changes to the
 * property have no effect on strings already built. Endpoint fields are plain statics that any
 * caller can reassign, while the page links at the end are final.
 */
package com.lorlevel.zedaoapp.utils.http;

public class WebUrl {

    /**
     * Status value 1, kept with the addresses. It is not final, so callers read its current value
     * at run time instead of having a constant inlined into their code.
     */
    public static int SUCCESS = 1;

    /**
     * Private, so it is reachable only through the endpoint strings built from it. The default is
     * used only when the "api.host" property is absent. Paths below start with "/", so the host
     * must not end with one: a value of "X/" would make start "X//system/start".
     */
    private static final String HOST = System.getProperty("api.host", "https://api.teashop.example");

    /**
     * Base for the in-app page links at the end of the class, which join it with "/#/" routes
     * instead of plain server paths.
     */
    public static final String PAGE_HOST = System.getProperty("page.host", "https://m.teashop.example");

    /**
     * Unlike HOST, this default ends with "/", so any name appended to it needs no leading slash.
     * No field in this class is built from it.
     */
    public static final String WECHAT_HOST = System.getProperty("wechat.host", "https://api.weixin.qq.com/sns/");

    /**
     * Uses lowercase "/system/", while bindPushId and the region and shipping endpoints use
     * "/System/". Each path is kept exactly as written, since changing its case changes the URL.
     */
    public static String start = HOST + "/system/start";
    public static String getVercode = HOST + "/sms/sendvcode";
    public static String register = HOST + "/user/registerByMob";
    public static String loginByMob = HOST + "/user/loginByMob";
    public static String forgetPwd = HOST + "/user/forgetPwd";
    //   刷新token
    public static String getAccessToken = HOST + "/user/getAccessToken";
    /**
     * Both token endpoints share the "/user/" prefix with the mobile login and registration paths
     * above.
     */
    public static String loginByToken = HOST + "/user/loginByToken";
    public static String getTeaGarden = HOST + "/user/getTeaGarden";
    public static String changePassword = HOST + "/user/changePassword";
    public static String getAccountlog = HOST + "/user/getAccountlog";
    public static String getPointslog = HOST + "/user/getPointslog";

    /**
     * Most content blocks live under "/block/", but getCateBlock below points under "/goods/", not
     * "/block/".
     */
    public static String getFindBlock = HOST + "/block/getFindBlock";
    public static String getIndexBlock = HOST + "/block/getIndexBlock";
    public static String getOneKeySelect = HOST + "/block/getOneKeySelect";
    public static String getCateBlock = HOST + "/goods/getCateBlock";
    public static String getLiveCarousel = HOST + "/block/getLiveCarousel";
    public static String getArticleCarousel = HOST + "/block/getArticleCarousel";
    public static String getUserCouponList = HOST + "/coupon/getUserCouponList";
    public static String getCoupon = HOST + "/coupon/getCoupon";
    /**
     * The message endpoints use a capitalized "/Message/" segment, unlike the lowercase "/user/"
     * and "/goods/" groups.
     */
    public static String getMsgPushInfo = HOST + "/Message/getMsgPushInfo";
    public static String setMessageSwitch = HOST + "/Message/setMessageSwitch";
    public static String getUserMessageCount = HOST + "/Message/getUserMessageCount";
    public static String getUserMessageList = HOST + "/Message/getUserMessageList";
    public static String setMessageRead = HOST + "/Message/setMessageRead";

    public static String bindPushId = HOST + "/System/bindPushId";
    public static String getGoodsList = HOST + "/goods/getGoodsList";
    public static String getPriceList = HOST + "/goods/getPriceList";
    public static String getGoodsCategoryList = HOST + "/goods/getGoodsCategoryList";
    public static String getOriginList = HOST + "/goods/getOriginList";
    public static String getGoodsInfo = HOST + "/goods/getGoodsInfo";
    public static String getCommentList = HOST + "/goods/getCommentList";
    public static String getRecommendList = HOST + "/goods/getRecommendList";
    /**
     * A separate server path from getRecommendList, not an alias for it.
     */
    public static String getRecommendList2 = HOST + "/goods/getRecommendList2";
    public static String collectGoods = HOST + "/goods/collectGoods";
    public static String cancelCollect = HOST + "/goods/cancelCollect";
    public static String getCollectList = HOST + "/goods/getCollectList";
    public static String getVisitlog = HOST + "/goods/getVisitlog";
    public static String clearVisitlog = HOST + "/goods/clearVisitlog";
    public static String delVisitlog = HOST + "/goods/delVisitlog";
    public static String getBrandList = HOST + "/goods/getBrandList";
    /**
     * Prefixed with "goods_" because getGoodsShare further down already exists and points at
     * "/userStore/getGoodsShare". The two names lead to different URLs.
     */
    public static String goods_getGoodsShare = HOST + "/goods/getGoodsShare";

    public static String getReginData = HOST + "/System/getReginData";
    public static String getShippingList = HOST + "/System/getShippingList";

    public static String getAddressList = HOST + "/UserAddress/getAddressList";
    public static String addAddress = HOST + "/UserAddress/addAddress";
    public static String editAddress = HOST + "/UserAddress/editAddress";
    public static String delAddress = HOST + "/UserAddress/delAddress";
    public static String setDefault = HOST + "/UserAddress/setDefault";
    /**
     * cart and cart2 are separate paths under "/cart/". Only the path string differs between them.
     */
    public static String cart = HOST + "/cart/cart";
    public static String changeNum = HOST + "/cart/changeNum";
    public static String delCart = HOST + "/cart/delCart";
    /**
     * The field is named buynow, but the path segment is "buy_now" with an underscore.
     */
    public static String buynow = HOST + "/cart/buy_now";
    public static String addCart = HOST + "/cart/addCart";
    public static String cart2 = HOST + "/cart/cart2";
    public static String submitOrder = HOST + "/Order/submitOrder";
    /**
     * Shares the last segment "submitOrder" with the line above, but lives under "/ConsignGoods/",
     * so it is a different endpoint from Order/submitOrder.
     */
    public static String submitPackageOrder = HOST + "/ConsignGoods/submitOrder";
    public static String submitPay = HOST + "/Order/submitPay";
    public static String getOrderList = HOST + "/Order/getOrderList";
    public static String cancelNopayOrder = HOST + "/Order/cancelNopayOrder";
    public static String confirmOrder = HOST + "/Order/confirmOrder";

    public static String getInvoiceInfo = HOST + "/Invoice/getInvoiceInfo";
    public static String saveInvoice = HOST + "/Invoice/saveInvoice";

    public static String addComment = HOST + "/Comment/addComment";
    public static String getCommentInfo = HOST + "/Comment/getCommentInfo";

    public static String getArticleList = HOST + "/Article/getArticleList";

    public static String getLiveList = HOST + "/Live/getLiveList";

    public static String queryExpress = HOST + "/Order/queryExpress";

    public static String getOrderInfo = HOST + "/Order/getOrderInfo";

    public static String enableRecommend = HOST + "/user/enableRecommend";

    /**
     * The return-goods endpoints all sit under "/Order/", next to the order list and detail calls.
     */
    public static String getReturnGoodsList = HOST + "/Order/getReturnGoodsList";
    public static String getCanReturnGoodsList = HOST + "/Order/getCanReturnGoodsList";
    public static String returnGoods = HOST + "/Order/returnGoods";
    public static String setDelivery = HOST + "/Order/setDelivery";
    public static String getReturnGoodsInfo = HOST + "/Order/getReturnGoodsInfo";

    /**
     * Uses lowercase "/userStore/", while the store endpoints from applyStore down use
     * "/UserStore/". Keep each as written.
     */
    public static String cancelGoodsShare = HOST + "/userStore/cancelGoodsShare";
    public static String submitGoodsShare = HOST + "/goods/submitGoodsShare";
    public static String getGoodsShare = HOST + "/userStore/getGoodsShare";

    public static String getOrdersNum = HOST + "/Order/getOrdersNum";
    public static String getPacksList = HOST + "/ConsignGoods/getPacksList";
    public static String getConsignList = HOST + "/ConsignGoods/getConsignList";
    /**
     * Maps to ConsignGoods/getGoodsInfo, which is distinct from the plain goods detail path held
     * in getGoodsInfo.
     */
    public static String getPackageGoodsInfo = HOST + "/ConsignGoods/getGoodsInfo";
    /**
     * The consigned-goods counterpart of submitPay, under "/ConsignGoods/" instead of "/Order/".
     */
    public static String submitConsignPay = HOST + "/ConsignGoods/submitPay";
    public static String applyStore = HOST + "/UserStore/applyStore";
    public static String getApplyStoreInfo = HOST + "/UserStore/getApplyStoreInfo";
    public static String getUseraInfo = HOST + "/UserStore/getUseraInfo";
    public static String getInviteInfo = HOST + "/UserStore/getInviteInfo";
    public static String submitUseraInfo = HOST + "/UserStore/submitUseraInfo";
    public static String getStoreInfo = HOST + "/UserStore/getStoreInfo";
    public static String getFacilitatorApplyStore = HOST + "/UserStore/getFacilitatorApplyStore";
    public static String applyFacilitatorStore = HOST + "/UserStore/applyFacilitatorStore";
    public static String getApplyList = HOST + "/UserStore/getApplyList";
    public static String getStoreUserList = HOST + "/UserStore/getStoreUserList";
    public static String submitPayVoucher = HOST + "/UserStore/submitPayVoucher";
    public static String withdraw = HOST + "/UserStore/withdraw";
    public static String getExpenseLog = HOST + "/UserStore/getExpenseLog";
    public static String storeOrder = HOST + "/UserStore/storeOrder";
    // 升级充值
    public static String storeUpgrade = HOST + "/UserStore/storeUpgrade";

    /**
     * Written with "/User/" in capitals, while most account endpoints above use "/user/".
     */
    public static String updateUserInfo = HOST + "/User/updateUserInfo";

    /**
     * The union-id check and bind endpoints also use the capitalized "/User/" segment.
     */
    public static String checkUnionId = HOST + "/User/checkUnionId";
    public static String bindUnionId = HOST + "/User/bindUnionId";

    // 校验NFC
    public static String Nfc_verify = HOST + "/Nfc/verify";
    // 督导/服务商首页
    public static String ServiceProvider_getIndexStatData = HOST + "/ServiceProvider/getIndexStatData";
    // 督导/服务商邀请
    public static String ServiceProvider_getInviteInfo = HOST + "/ServiceProvider/getInviteInfo";
    // 督导/服务商客户
    public static String ServiceProvider_getCustomerOrderList = HOST + "/ServiceProvider/getCustomerOrderList";
    // 直兑点/经销商首页
    public static String StoreProvider_getIndexStatData = HOST + "/StoreProvider/getIndexStatData";
    // 直兑点/经销商邀请
    public static String StoreProvider_getInviteInfo = HOST + "/StoreProvider/getInviteInfo";
    // 直兑点/经销商客户列表
    public static String StoreProvider_getCustomerList = HOST + "/StoreProvider/getCustomerList";
    // 直兑点/经销商客户订单列表
    public static String StoreProvider_getCustomerOrderList = HOST + "/StoreProvider/getCustomerOrderList";
    // 直兑点/经销商找供货商
    public static String getStoreProviderList = HOST + "/ServiceProvider/getStoreProviderList";
    // 直兑点供货/经销商盟员补货订单列表
    public static String StoreProvider_getPyOrderList = HOST + "/StoreProvider/getPyOrderList";
    // 督导/经销商服务费记录
    public static String getServiceFeeList = HOST + "/ServiceProvider/getServiceFeeList";
    // 用户隐私政策
    public static final String privacy = HOST + "/page/privacy.html";
    // 代理商协议
    public static final String agent_agree = HOST + "/page/agent_agree.html";
    // 代理商保证金
    public static final String agent_deposit = HOST + "/page/agent_deposit.html";
    // 经销商协议
    public static final String partner_agree = HOST + "/page/partner_agree.html";
    // 经销商保证金
    public static final String partner_deposit = HOST + "/page/partner_deposit.html";
    // 服务协议
    public static final String service_agree = HOST + "/page/service_agree.html";
    // 服务费保证金
    public static final String service_deposit = HOST + "/page/service_deposit.html";
    // 用户服务协议
    public static final String user_agree = HOST + "/page/user_agree.html";
    // 增值服务权限
    public static final String authority = HOST + "/page/authority.html";
    // 增值服务页面地址
    public static final String url_svip = PAGE_HOST + "/#/svip";
    // 授权认证
    public static final String url_upgradeAuthentication = PAGE_HOST + "/#/upgradeAuthentication";
}
