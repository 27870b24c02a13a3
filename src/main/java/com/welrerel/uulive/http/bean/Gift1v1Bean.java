/*
 * Pairs a gift list with the user's balance, which is kept as text.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class Gift1v1Bean {

    private List<GiftBean> list;
    //当前U币余额
    private String u_gold;

    public List<GiftBean> getList() {
        return list;
    }

    public String getU_gold() {
        return u_gold;
    }
}
