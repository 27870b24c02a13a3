/*
 * Profile page data: a share card, heart state, pictures, user info, skills, and ids and avatars.
 * is_heart and not_confirm are ints while user_self is a string flag, so they are compared in
 * different ways. SkillBean is the only part with a setter: its progress is set locally while the
 * rest is read-only and filled by reflection.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class PersonalBean {

    private ShareData share_data;
    //是否已心动：0 | 否、1 | 是
    private int is_heart;
    //1 | 取消心动时不再提醒
    private int not_confirm;
    private List<PicturesBean> pictures;
    private UserInfoBean user_info;
    private List<SkillBean> skill;
    //1 | 自己的主页
    private String user_self;
    private String personal_image;
    private String self_image;
    private String ry_uid;

    public ShareData getShare_data() {
        return share_data;
    }

    public int getIs_heart() {
        return is_heart;
    }

    public int getNot_confirm() {
        return not_confirm;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public List<SkillBean> getSkill() {
        return skill;
    }

    public String getUser_self() {
        return user_self;
    }

    public String getPersonal_image() {
        return personal_image;
    }

    public String getSelf_image() {
        return self_image;
    }

    public String getRy_uid() {
        return ry_uid;
    }

    /**
     * Share card: title, description, image and link URL, all strings.
     */
    public static class ShareData {

        private String title;
        private String desc;
        private String image;
        private String link_url;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getLink_url() {
            return link_url;
        }
    }

    /**
     * Wraps a single image string, so pictures is a list of objects rather than of strings.
     */
    public static class PicturesBean {

        private String image;

        public String getImage() {
            return image;
        }
    }

    /**
     * Basic info of the profile's user; is_online is a string flag, so it is checked as "1", not
     * as the number 1.
     */
    public static class UserInfoBean {

        private String uuid;
        private String nickname;
        private String gender;
        private String age;
        private String height;
        //0 | 不在线、1 | 在线
        private String is_online;
        private String authenticated;
        private String family_city;
        private String occupation;
        private String onstellation;

        public String getUuid() {
            return uuid;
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

        public String getIs_online() {
            return is_online;
        }

        public String getAuthenticated() {
            return authenticated;
        }

        public String getFamily_city() {
            return family_city;
        }

        public String getOccupation() {
            return occupation;
        }

        public String getOnstellation() {
            return onstellation;
        }
    }

    /**
     * One skill on offer: category, completed count, gift and voice intro. gift_num and voice_time
     * are integer text while gift_gold is a double, so the gift total is gift_num parsed and
     * multiplied by gift_gold; for example "3" and 10.0 give 30.0.
     */
    public static class SkillBean {

        private String id;
        private String cate_name;
        private String cate_image;
        private String complate_num;
        private String gift_name;
        private String gift_image;
        //礼物个数，整数文本
        private String gift_num;
        //礼物单价（U币）
        private double gift_gold;
        private String voice_desc;
        private String voice_path;
        //语音秒数，整数文本
        private String voice_time;
        //语音已播放秒数，本地设置
        private int progress;

        public String getId() {
            return id;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_image() {
            return cate_image;
        }

        public String getComplate_num() {
            return complate_num;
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

        public double getGift_gold() {
            return gift_gold;
        }

        public String getVoice_desc() {
            return voice_desc;
        }

        public String getVoice_path() {
            return voice_path;
        }

        public String getVoice_time() {
            return voice_time;
        }

        /**
         * The field defaults to 0, so a fresh skill reports no playback progress until setProgress
         * is called.
         */
        public int getProgress() {
            return progress;
        }

        /**
         * Comparing progress with voice_time needs voice_time parsed first; for example 5 of "20"
         * seconds is a quarter of the clip.
         */
        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}
