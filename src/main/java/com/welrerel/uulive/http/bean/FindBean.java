/*
 * Holds two banner lists, top and bottom, whose items each carry an image, a title and a link as
 * strings.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class FindBean {

    private List<TopBannersBean> top_banners;
    private List<BottomBannersBean> bottom_banners;

    public List<TopBannersBean> getTop_banners() {
        return top_banners;
    }

    public List<BottomBannersBean> getBottom_banners() {
        return bottom_banners;
    }

    /**
     * Has the same fields as BottomBannersBean, but the two are distinct types, so a list of one
     * cannot be passed where the other is expected.
     */
    public static class TopBannersBean {

        private String image;
        private String title;
        private String link;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }

    public static class BottomBannersBean {

        private String image;
        private String title;
        private String link;

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
