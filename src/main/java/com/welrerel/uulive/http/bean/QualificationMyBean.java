package com.welrerel.uulive.http.bean;

/**
 * One of the user's skill offers: ids, category, gift, counts, text and voice description. state
 * is the only field with a setter, so a caller can change it on the held object while every other
 * field stays as it was filled.
 */
public class QualificationMyBean {

    private String id;
    //0 | 关闭、1 | 开启
    private String state;
    private String cate_id;
    private String cate_name;
    private String cate_image;
    private String gift_id;
    private String gift_name;
    private String gift_image;
    private String gift_num;
    private String order_num;
    private String text_desc;
    private String voice_time;
    private String voice_path;

    public String getId() {
        return id;
    }

    public String getState() {
        return state;
    }

    /**
     * Stores the value as given with no check, so it must be one of the string codes the field
     * uses.
     */
    public void setState(String state) {
        this.state = state;
    }

    public String getCate_id() {
        return cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public String getCate_image() {
        return cate_image;
    }

    public String getGift_id() {
        return gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public String getGift_image() {
        return gift_image;
    }

    public String getGift_num() {
        return gift_num;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getText_desc() {
        return text_desc;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getVoice_path() {
        return voice_path;
    }
}
