package com.peltevan.mtsdk.model;

import com.peltevan.presenter.model.user.MTUserInfo;

/**
 * The SDK's configuration: the game's setting (GLPSDK.init) and the flags of the init answer
 * (InitDataConvert).
 */
public class MtConfig {
    public static MtSetting mtSetting = MtSetting.Builder();
    public static String mtAppChannel = "googleplay";
    /**
     * Whether this build contains G; without it InitDataConvert forces G and camera off.
     */
    public static boolean VersionContainsG = true;

    public static boolean isShowFloat;
    public static boolean isShowCamera;
    public static boolean isShowG;
    public static boolean needRealName;
    public static String realNameNotice;
    public static boolean isShowInherit;
    public static String fbSubscribe;
    public static MTUserInfo mtUserInfo;
}
