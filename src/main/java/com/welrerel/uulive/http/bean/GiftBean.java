/*
 * One gift with id, name, image and price, all strings; the price must be parsed before any
 * arithmetic.
 */
package com.welrerel.uulive.http.bean;

public class GiftBean {

    private String id;
    private String name;
    private String image;
    //礼物价格（U币）
    private String gold;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getGold() {
        return gold;
    }
}
