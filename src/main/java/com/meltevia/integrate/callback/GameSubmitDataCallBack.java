/*
 * Submission listener; MelteviaSDK.submitExtraData calls only submitDataSuccess on it.
 */
package com.meltevia.integrate.callback;

/**
 * 游戏端角色信息提交监听器
 */
public interface GameSubmitDataCallBack {
    void submitDataSuccess();

    void submitDataFail();

    void submitDataCancel();
}
