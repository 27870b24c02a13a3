/*
 * Holds a person's name, ID-card number and check result as three strings, with getters only; the
 * Parcel constructor and writeToParcel carry these same three fields, so the object can be passed
 * inside an Intent or Bundle.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of the Alipay identity check. Parcelable so it can be handed to the
 * "already verified" screen as the "bean" extra.
 */
public class AuthResultBean implements Parcelable {

    private String true_name;
    private String id_card;
    //支付宝认证结果：Y | 已认证
    private String authenticated;

    public AuthResultBean() {

    }

    /**
     * Reads the strings back in the order writeToParcel wrote them (true_name, id_card,
     * authenticated); changing one order without the other moves each value into the wrong field.
     */
    protected AuthResultBean(Parcel in) {
        true_name = in.readString();
        id_card = in.readString();
        authenticated = in.readString();
    }

    public static final Creator<AuthResultBean> CREATOR = new Creator<AuthResultBean>() {
        @Override
        public AuthResultBean createFromParcel(Parcel in) {
            return new AuthResultBean(in);
        }

        @Override
        public AuthResultBean[] newArray(int size) {
            return new AuthResultBean[size];
        }
    };

    public String getTrue_name() {
        return true_name;
    }

    public String getId_card() {
        return id_card;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(true_name);
        dest.writeString(id_card);
        dest.writeString(authenticated);
    }
}
