/*
 * Mutable string map behind the SDK config; getValue returns null for absent keys and for keys
 * stored with null alike.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK配置（字符串键值）
 */
public class SDKConfigData {
    private final Map<String, String> data = new HashMap<>();

    public String getValue(String key) {
        return data.get(key);
    }

    public void put(String key, String value) {
        data.put(key, value);
    }

    public boolean contains(String key) {
        // Tells a key stored with a null value apart from one that is absent.
        return data.containsKey(key);
    }

    public String toJsonString() {
        return new Gson().toJson(data);
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
