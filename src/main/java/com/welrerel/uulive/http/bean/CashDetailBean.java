/*
 * Describes a cash-out page: text values such as the minimum amount and a description, plus a list
 * of payout channels. Only the nested ChannelsBean is Parcelable; the outer class exposes its
 * values through getters alone, and ChannelsBean adds one writable field, check, which the shown
 * code changes only through setCheck.
 */
package com.welrerel.uulive.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CashDetailBean {

    private String cash_service_url;
    private String u_charm;
    //最低提现金额，数字文本
    private String min_cash_money;
    private String cash_desc;
    private List<ChannelsBean> channels;

    public String getCash_service_url() {
        return cash_service_url;
    }

    public String getU_charm() {
        return u_charm;
    }

    /**
     * Returned as text, not a number, so it must be parsed before any comparison, and it is null
     * when the value was never set.
     */
    public String getMin_cash_money() {
        return min_cash_money;
    }

    public String getCash_desc() {
        return cash_desc;
    }

    /**
     * May be null when no channels were set; the class does not substitute an empty list.
     */
    public List<ChannelsBean> getChannels() {
        return channels;
    }

    /**
     * A payout channel. Parcelable because the channel list goes to the picker dialog
     * in a Bundle and the picked one comes back through an event.
     */
    public static class ChannelsBean implements Parcelable {

        private String id;
        private String title;
        private String account_number;
        private String icon;
        private String channel;
        //本地选中状态，不来自服务器
        private boolean check;

        public ChannelsBean() {

        }

        /**
         * Reads the five strings in writeToParcel's order, then the check byte, where any non-zero
         * value means true.
         */
        protected ChannelsBean(Parcel in) {
            id = in.readString();
            title = in.readString();
            account_number = in.readString();
            icon = in.readString();
            channel = in.readString();
            check = in.readByte() != 0;
        }

        public static final Creator<ChannelsBean> CREATOR = new Creator<ChannelsBean>() {
            @Override
            public ChannelsBean createFromParcel(Parcel in) {
                return new ChannelsBean(in);
            }

            @Override
            public ChannelsBean[] newArray(int size) {
                return new ChannelsBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAccount_number() {
            return account_number;
        }

        public String getIcon() {
            return icon;
        }

        public String getChannel() {
            return channel;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(title);
            dest.writeString(account_number);
            dest.writeString(icon);
            dest.writeString(channel);
            // Stores check as one byte, 1 or 0, which matches the read side, where only zero gives
            // false.
            dest.writeByte((byte) (check ? 1 : 0));
        }
    }
}
