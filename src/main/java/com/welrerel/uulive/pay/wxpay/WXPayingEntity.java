package com.welrerel.uulive.pay.wxpay;

/**
 * The WeChat payment order that the server prepared (app_response of the recharge reply).
 */
public class WXPayingEntity {

    private String appid;
    private String partnerid;
    private String prepay_id;
    private String nonce_str;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }
}
