/*
 * Detail of one order: an int state, a user profile (uid, nickname, gender, age, height, city,
 * level icon), the category, time, gift name and count, and two avatars with an ry id. Unlike
 * OrderBean it carries no order id, so that id must come from elsewhere.
 */
package com.welrerel.uulive.http.bean;

public class OrderDetailBean {

    //订单状态
    private int state;
    private String uid;
    private String nickname;
    private String gender;
    private String age;
    private String height;
    private String family_city;
    private String level_icon;
    private String cate_name;
    private String show_time;
    private String gift_name;
    /**
     * Text, so it must be parsed before it is used as a count.
     */
    private String num;
    private String personal_image;
    private String self_image;
    private String personal_ry_id;

    public int getState() {
        return state;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public String getFamily_city() {
        return family_city;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public String getCate_name() {
        return cate_name;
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
}
