/*
 * Payment request the game passes to MelteviaSDK.pay; orderId is the only field with a setter, and
 * the others are exposed through getters only.
 */
package com.meltevia.integrate.bean;

/**
 * 支付参数（orderId 为游戏订单号）
 */
public class PayParams {
    private int payWay;
    private String orderId;
    private String productId;
    private String channelProductId;
    private String productName;
    private String productDesc;
    /**
     * The amount stays text, so no rounding or parsing happens in this class.
     */
    private String money;
    private String coinType;
    private int count;
    private String platformServerId;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public int getPayWay() {
        return payWay;
    }

    public String getOrderId() {
        // SDKHelper.paySuccess parses this with Integer.parseInt, so it must be decimal integer
        // text within int range, for example "10025".
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getMoney() {
        return money;
    }

    public String getCoinType() {
        return coinType;
    }

    public int getCount() {
        return count;
    }

    public String getPlatformServerId() {
        return platformServerId;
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
}
