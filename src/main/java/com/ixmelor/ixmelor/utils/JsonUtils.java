/*
 * Converts between JSON text and objects with one shared Gson instance. Parse errors are logged
 * and turned into a null result, so callers test for null instead of catching an exception.
 */
package com.ixmelor.ixmelor.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON工具类
 */
public class JsonUtils {
    private static Gson gson = new Gson();

    /**
     * 解析json
     * 为null  则表示解析有错
     *
     * @param jsonString
     * @param <T>        强转类型
     * @return
     */
    public static <T> T parseJson(Class<T> tClass, String jsonString) {
        T t = null;
        try {
            // The raw input is logged at debug level before parsing, on every call.
            Log.d("JsonUtils", jsonString);
            t = gson.fromJson(jsonString, tClass);
        } catch (JsonSyntaxException e) {
            // Only JsonSyntaxException is caught. Other exceptions from Gson still reach the
            // caller.
            LogUtils.e(e.getLocalizedMessage());
        }
        return t;
    }

    /**
     * 把对象转为字符串
     *
     * @param object
     * @return
     */
    public static String toJson(Object object) {
        String jsonString = null;
        try {
            jsonString = gson.toJson(object);
        } catch (JsonSyntaxException e) {
            LogUtils.e(e.getMessage());
        }
        return jsonString;
    }
}
