/*
 * Carries three strings, load_url, title and link_path, through plain getters and setters; each is
 * null until set, and nothing is checked or converted.
 */
package com.welrerel.uulive.http.bean;

public class WebViewBean {

    private String load_url;
    private String title;
    private String link_path;

    public String getLoad_url() {
        return load_url;
    }

    public void setLoad_url(String load_url) {
        this.load_url = load_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_path() {
        return link_path;
    }

    public void setLink_path(String link_path) {
        this.link_path = link_path;
    }
}
