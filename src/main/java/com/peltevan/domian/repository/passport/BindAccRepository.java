/*
 * Sends bind, unbind and email-code requests through ApiClient for the current user and parses
 * each reply. bind needs the provider token already stored in MTCache and answers with the bind
 * state, while the other calls share ACCEPTED and only report acceptance. Email binding takes two
 * calls: first request a code for the address, then send the address with that code.
 */
package com.peltevan.domian.repository.passport;

import com.peltevan.domian.repository.ApiClient;
import com.peltevan.domian.repository.callback.CallBack;
import com.peltevan.domian.repository.convert.BaseDataConvert;
import com.peltevan.storage.MTCache;

import org.json.JSONObject;

import static com.peltevan.domian.repository.ApiClient.params;

/**
 * Binding requests of the logged-in user. Bind types: 1 Google, 2 Twitter, 3 Facebook, with
 * MTCache's provider token; unbind types: 7 Google, 8 Facebook, 9 Twitter.
 */
public class BindAccRepository {

    /**
     * Hands on the answer itself once the server accepted the request.
     */
    private static final BaseDataConvert<NetResponseBean> ACCEPTED = new BaseDataConvert<NetResponseBean>() {
        @Override
        public NetResponseBean<NetResponseBean> parse(String json, NetResponseBean netResponseBean) throws Exception {
            // On a refusal data stays null and post calls onFail with msg, so onSuccess always
            // gets a bean whose code is 0.
            if (accepted(new JSONObject(json), netResponseBean)) {
                netResponseBean.data = netResponseBean;
            }
            return netResponseBean;
        }
    };

    /**
     * Answers the provider's bind state (1 when bound).
     */
    public void bind(int bindType, CallBack<Integer> callBack) {
        // The token is read when bind is called; if it is null, send leaves the token field out of
        // the body.
        ApiClient.post("bind", params("type", String.valueOf(bindType), "token", MTCache.getInstance().mtUserInfo.getThirdToken()),
                new BaseDataConvert<Integer>() {
                    @Override
                    public NetResponseBean<Integer> parse(String json, NetResponseBean netResponseBean) throws Exception {
                        JSONObject answer = new JSONObject(json);
                        if (accepted(answer, netResponseBean)) {
                            // The state comes from data.state, and a missing key throws, which
                            // post reports as code -1.
                            netResponseBean.data = answer.getJSONObject("data").getInt("state");
                        }
                        return netResponseBean;
                    }
                }, callBack);
    }

    /**
     * The server learns the user only from the lk that post adds, so this sends nothing but the
     * type.
     */
    public void unBind(int unBindType, CallBack<NetResponseBean> callBack) {
        ApiClient.post("unbind", params("type", String.valueOf(unBindType)), ACCEPTED, callBack);
    }

    public void bindEmail(String email, String code, CallBack<NetResponseBean> callBack) {
        ApiClient.post("bind_email", params("email", email, "code", code), ACCEPTED, callBack);
    }

    public void unBindEmail(String email, String code, CallBack<NetResponseBean> callBack) {
        ApiClient.post("unbind_email", params("email", email, "code", code), ACCEPTED, callBack);
    }

    /**
     * Shares the email_code path with getUnBindCode; the action field tells the server which code
     * to send.
     */
    public void getBindCode(String email, CallBack<NetResponseBean> callBack) {
        ApiClient.post("email_code", params("email", email, "action", "bind"), ACCEPTED, callBack);
    }

    public void getUnBindCode(String email, CallBack<NetResponseBean> callBack) {
        ApiClient.post("email_code", params("email", email, "action", "unbind"), ACCEPTED, callBack);
    }
}
