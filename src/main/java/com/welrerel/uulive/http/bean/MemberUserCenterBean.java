package com.welrerel.uulive.http.bean;

import java.util.List;

/**
 * Member center data: nickname, avatar, level, expiry and icon, plus a list of privileges each
 * with an image, title and description. The level is a string, so a check for non-members compares
 * text, such as "0".equals(level), not a number.
 */
public class MemberUserCenterBean {

    private List<MembershipPrivilegesBean> membership_privileges;
    private String nickname;
    private String image;
    //会员等级，0 | 非会员
    private String level;
    private String expire_time;
    private String member_icon;

    public List<MembershipPrivilegesBean> getMembership_privileges() {
        return membership_privileges;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getLevel() {
        return level;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String getMember_icon() {
        return member_icon;
    }

    /**
     * One privilege row of the member center list.
     */
    public static class MembershipPrivilegesBean {

        private String image;
        private String title;
        private String description;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
