/*
 * Result of creating an order: its id, a need_pay flag kept as a string, and a link path.
 */
package com.welrerel.uulive.http.bean;

public class OrderIdBean {

    private String order_id;
    //1 | 需要先付款
    private String need_pay;
    private String link_path;

    public String getOrder_id() {
        return order_id;
    }

    public String getNeed_pay() {
        return need_pay;
    }

    public String getLink_path() {
        return link_path;
    }
}
