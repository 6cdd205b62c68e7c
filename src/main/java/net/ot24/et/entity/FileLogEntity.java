/*
 * Database row for the FileLogEntity table. It holds a long key, an int type, the log text and the
 * save time, each bound to its column by annotation and exposed through plain getters and setters.
 */
package net.ot24.et.entity;

import java.util.Date;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name="FileLogEntity")
public class FileLogEntity {
	/**
	 * The fields have package access, so other classes in net.ot24.et.entity can change them
	 * without going through the setters.
	 */
	@Id(column="id")
	long id;
	@Property(column="type")
	int type;
	@Property(column="log")
	String log;
	
	@Property(column="saveTime")
	Date saveTime;

	public long getId() {
		return id;
	}

	public String getLog() {
		return log;
	}

	public Date getSaveTime() {
		return saveTime;
	}

	public int getType() {
		return type;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setSaveTime(Date saveTime) {
		this.saveTime = saveTime;
	}

	public void setType(int type) {
		this.type = type;
	}

}
