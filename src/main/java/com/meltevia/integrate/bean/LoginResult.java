/*
 * Login outcome built by the channel through setters and sent on as JSON; only bindAccArray can be
 * read back.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

/**
 * 登录结果（bindAccArray：已绑定账号的JSON数组）
 */
public class LoginResult {
    private String userId;
    private String token;
    private String exInfo;
    private int loginWay;
    /**
     * Held as a string, so Gson writes it as one quoted, escaped JSON string and not as a nested
     * array.
     */
    private String bindAccArray;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setLoginWay(int loginWay) {
        this.loginWay = loginWay;
    }

    public String getBindAccArray() {
        return bindAccArray;
    }

    public void setBindAccArray(String bindAccArray) {
        this.bindAccArray = bindAccArray;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
