/*
 * Carries one filter option, a title and a state string, through a Parcel. writeToParcel writes
 * title then state, and the Parcel constructor reads them back in that same order; CREATOR uses it
 * to rebuild single objects and arrays.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A filter option. Parcelable because the options go to the picker screen in a Bundle.
 */
public class SelectOptionBean implements Parcelable {

    private String title;
    //筛选值，整数文本
    private String state;

    public SelectOptionBean() {

    }

    /**
     * Reads must follow the write order in writeToParcel; swapping them would put the title into
     * state.
     */
    protected SelectOptionBean(Parcel in) {
        title = in.readString();
        state = in.readString();
    }

    public static final Creator<SelectOptionBean> CREATOR = new Creator<SelectOptionBean>() {
        @Override
        public SelectOptionBean createFromParcel(Parcel in) {
            return new SelectOptionBean(in);
        }

        @Override
        public SelectOptionBean[] newArray(int size) {
            return new SelectOptionBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(state);
    }
}
