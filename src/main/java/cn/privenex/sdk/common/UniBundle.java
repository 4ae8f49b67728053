/*
 * Stores strings in one private SharedPreferences file named by NAME, opened through the
 * application context on each call.
 */
package cn.privenex.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import cn.privenex.sdk.utils.ContextUtils;

/**
 * Small persistent key-value store in the app's SharedPreferences.
 */
public class UniBundle {
    private static final String NAME = "privenex_sdk";

    private static SharedPreferences preferences() {
        return ContextUtils.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background, so a later getString sees the value at once but
        // the disk write may still be pending.
        preferences().edit().putString(key, value).apply();
    }
}
