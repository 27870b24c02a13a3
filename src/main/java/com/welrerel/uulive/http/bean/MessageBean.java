/*
 * Message list data: conversations with other users, a single system message entry and the user's
 * own avatar. Each conversation carries its own unread count and the two ids, personal_ry_id and
 * personal_uid, that identify its user. Unread counts are ints, so a count that is never set reads
 * as 0 rather than null.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class MessageBean {

    private List<UserMsgBean> user_msg;
    private SystemMsgBean system_msg;
    private String self_image;

    public List<UserMsgBean> getUser_msg() {
        return user_msg;
    }

    public SystemMsgBean getSystem_msg() {
        return system_msg;
    }

    public String getSelf_image() {
        return self_image;
    }

    /**
     * One conversation row; its time is kept as a String, not a date type.
     */
    public static class UserMsgBean {

        private String personal_image;
        private String member_icon;
        //未读条数
        private int msg_total;
        private String nickname;
        private String title;
        private String show_time;
        private String personal_ry_id;
        private String personal_uid;

        public String getPersonal_image() {
            return personal_image;
        }

        public String getMember_icon() {
            return member_icon;
        }

        public int getMsg_total() {
            return msg_total;
        }

        public String getNickname() {
            return nickname;
        }

        public String getTitle() {
            return title;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getPersonal_ry_id() {
            return personal_ry_id;
        }

        public String getPersonal_uid() {
            return personal_uid;
        }
    }

    /**
     * A single summary of system messages with the same count and text fields as a conversation
     * but no user ids.
     */
    public static class SystemMsgBean {

        private String image;
        //未读条数
        private int msg_total;
        private String nickname;
        private String show_time;
        private String title;

        public String getImage() {
            return image;
        }

        public int getMsg_total() {
            return msg_total;
        }

        public String getNickname() {
            return nickname;
        }

        public String getShow_time() {
            return show_time;
        }

        public String getTitle() {
            return title;
        }
    }
}
