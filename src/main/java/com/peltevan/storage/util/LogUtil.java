package com.peltevan.storage.util;

import android.util.Log;

/**
 * The SDK's log; silent unless isDebug (set by PeltevanApplication from the running mode).
 */
public class LogUtil {
    public static boolean isDebug = false;

    public static void log(String msg) {
        if (isDebug) {
            Log.d("MTSDK", String.valueOf(msg));
        }
    }
}
