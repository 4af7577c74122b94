/*
 * Account-switch listener, registered through MelteviaSDK.switchListener and stored in SDKHelper.
 */
package com.meltevia.integrate.callback;

/**
 * 切换账号监听器
 */
public interface SDKSwitchCallBack {
    void doSwitch(boolean isSwitch);
}
