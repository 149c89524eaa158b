package com.peltevan.domian.repository.convert;

import org.json.JSONObject;

/**
 * Reads values of an answer's data object; a missing key gives an empty string.
 */
public class DataParser {
    private final JSONObject mJsonObject;

    public DataParser(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public String getString(String key) {
        return mJsonObject.optString(key);
    }
}
