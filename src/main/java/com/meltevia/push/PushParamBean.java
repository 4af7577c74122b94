/*
 * Holds the fields of a push registration request as plain getters and setters, with no checks.
 * Besides the fields it shares with PushRegisterBean, it carries the push token and the device id.
 * toString prints every field except pushClientKey, one per line.
 */
package com.meltevia.push;

/**
 * 注册请求参数,由 PushRegisterBean 转换而来;pushChannel 为整数
 */
public class PushParamBean {
	/**
	 * Plain string fields stay null until set.
	 */
	private String openId;
	private String pushAddress;
	private String exInfo;
	/**
	 * Left out of toString, so it does not show up in logs built from that string.
	 */
	private String pushClientKey;
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private int pushId;
	/**
	 * Also a primitive, so 0 until set; PushRegisterBean holds the same value as a String.
	 */
	private int pushChannel;
	private String source;
	/**
	 * PushRegisterBean has no pushToken or deviceId, so these two are filled from somewhere other
	 * than that bean.
	 */
	private String pushToken;
	private String deviceId;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getPushAddress() {
		return pushAddress;
	}

	public void setPushAddress(String pushAddress) {
		this.pushAddress = pushAddress;
	}

	public String getExInfo() {
		return exInfo;
	}

	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}

	public String getPushClientKey() {
		return pushClientKey;
	}

	public void setPushClientKey(String pushClientKey) {
		this.pushClientKey = pushClientKey;
	}

	public int getPushId() {
		return pushId;
	}

	public void setPushId(int pushId) {
		this.pushId = pushId;
	}

	public int getPushChannel() {
		return pushChannel;
	}

	public void setPushChannel(int pushChannel) {
		this.pushChannel = pushChannel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getPushToken() {
		return pushToken;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/** The client key is left out, as it signs requests and is never sent. */
	@Override
	public String toString() {
		// Null string fields print as "null", and the two ints print as numbers.
		return "PushParamBean---openId == " + openId + "\npushAddress == " + pushAddress + "\nexInfo == " + exInfo + "\npushId == " + pushId
				+ "\npushChannel == " + pushChannel + "\nsource == " + source + "\npushToken == " + pushToken + "\ndeviceId == " + deviceId + "\n";
	}
}
