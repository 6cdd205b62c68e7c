/*
 * Row type for the Log table, recording one logged action with its time, type, text, elapsed time,
 * group and network. The full constructor reads the current network from Runtimes.Net when the
 * entry is made, and toUploadString flattens an entry into one tab-separated line.
 */
package net.ot24.et.logic.entity;

import java.util.Date;

import net.ot24.et.core.LogType;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.utils.Runtimes;

@Table(name = "Log")
public class Log {
	@Id(column = "id")
	long id;
	@Property(column = "logTime")
	Date logTime;
	@Property(column = "action")
	LogType action;
	/**
	 * Defaults to an empty string for entries made by the no-argument constructor.
	 */
	@Property(column = "log")
	String log = "";
	@Property(column = "spendTime")
	long spendTime;
	@Property(column = "logGroup")
	int group;
	@Property(column = "oneTimeStr")
	String oneTimeStr;
	@Property(column = "net")
	String net;

	public Log() {

	}

	public Log(Date logTime, LogType action, String log, long spendTime,
			int group, String oneTimeStr) {
		super();

		this.logTime = logTime;
		this.action = action;
		this.log = log;
		this.spendTime = spendTime;
		this.group = group;
		this.oneTimeStr = oneTimeStr;
		// Read once here, so the value is whatever Runtimes.Net reported when the entry was
		// created, not when it is uploaded.
		this.net = Runtimes.Net.get();
	}

	public LogType getAction() {
		return action;
	}

	public int getGroup() {
		return group;
	}

	public long getId() {
		return id;
	}

	public String getLog() {
		return log;
	}

	public Date getLogTime() {
		return logTime;
	}

	public String getNet() {
		return net;
	}

	public String getOneTimeStr() {
		return oneTimeStr;
	}

	public long getSpendTime() {
		return spendTime;
	}

	public void setAction(LogType action) {
		this.action = action;
	}

	public void setGroup(int group) {
		this.group = group;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public void setNet(String net) {
		this.net = net;
	}

	public void setOneTimeStr(String oneTimeStr) {
		this.oneTimeStr = oneTimeStr;
	}

	public void setSpendTime(long spendTime) {
		this.spendTime = spendTime;
	}

	public String toUploadString() {
		// Milliseconds to whole seconds; for example 1500 ms becomes 1.
		long time = logTime.getTime() / 1000;
		// Caps the text at 4000 characters, so a 5000-character log uploads only its first 4000.
		String log = this.log.length() > 4000 ? this.log.substring(0, 4000)
				: this.log;
		// Fields go out as seconds, action ordinal, text and spend time, separated by tabs; the
		// ordinal changes if LogType's constants are reordered.
		return time + "\t" + action.ordinal() + "\t" + log + "\t" + spendTime;
	}
}
