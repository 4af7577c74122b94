/*
 * Holds one static slot per kind of game callback, plus the game activity, filled by the
 * MelteviaSDK entry points and read when channel results come in through the static forwarders.
 * Each set overwrites its slot and nothing here clears it, so a callback stays live for later
 * results of the same kind until it is replaced or set to null. Every forwarder checks its slot
 * first, so a result with no stored callback is silently dropped. Initialization is the one
 * two-step case: initSuccess does not notify the game itself but starts SdkInitHelper with the
 * stored activity and callback.
 */
package com.meltevia.integrate.helper;

import android.app.Activity;

import com.meltevia.integrate.bean.BindAccResult;
import com.meltevia.integrate.bean.LoginResult;
import com.meltevia.integrate.bean.PayParams;
import com.meltevia.integrate.callback.BackPressedCallBack;
import com.meltevia.integrate.callback.BindAccCallBack;
import com.meltevia.integrate.callback.GameInitCallBack;
import com.meltevia.integrate.callback.GameLoginCallBack;
import com.meltevia.integrate.callback.GamePayCallBack;
import com.meltevia.integrate.callback.OpenAchievementSystemCallback;
import com.meltevia.integrate.callback.OpenCustomerServiceCallback;
import com.meltevia.integrate.callback.OpenEvaluationSystemCallback;
import com.meltevia.integrate.callback.OpenPersonalCenterCallback;
import com.meltevia.integrate.callback.SDKSwitchCallBack;
import com.meltevia.integrate.callback.SocialCallBack;
import com.meltevia.integrate.callback.UnBindAccCallback;

/**
 * 保存游戏的回调，把渠道结果转给游戏（未设置的回调直接跳过）
 */
public class SDKHelper {
    /**
     * The activity given to setInitCallBack; only initSuccess reads it, to pass on to
     * SdkInitHelper.
     */
    private static Activity activity;
    /**
     * Also the gate for initSuccess, initFail and localGoodsCallback: while it is null, all three
     * do nothing.
     */
    private static GameInitCallBack initCallBack;
    private static GameLoginCallBack loginCallBack;
    private static GamePayCallBack payCallBack;
    private static BindAccCallBack bindAccCallBack;
    private static UnBindAccCallback unBindAccCallback;
    private static SocialCallBack socialCallBack;
    private static SDKSwitchCallBack switchCallBack;
    private static BackPressedCallBack backPressedCallBack;
    private static OpenPersonalCenterCallback personalCenterCallback;
    private static OpenCustomerServiceCallback customerServiceCallback;
    private static OpenEvaluationSystemCallback evaluationSystemCallback;
    private static OpenAchievementSystemCallback achievementSystemCallback;

    /**
     * Both values are written together, so initSuccess always pairs the callback with the activity
     * from the same call.
     */
    public static void setInitCallBack(Activity gameActivity, GameInitCallBack callBack) {
        activity = gameActivity;
        initCallBack = callBack;
    }

    /**
     * Overwrites the previous listener; passing null makes later login results drop silently.
     */
    public static void setLoginCallBack(GameLoginCallBack callBack) {
        loginCallBack = callBack;
    }

    public static void setPayCallBack(GamePayCallBack callBack) {
        payCallBack = callBack;
    }

    public static void setBindAccCallBack(BindAccCallBack callBack) {
        bindAccCallBack = callBack;
    }

    public static void setUnBindAccCallback(UnBindAccCallback callback) {
        unBindAccCallback = callback;
    }

    public static void setSocialCallBack(SocialCallBack callBack) {
        socialCallBack = callBack;
    }

    public static void setSwitchCallBack(SDKSwitchCallBack callBack) {
        switchCallBack = callBack;
    }

    public static void setBackPressedCallBack(BackPressedCallBack callBack) {
        backPressedCallBack = callBack;
    }

    public static void setOpenPersonalCenterCallback(OpenPersonalCenterCallback callback) {
        personalCenterCallback = callback;
    }

    public static void setOpenCustomerServiceCallback(OpenCustomerServiceCallback callback) {
        customerServiceCallback = callback;
    }

