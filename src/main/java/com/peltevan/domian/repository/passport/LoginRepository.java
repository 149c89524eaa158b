/*
 * Builds login and inherit-code requests, choosing the login fields from the numeric type in
 * LoginTypeBean. Accepted logins go through LoginDataConvert, which fills MTCache's user before
 * callBack.onSuccess runs.
 */
package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.ApiClient;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.domian.repository.convert.passport.LoginDataConvert;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.presenter.model.passport.LoginBean;
import com.peltevan.storage.MTCache;
import com.peltevan.utils.Utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * Login requests. Types: 1 Google, 2 Twitter, 3 Facebook (provider token), 4 guest (the device's
 * guid), 5 inherit code, 7 the saved login token.
 */
public class LoginRepository {

    public void login(LoginTypeBean loginTypeBean, CallBack<LoginBean> callBack) {
        int type = loginTypeBean.getLoginType();
        Map<String, String> params = ApiClient.params("type", String.valueOf(type));
        // Exactly one credential field is added per type; for example type 5 with code "AB12"
        // sends type=5&code=AB12 plus app_id, ik and lk.
        if (type == 4) {
            // The guid is derived from the application context, so GLPSDK.initTalk must have
            // stored it before a guest login.
            params.put("guid", Utils.getGuid(MTCache.getInstance().mApplicationContext, MtConfig.mtAppChannel));
        } else if (type == 5) {
            params.put("code", loginTypeBean.getInheritCode());
        } else if (type == 7) {
            params.put("token", loginTypeBean.getLoginToken());
        } else {
            // Every other type, including 1 to 3, reads the provider token, so the bean must hold
            // a ThirdLoginBean.
            params.put("token", loginTypeBean.getThirdLoginBean().userToken);
        }
        ApiClient.post("login", params, new LoginDataConvert(), callBack);
    }

    /**
     * Hands on the whole answer, whose data holds the inheritCode.
     */
    public void getInheritCode(CallBack<String> callBack) {
        // Empty params send only app_id, ik and lk; the server identifies the user by lk.
        ApiClient.post("inherit_code", ApiClient.params(), new BaseDataConvert<String>() {
            @Override
            public NetResponseBean<String> parse(String json, NetResponseBean netResponseBean) throws Exception {
                if (accepted(new JSONObject(json), netResponseBean)) {
                    // The raw reply text, not a parsed field, becomes data.
                    netResponseBean.data = json;
                }
                return netResponseBean;
            }
        }, callBack);
    }
}
