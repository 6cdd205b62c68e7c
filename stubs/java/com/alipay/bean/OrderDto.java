/*
 * Stand-in for com.alipay.bean.OrderDto of the pay server's client kit (AlipayByGL), which no
 * public registry serves: the order the app registers with the pay server (CreateOrder).
 */
package com.alipay.bean;

public class OrderDto {

	private String phone;
	private int money;
	private int type;
	private String remark;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
