/*
 * Qualification status: an int review state, check data typed as the CheckData nested in
 * UserDataBean, and three string completion and opening flags.
 */
package com.welrerel.uulive.http.bean;

public class QualificationBean {

    //0 | 待审核 1 | 审核通过 2 | 审核驳回
    private int realname_check_type;
    private UserDataBean.CheckData check_data;
    private String real_name_complate;
    private String uinfo_complate;
    private String opening_order;

    public int getRealname_check_type() {
        return realname_check_type;
    }

    public UserDataBean.CheckData getCheck_data() {
        return check_data;
    }

    public String getReal_name_complate() {
        return real_name_complate;
    }

    public String getUinfo_complate() {
        return uinfo_complate;
    }

    public String getOpening_order() {
        return opening_order;
    }
}