    public static void setOpenEvaluationSystemCallback(OpenEvaluationSystemCallback callback) {
        evaluationSystemCallback = callback;
    }

    public static void setOpenAchievementSystemCallback(OpenAchievementSystemCallback callback) {
        achievementSystemCallback = callback;
    }

    /**
     * 渠道初始化成功后，再做中心服初始化，由 SdkInitHelper 回调游戏
     */
    public static void initSuccess() {
        // When no init callback is stored, SdkInitHelper.init is not run at all, not just the
        // notification.
        if (initCallBack != null) {
            SdkInitHelper.init(activity, initCallBack);
        }
    }

    public static void initFail(int code, String msg) {
        if (initCallBack != null) {
            // Failure goes straight to the game, without SdkInitHelper.
            initCallBack.initFail(code, msg);
        }
    }

    public static void localGoodsCallback(String data) {
        // Shares the init slot, so goods data is dropped if the game never called initSDK.
        if (initCallBack != null) {
            initCallBack.localGoodsCallback(data);
        }
    }

    public static void loginSuccess(LoginResult result) {
        if (loginCallBack != null) {
            loginCallBack.loginSuccess(result);
        }
    }

    public static void loginFail(int code, int error, String msg) {
        if (loginCallBack != null) {
            loginCallBack.loginFail(code, error, msg);
        }
    }

    public static void bindAccSuccess(BindAccResult result) {
        if (bindAccCallBack != null) {
            bindAccCallBack.bindSuccess(result);
        }
    }

    public static void bindAccFail(int code, int error, String msg) {
        if (bindAccCallBack != null) {
            bindAccCallBack.bindFail(code, error, msg);
        }
    }

    public static void unBindAccSuccess(BindAccResult result) {
        if (unBindAccCallback != null) {
            unBindAccCallback.unBindSuccess(result);
        }
    }

    public static void unBindAccFail(int code, int error, String msg) {
        if (unBindAccCallback != null) {
            unBindAccCallback.unBindFail(code, error, msg);
        }
    }

    /** 游戏订单号（orderId）以int回调 */
    public static void paySuccess(PayParams params) {
        if (payCallBack != null) {
            // The order number comes from the PayParams text: "10025" becomes 10025, while "A-1"
            // or a value above 2147483647 throws NumberFormatException before the game is told.
            payCallBack.paySuccess(Integer.parseInt(params.getOrderId()));
        }
    }

    public static void payFail(int code, int error, String msg) {
        if (payCallBack != null) {
            payCallBack.payFail(code, error, msg);
        }
    }

    public static void socialSuccess(int code) {
        // The code comes back with the result, so one listener serving several social actions can
        // tell them apart.
        if (socialCallBack != null) {
            socialCallBack.socialSuccess(code);
        }
    }

    public static void socialFail(int code, String msg) {
        if (socialCallBack != null) {
            socialCallBack.socialFail(code, msg);
        }
    }

    public static void openPersonalCenterCallback(int code, String msg) {
        if (personalCenterCallback != null) {
            personalCenterCallback.openPersonalCenterBack(code, msg);
        }
    }

    public static void openCustomerServiceCallback(int type, int errorCode, String errorMsg) {
        if (customerServiceCallback != null) {
            customerServiceCallback.openCustomerServiceBack(type, errorCode, errorMsg);
        }
    }

    public static void openEvaluationSystemCallback(int errorCode, String errorMsg) {
        if (evaluationSystemCallback != null) {
            evaluationSystemCallback.openEvaluationSystemBack(errorCode, errorMsg);
        }
    }

    public static void openAchievementSystemCallback(int type, int errorCode, String errorMsg) {
        // type reaches the game as an int, while AchievementParams holds the requested type as a
        // string.
        if (achievementSystemCallback != null) {
            achievementSystemCallback.openAchievementSystemBack(type, errorCode, errorMsg);
        }
    }

    public static void backPressedCallback(int code) {
        // Forwards the code from the back-key dispatch; per BackPressedCallBack, 0 leaves exit
        // handling to the game.
        if (backPressedCallBack != null) {
            backPressedCallBack.backPressedCallback(code);
        }
    }
}
