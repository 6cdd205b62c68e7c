/*
 * Holds one contact's name, phone, URI, pinyin search keys and display fields as a serializable
 * value. Ordering uses only sortIndex, while equals and hashCode use contactId, name, phone and
 * contactUri, so contacts that tie in sorting can still be unequal. populate fills all the
 * pinyin-related fields at once. It stores the key string without spaces and builds word lists
 * from the space-separated inputs.
 */
package net.ot24.et.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable, Comparable{

	public static int defaultIndex = -1;

	/**
	 * Removes only the plain space character and keeps tabs and other whitespace, so "zhang san"
	 * becomes "zhangsan".
	 */
	private String stripSpaces(String text) {
		char[] array = text.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : array) {
			if (c != ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A negative result means this contact sorts first; for example, indexes 3 and 7 give -4.
	 */
	public int compareBySortIndex(ContactEntity o) {
		return this.sortIndex - o.getSortIndex();
	}

	public String getName() {
		return name;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void populate(String name, String pinyin, String initials,
			String pinyinKeys, String initialKeys, boolean hasPinyin) {
		this.name = name;
		this.pinyin = pinyin;
		this.initials = initials;
		// Splitting on single spaces turns "a  b" into an empty middle entry. A null pinyinKeys
		// or pinyin throws. The phone field is left unchanged, so equals and hashCode are
		// unaffected.
		String[] parts = pinyinKeys.split(" ");
		// The stored key string loses its spaces, but pinyinKeyList keeps the split parts, so
		// "zhang san" gives "zhangsan" and the list [zhang, san].
		this.pinyinKeys = stripSpaces(pinyinKeys);
		this.initialKeys = initialKeys;
		this.hasPinyin = hasPinyin;
		this.pinyinKeyList = new ArrayList();
		for (String part : parts) {
			this.pinyinKeyList.add(part);
		}

		this.pinyinWords = new ArrayList();
		// The word list comes from pinyin and does not depend on pinyinKeys.
		parts = pinyin.split(" ");
		for (String part : parts) {
			this.pinyinWords.add(part);
		}
	}

	private String name = "";

	private String phone = "";

	private String letter = "";

	private String pinyin = "";

	boolean favorite = false;

	private long contactId = 0;

	private String contactUri;

	private String remark = "";

	private String pinyinKeys = "";

	private String initials = "";

	private String initialKeys = "";

	private List aliases = null;
	
	private List emailList = null;
	
	private List pinyinKeyList = null;

	private List pinyinWords = null;

	/**
	 * The only sort key; every contact starts at 0, so contacts that are never given an index tie.
	 */
	private int sortIndex = 0;

	private boolean hasPinyin = false;

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	@Override
	public int compareTo(Object another) {
		// A non-ContactEntity argument throws ClassCastException, and null throws
		// NullPointerException inside compareBySortIndex.
		return compareBySortIndex((ContactEntity)another);
	}

	public String getPinyin() {
		return pinyin;
	}
	
	public void setContactUri(String contactUri){
		this.contactUri = contactUri;
	}
	public String getContactUri() {
		return contactUri;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so an instance of a subclass is never equal to an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		ContactEntity other = (ContactEntity) obj;
		if (contactId != other.contactId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (phone == null) {
			if (other.phone != null)
				return false;
		} else if (!phone.equals(other.phone))
			return false;
		if (contactUri == null) {
			if (other.contactUri != null)
				return false;
		} else if (!contactUri.equals(other.contactUri))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes the high and low 32 bits of the long id, and then hashes the same three strings as
		// equals, so equal objects get equal hashes.
		result = prime * result + (int) (contactId ^ (contactId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		result = prime * result + ((contactUri == null) ? 0 : contactUri.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints only the identity fields that equals uses; pinyin and the display fields are left
		// out.
		return "ContactEntity [name=" + name + ", phone=" + phone
				+ ", contactId=" + contactId + ", contactUri=" + contactUri
				+ "]";
	}	
}
