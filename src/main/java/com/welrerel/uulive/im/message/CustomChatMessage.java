/*
 * Carries one optional extra string for an IM message in two ways. encode turns it into UTF-8 JSON
 * bytes and the byte[] constructor parses them back, while writeToParcel and the Parcel
 * constructor move it inside the app. A null extra is left out of the JSON, so decoding yields
 * null again. Bad JSON is logged and leaves extra null.
 */
package com.welrerel.uulive.im.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Order hint sent into a private chat; extra carries its text.
 */
@MessageTag(value = "UU:OrderHintMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CustomChatMessage extends MessageContent {
    private static final String TAG = "CustomChatMessage";
    private String extra;

    public CustomChatMessage() {
    }

    /**
     * Decodes the JSON bytes written by encode().
     */
    public CustomChatMessage(byte[] data) {
        super(data);
        if (data == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // The has check keeps extra null, not empty, when the key is absent, which matches
            // encode leaving out a null extra.
            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    protected CustomChatMessage(Parcel in) {
        // Reads the one string that writeToParcel writes; the two must stay in step.
        extra = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (extra != null) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        // Even with nothing put, the result is "{}", which the byte[] constructor decodes back to
        // a null extra.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<CustomChatMessage> CREATOR = new Parcelable.Creator<CustomChatMessage>() {
        @Override
        public CustomChatMessage createFromParcel(Parcel source) {
            return new CustomChatMessage(source);
        }

        @Override
        public CustomChatMessage[] newArray(int size) {
            return new CustomChatMessage[size];
        }
    };

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
