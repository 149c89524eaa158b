package com.peltevan.storage;

import android.content.Context;

import com.peltevan.presenter.model.user.MTUserInfo;

/**
 * The SDK's state in memory: the user, the application context (GLPSDK.initTalk) and the login
 * flags.
 */
public class MTCache {
    private static final MTCache INSTANCE = new MTCache();

    public MTUserInfo mtUserInfo = new MTUserInfo();
    public Context mApplicationContext;
    public boolean isLogining;
    public boolean isLogin;

    public static MTCache getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the user; the init key stays, as it belongs to the app, not to the user.
     */
    public void clearUserInfo() {
        String ik = mtUserInfo.getIk();
        mtUserInfo = new MTUserInfo();
        mtUserInfo.setIk(ik);
    }
}
