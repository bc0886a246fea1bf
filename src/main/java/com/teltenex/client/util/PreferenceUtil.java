package com.teltenex.client.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltenex.client.application.App;

/**
 * String preferences of the app ("token", cached lists, ...); getCache gives null for a missing
 * key.
 */
public class PreferenceUtil {
    private static SharedPreferences preferences() {
        return App.getInstance().getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    public static String getCache(String key) {
        return preferences().getString(key, null);
    }

    public static void putCache(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
