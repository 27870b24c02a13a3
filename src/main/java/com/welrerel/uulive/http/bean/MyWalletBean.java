/*
 * Wallet data: a real-name flag, my_income, u_gold and convertible_gold, all strings, so the flag
 * is checked as text, such as "Y".equals(authenticated).
 */
package com.welrerel.uulive.http.bean;

public class MyWalletBean {

    //是否实名：Y | 已实名、N | 未实名
    private String authenticated;
    private String my_income;
    private String u_gold;
    private String convertible_gold;

    public String getAuthenticated() {
        return authenticated;
    }

    public String getMy_income() {
        return my_income;
    }

    public String getU_gold() {
        return u_gold;
    }

    public String getConvertible_gold() {
        return convertible_gold;
    }
}
