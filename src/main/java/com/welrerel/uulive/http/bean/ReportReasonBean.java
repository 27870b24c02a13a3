/*
 * One report reason: a string id and its title.
 */
package com.welrerel.uulive.http.bean;

public class ReportReasonBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
