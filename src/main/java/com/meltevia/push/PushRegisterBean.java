/*
 * Carries the registration values the game passes in, as plain getters and setters with no checks.
 * toString prints all fields except pushClientKey, one per line.
 */
package com.meltevia.push;

/**
 * 注册参数,由游戏传入;pushChannel 为字符串,"0" 选择 Firebase
 */
public class PushRegisterBean {
	private String openId;
	private String pushAddress;
	private String exInfo;
	private String pushClientKey;
	/**
	 * A primitive, so an unset pushId reads 0.
	 */
	private int pushId;
	/**
	 * Kept as text, for example "0"; PushParamBean stores the same value as an int.
	 */
	private String pushChannel;
	private String source;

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

	public String getPushChannel() {
		return pushChannel;
	}

	/**
	 * Any string is accepted here, and nothing checks that it is numeric.
	 */
	public void setPushChannel(String pushChannel) {
		this.pushChannel = pushChannel;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	/** The client key is left out, as it signs requests and is never sent. */
	@Override
	public String toString() {
		// Null fields print as "null".
		return "PushRegisterBean---openId == " + openId + "\npushAddress == " + pushAddress + "\nexInfo == " + exInfo + "\npushId == " + pushId
				+ "\npushChannel == " + pushChannel + "\nsource == " + source + "\n";
	}
}
