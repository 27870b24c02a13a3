/*
 * Holds base64_img, an int type that reads 0 when never set, and link_path through plain getters
 * and setters, with no checks or conversion.
 */
package com.welrerel.uulive.http.bean;

public class WebViewShareBean {

    private String base64_img;
    private int type;
    private String link_path;

    public String getBase64_img() {
        return base64_img;
    }

    public void setBase64_img(String base64_img) {
        this.base64_img = base64_img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }
}
