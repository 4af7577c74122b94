/*
 * Mutable carrier of one int code, used by both submitExtraData and gameEvent.
 */
package com.meltevia.integrate.bean;

/**
 * 角色信息/打点参数（code 为类型或事件码）
 */
public class SubmitExtraDataParams {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
