/*
 * Serializable holder for membership details: grade, expiry, rank, a family list, and hour and day
 * values. It has no table mapping and can be filled field by field through setters or all at once
 * through the six-argument constructor.
 */
package net.ot24.et.logic.entity;

import java.io.Serializable;
import java.util.List;

public class Vip implements Serializable{
	private static final long serialVersionUID = 1L;
	private String grade;
	private String expire;
	private String rank;
	/**
	 * Raw List with no element type, so callers must cast what they read from it.
	 */
	private List familyh;
	private String hour;
	private String day;

	public Vip() {
	}

	public Vip(String grade, String expire, String rank, List familyh,
			String hour, String day) {
		super();
		this.grade = grade;
		this.expire = expire;
		this.rank = rank;
		this.familyh = familyh;
		this.hour = hour;
		this.day = day;
	}

	public String getDay() {
		return day;
	}

	public String getExpire() {
		return expire;
	}

	public List getFamilyh() {
		return familyh;
	}

	public String getGrade() {
		return grade;
	}

	public String getHour() {
		return hour;
	}

	public String getRank() {
		return rank;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setFamilyh(List familyh) {
		this.familyh = familyh;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

}
