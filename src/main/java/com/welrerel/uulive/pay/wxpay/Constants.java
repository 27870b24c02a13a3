/*
 * Shared WeChat Pay settings; WeiXinPay overwrites the app ID and merchant ID and reads KEY when
 * signing.
 */
package com.welrerel.uulive.pay.wxpay;

public class Constants {
    public static String APP_ID_WX = "YOUR_WX_APP_ID"; // 微信开放平台审核通过的应用APPID

    public static String MCH_ID = ""; // 微信支付分配的商户号

    public static String KEY = "YOUR_WX_API_KEY"; // 微信支付商户平台账户设置的API密钥
}
