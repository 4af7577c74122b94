/*
 * Push setup is held in one lazily created instance. registerPush copies a PushRegisterBean into
 * the shared PushParamBean, maps its channel to a PushType, checks that the service is available,
 * asks PushFirebaseUtil for a token, and then registerToSDK signs the parameters and posts them on
 * a background thread. Results arrive through getPushCallback, which falls back to a
 * DefaultPushCallback when none is set. updateRegister reuses the context saved by registerPush,
 * so registerPush has to run first.
 */
package com.meltevia.push;

import android.content.Context;

import com.meltevia.push.firebase.PushFirebaseUtil;
import com.meltevia.push.utils.CryptogramUtil;
import com.meltevia.push.utils.DeviceUtil;
import com.meltevia.push.utils.Log;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * SDK入口类
 *
 */
public class MelteviaPushSDK {

	/** 推送方式 */
	public enum PushType {
		/**
		 * The value 1 is what gets stored locally after a successful registration, while
		 * convertPushType maps register channel 0 to this constant.
		 */
		PUSH_FIREBASE(1), // google服务
		PUSH_NONE(-1);

		private int mValue = 0;

		PushType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Stays Firebase until registerPush replaces it with the type mapped from the bean's channel.
	 */
	private PushType pushType = PushType.PUSH_FIREBASE;

	private PushParamBean pushParamBean;
	private AbsPushCallback pushCallback;
	/**
	 * Saved by registerPush and reused by updateRegister and registerToSDK; it is null until
	 * registerPush has run.
	 */
	private Context context;

	public PushType getPushType() {
		return pushType;
	}

	public void setDebugLog(boolean debugLog) {
		Log.setDebugLog(debugLog);
	}

	/**
	 * Created on first use; convertParamBean and registerPush write into this same object.
	 */
	public PushParamBean getPushParamBean() {
		if (pushParamBean == null) {
			pushParamBean = new PushParamBean();
		}
		return pushParamBean;
	}

	public void setPushParamBean(PushParamBean pushParamBean) {
		this.pushParamBean = pushParamBean;
	}

	/**
	 * Never returns null. Because registerPush may store a null callback, this getter then
	 * substitutes the default.
	 */
	public AbsPushCallback getPushCallback() {
		if (pushCallback == null) {
			pushCallback = new DefaultPushCallback();
		}
		return pushCallback;
	}

	public void setPushCallback(AbsPushCallback pushCallback) {
		this.pushCallback = pushCallback;
	}

	public boolean isDenyPushForever(Context context) {
		return DeviceUtil.getLocalPushDeny(context);
	}

	/**
	 * Setting mSetPush to 0 makes isReceivePush keep the in-memory value instead of re-reading the
	 * stored deny flag.
	 */
	public void setDenyPushForever(Context context, boolean isDeny) {
		mSetPush = 0;
		isReceivePush = !isDeny;
		DeviceUtil.setLocalPushDeny(context, isDeny);
	}

	/** 是否接收推送,-1代表未设置过,使用系统默认 */
	private boolean isReceivePush = true;
	private int mSetPush = -1;
	/**
	 * While mSetPush is -1, each call re-reads the stored deny flag, so a stored deny of true
	 * returns false. After setReceivePush(true), it returns true whatever is stored.
	 */
	public boolean isReceivePush(Context context) {
		if (mSetPush == -1) {
			isReceivePush = !DeviceUtil.getLocalPushDeny(context);
		}
		return isReceivePush;
	}

	public void setReceivePush(boolean isReceive) {
		mSetPush = 0;
		isReceivePush = isReceive;
	}
	/** 单例 */
	private static MelteviaPushSDK instance;
	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static MelteviaPushSDK getInstance() {
		if (instance == null) {
			instance = new MelteviaPushSDK();
		}
		return instance;
	}

