/*
 * Maps one backed-up contact to the ContactBackup table and derives a CRC32 fingerprint of name
 * and phone as its version string. The two-argument constructor computes that fingerprint and
 * stamps the current user's uid, and both saveContactToDB and createContactItem build through it.
 * getCRC recomputes the same fingerprint without creating an object, and toJsonObject writes the
 * same four JSON keys as createContactItem.
 */
package net.ot24.et.logic.entity;

import java.util.zip.CRC32;

import net.ot24.et.AppComponents;
import net.ot24.et.db.annotation.sqlite.Id;
import net.ot24.et.db.annotation.sqlite.Property;
import net.ot24.et.db.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "ContactBackup")
public class ContactBackup {

	@Id(column = "id")
	private int id;

	@Property(column = "name")
	private String name;

	@Property(column = "phone")
	private String phone;

	@Property(column = "crcver")
	private String crcver;
	
	@Property(column = "userid")
	private String userid;

	public ContactBackup() {
	}

	public ContactBackup(String name, String phone) {
		CRC32 crc32 = new CRC32();
		this.name = name;
		this.phone = phone;
		// The checksum covers name then phone concatenated and encoded with the platform default
		// charset; a null part is concatenated as the text null, so getCRC must be given the same
		// two values in the same order to match.
		crc32.update(((this.name + this.phone).getBytes()));
		// getValue is the unsigned 32-bit checksum held in a long, so the stored string is a
		// non-negative decimal of at most ten digits.
		this.crcver = "" + crc32.getValue();
		this.userid = User.getFromDB().getUid();
	}

	public static JSONObject createContactItem(String name, String phone) {
		JSONObject jobj = new JSONObject();
		ContactBackup backup = new ContactBackup(name, phone);
		try {
			jobj.put("ver", backup.crcver);
			jobj.put("phone", backup.phone);
			jobj.put("name", backup.name);
			// The phone number is written twice, under phone and under mobile.
			jobj.put("mobile", backup.phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	public static String getCRC(String name, String phone) {
		CRC32 crc32 = new CRC32();
		crc32.update(((name + phone).getBytes()));
		return "" + crc32.getValue();
	}

	public static void saveContactToDB(String name, String phone) {
		ContactBackup backup = new ContactBackup(name, phone);
		AppComponents.entityStore.save(backup);
	}

	public String getCrcver() {
		return crcver;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserid() {
		return userid;
	}

	public void setCrcver(String crcver) {
		this.crcver = crcver;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public JSONObject toJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("ver", this.crcver);
			jobj.put("phone", this.phone);
			jobj.put("name", this.name);
			jobj.put("mobile", this.phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}
