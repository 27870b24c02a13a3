package com.welrerel.uulive.http.bean;

/**
 * A picture of the photo grid. It is sent to the server as JSON (drag_ids), so the
 * field names are the names the server expects.
 * Two beans are equal when they have the same id and path; position and change flag
 * may change while the bean sits in a set, so they are left out.
 */
public class MyBean {

    //服务器图片id，本地新选的图片为空
    private String img_id;
    private String img_path;
    //在列表中的位置，从1开始
    private String curr_posi;
    //拖动排序后为true
    private boolean change;

    public MyBean(String img_id, String img_path) {
        this.img_id = img_id;
        this.img_path = img_path;
    }

    public String getImg_id() {
        return img_id;
    }

    public String getImg_path() {
        return img_path;
    }

    public void setCurr_posi(String curr_posi) {
        this.curr_posi = curr_posi;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyBean)) {
            return false;
        }
        MyBean other = (MyBean) o;
        return (img_id == null ? other.img_id == null : img_id.equals(other.img_id))
                && (img_path == null ? other.img_path == null : img_path.equals(other.img_path));
    }

    @Override
    public int hashCode() {
        int result = img_id != null ? img_id.hashCode() : 0;
        result = 31 * result + (img_path != null ? img_path.hashCode() : 0);
        return result;
    }
}
