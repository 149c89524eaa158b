/*
 * Looks up resource ids by name and type in the package of the context given to init, which must
 * run before any lookup. For an unknown name getIdentifier returns 0, and getStringToString then
 * throws from Context.getString.
 */
package com.peltevan.utils;

import android.content.Context;

/**
 * Resources of the app by name, as the SDK is built without the app's R.
 */
public class ResUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private static int getIdentifier(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getString(String name) {
        return getIdentifier(name, "string");
    }

    public static String getStringToString(String name) {
        return sContext.getString(getString(name));
    }

    public static int getLayout(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }
}
