/*
 * Holds one app menu entry: its sort order, name, icon URL, description and integer type. These
 * are plain fields with no validation.
 */
package com.cn.rennevel.calling;

public class AppMenuItem {

	private int sortOrder;
	private String name;
	private String iconUrl;
	private String description;
	private int type;
	
	/**
	 * The sort order can be set, but this class offers no getter for it.
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}


}
