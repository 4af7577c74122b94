/*
 * Builds small JSON error strings from a code, an optional error number and a message.
 */
package com.meltevia.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误信息转JSON：{"code":..,"msg":..} 或 {"code":..,"error":..,"msg":..}
 */
public class ParseErrorParams {

    public static String toJsonString(int code, String msg) {
        try {
            // For example, (1, "fail") gives {"code":1,"msg":"fail"}; a null msg leaves the "msg"
            // key out.
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            // The "{}" fallback means callers never have to handle JSONException.
            return "{}";
        }
    }

    public static String toJsonString(int code, int error, String msg) {
        try {
            return new JSONObject().put("code", code).put("error", error).put("msg", msg).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
