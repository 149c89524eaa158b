package com.peltevan.utils;

import android.content.Context;

import com.peltevan.storage.MTCache;

import java.util.UUID;

/**
 * The device's guest id per channel, which a guest login sends.
 */
public class Utils {

    /**
     * The stored guest id of the channel, made on first use.
     */
    public static String getGuid(Context context, String channel) {
        String guid = context.getSharedPreferences("mt_guid", Context.MODE_PRIVATE).getString(channel, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            putGuid(context, channel, guid);
        }
        return guid;
    }

    /**
     * Keeps the guid of the account just logged in, so that the next guest login reaches it.
     */
    public static void saveGuid(Context context, String channel) {
        putGuid(context, channel, MTCache.getInstance().mtUserInfo.getGuid());
    }

    /**
     * Drops the stored guid (the guest account is bound); the next guest login makes a new one.
     */
    public static void clearGuid(Context context, String channel) {
        putGuid(context, channel, null);
    }

    private static void putGuid(Context context, String channel, String guid) {
        context.getSharedPreferences("mt_guid", Context.MODE_PRIVATE).edit().putString(channel, guid).apply();
    }
}
