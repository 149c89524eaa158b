package com.peltevan.mtsdk.core.interfaces;

/**
 * The game's callback for the account page (GLPSDK.userCenter). A code of 0 is success.
 */
public interface MTSDKBindCallback {
    void onBind(int code, String error);
}
