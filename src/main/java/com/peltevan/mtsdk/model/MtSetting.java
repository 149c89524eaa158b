/*
 * Carries the game's settings through chained setters that each return the same instance.
 * GLPSDK.init stores it in MtConfig, where ApiClient reads the app id for every request.
 */
package com.peltevan.mtsdk.model;

/**
 * The game's settings for GLPSDK.init.
 */
public class MtSetting {
    /**
     * Sent as app_id with every request; it is null until a setting with it is stored.
     */
    private String appId;
    /**
     * Sent only by the init request, together with gameVersion.
     */
    private String appKey;
    private String gameVersion;
    private MtWxParamInfo wxParamInfo;

    /**
     * Returns a new instance each time; MtConfig starts with an empty one.
     */
    public static MtSetting Builder() {
        return new MtSetting();
    }

    public MtSetting setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MtSetting setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public MtSetting setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
        return this;
    }

    public MtSetting setWxParamInfo(MtWxParamInfo wxParamInfo) {
        this.wxParamInfo = wxParamInfo;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameVersion() {
        return gameVersion;
    }
}