	/**
	 * The channel goes through parseInteger, so a non-numeric channel is stored as -10000.
	 */
	private void convertParamBean(PushRegisterBean registerBean) {
		if (registerBean != null) {
			getPushParamBean().setOpenId(registerBean.getOpenId());
			getPushParamBean().setPushAddress(registerBean.getPushAddress());
			getPushParamBean().setExInfo(registerBean.getExInfo());
			getPushParamBean().setPushClientKey(registerBean.getPushClientKey());
			getPushParamBean().setPushId(registerBean.getPushId());
			getPushParamBean().setPushChannel(parseInteger(registerBean.getPushChannel()));
			getPushParamBean().setSource(registerBean.getSource());
		}
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param bean
	 * @param isNoCheckSame
	 * @param callback
	 */
	public void registerPush(Context context, PushRegisterBean bean, boolean isNoCheckSame, AbsPushCallback callback) {
		this.context = context;
		convertParamBean(bean);
		// Replaces any earlier callback; a null here makes getPushCallback supply the default.
		this.pushCallback = callback;
		// For example, channel "0" gives PUSH_FIREBASE, while "1" or an unparsable string (-10000)
		// gives PUSH_NONE.
		pushType = convertPushType(parseInteger(bean.getPushChannel()));
		if (pushType == PushType.PUSH_NONE) {
			// Produces the message "-1--push is none".
			getPushCallback().onRegistFail(pushType.getValue() + "--push is none");
		} else {
			boolean isSupport = isServiceSupport(context, pushType);
			android.util.Log.e("pushlib", "push is support=" + isSupport);
			if (!isSupport) {
				getPushCallback().onRegistFail("push type is not support");
			} else {
				switch (pushType) {
					case PUSH_FIREBASE: // firebase push
						pushParamBean.setPushToken(PushFirebaseUtil.getInstance().getToken());
						break;
					default:
						break;
				}

				// isNoCheckSame becomes isAutoUpdate: when true, the request is sent even if the
				// token matches the stored one.
				registerToSDK(context, getPushParamBean(), isNoCheckSame);
			}
		}
	}

	/**
	 * 转换push类型
	 * 
	 * @param pushChannel 推送渠道
	 * @return 推送标识
	 */
	private PushType convertPushType(int pushChannel) {
		// Only channel 0 is recognised; every other number falls through to PUSH_NONE.
		PushType type = PushType.PUSH_NONE;
		switch (pushChannel) {
			case 0: 
				type = PushType.PUSH_FIREBASE;
				break;
			default:
				break;
		}
		return type;
	}

	/**
	 * 当前渠道服务是否可用
	 * 
	 * @param context 上下文
	 * @param pushType 推送渠道
	 * @return 服务是否可用
	 */
	public boolean isServiceSupport(Context context, PushType pushType) {
		boolean isEnable = false;
		switch (pushType) {
			case PUSH_FIREBASE:
				isEnable = PushFirebaseUtil.getInstance().isEnable(context);
				break;
			default:
				break;
		}

		return isEnable;
	}

	/**
	 * Skips when openId is empty, otherwise always forces a send. updateToken then receives the
	 * SDK's own bean, which may not be the argument.
	 */
	public void updateRegister(PushParamBean pushParamBean) {
		if (pushParamBean.getOpenId() == null || pushParamBean.getOpenId().equals("")) {
			return;
		}
		registerToSDK(context, pushParamBean, true);
		if (MelteviaPushSDK.getInstance().getPushCallback() != null) {
			MelteviaPushSDK.getInstance().getPushCallback().updateToken(getPushParamBean());
		}
	}

	/**
	 * When token or openId is missing, or when an unchanged token is not forced, this returns
	 * before any request, so neither onRegistSuccess nor onRegistFail fires.
	 */
	private void registerToSDK(final Context context, final PushParamBean pushParamBean, boolean isAutoUpdate) {
		if (pushParamBean.getPushToken() == null || pushParamBean.getPushToken().equals("") || pushParamBean.getOpenId() == null
				|| pushParamBean.getOpenId().equals("")) {
			Log.e("yy", "pushToken or openId is null or empty\npushToken=" + pushParamBean.getPushToken() + "\nopenId=" + pushParamBean.getOpenId());
			return;
		}
		String localToken = DeviceUtil.getLocalToken(context);
		if (pushParamBean.getPushToken().equals(localToken) && !isAutoUpdate) {
			Log.e("yy", "token is same not refresh---" + pushParamBean.getPushToken());
			return;
		}
		Log.e("yy", "register firebase push");
		// A device id is regenerated on every send.
		pushParamBean.setDeviceId(String.valueOf(DeviceUtil.generateDeviceId(context)));
		Log.e("yy", pushParamBean.toString());
		HashMap<String, Object> params = new HashMap<>();
		params.put("pushId", pushParamBean.getPushId());
		params.put("pushChannel", pushParamBean.getPushChannel());
		params.put("openId", pushParamBean.getOpenId());
		params.put("pushToken", pushParamBean.getPushToken());
        // A non-numeric source is sent as -10000.
        params.put("source", parseInteger(pushParamBean.getSource()));
		params.put("deviceId", pushParamBean.getDeviceId());
		// The timestamp is added before signing, so the signature covers it.
		params.put("timestamp", System.currentTimeMillis());
		params.put("exInfo", pushParamBean.getExInfo());
		// 参数签名
		String signStr = CryptogramUtil.sortKey(params);
		// The sign is the MD5 of sortKey's string plus the client key. It is added to params
		// afterwards, so it is not part of what it signs.
		signStr = signStr + pushParamBean.getPushClientKey();
		String encodeStr = CryptogramUtil.encryptMD5(signStr);
		params.put("sign", encodeStr);
		// 拼接请求地址
		StringBuffer urlSb = new StringBuffer(pushParamBean.getPushAddress());
		// An address A becomes A/client/abstract/sendMessage/register.
		urlSb.append("/client/abstract/sendMessage/register");
		// The callbacks below run on the worker thread started by asyncConnect, not on the
		// caller's thread.
		HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, new HttpConnectionUtil.HttpConnectionCallback() {

			@Override
			public void onComplete(String response) {
				Log.e("yy", "pushRegister--success=" + response);
				try {
					JSONObject responseObj = new JSONObject(response);
					// getPushCallback never returns null, so success depends only on "code" being
					// 200; any other code, or a reply that does not parse, is reported as a failure.
					if (getInstance().getPushCallback() != null && responseObj.getInt("code") == 200) { // 如果存在回调并且注册成功
						// The stored token changes only on code 200, and it is what the same-token
						// check compares against.
						DeviceUtil.setLocalToken(context, pushParamBean.getPushToken());
						// This reads the pushType field when the reply arrives, not the value it
						// had when the request was sent.
						DeviceUtil.setLocalPushType(context, pushType.getValue());
						getInstance().getPushCallback().onRegistSuccess(response);
					} else {
						getInstance().getPushCallback().onRegistFail(response);
					}
				} catch (Exception ex) {
					// This is reached when the reply is not JSON or has no integer "code".
					ex.printStackTrace();
					android.util.Log.e("yy", "registPush--" + ex.getMessage());
					getInstance().getPushCallback().onRegistFail(response);
				}
			}

			@Override
			public void onFault(String msg) {
				Log.e("yy", "pushRegister--error=" + msg);
				if (getInstance().getPushCallback() != null) {
					getInstance().getPushCallback().onRegistFail(msg);
				}
			}
		});
	}

	/**
	 * "0" gives 0; null or "abc" throw inside parseInt and yield -10000.
	 */
	private int parseInteger(String param) {
		int result = -10000;
		try {
			result = Integer.parseInt(param);
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.e("PocketSDK", e.getMessage());
		}
		android.util.Log.e("PocketSDK", "parseInteger=" + result);
		return result;
	}
}
