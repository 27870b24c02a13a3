/*
 * Holds a nickname and an image; with no setters, only reflection fills them.
 */
package com.welrerel.uulive.http.bean;

public class RyUserInfoBean {

    private String nickname;
    private String image;

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }
}
