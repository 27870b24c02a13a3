// Stand-in for the kernel library: JSON conversion through Gson.
package com.kernel.library.utils;

import com.google.gson.Gson;

public class AbGsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T json2Bean(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String bean2Json(Object object) {
        return GSON.toJson(object);
    }
}
