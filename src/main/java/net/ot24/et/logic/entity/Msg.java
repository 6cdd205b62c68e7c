/*
 * Row type for the msg table holding one message for a user, plus helpers that query the entity
 * store by the uid from AppSetting. getNewMsg counts that user's unread rows and isMessage checks
 * whether this message's msgid is already stored; both build their where-clauses by string
 * concatenation with quotes doubled by escapeSql. Fields without column annotations carry display
 * state such as open, reply, show-time and status next to the stored columns.
 */
package net.ot24.et.logic.entity;

import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;
import net.ot24.et.db.annotation.sqlite.Transient;
import net.ot24.et.logic.db.AppSetting;

@Table(name = "msg")
public class Msg {

	@Id(column = "id")
	long _id;

	@Property(column = "uid")
	private String uid = "";

	@Property(column = "msgid")
	String msgid;

	@Property(column = "head")
	String head;

	@Property(column = "body")
	String body;

	@Property(column = "type")
	String type;

	@Property(column = "whentime")
	String whenTime;

	@Property(column = "endtime")
	String endTime;
	
	
	@Property(column = "isread")
	String isRead;

	@Property(column = "mfrom")
	String mfrom;

	@Property(column = "mto")
	String mto;

	@Transient
	boolean isOpen;

	private int status = 0;
	boolean isNew;

	private boolean isReply = false;
	private boolean isShowTime = true;

	public Msg() {

	}
	
	public Msg(String msgid, String head, String body, String type,
			String whenTime, String endTime, String isRead, String mfrom, String mto) {
		super();
		this.msgid = msgid;
		this.head = head;
		this.body = body;
		this.type = type;
		this.whenTime = whenTime;
		this.endTime = endTime;
		this.isRead = isRead;
		this.mfrom = mfrom;
		this.mto = mto;
	}

	// 转义单引号，避免拼接进 SQL 条件时被注入
	private static String escapeSql(String value) {
		// String.valueOf turns a null argument into the text null, so a null value is matched as
		// that literal word rather than failing here.
		return String.valueOf(value).replace("'", "''");
	}

	public static int getNewMsg() {
		String uid = AppSetting.getUid();
		// A uid of two characters or fewer is treated as no logged-in user and yields 0 without
		// any query.
		if (uid.length() > 2) {
			// like with no wildcard acts as a case-insensitive equality for ASCII text in SQLite,
			// so this matches rows for this uid whose isread is 0; all matching rows are loaded
			// and only their count is used.
			return AppComponents.entityStore.findAllByWhere(Msg.class,
					"uid like '" + escapeSql(uid) + "' and isread like '0' ").size();
		}
		return 0;
	}

	public String getBody() {
		return body;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getFrom() {
		return mfrom;
	}

	public String getHead() {
		return head;
	}

	/**
	 * Returns the server msgid, not the store row key _id.
	 */
	public String getId() {
		return msgid;
	}

	public String getIsRead() {
		return isRead;
	}

	public String getMfrom() {
		return mfrom;
	}

	public String getMsgid() {
		return msgid;
	}

	public String getMto() {
		return mto;
	}

	public int getStatus() {
		return status;
	}

	public String getTo() {
		return mto;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getWhenTime() {
		return whenTime;
	}
	
	public long get_id() {
		return _id;
	}
	
	public boolean isMessage() {
		// True when at least one stored row for the current uid has this msgid; a null or empty
		// result means it is not yet saved.
		List<Msg> msg = AppComponents.entityStore.findAllByWhere(
				Msg.class, "uid like '" + escapeSql(AppSetting.getUid())
						+ "'and msgid like '" + escapeSql(msgid) + "'");
		if (msg == null || msg.size() == 0)
			return false;
		return true;
	}
	

	public boolean isNew() {
		return isNew;
	}

	public boolean isOpen() {
		return isOpen;
	}

	public boolean isReply() {
		return isReply;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setFrom(String from) {
		this.mfrom = from;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Same effect as setNew; both write isNew.
	 */
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public void setMfrom(String mfrom) {
		this.mfrom = mfrom;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setMto(String mto) {
		this.mto = mto;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTo(String to) {
		this.mto = to;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setWhenTime(String whenTime) {
		this.whenTime = whenTime;
	}
	
	public void set_id(long _id) {
		this._id = _id;
	}
}
