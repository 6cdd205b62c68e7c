/*
 * Serializable holder for one person picked into a group, recording name, phone, SIP number,
 * online state, rate, an icon and the FromType screen the entry came from.
 */
package net.ot24.et.logic.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GroupItem implements Serializable {
	public enum FromType {
		dial, contact, logs // 拨号键盘，通讯录，通话记录
	}

	String name;
	String  phone;
	String sipNum;
	int onlineState;
	/**
	 * transient keeps the Drawable out of serialization, so a deserialized item comes back with a
	 * null icon and must be given one again.
	 */
	transient Drawable icon;
	FromType type;
	double rate;
	/**
	 * Sole constructor, so every item is created with its source type.
	 */
	public GroupItem(FromType type) {
		this.type = type;
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public int getOnlineState() {
		return onlineState;
	}

	public String getPhone() {
		return phone;
	}

	public double getRate() {
		return rate;
	}

	public String getSipNum() {
		return sipNum;
	}

	public FromType getType() {
		return type;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnlineState(int onlineState) {
		this.onlineState = onlineState;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}

	public void setSipNum(String sipNum) {
		this.sipNum = sipNum;
	}

	public void setType(FromType type) {
		this.type = type;
	}
}
