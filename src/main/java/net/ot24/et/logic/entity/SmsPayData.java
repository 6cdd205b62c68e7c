/*
 * Row type for the smspaydata table holding one SMS payment rule as five strings, type, action,
 * condition, title and body, with the store key in _id.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "smspaydata")
public class SmsPayData {

	@Id(column = "id")
	long _id;

	@Property(column = "type")
	String type;
	
	@Property(column = "action")
	String action;

	@Property(column = "condition")
	String condition;

	@Property(column = "title")
	String title;

	@Property(column = "body")
	String body;
	
	
	
	public SmsPayData(){
		
	}
	/**
	 * Fills every column except _id, which stays 0.
	 */
	public SmsPayData( String type,String action,String condition,String title,String body) {
		super();
		this.type = type;
		this.action = action;
		this.condition = condition;
		this.title = title;
		this.body = body;
	}



	public String getAction() {
		return action;
	}

	public String getBody() {
		return body;
	}

	public String getCondition() {
		return condition;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public long get_id() {
		return _id;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void set_id(long _id) {
		this._id = _id;
	}
	
	@Override
	public String toString() {
		// Prints each field as name = value with no separator between one value and the next
		// label, for example type =aaction =b.
		return "smspaydata [_id = " + _id + "type =" + type + "action =" + action
				+ "condition =" + condition +  "title =" + title
				+ "body =" + body + "]";
	}

	

}
