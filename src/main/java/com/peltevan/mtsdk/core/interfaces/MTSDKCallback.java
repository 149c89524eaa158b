package com.peltevan.mtsdk.core.interfaces;

import com.peltevan.presenter.model.user.OrderInfo;

/**
 * The game's callback, given to GLPSDK.init. A code of 0 is success.
 */
public interface MTSDKCallback {
    void onInit(int code, String error);

    void onLogin(int code, String accessToken, String error);

    void onLogout();

    void onBuy(int code, OrderInfo orderInfo, String error);

    void onInheritCode(int code, String inheritCode, String error);
}
