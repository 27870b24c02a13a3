/*
 * An ad block for the home list: its images, the place it is inserted, and the link it opens
 * through LinkInfoBean.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class HomeDataBannerBean {

    private List<String> imgs;
    //插入位置：第page页的第posi条
    private int page;
    private int posi;
    private LinkInfoBean link_info;

    public List<String> getImgs() {
        return imgs;
    }

    /**
     * Both int position fields read 0 when never set, and 0 is a valid number here, so zero cannot
     * signal that the value is missing.
     */
    public int getPage() {
        return page;
    }

    public int getPosi() {
        return posi;
    }

    public LinkInfoBean getLink_info() {
        return link_info;
    }

    public static class LinkInfoBean {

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
