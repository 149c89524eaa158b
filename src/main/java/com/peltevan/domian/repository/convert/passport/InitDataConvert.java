/*
 * Turns the raw init response into a NetResponseBean. On code 0 it fills an InitBean and, as a
 * side effect, updates the static MtConfig flags and the cached user info; otherwise it copies the
 * server code and msg onto the response. Flags arrive as integers where 1 means true. Required
 * keys read with getInt or getString throw JSONException when absent, and parse propagates that to
 * its caller.
 */
package com.peltevan.domian.repository.convert.passport;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.passport.InitBean;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.LogUtil;

import org.json.JSONObject;

public class InitDataConvert extends BaseDataConvert<InitBean> {

    @Override
    public NetResponseBean<InitBean> parse(String json, NetResponseBean netResponseBean) throws Exception {
        LogUtil.log("initResult->" + json);
        InitBean initBean = new InitBean();
        JSONObject jsonObject = new JSONObject(json);
        int code = jsonObject.getInt("code");
        // Only code 0 fills data; on this path netResponseBean.code is left as it was passed in.
        if (code == 0) {
            JSONObject dataObject = jsonObject.getJSONObject("data");
            String ik = dataObject.getString("ik");
            MTCache.getInstance().mtUserInfo.setIk(ik);
            // app_an is required, and if it is absent the throw aborts parse before any later flag
            // is written.
            initBean.mShowFloat = dataObject.getInt("app_an") == 1;
            MtConfig.isShowFloat = dataObject.getInt("app_an") == 1;
            // Clears the cached MtConfig user info on every successful init.
            MtConfig.mtUserInfo = null;
            // Optional keys are applied only when present, so a missing key leaves the InitBean
            // default and the earlier MtConfig value untouched; for example, data holding only ik
            // and app_an=1 sets mShowFloat true and changes no other flag.
            if (dataObject.has("app_jp")) {
                initBean.mShowCamera = dataObject.getInt("app_jp") == 1;
                MtConfig.isShowCamera = dataObject.getInt("app_jp") == 1;
            }
            if (dataObject.has("app_gg")) {
                initBean.mNotice = dataObject.getString("app_gg");
            }
            if (dataObject.has("app_g")) {
                initBean.mShowG = dataObject.getInt("app_g") == 1;
                MtConfig.isShowG = dataObject.getInt("app_g") == 1;
            }
            if (dataObject.has("app_realname")) {
                MtConfig.needRealName = dataObject.getInt("app_realname") == 1;
            }
            if (dataObject.has("app_realnotice")) {
                MtConfig.realNameNotice = dataObject.getString("app_realnotice");
            }
            // This override must stay after the app_g and app_jp reads, because when
            // VersionContainsG is false it forces server values of 1 back to false.
            if (!MtConfig.VersionContainsG) {
                MtConfig.isShowG = false;
                MtConfig.isShowCamera = false;
                initBean.mShowG = false;
                initBean.mShowCamera = false;
            }
            if (dataObject.has("inherit_code")) {
                MtConfig.isShowInherit = dataObject.getInt("inherit_code") == 1;
            }
            if (dataObject.has("fb_subscribe")) {
                MtConfig.fbSubscribe = dataObject.getString("fb_subscribe");
            }
            netResponseBean.data = initBean;
        } else {
            // A failure response must carry msg, or getString throws instead of reporting the
            // error.
            String errInfo = jsonObject.getString("msg");
            netResponseBean.code = code;
            netResponseBean.errorInfo = errInfo;
        }
        return netResponseBean;
    }
}
