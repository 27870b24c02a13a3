/*
 * One wallet record with a title, a time and a gold amount, each a string.
 */
package com.welrerel.uulive.http.bean;

public class MyWalletListBean {

    private String title;
    private String show_time;
    private String show_gold;

    public String getTitle() {
        return title;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getShow_gold() {
        return show_gold;
    }
}
