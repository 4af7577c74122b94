/*
 * Read-only customer-service request filled only by parse, with every field, type included, held
 * as a string.
 */
package com.meltevia.integrate.bean;

import com.google.gson.Gson;

/**
 * 客服参数（type 1 FAQ列表 2会话 3单个FAQ 4 FAQ分类）
 */
public class CustomerServiceParam {
    private String type;
    private String publishId;
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Gson maps by exact field name, so the JSON key must be spelled trackedChargedDiamends for
     * this field to be filled.
     */
    private String trackedChargedDiamends;

    /** 无效JSON返回null */
    public static CustomerServiceParam parse(String json) {
        try {
            // Absent keys leave their fields null, and malformed JSON returns null through the
            // catch instead of throwing.
            return new Gson().fromJson(json, CustomerServiceParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    public String getPublishId() {
        return publishId;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getTrackedChargedDiamends() {
        return trackedChargedDiamends;
    }
}
