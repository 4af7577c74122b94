/*
 * Read-only social request built only by parse; code stays 0 when the JSON lacks it, and
 * friendList stays null rather than empty.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 社交插件参数（code 见 PocketSDK.socialPlugin）
 */
public class SocialParams {
    private int code;
    private String title;
    private String desc;
    private String url;
    private String mediaUrl;
    private String photoPath;
    private String exInfo;
    private List<String> friendList;

    /** 无效JSON返回null */
    public static SocialParams parse(String json) {
        // friendList is filled from a JSON array of strings; a type mismatch, such as non-numeric
        // text for code, returns null through the catch.
        try {
            return new Gson().fromJson(json, SocialParams.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getExInfo() {
        return exInfo;
    }

    public List<String> getFriendList() {
        return friendList;
    }
}
