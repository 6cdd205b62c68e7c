/*
 * Plain model for one entry in a plan list: name, info text, end date, price, image URL, active
 * flag, plan id and two balances. Each value is kept as given, with no parsing, checking or
 * persistence in this class.
 */
package net.ot24.et.logic.entity;

/**
 * 描述：套餐列表模型
 * @name MyPackage.java
 */
public class MyPackage {
	private String comName;
	private String info;
	/**
	 * Dates and amounts are kept as strings, so callers format or parse them themselves.
	 */
	private String enddate;
	private String pmoney;
	private String imgUrl;
	/**
	 * Starts false; only setActive changes it.
	 */
	private boolean isActive = false;

	/**
	 * The id and the two balances are set separately from the display fields above, and nothing
	 * here keeps them consistent with each other.
	 */
	private String comboId;
	private String comBalance;
	private String rtnBalance;

	public String getComboId() {
		return comboId;
	}

	public void setComboId(String comboId) {
		this.comboId = comboId;
	}

	public String getComBalance() {
		return comBalance;
	}

	public void setComBalance(String comBalance) {
		this.comBalance = comBalance;
	}

	public String getRtnBalance() {
		return rtnBalance;
	}

	public void setRtnBalance(String rtnBalance) {
		this.rtnBalance = rtnBalance;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public String getComName() {
		return comName;
	}

	public void setComName(String comName) {
		this.comName = comName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public String getPmoney() {
		return pmoney;
	}

	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}

}
