/*
 * Database row for the CallInfo table, bound by the Table, Id and Property annotations. It holds
 * an int key, a string, an int and a save date, with plain getters and setters.
 */
package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="CallInfo")
public class CallInfo {
	@Id(column="id")
	private int id;
	/**
	 * This field is stored in the column named url, so queries on it must use that column name.
	 */
	@Property(column="url")
	private String flowTwoMin;
	@Property(column="flowSec")
	private int flowSec;
	@Property(column="saveDate")
	private Date saveDate;
	public int getFlowSec() {
		return flowSec;
	}
	public String getFlowTwoMin() {
		return flowTwoMin;
	}
	public int getId() {
		return id;
	}
	public Date getSaveDate() {
		return saveDate;
	}
	public void setFlowSec(int flowSec) {
		this.flowSec = flowSec;
	}
	public void setFlowTwoMin(String flowTwoMin) {
		this.flowTwoMin = flowTwoMin;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSaveDate(Date saveDate) {
		this.saveDate = saveDate;
	}
	
}
