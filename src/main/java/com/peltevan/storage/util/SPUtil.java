/*
 * Stores the SDK's values in the "mt_sdk" preferences of MTCache's application context, which must
 * be set before the first call. Each call looks the preferences up again. Each write uses apply,
 * so it returns before the value reaches disk, although a read right after it sees the new value.
 */
package com.peltevan.storage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltevan.storage.MTCache;

/**
 * The SDK's SharedPreferences ("mt_sdk") in the application context that GLPSDK.initTalk keeps.
 */
public class SPUtil {
    private static final SPUtil INSTANCE = new SPUtil();

    public static SPUtil getInstance() {
        return INSTANCE;
    }

    public SharedPreferences preferences() {
        return MTCache.getInstance().mApplicationContext.getSharedPreferences("mt_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
