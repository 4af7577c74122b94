/*
 * Evaluation result listener; SDKHelper passes the error code and message through unchanged.
 */
package com.meltevia.integrate.callback;

/**
 * 评价系统监听器
 */
public interface OpenEvaluationSystemCallback {
    void openEvaluationSystemBack(int errorCode, String errorMsg);
}
