/*
 * Achievement result listener; SDKHelper hands the request type back as an int.
 */
package com.meltevia.integrate.callback;

/**
 * 成就系统监听器
 */
public interface OpenAchievementSystemCallback {
    void openAchievementSystemBack(int type, int errorCode, String errorMsg);
}
