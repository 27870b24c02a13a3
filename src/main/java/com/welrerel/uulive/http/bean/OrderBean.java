/*
 * One order row: an int id and an int state, the order's image, category, completed-order count,
 * time, gift name and number, and two avatars with two user ids. Only id and state are numbers;
 * num and comple_order_num are text. With no setters, the fields come in only by reflection.
 */
package com.welrerel.uulive.http.bean;

public class OrderBean {

    /**
     * An int here, while most ids in these beans are strings, so it needs converting where a
     * string id is expected.
     */
    private int id;
    //订单状态
    private int state;
    private String uid;
    private String image;
    private String cate_name;
    private String comple_order_num;
    private String show_time;
    private String gift_name;
    private String num;
    private String personal_image;
    private String self_image;
    private String personal_ry_id;
    private String personal_uid;

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public String getImage() {
        return image;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getComple_order_num() {
        return comple_order_num;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getNum() {
        return num;
    }

    public String getPersonal_image() {
        return personal_image;
    }

    public String getSelf_image() {
        return self_image;
    }

    public String getPersonal_ry_id() {
        return personal_ry_id;
    }

    public String getPersonal_uid() {
        return personal_uid;
    }
}
