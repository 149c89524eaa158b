/*
 * Groups the WeChat values into one object that MtSetting holds; each setter returns the same
 * instance so calls can be chained.
 */
package com.peltevan.mtsdk.model;

/**
 * WeChat login, share and pay parameters of MtSetting.
 */
public class MtWxParamInfo {
    private String wxAppId;
    private String wxPayAppKey;
    private String wxPayPartnerId;

    /**
     * Returns a new, empty instance on each call.
     */
    public static MtWxParamInfo Builder() {
        return new MtWxParamInfo();
    }

    public MtWxParamInfo setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
        return this;
    }

    public MtWxParamInfo setWxPayAppKey(String wxPayAppKey) {
        this.wxPayAppKey = wxPayAppKey;
        return this;
    }

    public MtWxParamInfo setWxPayPartnerId(String wxPayPartnerId) {
        this.wxPayPartnerId = wxPayPartnerId;
        return this;
    }
}
