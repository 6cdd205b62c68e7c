package net.ot24.et.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable, Comparable{

	public static int defaultIndex = -1;

	/**
	 * Removes only the space character and keeps tabs and other whitespace. "1 2 3" becomes "123".
	 */
	private String stripSpaces(String o) {
		char[] array = o.toCharArray();
		StringBuilder sb = new StringBuilder();
		for (char c : array) {
			if (c != ' ') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Sorts ascending by sortIndex alone, so two contacts ordered equal here may still differ
	 * under equals.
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

	public void populate(String name, String numbers, String group,
			String phone, String accountType, boolean popular) {
		this.name = name;
		this.numbers = numbers;
		this.group = group;
		// Splitting on single spaces turns "a  b" into an empty middle entry. A null phone or
		// numbers throws. The phone field is left unchanged, so equals and hashCode are
		// unaffected.
		String[] tmp = phone.split(" ");
		this.normalizedPhone = stripSpaces(phone);
		this.accountType = accountType;
		this.selected = popular;
		this.phones = new ArrayList();
		for (String o : tmp) {
			this.phones.add(o);
		}

		this.numberList = new ArrayList();
		tmp = numbers.split(" ");
		for (String o : tmp) {
			this.numberList.add(o);
		}
	}

	private String name = "";

	private String phone = "";

	private String email = "";

	private String numbers = "";

	boolean favorite = false;

	private long contactId = 0;

	private String contactUri;

	private String remark = "";

	private String normalizedPhone = "";

	private String group = "";

	private String accountType = "";

	private List aliases = null;
	
	private List emailList = null;
	
	private List phones = null;

	private List numberList = null;

	private int sortIndex = 0;

	private boolean selected = false;

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public int compareTo(Object arg0) {
		// Throws ClassCastException when the argument is not a ContactEntity.
		return compareBySortIndex((ContactEntity)arg0);
	}

	public String getNumbers() {
		return numbers;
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
		// Folds the 64-bit id into 32 bits by XOR-ing its high and low halves.
		result = prime * result + (int) (contactId ^ (contactId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((phone == null) ? 0 : phone.hashCode());
		result = prime * result + ((contactUri == null) ? 0 : contactUri.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ContactEntity [name=" + name + ", phone=" + phone
				+ ", contactId=" + contactId + ", contactUri=" + contactUri
				+ "]";
	}	
}
