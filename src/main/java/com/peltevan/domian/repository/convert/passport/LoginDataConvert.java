/*
 * Parses an accepted login reply by copying each user field from its data object into the shared
 * MTCache user, so later requests send the new lk. On a refusal only code and msg are set and the
 * user is left alone.
 */
package com.peltevan.domian.repository.convert.passport;

import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.passport.NetResponseBean;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.presenter.model.user.MTUserInfo;
import com.peltevan.storage.MTCache;

import org.json.JSONObject;

/**
 * Parses a login answer into MTCache's user info (uid, lk, guid, bind flags), before onSuccess.
 */
public class LoginDataConvert extends BaseDataConvert<LoginBean> {

    @Override
    public NetResponseBean<LoginBean> parse(String json, NetResponseBean netResponseBean) throws Exception {
        JSONObject answer = new JSONObject(json);
        if (accepted(answer, netResponseBean)) {
            JSONObject data = answer.getJSONObject("data");
            MTUserInfo userInfo = MTCache.getInstance().mtUserInfo;
            // getString and getInt throw on a missing key, which post turns into code -1; fields
            // set before that key stay written.
            userInfo.setUid(data.getString("uid"));
            userInfo.setLk(data.getString("lk"));
            userInfo.setGuid(data.getString("guid"));
            userInfo.setGoogle(data.getInt("google"));
            userInfo.setFacebook(data.getInt("facebook"));
            userInfo.setTwitter(data.getInt("twitter"));
            userInfo.setEmail(data.getInt("email"));
            // An empty LoginBean is set only so that data is non-null and onSuccess fires.
            netResponseBean.data = new LoginBean();
        }
        return netResponseBean;
    }
}
