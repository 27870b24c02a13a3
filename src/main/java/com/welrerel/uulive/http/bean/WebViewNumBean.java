/*
 * Holds a single num string; with no setter, only reflection fills it.
 */
package com.welrerel.uulive.http.bean;

public class WebViewNumBean {

    private String num;

    public String getNum() {
        return num;
    }
}
