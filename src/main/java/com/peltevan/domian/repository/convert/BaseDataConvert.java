package com.peltevan.domian.repository.convert;

import com.peltevan.domian.repository.passport.NetResponseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a server answer into a NetResponseBean: code 0 and data, or the server's code and msg.
 */
public abstract class BaseDataConvert<T> {

    public abstract NetResponseBean<T> parse(String json, NetResponseBean netResponseBean) throws Exception;

    /**
     * Takes the answer's code, and its msg on a refusal, into the bean; true when accepted.
     */
    protected static boolean accepted(JSONObject answer, NetResponseBean netResponseBean) throws JSONException {
        netResponseBean.code = answer.getInt("code");
        if (netResponseBean.code != 0) {
            netResponseBean.errorInfo = answer.optString("msg");
        }
        return netResponseBean.code == 0;
    }
}
