/*
 * Serialises any object to a JSON string with one Gson instance shared by all callers.
 */
package cn.privenex.sdk.utils;

import com.google.gson.Gson;

public class JSONPaser {
    private static final Gson gson = new Gson();

    public static String toJSONString(Object object) {
        return gson.toJson(object);
    }
}
