/*
 * Holds one user's account, profile and verification status as plain fields behind getters and
 * setters, with no checks or derived values. Most flags and counts are kept as strings, so callers
 * compare against text such as "1" rather than numbers. The nested CheckData holds the submitted
 * real-name details and implements Parcelable, writing and reading its eight strings in one fixed
 * order so an instance can be flattened into an Android Parcel and rebuilt from it.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every String field stays null until its setter runs, so any String getter here can return null
 * and callers should check before parsing or comparing.
 */
public class UserDataBean {

    //实名审核内容
    private CheckData check_data;
    /**
     * 0 | 待审核 1 | 审核通过 2 | 审核驳回
     */
    private int realname_check_type;
    //个人资料是否开口技能，1 | 创建语音(默认)属性名open_skill
    private String open_skill;
    //融云token
    private String ry_token;
    //主动去登录融云时的需要用到
    private String ry_uid;
    //邀请链接
    private String invite_link;
    //等级图标地址
    private String level_icon;
    //是否完成实名认证：1 | 完成、0 | 未完成
    private String real_name_complate;
    //是否完成个人资料：1 | 完成、0 | 未完成
    private String uinfo_complate;
    //用户鉴权token
    private String token;
    //是否完成个人资料
    private String complate;
    //性别：0 保密、1 男、2 女
    private String gender;
    //年龄
    private String age;
    //是否实名认证:0->未实名,1->已实名
    private String authenticated;
    private String image;
    private String nickname;
    //等级信息
    private String level_name;
    private String grade_name;
    private String uuid;
    private String xd_num;
    private String bxd_num;
    /**
     * These counts are strings, so arithmetic needs parsing first, and Integer.parseInt would
     * throw on a null or non-numeric value.
     */
    private String visitor_num;

    /**
     * The only object-typed field; it is null unless set, so read its nested values only after a
     * null check.
     */
    public CheckData getCheck_data() {
        return check_data;
    }

    public void setCheck_data(CheckData check_data) {
        this.check_data = check_data;
    }

    /**
     * Being an int, this reads 0 when never set, which on the field's own scale means pending
     * review, so a missing value cannot be told apart from a real 0.
     */
    public int getRealname_check_type() {
        return realname_check_type;
    }

    public void setRealname_check_type(int realname_check_type) {
        this.realname_check_type = realname_check_type;
    }

    public String getOpen_skill() {
        return open_skill;
    }

    public void setOpen_skill(String open_skill) {
        this.open_skill = open_skill;
    }

    public String getRy_token() {
        return ry_token;
    }

    public void setRy_token(String ry_token) {
        this.ry_token = ry_token;
    }

    public String getRy_uid() {
        return ry_uid;
    }

    public void setRy_uid(String ry_uid) {
        this.ry_uid = ry_uid;
    }

    public String getInvite_link() {
        return invite_link;
    }

    public void setInvite_link(String invite_link) {
        this.invite_link = invite_link;
    }

    public String getLevel_icon() {
        return level_icon;
    }

    public void setLevel_icon(String level_icon) {
        this.level_icon = level_icon;
    }

    public String getReal_name_complate() {
        return real_name_complate;
    }

    public void setReal_name_complate(String real_name_complate) {
        this.real_name_complate = real_name_complate;
    }

    public String getUinfo_complate() {
        return uinfo_complate;
    }

    public void setUinfo_complate(String uinfo_complate) {
        this.uinfo_complate = uinfo_complate;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getComplate() {
        return complate;
    }

    public void setComplate(String complate) {
        this.complate = complate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getXd_num() {
        return xd_num;
    }

    public void setXd_num(String xd_num) {
        this.xd_num = xd_num;
    }

    public String getBxd_num() {
        return bxd_num;
    }

    public void setBxd_num(String bxd_num) {
        this.bxd_num = bxd_num;
    }

    public String getVisitor_num() {
        return visitor_num;
    }

    public void setVisitor_num(String visitor_num) {
        this.visitor_num = visitor_num;
    }
    
    /**
     * Parcelable is implemented by hand: a Parcel stores values by position, not by name, so the
     * Parcel constructor and writeToParcel must handle the same fields in the same order.
     */
    public static class CheckData implements Parcelable{
        /**
         * true_name姓名、id_card身份证号码、sfz_face身份证正面照、sfz_back反面照、sfz_hold手持照、remark失败原因
         */

        private String status;
        private String true_name;
        private String id_card;
        private String sfz_face;
        private String sfz_back;
        private String sfz_hold;
        private String remark;
        private String type;

        /**
         * Leaves all eight fields null so an instance can be filled through setters.
         */
        public CheckData() {

        }

        /**
         * Reads in exactly the order writeToParcel writes, status first and type last; swapping
         * two reads would, for example, put the stored true_name into status.
         */
        protected CheckData(Parcel in) {
            status = in.readString();
            true_name = in.readString();
            id_card = in.readString();
            sfz_face = in.readString();
            sfz_back = in.readString();
            sfz_hold = in.readString();
            remark = in.readString();
            type = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild instances; newArray returns an array of
         * the given size whose slots are all null.
         */
        public static final Creator<CheckData> CREATOR = new Creator<CheckData>() {
            @Override
            public CheckData createFromParcel(Parcel in) {
                return new CheckData(in);
            }

            @Override
            public CheckData[] newArray(int size) {
                return new CheckData[size];
            }
        };

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTrue_name() {
            return true_name;
        }

        public void setTrue_name(String true_name) {
            this.true_name = true_name;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getSfz_face() {
            return sfz_face;
        }

        public void setSfz_face(String sfz_face) {
            this.sfz_face = sfz_face;
        }

        public String getSfz_back() {
            return sfz_back;
        }

        public void setSfz_back(String sfz_back) {
            this.sfz_back = sfz_back;
        }

        public String getSfz_hold() {
            return sfz_hold;
        }

        public void setSfz_hold(String sfz_hold) {
            this.sfz_hold = sfz_hold;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Adding a field means adding a write here and a read at the same position in the
            // Parcel constructor; flags is not used.
            dest.writeString(status);
            dest.writeString(true_name);
            dest.writeString(id_card);
            dest.writeString(sfz_face);
            dest.writeString(sfz_back);
            dest.writeString(sfz_hold);
            dest.writeString(remark);
            dest.writeString(type);
        }
    }
}
