/*
 * One payment method with a string id, a title and an icon, shared by MemberBean and RechargeBean.
 */
package com.welrerel.uulive.http.bean;

public class PayTypeBean {

    //2 | 支付宝
    private String pay_id;
    private String title;
    private String icon;

    public String getPay_id() {
        return pay_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
