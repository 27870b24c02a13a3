/*
 * Payment order result: the order id, an order string and a WXPayingEntity of payment parameters;
 * the caller reads whichever matches the payment type.
 */
package com.welrerel.uulive.http.bean;

import com.welrerel.uulive.pay.wxpay.WXPayingEntity;

public class RechargePayBean {

    private String order_id;
    //支付宝下单串
    private String orderString;
    //微信下单参数
    private WXPayingEntity app_response;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrderString() {
        return orderString;
    }

    public WXPayingEntity getApp_response() {
        return app_response;
    }
}
