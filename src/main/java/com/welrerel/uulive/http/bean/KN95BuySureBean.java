/*
 * Read-only holder of a quantity and a consignee's name, phone and address, all strings; with no
 * setters or constructor arguments, the fields can be filled only by reflection.
 */
package com.welrerel.uulive.http.bean;

public class KN95BuySureBean {

    private String num;
    private String consignee_name;
    private String consignee_tel;
    private String consignee_address;

    public String getNum() {
        return num;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_tel() {
        return consignee_tel;
    }

    public String getConsignee_address() {
        return consignee_address;
    }
}
