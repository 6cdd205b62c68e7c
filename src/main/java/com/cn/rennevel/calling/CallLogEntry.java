package com.cn.rennevel.calling;

/**
 * One call record: contact name, number, location, time, type, remark and extra text.
 */
public class CallLogEntry {
	private int id;
	private String name;
	private String number;
	private String location;
	/**
	 * Boxed Long, so it stays null until set; unboxing a null getCallTime() result throws.
	 */
	private Long callTime;
	private String callType;
	private String remark;
	private String extra;
	/**
	 * Starts at 0.
	 */
	private int status = 0;
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}
	/**
	 * @param number the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}
	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * @return the callTime
	 */
	public Long getCallTime() {
		return callTime;
	}
	/**
	 * @param callTime the callTime to set
	 */
	public void setCallTime(Long callTime) {
		this.callTime = callTime;
	}
	/**
	 * @return the callType
	 */
	public String getCallType() {
		return callType;
	}
	/**
	 * @param callType the callType to set
	 */
	public void setCallType(String callType) {
		this.callType = callType;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @param extra the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}
	
}
