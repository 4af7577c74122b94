/*
 * Holds notification data whose getters return an empty string in place of null for any field that
 * was never set.
 */
package com.meltevia.push;

/**
 * 通知对象
 *
 */
public class Notifier {
	private String smallIcon;
	private String title;
	private String text;
	private String sound;

	public String getSmallIcon() {
		return smallIcon == null ? "" : smallIcon;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text == null ? "" : text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSound() {
		return sound == null ? "" : sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}

	/**
	 * Built from the getters, so unset fields print as empty strings.
	 */
	@Override
	public String toString() {
		return "Notifier---smallIcon == " + getSmallIcon() + "\ntitle == " + getTitle() + "\ntext == " + getText() + "\nsound == " + getSound()
				+ "\n";
	}
}
