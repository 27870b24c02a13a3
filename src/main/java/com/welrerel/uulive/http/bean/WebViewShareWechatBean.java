/*
 * Holds a share request: an int shareType and share_data with title, desc, image and link_url. A
 * missing shareType reads as 0, which falls in the "other" group of the codes above. Any
 * share_data field may be null.
 */
package com.welrerel.uulive.http.bean;

public class WebViewShareWechatBean {

    //1、2 | 微信好友，其他 | 朋友圈
    private int shareType;
    private ShareDataBean share_data;

    public int getShareType() {
        return shareType;
    }

    public ShareDataBean getShare_data() {
        return share_data;
    }

    public static class ShareDataBean {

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
}
