package com.welrerel.uulive.http.bean;

/**
 * Sent by the web page as JSON for the first-recharge reward buttons.
 */
public class FirstRechargeBean {

    private String more_link;
    private String title;
    private int recharge_log_id;
    private int button_index;

    public String getMore_link() {
        return more_link;
    }

    public String getTitle() {
        return title;
    }

    public int getRecharge_log_id() {
        return recharge_log_id;
    }

    public int getButton_index() {
        return button_index;
    }
}
