/*
 * Row type for the feedback_history table, holding the user's uid, a date string, the suggestion
 * text and an email address, with plain getters and setters.
 */
package net.ot24.et.logic.entity;

import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

@Table(name = "feedback_history")
public class Feedback {
	@Id(column = "id")
	int id;
	@Property(column = "uid")
	private String uid = "";
	@Property(column = "date")
	private String data;
	@Property(column = "suggesion")
	private String suggestion;
	@Property(column = "email")
	private String email;

	public String getData() {
		return data;
	}

	public String getEmail() {
		return email;
	}

	public int getId() {
		return id;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public String getUid() {
		return uid;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
