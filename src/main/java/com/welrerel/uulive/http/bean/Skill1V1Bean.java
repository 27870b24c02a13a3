/*
 * Holds, as nested read-only beans, a heart flag, a nickname, an ongoing game's info and item
 * list, one skill's category and gift details, and a list of PersonalBean.SkillBean entries. No
 * class here has a setter, so every field stays null or 0 until reflection fills it. Any nested
 * bean or list can therefore be null, and callers must check before reading through it.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class Skill1V1Bean {

    //是否已心动：0 | 否、1 | 是
    private int is_heart;
    private AboutUinfoBean about_uinfo;
    private OngoingGameDataBean ongoing_game_data;
    private SkillInfoBean skill_info;
    /**
     * The element type is PersonalBean's nested SkillBean, so a change to that class changes how
     * this list is read.
     */
    private List<PersonalBean.SkillBean> all_skill;

    /**
     * A missing value reads as 0, which cannot be told apart from the 0 code in the comment above.
     */
    public int getIs_heart() {
        return is_heart;
    }

    public AboutUinfoBean getAbout_uinfo() {
        return about_uinfo;
    }

    public OngoingGameDataBean getOngoing_game_data() {
        return ongoing_game_data;
    }

    public SkillInfoBean getSkill_info() {
        return skill_info;
    }

    public List<PersonalBean.SkillBean> getAll_skill() {
        return all_skill;
    }

    public static class AboutUinfoBean {

        private String nickname;

        public String getNickname() {
            return nickname;
        }
    }

    public static class OngoingGameDataBean {

        /**
         * info and list are independent of each other; either may be null while the other is set.
         */
        private InfoBean info;
        private List<ListBean> list;

        public InfoBean getInfo() {
            return info;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class InfoBean {

            private String icon;
            private String order_time;
            private String order_num;

            public String getIcon() {
                return icon;
            }

            public String getOrder_time() {
                return order_time;
            }

            public String getOrder_num() {
                return order_num;
            }
        }

        public static class ListBean {

            private String id;
            private String gift_name;
            private String gift_num;
            private String cate_name;
            private String cate_unit;
            //1 | 待接单 2 | 已关闭 3 | 待服务 4 | 待确认 5 | 已完成
            private String state;
            private String show_time;

            public String getId() {
                return id;
            }

            public String getGift_name() {
                return gift_name;
            }

            public String getGift_num() {
                return gift_num;
            }

            public String getCate_name() {
                return cate_name;
            }

            public String getCate_unit() {
                return cate_unit;
            }

            /**
             * Returns the raw text, so compare it with the codes above by string equality, e.g.
             * "5".equals(getState()); == on strings would not match.
             */
            public String getState() {
                return state;
            }

            public String getShow_time() {
                return show_time;
            }
        }
    }

    public static class SkillInfoBean {

        private String cate_name;
        private String cate_unit;
        private String cate_image;
        /**
         * complate_num, like gift_num, is held as text; parse it with a fallback, since it may be
         * null or not a number.
         */
        private String complate_num;
        private String gift_name;
        private String gift_num;
        private String gift_image;

        public String getCate_name() {
            return cate_name;
        }

        public String getCate_unit() {
            return cate_unit;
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

        public String getGift_num() {
            return gift_num;
        }

        public String getGift_image() {
            return gift_image;
        }
    }
}
