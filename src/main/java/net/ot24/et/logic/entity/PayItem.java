/*
 * Row type for the PayItem table describing one payment option with title, amount, hot flag, jump
 * type, user type, type, item id and lifetime. Two constructors fill different subsets of these,
 * and getMoneyShow renders the amount for display.
 */
package net.ot24.et.logic.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "PayItem")
public class PayItem implements Serializable{
	@Id(column = "id")
	long id;

	@Property(column = "title")
	String title;
	
	@Property(column = "money")
	double money;
	
	@Property(column = "isHot")
	boolean isHot;
	
	@Property(column = "jumpType")
	String jumpType;
	
	@Property(column = "usertype")
	String usertype;
	
	@Property(column = "type")
	private String type = "";
	public PayItem() {

	}
	
	/**
	 * Leaves type, itemId and lifetime at their empty-string defaults and jumpType and usertype
	 * null.
	 */
	public PayItem(boolean isHot, String title, double money) {
		super();
		this.isHot = isHot;
		this.title = title;
		this.money = money;
	}
	
	@Property(column = "itemId")
	private String itemId = "";
	@Property(column = "lifetime")
	private String lifetime = "";
	

	/**
	 * Leaves isHot false and jumpType and usertype null.
	 */
	public PayItem(String title, double money, String type, String itemId,
			String lifetime) {
		this.title = title;
		this.money = money;
		this.type = type;
		this.itemId = itemId;
		this.lifetime = lifetime;
	}

	public long getId() {
		return id;
	}
	
	public String getItemId() {
		return itemId;
	}
	public String getJumpType() {
		return jumpType;
	}


	public String getLifetime() {
		return lifetime;
	}

	public double getMoney() {
		return money;
	}

	public String getMoneyShow() {
		// No grouping separators and up to six decimals with trailing zeros dropped: 10.0 shows as
		// 10, 9.5 as 9.5, and 0.1234567 rounds to 0.123457; the decimal mark follows the default
		// locale.
		DecimalFormat df = new DecimalFormat("###0.######");
		return df.format(money);
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUsertype() {
		return usertype;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	@Override
	public String toString() {
		// Lists only id, usertype, isHot, title, money and jumpType; type, itemId and lifetime are
		// left out.
		return "PayItem [id=" + id + ", usertype=" + usertype + ", isHot="
				+ isHot + ", title=" + title + ", money=" + money
				+ ", jumpType=" + jumpType + "]";
	}
}
