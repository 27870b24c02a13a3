/*
 * Carries two optional strings, content and extra, for an IM message in two ways. encode writes
 * them as UTF-8 JSON and the byte[] constructor reads them back, while writeToParcel and the
 * Parcel constructor move them inside the app, content first and then extra. A null field is left
 * out of the JSON and comes back null. Bad JSON is logged and leaves both fields unset.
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
 * Gift message: content is the text of the bubble ("送出【name】"), extra the gift image URL.
 * Shown by GiftProvider.
 */
@MessageTag(value = "UU:GiftMsg", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class RCDTestMessage extends MessageContent {
    private static final String TAG = "RCDTestMessage";
    private String content;
    private String extra;

    public RCDTestMessage() {
    }

    /**
     * Decodes the JSON bytes written by encode().
     */
    public RCDTestMessage(byte[] data) {
        super(data);
        if (data == null) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(new String(data, StandardCharsets.UTF_8));
            // Each key is read on its own, so a message with only extra still decodes extra and
            // leaves content null.
            if (jsonObj.has("content")) {
                content = jsonObj.optString("content");
            }
            if (jsonObj.has("extra")) {
                extra = jsonObj.optString("extra");
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on bad bytes both fields stay
            // null.
            Log.e(TAG, "JSONException " + e.getMessage());
        }
    }

    protected RCDTestMessage(Parcel in) {
        // The order must match writeToParcel: content first, then extra.
        content = in.readString();
        extra = in.readString();
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (content != null) {
                jsonObj.put("content", content);
            }
            if (extra != null) {
                jsonObj.put("extra", extra);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSONException " + e.getMessage());
        }
        // For content "hi" and a null extra, this yields {"content":"hi"}.
        return jsonObj.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(extra);
    }

    public static final Parcelable.Creator<RCDTestMessage> CREATOR = new Parcelable.Creator<RCDTestMessage>() {
        @Override
        public RCDTestMessage createFromParcel(Parcel source) {
            return new RCDTestMessage(source);
        }

        @Override
        public RCDTestMessage[] newArray(int size) {
            return new RCDTestMessage[size];
        }
    };

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
