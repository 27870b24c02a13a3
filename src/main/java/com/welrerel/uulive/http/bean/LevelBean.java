/*
 * Groups three parts of a level page: a list of recharge tiers, the user's level data and a titled
 * link describing levels. The two amounts in the user data are the only numeric fields; names,
 * icons and each tier's interval stay strings, so any arithmetic on an interval needs parsing
 * first. Every field is private and has no setter, so the data can only come in by reflection, as
 * a JSON mapper fills it.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class LevelBean {

    private List<RechargeListBean> recharge_list;
    private UserDataBean user_data;
    private LevelDescBean level_desc;

    public List<RechargeListBean> getRecharge_list() {
        return recharge_list;
    }

    public UserDataBean getUser_data() {
        return user_data;
    }

    public LevelDescBean getLevel_desc() {
        return level_desc;
    }

    /**
     * One recharge tier: an icon, a name and its amount range kept as a single text value.
     */
    public static class RechargeListBean {

        private String level_icon;
        private String name;
        private String amount_interval;

        public String getLevel_icon() {
            return level_icon;
        }

        public String getName() {
            return name;
        }

        public String getAmount_interval() {
            return amount_interval;
        }
    }

    /**
     * The user's avatar, icon, nickname and the names of the current and next level, plus two
     * amounts as doubles that default to 0.0 when unset.
     */
    public static class UserDataBean {

        private String image;
        private String level_icon;
        private String nickname;
        private String curr_level_name;
        private String next_level_name;
        //当前累计充值金额
        private double start_amount;
        //升到下一级所需金额
        private double end_amount;

        public String getImage() {
            return image;
        }

        public String getLevel_icon() {
            return level_icon;
        }

        public String getNickname() {
            return nickname;
        }

        public String getCurr_level_name() {
            return curr_level_name;
        }

        public String getNext_level_name() {
            return next_level_name;
        }

        public double getStart_amount() {
            return start_amount;
        }

        public double getEnd_amount() {
            return end_amount;
        }
    }

    /**
     * A title and a link path for the level description.
     */
    public static class LevelDescBean {

        private String title;
        private String link_path;

        public String getTitle() {
            return title;
        }

        public String getLink_path() {
            return link_path;
        }
    }
}
