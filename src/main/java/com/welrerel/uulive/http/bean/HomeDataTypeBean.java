/*
 * Holds a list of categories and a default category string, with no setters, so both are filled
 * only by reflection, as a JSON mapper does; each list entry can also be carried through a Parcel,
 * where the Parcel constructor reads back the three strings that writeToParcel writes.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomeDataTypeBean {

    private List<ListBean> list;
    private String default_category;

    public List<ListBean> getList() {
        return list;
    }

    public String getDefault_category() {
        return default_category;
    }

    /**
     * Parcelable because the category list is handed to the picker screen in a Bundle.
     */
    public static class ListBean implements Parcelable {

        private String id;
        private String name;
        private String image;

        public ListBean() {

        }

        /**
         * Reads id, name and image in exactly the order writeToParcel writes them; changing one
         * order without the other puts values into the wrong fields.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            name = in.readString();
            image = in.readString();
        }

        /**
         * Android uses this to rebuild entries from a Parcel, and newArray to build arrays of
         * them.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(image);
        }
    }
}
