/*
 * One system message with an int type code, title, content, time, a uid, a link path and an
 * optional nested order id.
 */
package com.welrerel.uulive.http.bean;

public class MessageSystemBean {

    //消息类型，决定点击后跳转的页面
    private int types;
    private String title;
    private String content;
    private String show_time;
    private String uid;
    private String link_path;
    private OrderInfoBean order_info;

    public int getTypes() {
        return types;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getUid() {
        return uid;
    }

    public String getLink_path() {
        return link_path;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    /**
     * Wraps only the order id; order_info stays null unless it is set, so check it before calling
     * getId.
     */
    public static class OrderInfoBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
