/*
 * Copies the top-level entries of a JSON object string into an existing SDKConfigData, each value
 * in its string form.
 */
package com.meltevia.integrate.util;

import com.meltevia.integrate.bean.SDKConfigData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 配置解析
 */
public class ConfigParser {

    /**
     * 把JSON对象的每个键放入config并返回；无效JSON时config不变
     */
    public SDKConfigData parse(SDKConfigData config, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns numbers, booleans and nested objects into text, so every value
                // is stored as a String; for example, {"id":5} puts "5" under "id".
                config.put(key, obj.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }
}
