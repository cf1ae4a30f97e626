/*
 * Lazy process-wide singleton over one private preferences file that stores and reads string
 * values only. put uses apply, so getString sees the new value at once while the disk write
 * finishes in the background.
 */
package com.valdelix.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具类
 */
public class SPUtils {
    private static final String NAME = "sp_utils";
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        // The application context keeps the static instance from holding on to an Activity.
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later calls ignore theirs.
     */
    public static synchronized SPUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SPUtils(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
