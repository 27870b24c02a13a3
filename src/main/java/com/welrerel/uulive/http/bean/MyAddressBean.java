/*
 * A shipping address of seven strings that can be written to a Parcel and rebuilt from one.
 * writeToParcel and the Parcel constructor handle the fields in the same order, id, name, tel,
 * province, city, area and address, and must stay in step. The no-argument constructor leaves
 * every field null.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shipping address. Parcelable because it is handed to the detail and edit screens
 * as the "bean" extra.
 */
public class MyAddressBean implements Parcelable {

    private String id;
    private String name;
    private String tel;
    private String province;
    private String city;
    private String area;
    private String address;

    public MyAddressBean() {

    }

    /**
     * Parcel.readString returns null where writeString was given null, so unset fields come back
     * null after the round trip.
     */
    protected MyAddressBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        tel = in.readString();
        province = in.readString();
        city = in.readString();
        area = in.readString();
        address = in.readString();
    }

    /**
     * Lets Android create the bean, or an array of it, from a Parcel.
     */
    public static final Creator<MyAddressBean> CREATOR = new Creator<MyAddressBean>() {
        @Override
        public MyAddressBean createFromParcel(Parcel in) {
            return new MyAddressBean(in);
        }

        @Override
        public MyAddressBean[] newArray(int size) {
            return new MyAddressBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(tel);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(address);
    }
}
