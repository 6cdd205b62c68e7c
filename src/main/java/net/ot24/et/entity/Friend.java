/*
 * Database row for the friend table, keyed by id, holding a phone number and two flags that
 * default to false.
 */
package net.ot24.et.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="friend")
public class Friend{
	@Id(column="id")
	private int id;
	@Property(column="phone")
	private String phone;
	
	/**
	 * Both constructors leave isFriend and isNew false, so a new Friend(phone) is saved with
	 * neither flag set unless a setter changes them.
	 */
	@Property(column="isFriend")
	private boolean isFriend=false;
	
	@Property(column="isNew")
	private boolean isNew=false;

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Friend() {
		super();
	}

	/**
	 * Sets only the phone; id keeps its default of 0.
	 */
	public Friend(String phone) {
		super();
		this.phone = phone;
	}

	/**
	 * Shows only the phone, so id and the flags never appear in logs.
	 */
	@Override
	public String toString() {
		return "phone = "+phone;
	}

}
