/*
 * One user card built only of strings: ids, nickname, gender, age, height, city, signature and
 * images. Age and height are text, so sorting or comparing them as numbers needs parsing first;
 * with no setters, the fields are filled by reflection.
 */
package com.welrerel.uulive.http.bean;

public class LoveBean {

    private String uid;
    private String nickname;
    private String gender;
    private String age;
    private String height;
    private String family_city;
    private String signature;
    private String personal_image;
    private String self_image;
    /**
     * Kept as a separate string id next to uid.
     */
    private String personal_ry_id;
    private String member_icon;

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

    public String getSignature() {
        return signature;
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

    public String getMember_icon() {
        return member_icon;
    }
}
