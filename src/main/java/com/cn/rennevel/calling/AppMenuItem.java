package com.cn.rennevel.calling;

/**
 * One menu entry: name, icon address, description, numeric type and sort position.
 */
public class AppMenuItem {

	/**
	 * Set from outside to order entries.
	 */
	private int sortOrder;
	private String name;
	private String iconUrl;
	private String description;
	private int type;
	
	public void setSortOrder(int paramInt) {
		this.sortOrder = paramInt;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String paramString) {
		this.name = paramString;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIconUrl(String paramString) {
		this.iconUrl = paramString;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String paramString) {
		this.description = paramString;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int paramInt) {
		this.type = paramInt;
	}


}
