/*
 * Row type for the smspaynum table holding one SMS payment number entry: a type, an sms id, the
 * number and a message, with the store key in _id.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "smspaynum")
public class SmsPayNum {

	@Id(column = "id")
	long _id;

	@Property(column = "type")
	String type;
	
	@Property(column = "smsid")
	String smsid;

	@Property(column = "num")
	String num;

	@Property(column = "msg")
	String msg;
	
	
	
	public SmsPayNum(){
		
	}
	/**
	 * Sets all columns except _id, which stays 0.
	 */
	public SmsPayNum( String type,String smsid,String num, String msg) {
		super();
		this.type = type;
		this.smsid = smsid;
		this.num = num;
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}

	public String getNum() {
		return num;
	}

	/**
	 * The accessor pair is spelled SmsId while the field and column are smsid.
	 */
	public String getSmsId() {
		return smsid;
	}

	public String getType() {
		return type;
	}

	public long get_id() {
		return _id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setSmsId(String smsId) {
		this.smsid = smsId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
	
	@Override
	public String toString() {
		// Fields run together with no separator between a value and the next label.
		return "smspaynum [_id = " + _id + "type =" + type + "smsid =" + smsid + "num =" + num
				+ "msg =" + msg + "]";
	}

	

}
