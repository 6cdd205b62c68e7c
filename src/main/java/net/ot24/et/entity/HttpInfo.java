/*
 * Records the timings and byte counts of one HTTP exchange as a HttpInfo row and derives a
 * transfer speed. The connectSpendTime, responseCodeSpendTime, readSpendTimeAndLength and
 * writeSpendTimeAndLength methods log each measurement to the Http log and then store it, while
 * the plain setters store silently. getSpeed and toString combine the values the same way: bytes
 * written plus bytes read, divided by write, response-code and read time, leaving connect time
 * out.
 */
package net.ot24.et.entity;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

@Table(name="HttpInfo")
public class HttpInfo {
	@Id(column="id")
	private int id;
	/**
	 * Stored and printed by toString, but not part of the speed.
	 */
	@Property(column="connectSpendTime")
	private long connectSpendTime;
	@Property(column="writeSpendTime")
	private long writeSpendTime;
	@Property(column="writeLength")
	private int writeLength;
	@Property(column="readSpendTime")
	private long readSpendTime;
	@Property(column="readLength")
	private int readLength;
	@Property(column="url")
	private String url;
	@Property(column="getResponseCodeSpendTime")
	private long getResponseCodeSpendTime;
	@Property(column="saveDate")
	private Date saveDate;
	public long getConnectSpendTime() {
		return connectSpendTime;
	}
	public long getGetResponseCodeSpendTime() {
		return getResponseCodeSpendTime;
	}
	public int getId() {
		return id;
	}
	public int getReadLength() {
		return readLength;
	}
	public long getReadSpendTime() {
		return readSpendTime;
	}
	public Date getSaveDate() {
		return saveDate;
	}
	/**
	 * Bytes per unit of whatever time unit the timings were given in. For example, 200 bytes
	 * written and 800 read over 50+150+300 = 500 gives 2.0. The division is in double, so a total
	 * time of zero yields Infinity, or NaN when both lengths are also zero, rather than throwing.
	 */
	public double getSpeed() {
		long time=writeSpendTime+getResponseCodeSpendTime+readSpendTime;
		int len=writeLength+readLength;
		return (double)len/time;
	}
	public String getUrl() {
		return url;
	}
	public int getWriteLength() {
		return writeLength;
	}
	public long getWriteSpendTime() {
		return writeSpendTime;
	}
	public void setConnectSpendTime(long connectSpendTime) {
		this.connectSpendTime = connectSpendTime;
	}
	public void setGetResponseCodeSpendTime(long getResponseCodeSpendTime) {
		this.getResponseCodeSpendTime = getResponseCodeSpendTime;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setReadLength(int readLength) {
		this.readLength = readLength;
	}
	public void setReadSpendTime(long readSpendTime) {
		this.readSpendTime = readSpendTime;
	}
	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setWriteLength(int writeLength) {
		this.writeLength = writeLength;
	}
	public void setWriteSpendTime(long writeSpendTime) {
		this.writeSpendTime = writeSpendTime;
	}
	
	/**
	 * Logs before storing; setConnectSpendTime stores the same value without logging.
	 */
	public void connectSpendTime(long connectSpendTime){
		LogWriter.log(LogType.Http,"connect耗时："+connectSpendTime);
		setConnectSpendTime(connectSpendTime);
	}
	/**
	 * Logs the value, then stores it through the plain setter; the getter is
	 * getGetResponseCodeSpendTime.
	 */
	public void responseCodeSpendTime(long getResponseCodeSpendTime){
		LogWriter.log(LogType.Http,"getResponseCode耗时："+getResponseCodeSpendTime);
		setGetResponseCodeSpendTime(getResponseCodeSpendTime);
	}
	/**
	 * Stores time and length together, and writeSpendTimeAndLength below does the same for the
	 * write side. Both feed getSpeed and toString.
	 */
	public void readSpendTimeAndLength(long spendTime,int len){
		LogWriter.log(LogType.Http,"读数据耗时："+spendTime+"__大小："+len);
		setReadSpendTime(spendTime);
		setReadLength(len);
	}
	public void writeSpendTimeAndLength(long spendTime,int len){
		LogWriter.log(LogType.Http,"写数据耗时："+spendTime+"__大小："+len);
		setWriteSpendTime(spendTime);
		setWriteLength(len);
	}
	@Override
	public String toString() {
		long time=writeSpendTime+getResponseCodeSpendTime+readSpendTime;
		int len=writeLength+readLength;
		// The pattern 0.## prints at most two decimals and drops trailing zeros, so 2.0 prints as
		// 2 and 1.23456 as 1.23. A zero total time prints the format's infinity or NaN symbol.
		DecimalFormat format=new DecimalFormat("0.##");
		return "url:"+url+",connect:"+connectSpendTime+",speed:"+format.format((double)len/time)+",length:"+len+",time:"+time;
	}
}
