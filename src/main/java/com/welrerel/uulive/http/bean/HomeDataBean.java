/*
 * Carries one page of the home list: the rows plus an int flag, haveHeartData. Each ListBean row
 * holds a user's profile values as strings. Two fields, type and bannerBean, have setters, so a
 * row can become a header or ad row after it is created.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class HomeDataBean {

    private List<ListBean> list;
    /**
     * A plain int whose meaning is not defined here; it is 0 when never set.
     */
    private int haveHeartData;

    public List<ListBean> getList() {
        return list;
    }

    public int getHaveHeartData() {
        return haveHeartData;
    }

    public static class ListBean {

        //列表行类型，本地设置：0 | 头部、1 | 广告
        private String type;
        //广告行的数据，本地设置
        private HomeDataBannerBean bannerBean;
        private String uid;
        private String gender;
        private String image;
        private String cate_name;
        private String online;
        private String authenticated;
        private String age;
        private String family_city;
        private String nickname;

        /**
         * Null for a row whose type was never set; writing "0".equals(getType()) avoids a
         * NullPointerException in that case.
         */
        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Null until setBannerBean is called.
         */
        public HomeDataBannerBean getBannerBean() {
            return bannerBean;
        }

        public void setBannerBean(HomeDataBannerBean bannerBean) {
            this.bannerBean = bannerBean;
        }

        public String getUid() {
            return uid;
        }

        public String getGender() {
            return gender;
        }

        public String getImage() {
            return image;
        }

        public String getCate_name() {
            return cate_name;
        }

        public String getOnline() {
            return online;
        }

        public String getAuthenticated() {
            return authenticated;
        }

        public String getAge() {
            return age;
        }

        public String getFamily_city() {
            return family_city;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
