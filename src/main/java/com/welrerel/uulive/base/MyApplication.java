package com.welrerel.uulive.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welrerel.uulive.im.message.CustomChatMessage;
import com.welrerel.uulive.im.message.RCDTestMessage;
import com.welrerel.uulive.im.provider.GiftProvider;

import io.rong.imkit.RongIM;

/**
 * The application. It keeps the account and location values in SharedPreferences and sets up the
 * IM library with the app's own message types.
 */
public class MyApplication extends Application {

    private static final String PREFS_NAME = "uulive";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_RY_TOKEN = "ry_token";
    private static final String KEY_RY_UID = "ry_uid";
    private static final String KEY_OTHER_UID = "other_uid";
    private static final String KEY_RY_UID_OTHER = "ry_uid_other";
    private static final String KEY_CITY = "city";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_ID_CARD = "id_card";
    private static final String KEY_TRUE_NAME = "true_name";
    private static final String KEY_ORDER_ID = "order_id";

    /**
     * The values that belong to the logged-in account; logout removes exactly these.
     */
    private static final String[] ACCOUNT_KEYS = {KEY_TOKEN, KEY_UUID, KEY_RY_TOKEN, KEY_RY_UID,
            KEY_OTHER_UID, KEY_RY_UID_OTHER, KEY_ID_CARD, KEY_TRUE_NAME, KEY_ORDER_ID};

    private static MyApplication sInstance;

    public static MyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        RongIM.init(this);
        RongIM.registerMessageType(RCDTestMessage.class);
        RongIM.registerMessageType(CustomChatMessage.class);
        RongIM.registerMessageTemplate(new GiftProvider());
    }

    public boolean readBoolean(String key, boolean defValue) {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void writeBoolean(String key, boolean value) {
        getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return sInstance == null ? null : sInstance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for a value never saved, so callers can test it with TextUtils.isEmpty.
     */
    private static String getString(String key) {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(key, "");
    }

    private static void putString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value == null ? "" : value).apply();
        }
    }

    /**
     * True while a login token is saved.
     */
    public static boolean checkLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Removes the account's values. The first-run flags and the last location stay.
     */
    public static void logout() {
        SharedPreferences sp = prefs();
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (String key : ACCOUNT_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void saveToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    public static void saveUuid(String uuid) {
        putString(KEY_UUID, uuid);
    }

    /**
     * The IM token of the user.
     */
    public static void saveRYToken(String token) {
        putString(KEY_RY_TOKEN, token);
    }

    public static String getRYToken() {
        return getString(KEY_RY_TOKEN);
    }

    /**
     * The IM id of the user.
     */
    public static void saveRYUid(String uid) {
        putString(KEY_RY_UID, uid);
    }

    public static String getRYUid() {
        return getString(KEY_RY_UID);
    }

    /**
     * The server uid of the chat peer (the gift and order requests send it). Any value type is
     * stored as its text.
     */
    public static void saveOtherUid(Object uid) {
        putString(KEY_OTHER_UID, uid == null ? "" : String.valueOf(uid));
    }

    public static String getOtherUid() {
        return getString(KEY_OTHER_UID);
    }

    /**
     * The IM id of the chat peer (image and gift messages go to it).
     */
    public static void saveRYUidOther(String uid) {
        putString(KEY_RY_UID_OTHER, uid);
    }

    public static String getRYUidOther() {
        return getString(KEY_RY_UID_OTHER);
    }

    public static void saveCity(String city) {
        putString(KEY_CITY, city);
    }

    public static String getCity() {
        return getString(KEY_CITY);
    }

    public static void saveLatitude(String latitude) {
        putString(KEY_LATITUDE, latitude);
    }

    public static String getLatitude() {
        return getString(KEY_LATITUDE);
    }

    public static void saveLongitude(String longitude) {
        putString(KEY_LONGITUDE, longitude);
    }

    public static String getLongitude() {
        return getString(KEY_LONGITUDE);
    }

    public static void saveIdCard(String idCard) {
        putString(KEY_ID_CARD, idCard);
    }

    public static String getIdCard() {
        return getString(KEY_ID_CARD);
    }

    public static void saveTrueName(String trueName) {
        putString(KEY_TRUE_NAME, trueName);
    }

    public static String getTrueName() {
        return getString(KEY_TRUE_NAME);
    }

    public static void saveOrderId(String orderId) {
        putString(KEY_ORDER_ID, orderId);
    }

    public static String getOrderId() {
        return getString(KEY_ORDER_ID);
    }
}
