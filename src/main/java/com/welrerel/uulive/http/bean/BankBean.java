/*
 * A bank entry of two strings, id and name, read through getters.
 */
package com.welrerel.uulive.http.bean;

public class BankBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
