package com.welrerel.uulive.http.api;

import com.welrerel.uulive.http.bean.UserDataBean;

/**
 * Values shared between the qualification and real-name screens.
 */
public class Configs {

    /**
     * Real-name check type from the server; 1 means the check goes through the third-party
     * verification, anything else through uploaded ID-card photos.
     */
    public static int REAL_NAME_TYPE;

    /**
     * The latest ID-card check data of the user, or null before it is loaded.
     */
    public static UserDataBean.CheckData CHECK_DATA;
}
