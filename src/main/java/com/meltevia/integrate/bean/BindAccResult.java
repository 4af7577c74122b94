/*
 * Write-only result built by the channel; with no getters, toJsonString is the only way its values
 * leave the object.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

/**
 * 绑定/解绑账号结果
 */
public class BindAccResult {
    private String guestUserId;
    private String guestToken;
    private String bindUserId;
    private String bindToken;
    private int type;
    private String exInfo;

    public void setGuestUserId(String guestUserId) {
        this.guestUserId = guestUserId;
    }

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }

    public void setBindUserId(String bindUserId) {
        this.bindUserId = bindUserId;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public String toJsonString() {
        // Gson omits null fields by default, so unset tokens are absent from the JSON, while type
        // always appears, as 0 if never set.
        return new Gson().toJson(this);
    }
}
