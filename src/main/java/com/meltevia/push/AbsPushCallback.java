/*
 * Push event callback: subclasses must handle incoming messages, while token-update and
 * registration-result hooks default to no-ops.
 */
package com.meltevia.push;

import android.content.Context;

public abstract class AbsPushCallback {
	// 消息下发回调,必须重写
	public abstract void onMessageReceived(Context context, Notifier notifier);

	// 注册
	public void updateToken(PushParamBean pushParamBean) {
	}

	// 注册失败回调
	public void onRegistFail(String msg) {
	}

	// 注册成功回调
	public void onRegistSuccess(String msg) {
	}

}
