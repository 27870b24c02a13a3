package com.welrerel.uulive.http.bean;

import java.util.List;

/**
 * Quick message texts: the other side's gender code and two title lists, one per gender; man_msg
 * and woman_msg use separate but identical types, each holding only a title.
 */
public class QuickMsgBean {

    //对方性别：1 男、2 女
    private int other_gender;
    private List<ManMsgData> man_msg;
    private List<WoManMsgData> woman_msg;

    public int getOther_gender() {
        return other_gender;
    }

    public List<ManMsgData> getMan_msg() {
        return man_msg;
    }

    public List<WoManMsgData> getWoman_msg() {
        return woman_msg;
    }

    public static class ManMsgData {

        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class WoManMsgData {

        private String title;

        public String getTitle() {
            return title;
        }
    }
}
